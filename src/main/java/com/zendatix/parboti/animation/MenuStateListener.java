/*
 * Told the new menu-open state each time a ParbotiAnimation rotation ends.
 */
package com.zendatix.parboti.animation;

public interface MenuStateListener {
    void menuState(boolean isOpened);
}
