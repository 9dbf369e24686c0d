/*
 * Single-method callback that hands a chosen suggestion string to whatever implements it.
 */
package com.zendatix.parboti;

public interface SuggestionsClickListener {
	void pickSuggestionManually(String suggestion);
}
