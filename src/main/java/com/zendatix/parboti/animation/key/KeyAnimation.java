/*
 * Draws a rounded key on a transparent SurfaceView and animates it from a narrower shape over the
 * lower three quarters up to the full view, with its label fading in, all on a background thread.
 * startAnimation launches that thread. The thread waits for the surface, builds a
 * SingleThreadAnimation with this view as its player, and drives it through the controller until
 * it finishes; every progress value reaches animationUpdate and draws one frame. Calls made while
 * a run is active are counted and replayed one after another, and the surface is cleared when the
 * loop ends.
 */
package com.zendatix.parboti.animation.key;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class KeyAnimation extends SurfaceView implements SurfaceHolder.Callback, Runnable, AnimationPlayer, AnimationFinishedListener {

    private SurfaceHolder holder;
    private Paint paint;

    /**
     * Written by startAnimation on the caller's thread and by the animation thread, so it is
     * volatile to keep both sides seeing the latest value.
     */
    private volatile boolean running;
    private Thread thread;
    private Canvas canvas;
    private float top;

    private float bottom;
    /**
     * Extra plays requested while a run was active; startAnimation increments it and the run loop
     * consumes it.
     */
    private volatile long animationCount;
    private boolean animationIsRunning;
    private SingleThreadAnimation.AnimationStoppedListener animationStoppedListener;
    private Ani animationController;
    private SingleThreadAnimation animation;
    private final int index = 0;
    /**
     * Set and cleared by the surface callbacks and read by the animation thread before it locks a
     * canvas, so it is volatile.
     */
    private volatile boolean surfaceCreated;

    long count = 0;
    private Paint.FontMetrics fontMetrics = null;
    private float fontWidthFactor = 0.55f;
    private Typeface font = null;
    private float left = 0;
    private float right = 0;
    private String text = "";
    private int textColor = 0xff000000;
    private int rectangleColor = 0xff444444;
    private Drawable keyBackgroundDrawable = null;
    private int keyBackgroundColor = 0xffffffff;
    private int keyTextColor = 0xff444444;
    private int animationTime = 112;
    private long animationRestartDelay = 0;
    private float fontHeightFactor = 0.3f;

    public KeyAnimation(Context context) {
        super(context);
        init();
    }

    public KeyAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KeyAnimation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs after the surface setup; the two factors fall inside the setters' 0.30..1.0 clamp, so
     * 0.80 and 0.6 are stored as given.
     */
    private void init() {
        initiate();
        setText("ই");
        setAnimationTime(85);
        setFontWidthFactor(0.80f);
        setFontHeightFactor(0.6f);
        setKeyTextColor(0xFFFFFFFF);
    }

    /**
     * The translucent format together with setZOrderOnTop lets pixels cleared to transparent show
     * what lies beneath the view, and registering the callback is what later sets surfaceCreated.
     */
    private void initiate() {
        this.holder = this.getHolder();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(0x00000000);
        this.holder.addCallback(this);
        this.holder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    /**
     * CLEAR mode replaces every pixel with transparent instead of blending, so nothing from the
     * previous frame is left.
     */
    private void clearCanvas(Canvas canvas) {
        if (canvas != null) {
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Maps fraction 0..1 to a width between two thirds of width and all of it; for width 300,
     * fraction 0 gives 200 and fraction 1 gives 300.
     */
    float getOneFourthFraction(float width, float fraction) {
        return (8f * width / 12f) + (4f * width / 12f * fraction);
    }

    /**
     * Draws one frame for an eased step, expected in 0..1, which sets both the key's size and the
     * label's opacity.
     */
    private void draw(float step, long count) {
        if (this.surfaceCreated) {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                clearCanvas(canvas);
                // The key is centred horizontally and always ends at the bottom edge. With width
                // 300, height 400 and step 0 the rectangle runs from 50,100 to 250,400; at step 1
                // it runs from 0,0 to 300,400.
                left = ((getWidth() - getOneFourthFraction(getWidth(), step)) / 2);
                top = (getHeight() / 4f) - ((getHeight() / 4f) * step);
                right = ((getWidth() - getOneFourthFraction(getWidth(), step)) / 2) + getOneFourthFraction(getWidth(), step);
                bottom = getHeight();

                String text = getText();
                if (getKeyBackgroundDrawable() == null) {
                    // The background colour's alpha is replaced by 255, so only its red, green and
                    // blue count; the corner radius is one eighth of the rectangle's shorter side.
                    this.paint.setColor(Color.argb(255, Color.red(getKeyBackgroundColor()), Color.green(getKeyBackgroundColor()), Color.blue(getKeyBackgroundColor())));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(
                            left,
                            top,
                            right,
                            bottom,
                            Math.min(Math.abs(right - left), Math.abs(bottom - top)) / 8,
                            Math.min(Math.abs(right - left), Math.abs(bottom - top)) / 8,
                            paint
                    );
                } else {
                    // When a drawable is set it replaces the fill colour and is stretched to the
                    // current rectangle.
                    getKeyBackgroundDrawable().setBounds((int) left, (int) top, (int) right, (int) bottom);
                    getKeyBackgroundDrawable().draw(canvas);
                }
                float size = Math.abs(right - left);
                if (text != null && !text.isEmpty()) {
                    paint.setTypeface(getFont());
                    // The label is first measured at a size equal to the key width; because
                    // rendered width grows in proportion to size, rescaling by key width over
                    // measured width makes the label span fontWidthFactor of the key. For a 200
                    // wide key whose label measures 100 at size 200 with factor 0.8, f is 320 and
                    // the label becomes about 160 wide.
                    paint.setTextSize(size);
                    float f = size / paint.measureText(text) * size * getFontWidthFactor();
                    paint.setTextSize(f);
                    // Alpha follows step, so the label fades in from transparent at 0 to opaque at
                    // 1.
                    paint.setColor(Color.argb((int) (step * 255), Color.red(getKeyTextColor()), Color.green(getKeyTextColor()), Color.blue(getKeyTextColor())));

                    fontMetrics = paint.getFontMetrics();
                    // If the font's line height reaches fontHeightFactor of the key height, the
                    // size is scaled down in proportion so the line height equals that limit, and
                    // the metrics are read again.
                    float letterHeight = Math.abs(bottom - top) * getFontHeightFactor();
                    if ((fontMetrics.bottom - fontMetrics.top) >= letterHeight) {
                        paint.setTextSize((f / (fontMetrics.bottom - fontMetrics.top)) * letterHeight);
                        fontMetrics = paint.getFontMetrics();
                    }
                    float heightDrawnByFont = fontMetrics.bottom - fontMetrics.top;
                    float totalHeight = bottom - top;
                    // The label is drawn only when its line height fits inside the key.
                    // Subtracting fontMetrics.top, which is negative, turns the top of the line
                    // box into a baseline so the box sits centred vertically; horizontal centring
                    // uses the whole view width, which is also the key's centre.
                    if (heightDrawnByFont < totalHeight) {
                        canvas.drawText(
                                text,
                                (getWidth() - paint.measureText(text)) / 2,
                                top + ((totalHeight - heightDrawnByFont) / 2) - fontMetrics.top,
                                paint
                        );
                    }
                }
            }
            // Posting is skipped once the surface has become invalid.
            if (holder.getSurface().isValid()) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void run() {
        // Blocks until the surface exists, so the first frame is able to lock a canvas.
        waitForSurfaceToBeCreated();
        setUpAnimation();
        // The loop runs without sleeping, occupying this thread until the animation reports
        // finished with nothing queued or running is cleared.
        while (running) {
            this.animationController.update();
            if (this.animation.isFinished()) {
                // animationCount holds plays queued by startAnimation. For example, with 2 queued
                // the first finish leaves 1 and restarts, the next leaves 0 and restarts, and the
                // one after that stops. With 0 it stays 0.
                if (this.animationCount > 0) {
                    animationCount--;
                    setUpAnimation();
                } else {
                    this.running = false;
                }
            }
        }

        // Wipes the last frame, so the key disappears once every queued play is done.
        lockClearCanvasAndUnlock();
    }

    private void lockClearCanvasAndUnlock() {
        if (this.surfaceCreated) {
            this.canvas = this.holder.lockCanvas();
            if (this.canvas != null) {
                clearCanvas(this.canvas);
                this.holder.unlockCanvasAndPost(this.canvas);
            }
        }
    }

    /**
     * A new animation and controller are built for each play, so a queued replay starts on a fresh
     * object instead of rewinding the old one. This view is registered both as the player, which
     * receives the start, progress and stop calls, and as the finished listener.
     */
    private void setUpAnimation() {
        this.animation = new SingleThreadAnimation(getAnimationTime(), this);
        this.animation.setLoopLength(1);
        this.animation.setReStartDelay(getAnimationRestartDelay());
        this.animation.addFinishedListener(this);
        this.animation.setRestartMode(BaseAnimation.RestartMode.REVERSE);
        this.animation.setInterpolator(BaseAnimation.AnimationInterpolator.DECELERATE_INTERPOLATOR);
        this.animationController = new Ani();
        this.animationController.add(this.animation);
    }

    /**
     * Polls every 3 ms; an interruption is ignored and the wait simply continues.
     */
    private void waitForSurfaceToBeCreated() {
        while (!this.surfaceCreated) {
            try {Thread.sleep(3L);} catch (InterruptedException e) {}
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceCreated = false;
    }

    /**
     * The first call starts the animation thread; a call made while it runs only queues another
     * play, which the run loop starts after the current one finishes.
     */
    public void startAnimation() {
        if (!this.running) {
            this.running = true;
            thread=new Thread(KeyAnimation.this);
            thread.start();
        } else {
            this.animationCount++;
        }
    }

    @Override
    public void onAnimationFinished(BaseAnimation animation) {
        // When no play is queued, this ends the run loop on the next check, then reports the stop
        // to the listener, if one is set.
        if (this.animationCount == 0) this.running = false;
        setAnimationIsRunning(false);
        if (getAnimationStoppedListener() != null) getAnimationStoppedListener().animationStopped();
    }

    @Override
    public void animationStarted() {
        setAnimationIsRunning(true);
    }

    @Override
    public void animationStopped() {
        setAnimationIsRunning(false);
    }

    @Override
    public void animationUpdate(float step, long count) {
        draw(step, count);
    }

    /**
     * Becomes true in animationStarted and false in animationStopped or onAnimationFinished.
     */
    public boolean isAnimationIsRunning() {
        return animationIsRunning;
    }

    public void setAnimationIsRunning(boolean animationIsRunning) {
        this.animationIsRunning = animationIsRunning;
    }

    public SingleThreadAnimation.AnimationStoppedListener getAnimationStoppedListener() {
        return animationStoppedListener;
    }

    public void setAnimationStoppedListener(SingleThreadAnimation.AnimationStoppedListener animationStoppedListener) {
        this.animationStoppedListener = animationStoppedListener;
    }

    public int getAnimationTime() {
        return animationTime;
    }

    /**
     * Read when each play is set up, so a new duration applies from the next play.
     */
    public void setAnimationTime(int animationTime) {
        this.animationTime = animationTime;
    }

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    public float getFontHeightFactor() {
        return fontHeightFactor;
    }

    /**
     * Clamps to 0.30..1.0; for example 0.2 is stored as 0.30 and 1.5 as 1.0.
     */
    public void setFontHeightFactor(float fontHeightFactor) {
        if (fontHeightFactor > 1.0f) {
            this.fontHeightFactor = 1.0f;
        } else if (fontHeightFactor < 0.30f) {
            this.fontHeightFactor = 0.30f;
        } else {
            this.fontHeightFactor = fontHeightFactor;
        }
    }

    public float getFontWidthFactor() {
        return fontWidthFactor;
    }

    /**
     * Uses the same 0.30..1.0 clamp as the height factor.
     */
    public void setFontWidthFactor(float fontWidthFactor) {
        if (fontWidthFactor > 1.0f) {
            this.fontWidthFactor = 1.0f;
        } else if (fontWidthFactor < 0.30f) {
            this.fontWidthFactor = 0.30f;
        } else {
            this.fontWidthFactor = fontWidthFactor;
        }
    }

    public int getKeyBackgroundColor() {
        return keyBackgroundColor;
    }

    public void setKeyBackgroundColor(int keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    public Drawable getKeyBackgroundDrawable() {
        return keyBackgroundDrawable;
    }

    public void setKeyBackgroundDrawable(Drawable keyBackgroundDrawable) {
        this.keyBackgroundDrawable = keyBackgroundDrawable;
    }

    public int getKeyTextColor() {
        return keyTextColor;
    }

    public void setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public int getRectangleColor() {
        return rectangleColor;
    }

    public void setRectangleColor(int rectangleColor) {
        this.rectangleColor = rectangleColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public long getAnimationRestartDelay() {
        return animationRestartDelay;
    }

    /**
     * Passed to each animation built in setUpAnimation, so a change takes effect from the next
     * play.
     */
    public void setAnimationRestartDelay(long animationRestartDelay) {
        this.animationRestartDelay = animationRestartDelay;
    }
}
