/*
 * Callback that receives a changed font size as a float.
 */
package com.zendatix.parboti;

public interface FontChangeListener {
    public void onFontChange(float size);
}
