/*
 * A FrameLayout that replaces the frame's stacking with a three-slot row. Only the first three
 * children are sized and placed here; any further child gets no position from onLayout. onMeasure
 * sizes the group to fit the row, never below what FrameLayout itself measured. onLayout centers
 * each child vertically before placing it in its slot.
 */
package com.zendatix.parboti.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zendatix.parboti.R;


/**
 * Lays out up to three children in a row: left, center and right.
 * 
 */
public class SpeechRecognitionViewGroup extends FrameLayout {

    /*
     * Constructors
     */

    public SpeechRecognitionViewGroup(final Context context) {
        super(context);
    }
    public SpeechRecognitionViewGroup(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SpeechRecognitionViewGroup(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        // The loop matches no index, so no attribute changes this view.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SpeechRecognitionViewGroup);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
            default:
                break;
            }
        }
        typedArray.recycle();
    }

    public SpeechRecognitionViewGroup(final Context context, final AttributeSet attrs,
            final int defStyle, final int theme) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
        // 1st child --> left, 2nd child --> center,
        // 3rd child --> right
        int childCount = (getChildCount() <= 3) ? getChildCount() : 3;
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            // Each child is measured again without limits just before placement, so its size in
            // the layout comes from this pass.
            childView.measure(
                    MeasureSpec.makeMeasureSpec(childView.getMeasuredWidth(), MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(childView.getMeasuredHeight(), MeasureSpec.UNSPECIFIED));
            final LayoutParams params = (LayoutParams) childView.getLayoutParams();
            int lm = params.leftMargin, rm = params.rightMargin;
            // Vertical centering ignores top and bottom margins: a 40 px child in a 100 px group
            // sits at y = 30.
            int y = getMeasuredHeight() / 2 - childView.getMeasuredHeight() / 2;
            switch (i) {
            case 0:
                lm = params.leftMargin;
                childView.layout(lm, y, childView.getMeasuredWidth() + lm, childView
                        .getMeasuredHeight() + y);
                break;
            case 1:
                // The center slot ignores margins: in a 300 px group, a 60 px child starts at x =
                // 120.
                int x1 = getMeasuredWidth() / 2 - childView.getMeasuredWidth() / 2;
                childView.layout(x1, y, childView.getMeasuredWidth() + x1, childView
                        .getMeasuredHeight() + y);
                break;
            case 2:
                // The right slot ends at the right margin: a 300 px group with margin 8 and a 60
                // px child gives x = 232.
                int x = getMeasuredWidth() - rm - childView.getMeasuredWidth();
                childView.layout(x, y, childView.getMeasuredWidth() + x, childView
                        .getMeasuredHeight() + y);
                break;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = (getChildCount() <= 3) ? getChildCount() : 3;
        int width = 0, height = 0;
        // Children are measured without limits. Width adds up every child's width and
        // horizontal margins. Height follows the tallest child, plus its vertical
        // margins.
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            final LayoutParams params = (LayoutParams) childView.getLayoutParams();
            if (childView.getMeasuredHeight() + params.bottomMargin + params.topMargin >= height) {
                height = childView.getMeasuredHeight() + params.bottomMargin + params.topMargin;
            }
            width = width + childView.getMeasuredWidth() + params.rightMargin + params.leftMargin;
        }
        // Each side takes the larger of FrameLayout's result and the row's own size, e.g. widths
        // 40, 60 and 40 with 4 px side margins each need 164 px.
        setMeasuredDimension((width < getMeasuredWidth()) ? getMeasuredWidth() : width,
                (height < getMeasuredHeight()) ? getMeasuredHeight() : height);
    }
}
