/*
 * A ViewGroup that sizes itself to a stored inner width and height plus a dp-based margin on every
 * side, and stretches each child to fill the space inside that margin. While neither width nor
 * height is set, onMeasure measures the children with no limits and stores the result; after that
 * it uses the stored size. onLayout then measures each child exactly to the inner size and places
 * it at the margin. It also raises the child by half the margin and gives any PopupPreview child
 * the stored colour.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zendatix.parboti.custom.view.PopupPreview;

public class TopViewLayout extends ViewGroup {
    /**
     * Inner size in pixels, not counting the margin; when both are 0, onMeasure takes the size
     * from the children.
     */
    int height = 0, width = 0;
    int popup_preview_color = Color.WHITE;
    /**
     * Margin in pixels, set through setViewPadding; it takes the place of the View's own padding,
     * which every constructor sets to 0.
     */
    float padding = 0;

    public TopViewLayout(Context context) {
        super(context);
        setPadding(0,0,0,0);
    }

    public int getLayoutHeight() {
        return height;
    }

    public int getLayoutWidth() {
        return width;
    }

    public int getPopupPreviewColor() {
        return popup_preview_color;
    }

    public float getViewPadding() {
        return padding;
    }

    /**
     * Each child gets exactly the measured size minus twice the margin and is placed at (margin,
     * margin). For example, with a 16px margin and a 232x132 measured size, a child becomes
     * 200x100 at (16,16)-(216,116) with elevation 8px.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            setClipToPadding(false);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setElevation(getViewPadding() / 2);
                child.measure(MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() - getViewPadding() * 2), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() - getViewPadding() * 2), MeasureSpec.EXACTLY));
                child.layout((int) getViewPadding(), (int) getViewPadding(), (int) (child.getMeasuredWidth() + getViewPadding()), child.getMeasuredHeight() + (int) getViewPadding());

                // The colour is applied only here, so a colour set later shows on the next layout
                // pass.
                if (child instanceof PopupPreview) {
                    ((PopupPreview) child).setColor(getPopupPreviewColor());
                }
            }
        }
    }

    /**
     * If width or height is non-zero, or there are no children, the result is the stored size plus
     * the margin on each side, so width 200 with a 16px margin measures 232. Otherwise each child
     * is measured with no limits, and the loop keeps the last child's size. That size is then
     * stored, so later passes skip the children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minW = 0, minH = 0;
        // The default size set here is always replaced by one of the setMeasuredDimension calls
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if ((height != 0 || width != 0) || getChildCount() <= 0) {
            setMeasuredDimension((int) (width + getViewPadding() * 2), (int) (height + getViewPadding() * 2));
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            minH = child.getMeasuredHeight();
            minW = child.getMeasuredWidth();
        }
        if (width > minH) {
            minW = width;
        }
        width = minW;
        if (height > minH) {
            minH = height;
        }
        height = minH;

        setMeasuredDimension((int) (width + getViewPadding() * 2), (int) (height + getViewPadding() * 2));
    }

    /**
     * Changing the size requests a new measure and layout; setting both width and height back to 0
     * makes onMeasure take the size from the children again.
     */
    public void setLayoutHeight(int height) {
        this.height = height;
        requestLayout();
    }

    public void setLayoutWidth(int width) {
        this.width = width;
        requestLayout();
    }

    /**
     * Does not request layout; PopupPreview children receive the colour at the next onLayout.
     */
    public void setPopupPreviewColor(int color) {
        this.popup_preview_color = color;
    }

    /**
     * Converts dp to pixels with the display density, so 8dp at density 2.0 gives 16px. No layout
     * is requested, so the new margin takes effect at the next measure pass.
     */
    public void setViewPadding(float padding) {
        this.padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getContext().getResources().getDisplayMetrics());
    }

    public TopViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0,0,0,0);
    }

    public TopViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(0,0,0,0);
    }

    public TopViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setPadding(0,0,0,0);
    }
}
