/*
 * Draws a selectable row with a text label on the left and a mode-dependent indicator on the
 * right: a ring that gets a filled dot when selected (NORMAL), a tinted download icon (DOWNLOAD),
 * or a spinning arc (DOWNLOADING). In NORMAL a click changes the selection and reports it to the
 * StateChangeListener. In DOWNLOAD a click or setSelected(true) switches to DOWNLOADING and passes
 * the stored index to the DownloadStartListener. Two animators in one set write rotation_angle and
 * additional_angle for onDraw; the set runs only in DOWNLOADING and is cancelled in other modes
 * and on detach.
 */
package com.zendatix.parboti.custom.view;

import com.zendatix.parboti.R;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;


public class ParbotiCheckBox extends View implements View.OnClickListener {

	/**
	 * Receives the index given to setDownloadStartListener when a download is triggered from
	 * DOWNLOAD mode.
	 */
	public interface DownloadStartListener
	{
		public void startDownload(int index);
	}

	@SuppressWarnings("unused")
	public enum Mode
	{
		NORMAL,DOWNLOAD,DOWNLOADING
	}
	/**
	 * Called after each NORMAL-mode click with the selection state after the click and the current
	 * label.
	 */
	public interface StateChangeListener
	{
		public void onChange(boolean state,String msg);
	}
	private StateChangeListener listener = null;
	private ValueAnimator sweep_animator = null;
	private ValueAnimator rotate_animator = null;
	private DownloadStartListener downloadStartListener = null;
	private AnimatorSet set = null;
	private float fontSize = 0f;
	/**
	 * Index reported to the download listener; stays -1 until setDownloadStartListener sets it.
	 */
	private int theme_index = -1;

	private Mode mode = Mode.NORMAL;

	private boolean useFullWidth = true;
	private float space = 0;
	/**
	 * Written by the animator listeners: rotation_angle turns the canvas around the arc centre and
	 * additional_angle is the arc sweep.
	 */
	private int rotation_angle = 0;
	private int additional_angle = 0;

	/**
	 * Added to additional_angle as the arc sweep; nothing in this class changes it from 0.
	 */
	private int angle = 0;
	private boolean isSelected = false;
	private boolean singleSelectMode = false;

	private float radius = 0;
	private String content = "";
	private int color = Color.BLUE;
	/**
	 * Minimum width that onMeasure applies when useFullWidth is true; 0 leaves the computed width
	 * alone.
	 */
	private int desired_width = 0;
	private Paint paint = null;
	/**
	 * Shared by onDraw and onMeasure, first for clip bounds and then for text bounds, so each
	 * method reads what it needs before getTextBounds overwrites it.
	 */
	private Rect bound = new Rect();
	private RectF arc_bound = new RectF();
	private Drawable downloadIcon = null;
	private Typeface typeface = Typeface.DEFAULT;

	public ParbotiCheckBox(Context context) {
		super(context);
		init();
	}

	public ParbotiCheckBox(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray arr = context.obtainStyledAttributes(attrs,R.styleable.ParbotiCheckBox);
		for(int i=0;i<arr.getIndexCount();i++)
		{
			int attr = arr.getIndex(i);
			// Case numbers are positions of attributes inside R.styleable.ParbotiCheckBox, so
			// reordering that declaration would remap these fields.
			switch(attr)
			{
			case 4:
				content = arr.getString(attr);
				break;
			case 2:
				fontSize = arr.getDimensionPixelSize(attr,0);break;
			case 3:
				space = arr.getDimensionPixelSize(attr, 0);break;
			case 0:
				radius = arr.getDimension(attr, 0);break;
			case 6:
				useFullWidth = arr.getBoolean(attr, true);break;
			case 5:
				color = arr.getColor(attr, Color.GREEN);break;
			case 1:
				downloadIcon =arr.getDrawable(attr);break;

			}
		}
		arr.recycle();
		init();
	}

	public ParbotiCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	private void handleDownloadClick()
	{
		setMode(Mode.DOWNLOADING);

		if(downloadStartListener!=null)
		{
			downloadStartListener.startDownload(theme_index);
		}
	}
	public void init()
	{
		paint = new Paint();
		// The sweep grows from 45 to 270 degrees and shrinks back, while the rotation wraps from 0
		// to 360. The set's 300 ms duration applies to both, so each pass takes 300 ms.
		sweep_animator = ValueAnimator.ofInt(45,270);
		rotate_animator = ValueAnimator.ofInt(0,360);
		sweep_animator.setRepeatMode(ValueAnimator.REVERSE);
		rotate_animator.setRepeatMode(ValueAnimator.RESTART);
		sweep_animator.setRepeatCount(ValueAnimator.INFINITE);
		rotate_animator.setRepeatCount(ValueAnimator.INFINITE);
		set = new AnimatorSet();
		set.setDuration(300);
		set.setInterpolator(new LinearInterpolator());
		sweep_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setAdditionalAngle(ParbotiCheckBox.this,(Integer) animation.getAnimatedValue());
				invalidate();
			}
		});
		rotate_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setRotationAngle(ParbotiCheckBox.this,(Integer) animation.getAnimatedValue());
				invalidate();
			}
		});
		// Playing both animators together keeps sweep and spin in step; startAnimation and
		// stopAnimation act on the set, not on the single animators.
		set.playTogether(sweep_animator,rotate_animator);
		setOnClickListener(this);
	}
	public int getColor() {
		return color;
	}
	public int getDesiredWidth() {
		return desired_width;
	}
	public DownloadStartListener getDownloadStartListener() {
		return downloadStartListener;
	}
	public float getFontSize() {
		return fontSize;
	}
	public StateChangeListener getListener() {
		return listener;
	}
	public Mode getMode() {
		return mode;
	}
	public float getRadius() {
		return radius;
	}
	public float getSpace() {
		return space;
	}
	public String getText() {
		return content;
	}
	public Typeface getTypeface() {
		return typeface;
	}
	@Override
	public boolean isSelected() {
		return isSelected;
	}
	public boolean isSingleSelectMode() {
		return singleSelectMode;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimation();
	}
	@Override
	public void onClick(View v) {
		if(mode==Mode.NORMAL)
		{
			// In single-select mode a click can only select, and the listener is still called when
			// the box was already selected.
			if(!isSingleSelectMode())isSelected=!isSelected;
			else isSelected=true;
			invalidate();
			if(listener!=null)listener.onChange(isSelected(), getText());
		}else if(mode==Mode.DOWNLOAD)
		{
			handleDownloadClick();
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setColor(getColor());
		// The clip bounds give the drawing area; its height and width are copied to y and w before
		// bound is reused for the text.
		canvas.getClipBounds(bound);
		paint.setTextSize(getFontSize());
		int y = bound.height();
		int w = bound.width();
		paint.getTextBounds(getText(), 0,getText()==null ? 0 : getText().length() , bound);
		paint.setTextAlign(Paint.Align.LEFT);
		float x = getPaddingLeft()+getSpace();
		// This baseline centres the text vertically. With clip height 100 and text bounds top -20,
		// bottom 5 (height 25), y1 = 12 - 5 + 50 = 57, so the glyphs span 37 to 62.
		int y1 = (bound.height()/2) - bound.bottom + (y/2);
		paint.setStyle(Paint.Style.FILL);
		// The typeface is not set here; the shared paint keeps the one onMeasure set.
		canvas.drawText(getText(), x,y1, paint);
		// The indicator centre sits radius plus space in from the right padding, vertically
		// centred.
		x = w -getPaddingRight() - getSpace()-getRadius();
		y1 = y/2;

		if(mode==Mode.NORMAL){
			paint.setStyle(Paint.Style.STROKE);
			// With radius 16 the stroke is 4 and the ring is drawn at 12, covering 10 to 14; the
			// selected dot has radius 8.
			paint.setStrokeWidth(getRadius()/4);
			canvas.drawCircle(x, y1, getRadius()-getRadius()/4, paint);
			if(isSelected()){
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y1, getRadius()-getRadius()/2, paint);
			}
		}else if(mode==Mode.DOWNLOADING){
			// save and restore limit the rotation to the arc.
			canvas.save();
			canvas.rotate(rotation_angle,x,y1);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(getColor());
			paint.setStrokeWidth(getRadius()/4);
			float d = getRadius()-getRadius()/4;
			arc_bound.set(x-d, y1-d, x+d,y1+d);
			// The arc starts at the left (180 degrees) and sweeps the animated 45 to 270 degrees
			// plus angle.
			canvas.drawArc(arc_bound, 180, angle+additional_angle,false, paint);
			canvas.restore();
		}else if(mode==Mode.DOWNLOAD){
			if(downloadIcon!=null){
				// SRC_IN replaces the icon's colours with the view colour while keeping the icon's
				// alpha; its bounds are the ring's square.
				downloadIcon.setColorFilter(new PorterDuffColorFilter(getColor(),PorterDuff.Mode.SRC_IN));
				float d = getRadius()-getRadius()/4;
				downloadIcon.setBounds((int)(x-d), (int)(y1-d), (int)(x+d),(int)(y1+d));
				downloadIcon.draw(canvas);
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		paint.setTextSize(getFontSize());
		paint.setColor(getColor());
		paint.setTypeface(getTypeface());
		paint.getTextBounds(getText(),0,getText()==null ? 0 : getText().length() , bound);
		float textWidth = paint.measureText(getText());
		// Width covers padding, text, three gaps of space and the indicator diameter: no padding,
		// text 100, space 8 and radius 16 give 156. The measure specs do not limit this result.
		int w = (int) (getPaddingLeft()+getPaddingRight()+textWidth+getSpace()*3+getRadius()*2);
		int h = getPaddingTop()+getPaddingBottom()+bound.height();
		if(getDesiredWidth()>w&&useFullWidth)w=getDesiredWidth();
		int v = (int) (getPaddingBottom()+getPaddingTop()+getRadius()*2);
		// Height is the taller of the text and the indicator diameter, each plus vertical padding.
		h = v>h ? v : h;
		setMeasuredDimension(w, h);
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setDesiredWidth(int desired_width) {
		this.desired_width = desired_width;
	}
	public void setDownloadStartListener(DownloadStartListener downloadStartListener,int index) {
		this.theme_index = index;
		this.downloadStartListener = downloadStartListener;
	}
	public void setFontSize(float px) {
		// The argument is taken as sp and converted to pixels; like the other setters here, it
		// neither redraws nor requests layout.
		this.fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, px, getContext().getResources().getDisplayMetrics());
	}
	public void setMode(Mode mode) {
		this.mode = mode;
		// DOWNLOADING redraws through the animator updates; other modes cancel the set and redraw
		// once.
		if(mode==Mode.DOWNLOADING)startAnimation();
		else {
			stopAnimation();
			invalidate();
		}
	}
	public void setRadius(float px) {
		this.radius =TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getContext().getResources().getDisplayMetrics());
	}
	@Override
	public void setSelected(boolean selected) {
		// Selecting in DOWNLOAD mode starts the download as a click would, leaving the mode
		// DOWNLOADING. Because super.setSelected is not called, View's own selected state is
		// untouched.
		if(mode==Mode.DOWNLOAD&&selected){
			handleDownloadClick();
		}
		this.isSelected = selected;
		invalidate();
	}
	public void setSingleSelectMode(boolean singleSelectMode) {
		this.singleSelectMode = singleSelectMode;
	}
	public void setSpace(float px) {
		this.space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getContext().getResources().getDisplayMetrics());
	}
	public void setStateChangeListener(StateChangeListener listener) {
		this.listener = listener;
	}
	public void setText(String content) {
		this.content = content;
	}
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
	private void startAnimation()
	{
		// The mode check means attaching to a window starts the spinner only while DOWNLOADING.
		if(mode==Mode.DOWNLOADING&&set!=null)set.start();
	}
	private void stopAnimation()
	{
		if(set!=null)set.cancel();
	}
	public ParbotiCheckBox(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		// Delegates with defStyle 0, so neither style argument reaches the view.
		this(context, attrs, 0);
	}

	/**
	 * Static setters through which the animator listeners write the angle fields.
	 */
	static void setAdditionalAngle(ParbotiCheckBox c,int angle)
	{
		c.additional_angle = angle;
	}
	static  void setRotationAngle(ParbotiCheckBox c,int angle)
	{
		c.rotation_angle = angle;
	}


}
