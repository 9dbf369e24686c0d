/*
 * A TextView drawn as a toggle row. It paints a light grey background, its text in black starting
 * at the middle of the left third, and a blue ring in the right third whose inner fill is green
 * when checked and transparent when not. A click flips the state and redraws, setChecked sets it,
 * and isChecked reads it. The checked state is held only in state_color.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class RadioView extends TextView implements View.OnClickListener{

	interface CheckedChangeListener{
	}

	CheckedChangeListener listener;
	Paint textPaint = null;
	Paint circlePaint = null;
	/**
	 * Color.TRANSPARENT means unchecked and Color.GREEN means checked; isChecked, onClick and
	 * setChecked all compare against or assign exactly these two values.
	 */
	int state_color = 0;
	boolean first = false;
	int text_color = 0;


	public RadioView(Context context) {
		super(context);
		textPaint = getPaint();
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		state_color = Color.TRANSPARENT;
		text_color = getCurrentTextColor();
		setOnClickListener(this);
	}

	public RadioView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		textPaint = getPaint();
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		state_color = Color.TRANSPARENT;
		setOnClickListener(this);
		text_color = getCurrentTextColor();
	}

	public RadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = getPaint();
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		state_color = Color.TRANSPARENT;
		setOnClickListener(this);
		text_color = getCurrentTextColor();
	}

	@SuppressWarnings("unused")
	public void setChangeListener(CheckedChangeListener listener){

	}

	public void drawCircle(Canvas canvas,Paint paint){
		paint.setColor(Color.parseColor("#00aff0"));
		// Example for a 300x100 view: min is 100, and 60 percent of it is 60. The stroke is 60/8 =
		// 7 by integer division and the ring radius is 30 - 3 - 2 = 25. The fill radius below is
		// 30 - 7 - 2 = 21, so the fill sits inside the ring.
		int min = Math.min(getWidth(),getHeight());
		min = getPercentance(min,60);
		paint.setStrokeWidth(min/8);
		paint.setStyle(Paint.Style.STROKE);
		float startX = getXNextPosition(paint);
		float startY = getHeight()/2;
		canvas.drawCircle(startX,startY, (min/2) - (min/16) - 2, paint);
		paint.setColor(state_color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(getXNextPosition(paint),getHeight()/2, (min/2) - paint.getStrokeWidth() - 2, paint);
		// Leaves circlePaint as a width-1 blue stroke; the next call sets every value it uses
		// again.
		paint.setColor(Color.parseColor("#00aff0"));
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
	}

	float getXNextPosition(Paint paint){
		// getWidth()/3 is integer division first. A width of 300 or 301 gives 100*2 + 50 = 250,
		// the centre of the right third.
		float position = (getWidth()/3)*2f + ((getWidth()/3)/2f);
		return position;
	}

	float getXPosition(Paint paint){
		// Used as the left edge of the text: a width of 300 gives 50.
		return ((getWidth()) / 3)/2f;
	}

	float getYPosition(Paint paint){
		// The baseline that centres the text vertically, since ascent is negative. With height
		// 100, ascent -30 and descent 8, it gives (100 + 30 - 8) / 2 = 61.
		return ((getHeight()-paint.ascent()-paint.descent())/2f);
	}

	public boolean isChecked(){
		return !(state_color == Color.TRANSPARENT);
	}

	@Override
	public void onClick(View arg0) {
		if(state_color == Color.TRANSPARENT)
			state_color = Color.GREEN;
		else
			state_color = Color.TRANSPARENT;
		first = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so TextView's own text drawing is skipped; the canvas is
		// cleared and filled before the text is drawn by hand.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawColor(Color.parseColor("#f0f0f0"));
		// This is the TextView's own paint, so setColor here changes that paint to black on every
		// draw.
		textPaint = getPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setFakeBoldText(false);
		canvas.drawText(getText().toString(),getXPosition(textPaint),getYPosition(textPaint),textPaint);
		drawCircle(canvas,circlePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's width spec is ignored: the width is exactly twice the measured width of
		// "Choose Layout" at the current text size, while the height spec passes through
		// unchanged.
		int finalWidth = (int) getPaint().measureText("Choose Layout")*2,
			finalHeight = heightMeasureSpec;
		finalWidth = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
		super.onMeasure(finalWidth,finalHeight);
	}

	public void setChecked(boolean checked){
		if(checked){
			state_color = Color.GREEN;
		}else
			state_color = Color.TRANSPARENT;
		invalidate();
	}

	int getPercentance(int max,int value){
		// Truncates toward zero: max 100 and value 60 give 60, and max 75 gives 0.75 * 60 = 45.
		float fv = (max/100f)*value;
		return (int)fv;
	}
}
