/*
 * A circular touch button that paints a translucent filled disc while pressed, with a tinted icon
 * centered on top. A press posts a delayed message to a main-thread Handler. Each delivery calls
 * the listener and re-posts itself, so holding the button repeats the click every 90 ms, and
 * release adds one final click. Release, cancel and detachment all remove the pending message and
 * clear the pressed flag that onDraw reads. The view measures itself as a square sized from the
 * inner radius plus padding.
 */
package com.zendatix.parboti.custom.view;

import com.zendatix.parboti.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zendatix.parboti.Helper;

public class RoundButton extends View {

    /**
     * Milliseconds between repeated clicks while held, and also the wait before the first repeat
     * after a press.
     */
    private static final int CALL_DELETE_DELAY = 90;
    /**
     * Message code for the repeat loop; -1 << 10 evaluates to -1024, and the same code is used
     * both to post and to remove the pending message.
     */
    private static final int CALL_DELETE = -1 << 10;
    private float innerRadius = 0;
    private int iconColor = Color.WHITE;
    private float outerRadius = 0;
    private int initial_alpha = 80;
    private float strokeWidth = 0;
    private Path path = null;
    private Paint mpaint = null;
    private ValueAnimator valueAnimator = null;
    private Drawable drawable = null;
    private int color = Color.BLUE;
    private RoundButtonClickedListener listener = null;
    private boolean buttonOn = false;
    // While the button is held down, repeats the click event every CALL_DELETE_DELAY ms
    private Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == CALL_DELETE) {
                if (listener != null) {
                    listener.onClickEvent();
                }
                // Re-posting from inside the handler is what keeps the loop alive; it ends only
                // when removeMessages drops the queued message.
                sendCallMessage(CALL_DELETE, CALL_DELETE_DELAY);
            }
        }
    };

    public interface RoundButtonClickedListener {
        public abstract void onClickEvent();
    }

    public RoundButton(final Context context) {
        super(context);
        init();
    }

    public RoundButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public RoundButton(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are matched by their index in the PulsatingButton styleable array: 0 sets the
        // disc color, 2 the icon tint, 3 the inner radius, 4 the icon drawable and 5 the stroke
        // width; other indices are ignored.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PulsatingButton);
        try {
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                switch (attr) {
                case 0:
                    color = typedArray.getColor(attr, Color.BLUE);
                    break;
                case 2:
                    iconColor = typedArray.getColor(attr, Color.WHITE);
                    break;
                case 3:
                    innerRadius = typedArray.getDimension(attr, 0);
                    break;
                case 4:
                    drawable = typedArray.getDrawable(attr);
                    break;
                case 5:
                    strokeWidth = typedArray.getDimension(attr, 1);
                    break;
                default:
                    break;
                }
            }
        } catch (final Exception e) {
            // A failed read is logged, and the defaults already held by the fields stay in place.
            Log.w("RoundButton", "Failed to read attributes", e);
        } finally {
            typedArray.recycle();
        }
        init();
    }

    public RoundButton(final Context context, final AttributeSet attrs,
            final int defStyle, final int defStyleRes) {
        this(context, attrs, 0);
        init();
    }

    /**
     * Creates the path and anti-aliased paint and converts defaults to pixels with the display
     * density: 20 dp for each radius and 2 dp for the stroke, e.g. 40 px and 4 px at a density of
     * 2. A value of exactly 0, whether unset or read as 0, is replaced.
     */
    private void init() {
        path = new Path();
        mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mpaint.setStyle(Style.STROKE);
        if (innerRadius == 0) {
            innerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getContext().getResources().getDisplayMetrics());
        }
        if (outerRadius == 0) {
            outerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getContext().getResources().getDisplayMetrics());
        }
        if (strokeWidth == 0) {
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getContext().getResources().getDisplayMetrics());
        }
    }

    private void removeCallMessage(final int what) {
        mhandler.removeMessages(what);
    }

    private void sendCallMessage(final int what, final long delay) {
        final Message msg = mhandler.obtainMessage(what);
        mhandler.sendMessageDelayed(msg, delay);
    }

    public int getColor() {
        return color;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getIconColor() {
        return iconColor;
    }

    public float getInnerRadius() {
        return innerRadius;
    }

    public RoundButtonClickedListener getListener() {
        return listener;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the queued repeat stops the listener from being called after the view has left
        // the window.
        removeCallMessage(CALL_DELETE);
        buttonOn = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final float cx = this.getMeasuredWidth() / 2;
        final float cy = this.getMeasuredHeight() / 2;
        if (buttonOn) {
            mpaint.setColor(color);
            mpaint.setStrokeWidth(strokeWidth);
            // An alpha of 80 out of 255 makes the pressed disc translucent over whatever is behind
            // it.
            mpaint.setAlpha(initial_alpha);
            mpaint.setStyle(Style.FILL);
            canvas.drawCircle(cx, cy, innerRadius, mpaint);
        }
        if (drawable != null) {
            // Bounds are set only when empty, using the icon's intrinsic size with its top-left at
            // the center; later draws reuse them.
            if (drawable.getBounds().isEmpty()) {
                drawable.setBounds((int) cx, (int) cy,
                        (int) (cx + drawable.getIntrinsicWidth()),
                        (int) (cy + drawable.getIntrinsicHeight()));
            }
            final Rect bound = drawable.getBounds();
            canvas.save();
            mpaint.setAlpha(255);
            // Shifting by half the bounds centers the icon: in a 100 px view, a 24 px icon is
            // bounded at 50..74 and drawn at 38..62.
            canvas.translate(-bound.width() / 2, -bound.height() / 2);
            // The tint is applied on each draw, and the returned drawable replaces the field.
            drawable = Helper.applyColorFilter(drawable, iconColor);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int wSize = MeasureSpec.getSize(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        final int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // Desired size is the disc diameter plus padding, e.g. a 40 px radius with no padding
        // gives 80 px.
        int width = (int) (getPaddingLeft() + 1f * innerRadius * 2 + getPaddingRight());
        int height = (int) (getPaddingTop() + 1f * innerRadius * 2 + getPaddingBottom());
        // EXACTLY takes the given size, AT_MOST caps the desired size at it, and UNSPECIFIED keeps
        // the desired size.
        if (wMode != MeasureSpec.EXACTLY) {
            if (wMode == MeasureSpec.AT_MOST) {
                width = width > wSize ? wSize : width;
            }
        } else {
            width = wSize;
        }
        if (hMode != MeasureSpec.EXACTLY) {
            if (hMode == MeasureSpec.AT_MOST) {
                height = height > hSize ? hSize : height;
            }
        } else {
            height = hSize;
        }
        // The larger side is used for both, so the view is always square: AT_MOST 60 wide and
        // EXACTLY 100 high yields 100 by 100.
        width = width > height ? width : height;
        setMeasuredDimension(width, width);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent evt) {
        switch (evt.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The first repeat fires 90 ms after the press, so a tap shorter than that yields only
            // the click on release; a 200 ms hold yields clicks at 90 and 180 ms plus one on
            // release.
            sendCallMessage(CALL_DELETE, CALL_DELETE_DELAY);
            buttonOn = true;
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            removeCallMessage(CALL_DELETE);
            buttonOn = false;
            invalidate();
            if (listener != null) {
                listener.onClickEvent();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // Cancel clears the press as release does but fires no click.
            removeCallMessage(CALL_DELETE);
            buttonOn = false;
            invalidate();
            break;
        default:
            break;
        }
        // Returning true for every action keeps the later events of the gesture coming to this
        // view.
        return true;
    }

    public void setColor(final int color) {
        this.color = color;
    }

    public void setDrawable(final Drawable drawable) {
        this.drawable = drawable;
    }

    public void setIconColor(final int iconColor) {
        this.iconColor = iconColor;
    }

    /**
     * Redraws at once; setColor, setDrawable, setIconColor and setStrokeWidth only store the
     * value, which shows at the next draw.
     */
    public void setInnerRadius(final float innerRadius) {
        this.innerRadius = innerRadius;
        invalidate();
    }

    public void setListener(final RoundButtonClickedListener listener) {
        this.listener = listener;
    }

    public void setStrokeWidth(final float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
