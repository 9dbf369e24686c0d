/*
 * Builds a white popup with a message and Delete and Cancel buttons once, then reuses it. show
 * stores the word and sets the message. Each button dismisses the popup before passing that stored
 * word to the listener's confirm or deny.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Asks whether a suggestion should be removed from the dictionary, over the view that listens.
 */
public class ConfirmWindow {

	private final PopupWindow popup;
	private final TextView message;
	/**
	 * Not final, so setLinstener can swap it; the button lambdas read the field at click time, so
	 * they call whichever listener is current.
	 */
	private ConfirmListener listener;
	private String word;

	public ConfirmWindow(Context context, ConfirmListener listener) {
		this.listener = listener;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xFFFFFFFF);
		message = new TextView(context);
		message.setTextColor(0xFF212121);
		content.addView(message);
		LinearLayout buttons = new LinearLayout(context);
		Button yes = new Button(context);
		yes.setText("Delete");
		yes.setOnClickListener(v -> {
			hide();
			this.listener.confirm(word);
		});
		Button no = new Button(context);
		no.setText("Cancel");
		no.setOnClickListener(v -> {
			hide();
			this.listener.deny(word);
		});
		buttons.addView(yes);
		buttons.addView(no);
		content.addView(buttons);
		popup = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
	}

	public void setLinstener(ConfirmListener listener) {
		this.listener = listener;
	}

	public void show(String word) {
		this.word = word;
		message.setText("Remove \"" + word + "\" from suggestions?");
		// The popup is anchored to the listener itself, so it appears only when the listener is a
		// View attached to a window; otherwise the word is stored and nothing shows.
		if (listener instanceof View && ((View) listener).getWindowToken() != null)
			popup.showAtLocation((View) listener, Gravity.CENTER, 0, 0);
	}

	public boolean isShowing() {
		return popup.isShowing();
	}

	public void hide() {
		popup.dismiss();
	}
}
