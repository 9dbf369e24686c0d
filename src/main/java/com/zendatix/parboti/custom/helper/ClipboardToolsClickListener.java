/*
 * Declares nine no-argument callbacks, one for each clipboard tool action named here, for an
 * implementer to handle.
 */
package com.zendatix.parboti.custom.helper;

public interface ClipboardToolsClickListener {

    void clipBoardToolsCopyClicked();

    void clipBoardToolsLeftClicked();

    void clipBoardToolsRightClicked();

    void clipBoardToolsUpClicked();

    void clipBoardToolsDownClicked();

    void clipBoardToolsSelectAllClicked();

    void clipBoardToolsPasteClicked();

	void clipBoardToolsSelectClicked();

    void clipBoardToolsCutClicked();
}
