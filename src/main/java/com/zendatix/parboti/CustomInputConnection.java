package com.zendatix.parboti;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

/**
 * An InputConnection over an EditText of the app's own screens, so that their own keyboards type
 * into it as an input method would.
 */
public class CustomInputConnection extends BaseInputConnection {

	private final EditText editText;

	public CustomInputConnection(EditText editText) {
		super(editText, true);
		this.editText = editText;
	}

	@Override
	public Editable getEditable() {
		return editText.getText();
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		return editText.dispatchKeyEvent(event);
	}

	@Override
	public boolean performContextMenuAction(int id) {
		return editText.onTextContextMenuItem(id);
	}
}
