/*
 * Callback that receives the index of the card a swipe container reports as selected.
 */
package com.zendatix.parboti.swipe;

public interface ComponentSelectedListener {
	public void componentSelected(int id);
}
