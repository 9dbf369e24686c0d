/*
 * A TextView that fills a rounded rectangle behind its text in the paint colour (red until
 * setColor changes it), with a corner radius of one eighth of the shorter side.
 */
package com.zendatix.parboti.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class PopupPreview extends TextView {

	private Paint paint = null;
	
	public PopupPreview(Context context) {
		super(context);
		init();
	}
	private void init()
	{
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(getTextSize());
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(getTextSize());
		// The background is drawn before super.onDraw, so the text lands on top. The radius uses
		// integer division: an 80 by 40 view gets 5.
		canvas.drawRoundRect(0, 0, getWidth(), getHeight(),Math.min(getHeight(),getWidth())/8,
				Math.min(getHeight(),getWidth())/8, paint);
		super.onDraw(canvas);
	}
	public PopupPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public PopupPreview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	public PopupPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	public void setColor(int color)
	{
		// The new colour shows on the next draw, which invalidate requests.
		paint.setColor(color);
		invalidate();
	}
	
	
}
