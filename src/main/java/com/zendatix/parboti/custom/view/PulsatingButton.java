/*
 * Draws a round button: a filled disc of innerRadius with an optional centred icon, a line of text
 * above it and, while on, concentric rings around the disc whose spread pulses. A ValueAnimator
 * over ten random keyframes sets outerRadius to innerRadius times the frame value and invalidates
 * at most every 16 ms. onDraw halves that value and strokes rings inward from innerRadius plus the
 * half. A click flips isButtonOn and calls start or stop, which rebuild or cancel the animator,
 * swap the text and notify the listener.
 */
package com.zendatix.parboti.custom.view;

import com.zendatix.parboti.R;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zendatix.parboti.Helper;

public class PulsatingButton extends View implements View.OnClickListener {

	/**
	 * Gets true from start and false from stop when they are called with notifyListener, which
	 * clicks always pass.
	 */
	public interface PulsatingButtonStatusListener{
		public void buttonStatusChanged(boolean isOn);
	}
	
	private float innerRadius = 0f;
	private int icon_color = Color.WHITE;
	private float outerRadius = 0f;
	/**
	 * Ring alpha, re-rolled to a value from 20 to 79 each time initAnimation runs.
	 */
	private int initial_alpha = 80;
	private float strokeWidth = 0f;
	private float fontSize = 16f;
	private PulsatingButtonStatusListener listener = null;
	private Path path = null;
	private Paint mpaint = null;
	private TextPaint textPaint = null;
	private ValueAnimator valueAnimator = null;
	private Drawable drawable = null;
	private int color = Color.BLUE;
	private String active_text = "Tap to start again";
	private boolean isButtonOn = true;
	/**
	 * Time of the animator's last invalidate, used to throttle redraws.
	 */
	private long lastTime = 0;
	
	public PulsatingButton(Context context) {
		super(context);
		init();
	}
	
	public PulsatingButton(Context context, AttributeSet attrs) {
		this(context, attrs,0);
		init();
	}
	public PulsatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PulsatingButton);
		try{
			for(int i=0;i<arr.getIndexCount();i++)
			{
				int attr_index = arr.getIndex(i);
				// Case numbers are positions within R.styleable.PulsatingButton, and each read
				// passes its case number as the index, which equals attr_index.
				switch(attr_index)
				{
				case 0:
					color = arr.getColor(0, Color.BLUE);
					break;
				case 1:
					fontSize = arr.getDimension(1,16);
					break;
				case 2:
					icon_color = arr.getColor(2, Color.WHITE);
					break;
				case 3:
					innerRadius = arr.getDimension(3, 0);
					break;
				case 5:
					strokeWidth = arr.getDimension(5, 1);
					break;
				case 4:
					drawable = arr.getDrawable(4);
					break;
				}
			}
		}catch(Exception exp){}finally{
			arr.recycle();
		}
		init();
	}
	public PulsatingButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		this(context, attrs, 0);
		init();
	}
	public String getActiveText() {
		return active_text;
	}
	public float getActiveTextHeight() {
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// Line height of the text paint: bottom minus top, plus leading.
		return metrics.bottom-metrics.top+metrics.leading;
	}
	public float getActiveTextWidth() {
		return textPaint.measureText(active_text);
	}
	
	public int getColor() {
		return color;
	}


	public Drawable getDrawable() {
		return drawable;
	}


	public int getIconColor() {
		return icon_color;
	}


	public float getInnerRadius() {
		return innerRadius;
	}


	public PulsatingButtonStatusListener getListener() {
		return listener;
	}


	public float getOuterRadius() {
		return outerRadius;
	}


	public float getStrokeWidth() {
		return strokeWidth;
	}

	public boolean isButtonOn() {
		return isButtonOn;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pulsing starts on attach whatever isButtonOn is.
		valueAnimator.start();
	}
	@Override
	public void onClick(View v) {
		isButtonOn = !isButtonOn;
		if(isButtonOn)
		{
			start(true);
		}else{
			stop(true);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		valueAnimator.cancel();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = 0;
		float cx = getMeasuredWidth()/2;
		float cy = getMeasuredHeight()/2;
		
		mpaint.setColor(color);
		
		if(isButtonOn)
		{
			// Halving changes the field, so each draw depends on a fresh value from the animator.
			// With innerRadius 40, frame value 0.5 and stroke 4, outerRadius 20 becomes 10, and
			// rings are drawn at 50, 46, 42 and 38. The last ring is hidden by the disc drawn
			// afterwards.
			outerRadius = outerRadius/2;
			r = innerRadius+outerRadius;
			mpaint.setStrokeWidth(strokeWidth);
			mpaint.setAlpha(initial_alpha);
			canvas.drawCircle(cx, cy, r, mpaint);
			// Each pass steps inward by one stroke width, so the loop ends only while the stroke
			// width is positive; init replaces 0 with 2 dp.
			while(r>innerRadius)
			{
				r=r-mpaint.getStrokeWidth();
				canvas.drawCircle(cx, cy, r,mpaint);
			}
			
		}
		// The paint is left in FILL here; the animator listener switches it back to STROKE before
		// the next ring pass.
		mpaint.setStyle(Paint.Style.FILL);
		// Opaque for the disc, whereas the rings used initial_alpha.
		mpaint.setAlpha(255);
		canvas.drawCircle(cx, cy, innerRadius,mpaint);
		if(drawable!=null)
		{
			// Bounds are set only when empty: a square of side innerRadius with its corner at the
			// centre, which the translate then shifts back by half its size. With innerRadius 40
			// at (100,100), the icon covers 80 to 120.
			if(drawable.getBounds().isEmpty())drawable.setBounds((int)cx, (int)cy, (int)(cx+innerRadius), (int)(cy+innerRadius));
			Rect r1 =drawable.getBounds();
			canvas.save();
			canvas.translate(-r1.width()/2, -r1.height()/2);
			drawable.draw(canvas);
			canvas.restore();
		}
		drawActiveText(canvas,this.textPaint,active_text,cx,cy,getColor());
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float hPadding = getActiveTextWidth()+getPaddingLeft()+getPaddingRight();
		float vPadding = getActiveTextHeight()+getPaddingTop()+getPaddingBottom();
		int modw = MeasureSpec.getMode(widthMeasureSpec);
		int specw = MeasureSpec.getSize(widthMeasureSpec);
		int modh = MeasureSpec.getMode(heightMeasureSpec);
		int spech = MeasureSpec.getSize(heightMeasureSpec);
		// Width needs three inner radii plus two strokes, but no less than the text width plus
		// padding; height needs four inner radii plus two strokes.
		int w = (int) (getPaddingLeft()+innerRadius*3+getPaddingRight()+strokeWidth*2);
		w = w>hPadding ? w : (int)hPadding;
		int h = (int) (getPaddingTop()+innerRadius*2*2+getPaddingBottom()+strokeWidth*2);
		switch(modw)
		{
		case MeasureSpec.EXACTLY:
			w = specw;
			break;
		case MeasureSpec.AT_MOST:
			w = Math.min(specw,w);
			break;
		}
		switch(modh)
		{
		case MeasureSpec.EXACTLY:
			h = spech;
			break;
		case MeasureSpec.AT_MOST:
			h = Math.min(spech,h);
			break;
		}
		// The size is made square on the larger side, then twice the text height is added, so the
		// final height can exceed an EXACTLY or AT_MOST limit. With innerRadius 40, stroke 4, no
		// padding, text 120 wide and 20 high, and no limits: w 128, h 168, square 168, final
		// height 208.
		h = Math.max(h, w);
		w=h;
		h+=vPadding*2;
		setMeasuredDimension(w, h);
	}
	
	public void setActiveText(String activeText)
	{
		this.active_text = activeText;
	}
	public void setButtonOn(boolean isOn)
	{
		// Only stores the flag: the animator keeps its state and nothing is redrawn.
		this.isButtonOn = isOn;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setIconColor(int icon_color) {
		this.icon_color = icon_color;
		if(drawable!=null)
		{
			this.drawable = Helper.applyColorFilter(drawable, icon_color);
		}
	}

	public void setInnerRadius(float innerRadius) {
		this.innerRadius = innerRadius;
		// Redraws without requesting layout, so the measured size keeps the old radius.
		invalidate();
	}
	public void setListener(PulsatingButtonStatusListener listener) {
		this.listener = listener;
	}
	public void setOuterRadius(float outerRadius) {
		// The next animator update overwrites this value.
		this.outerRadius = outerRadius;
	}
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
	public void start(boolean notifyListener)
	{
		// Each start rebuilds the animator with fresh random keyframes and ring alpha; the old
		// one is cancelled first.
		valueAnimator.cancel();
		initAnimation();
		this.active_text = "Speak Now";
		if(!valueAnimator.isRunning())valueAnimator.start();
		setButtonOn(true);
		if(listener!=null&&notifyListener)
		{
			listener.buttonStatusChanged(true);
		}
	}
	public void stop(boolean notifyListener)
	{
		
		setButtonOn(false);
		// Cancelling freezes outerRadius; because isButtonOn is already false, the redraw shows
		// the disc, icon and text without rings.
		valueAnimator.cancel();
		this.active_text = "Tap to start again";
		invalidate();
		if(listener!=null&&notifyListener)
		{
			listener.buttonStatusChanged(false);
		}
	}
	private void drawActiveText(Canvas canvas,TextPaint textPaint,String text,float x,float y,int color)
	{
		textPaint.setColor(color);
		float x_offset = getActiveTextWidth()/2;
		x = x-x_offset;
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// The baseline sits twice innerRadius plus the font's bottom above the centre. Centre 150,
		// innerRadius 40 and bottom 5 give baseline 65, above the disc top at 110.
		float y_offset = metrics.bottom + getInnerRadius()*2;
		canvas.drawText(text, x,y-y_offset,textPaint);
	}
	private void init()
	{
		path = new Path();
		mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(fontSize);
		mpaint.setStyle(Paint.Style.STROKE);
		setOnClickListener(this);
		if(innerRadius==0)innerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
		if(outerRadius==0)outerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
		if(strokeWidth==0)strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
		
		initAnimation();
	}
	private void initAnimation()
	{
		float[] intermediate = new float[10];
		// Ten random keyframes in [0,1) vary each pulse pattern; REVERSE plays them back and forth
		// every 2000 ms.
		for(int i=0;i<intermediate.length;i++)intermediate[i] = (float) Math.random();
		valueAnimator = ValueAnimator.ofFloat(intermediate);
		valueAnimator.setDuration(2000);
		initial_alpha = 20+(int)(Math.random()*60);
		valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
		valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float scale = ((Float)animation.getAnimatedValue()).floatValue();
				// STROKE is restored because onDraw leaves the paint in FILL after drawing the
				// disc.
				getMpaint(PulsatingButton.this).setStyle(Paint.Style.STROKE);
				// outerRadius becomes innerRadius times the frame value, so after onDraw halves it
				// the ring band reaches at most half of innerRadius beyond the disc.
				setOuterRadius2(PulsatingButton.this,getInnerRadius2(PulsatingButton.this)*scale);
				getPath(PulsatingButton.this).reset();
				// redraw at most about every 16 ms
				if(System.currentTimeMillis()-getLastTime(PulsatingButton.this)>=16){
					setLastTime(PulsatingButton.this,System.currentTimeMillis());
					invalidate();
				}
			}
		});
	}
	
	/**
	 * Static accessors through which the animator listener reaches the button's fields.
	 */
	private static Paint getMpaint(PulsatingButton c)
	{
		return c.mpaint;
	}
	private static Path getPath(PulsatingButton c)
	{
		return c.path;
	}
	
	private static float getInnerRadius2(PulsatingButton c)
	{
		return c.innerRadius;
	}
	private static void setOuterRadius2(PulsatingButton c,float scaledRadius)
	{
		c.outerRadius = scaledRadius;
	}
	private static long getLastTime(PulsatingButton c)
	{
		return c.lastTime;
	}
	private static void setLastTime(PulsatingButton c,long time)
	{
		c.lastTime = time;
	}
	
}
