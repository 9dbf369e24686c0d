/*
 * Custom view that draws a pill-shaped switch. When off, the thumb is on the left and "BN" is on
 * the right; when on, the thumb is on the right and "EN" is on the left. The view handles its own
 * clicks: onClick flips the state through setChecked, which redraws, then reports the new state to
 * the single registered listener. Every colour comes as an on/off pair that onDraw picks from the
 * current state, and the colour setters do not redraw by themselves.
 */
package com.zendatix.parboti.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-way switch between Bangla ("BN", off) and English ("EN", on); each tap flips it and tells
 * the listener which side is now chosen.
 */
public class ToggleSwitch extends View implements View.OnClickListener {

	public interface OnStatusChangedListener {
		void onStatusChanged(boolean isOn, String which);
	}

	private OnStatusChangedListener listener;
	private boolean checked;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int backgroundOn = Color.TRANSPARENT, backgroundOff = Color.TRANSPARENT;
	private int strokeOn = Color.WHITE, strokeOff = Color.WHITE;
	private int textOn = Color.WHITE, textOff = Color.WHITE;
	private int thumbOn = Color.WHITE, thumbOff = Color.WHITE;

	public ToggleSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view registers itself as its own click listener, so a later setOnClickListener call
		// would replace the flip behaviour.
		setOnClickListener(this);
		// Centre alignment makes the x passed to drawText the middle of the label.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void onClick(View v) {
		setChecked(!checked);
		// The state is already flipped here, so "en" goes with true and "bn" with false.
		if (listener != null)
			listener.onStatusChanged(checked, checked ? "en" : "bn");
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnStatusChangedListener(OnStatusChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is half the height, which makes both ends semicircles; a 200×80 view
		// gives r = 40.
		float w = getWidth(), h = getHeight(), r = h / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(checked ? backgroundOn : backgroundOff);
		canvas.drawRoundRect(0, 0, w, h, r, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(checked ? strokeOn : strokeOff);
		canvas.drawRoundRect(1, 1, w - 1, h - 1, r, r, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(checked ? thumbOn : thumbOff);
		// The thumb radius is 70% of r. For h = 80 that is a circle of radius 28, centred at x =
		// 40 when off or at x = w − 40 when on.
		canvas.drawCircle(checked ? w - r : r, r, r * 0.7f, paint);
		paint.setColor(checked ? textOn : textOff);
		paint.setTextSize(h * 0.4f);
		// The label sits opposite the thumb. For 200×80 it is centred at x = 80 when on and x =
		// 120 when off. Subtracting half of ascent plus descent centres the glyphs vertically on y
		// = r.
		canvas.drawText(checked ? "EN" : "BN", checked ? r * 2 : w - r * 2, r - (paint.ascent() + paint.descent()) / 2, paint);
	}

	public void setBackgroundColorOnSwitchOn(int color) {
		backgroundOn = color;
	}

	public void setBackgroundColorOnSwitchOff(int color) {
		backgroundOff = color;
	}

	public void setStrokeColorOnSwitchOn(int color) {
		strokeOn = color;
	}

	public void setStrokeColorOnSwitchOff(int color) {
		strokeOff = color;
	}

	public void setTextColorOnSwitchOn(int color) {
		textOn = color;
	}

	public void setTextColorOnSwitchOff(int color) {
		textOff = color;
	}

	public void setThumbColorOnSwitchOn(int color) {
		thumbOn = color;
	}

	public void setThumbColorOnSwitchOff(int color) {
		thumbOff = color;
	}
}
