/*
 * Callbacks for the candidate bar's more menu; KeyboardView.showMoreMenu binds each entry's title
 * to one of these methods and calls it after dismissing the menu.
 */
package com.zendatix.parboti;

public interface CandidateMenuItemClickListener {
	void copyMenuItemClickListener();

	void cutMenuItemClickListener();

	void pasteMenuItemClickListener();

	void suggestionMenuItemClickListener();

	void toolsMenuItemClickListener();

	void banglaMenuItemClickListener();

	void conjugateMenuItemClickListener();

	void emojiMenuItemClickListener();

	void englishMenuItemClickListener();

	void importantMenuItemClickListener();

	void layoutDownloadMenuItemClickListener();

	void layoutMenuItemClickListener();

	void vowelMenuItemClickListener();
}
