/*
 * Receives the word a ConfirmWindow asked about, after its popup closes.
 */
package com.zendatix.parboti;

public interface ConfirmListener {
	void confirm(String word);

	void deny(String word);
}
