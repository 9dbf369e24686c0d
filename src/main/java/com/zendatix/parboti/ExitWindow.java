/*
 * Builds a white prompt popup once and centres it over the given parent view on each show. The
 * Exit button dismisses it before finishing the activity; the Stay button only dismisses it.
 */
package com.zendatix.parboti;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The exit prompt of the typing screens: "Exit" closes the activity, "Stay" hides the prompt.
 */
public class ExitWindow {

	private final PopupWindow popup;
	private final View parent;

	public ExitWindow(Activity activity, View parent) {
		this.parent = parent;
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xFFFFFFFF);
		TextView message = new TextView(activity);
		message.setTextColor(0xFF212121);
		message.setText("Do you want to exit?");
		content.addView(message);
		LinearLayout buttons = new LinearLayout(activity);
		Button exit = new Button(activity);
		exit.setText("Exit");
		exit.setOnClickListener(v -> {
			hide();
			activity.finish();
		});
		Button stay = new Button(activity);
		stay.setText("Stay");
		stay.setOnClickListener(v -> hide());
		buttons.addView(exit);
		buttons.addView(stay);
		content.addView(buttons);
		// Created not focusable, so the popup does not take focus or key input from the activity's
		// window; it is closed through hide.
		popup = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
	}

	public boolean isShowing() {
		return popup.isShowing();
	}

	public void show() {
		// showAtLocation needs the parent attached to a window; the prompt sits at the centre of
		// that window.
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void hide() {
		popup.dismiss();
	}
}
