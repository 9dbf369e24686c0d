/*
 * A loading indicator that animates four translucent circles sliding diagonally through the view's
 * center. A ValueAnimator counts from -7 to 7 and back over 500 ms per leg, forever. Each update
 * stores the value in index and invalidates, and onDraw turns index into pixel offsets. The
 * animation runs only between attach and detach. Without exact size constraints, the view asks for
 * 100 dp on each side.
 */
package com.zendatix.parboti.custom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import java.util.LinkedHashMap;

public class ThemeLoader extends View {

    private ValueAnimator valueAnimator = null;
    private Path path = null;
    /**
     * Current animator value, from -7 to 7, shared between the update listener and onDraw.
     */
    private int index = 0;
    /**
     * Base alpha; the four circles use 80, 160, 120 and 200 out of 255.
     */
    private int alpha = 80;
    private int circleColor = Color.YELLOW;
    private LinkedHashMap<Integer, Integer> alpha_holder = new LinkedHashMap<Integer, Integer>();

    public ThemeLoader(final Context context) {
        super(context);
        init();
    }

    public ThemeLoader(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeLoader(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ThemeLoader(final Context context, final AttributeSet attrs, final int defStyle,
            final int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        init();
    }

    private void init() {
        path = new Path();
        // An integer animation with REVERSE repeat makes the circles swing back and forth instead
        // of jumping back to -7.
        valueAnimator = ValueAnimator.ofInt(-7, 7);
        valueAnimator.setDuration(500L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(Animation.INFINITE);
        valueAnimator.setRepeatMode(Animation.REVERSE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animator) {
                index = (Integer) animator.getAnimatedValue();
                invalidate();
            }
        });
    }

    public int getCircleColor() {
        return circleColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ending the animator stops further updates and invalidations once the view is gone.
        valueAnimator.end();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.RED);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        // Integer division happens before the float conversion: a 200 by 150 view gives min 150,
        // and 150 / 20 = 7 px radius.
        float max_radius = Math.min(getWidth(), getHeight()) / 20;
        float center_x = getWidth() / 2;
        float center_y = getHeight() / 2;
        p.setColor(getCircleColor());
        p.setAntiAlias(true);
        p.setAlpha(alpha);
        // Offsets are index * 10 px, so each circle travels up to 70 px along a diagonal. The
        // first two move on one diagonal in opposite directions and the last two on the other; at
        // index 0 all four overlap at the center.
        canvas.drawCircle(center_x + (index * 10), center_y + (index * 10), max_radius, p);
        p.setAlpha(alpha * 2);
        canvas.drawCircle(center_x + (index * -10), center_y + (index * -10), max_radius, p);
        p.setAlpha(alpha + 40);
        canvas.drawCircle(center_x + (index * -10), center_y + (index * 10), max_radius, p);
        p.setAlpha(alpha + 120);
        canvas.drawCircle(center_x + (index * 10), center_y + (index * -10), max_radius, p);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int wSize = MeasureSpec.getSize(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        final int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getContext().getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getContext().getResources().getDisplayMetrics());
        if (wMode != MeasureSpec.EXACTLY) {
            if (wMode == MeasureSpec.AT_MOST) {
                width = (width > wSize) ? wSize : width;
            }
        } else {
            width = wSize;
        }
        if (hMode != MeasureSpec.EXACTLY) {
            if (hMode == MeasureSpec.AT_MOST) {
                height = (height > hSize) ? hSize : height;
            }
        } else {
            height = hSize;
        }
        // Each axis is resolved on its own, with EXACTLY using the given size and AT_MOST capping
        // the 100 dp default, so the result can be non-square.
        setMeasuredDimension(width, height);
    }

    /**
     * Redraws at once; the color applies to all four circles.
     */
    public void setCircleColor(final int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }
}
