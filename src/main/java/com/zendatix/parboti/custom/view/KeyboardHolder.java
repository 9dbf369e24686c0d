/*
 * Stacks its visible children vertically, each as wide as the device screen. onMeasure measures
 * every visible child at exactly the display width with unlimited height and sums their heights
 * into its own size. onLayout then places children from the last one upward, so child order top to
 * bottom matches index order. Hidden and gone children get no space.
 */
package com.zendatix.parboti.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class KeyboardHolder extends ViewGroup
{
    public KeyboardHolder(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }

    public KeyboardHolder(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public KeyboardHolder(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public KeyboardHolder(Context context) {
        super(context);
    }


    // Stacks visible children from the bottom up, right-aligned
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // height starts at the holder's own measured height and drops by each placed child's
        // height; children of 100 and 200 px in a 300 px holder put child 1 at 100..300 and child
        // 0 at 0..100.
        int width=getMeasuredWidth();
        int height=getMeasuredHeight();
        int count=getChildCount();
        View v=null;
        for (int i=count-1;i>=0;i--)
        {
            v=getChildAt(i);
            if (v.getVisibility()!=View.VISIBLE)
                continue;
            // Right edges align at the holder's width; a child narrower than the holder leaves
            // space on its left.
            v.layout(width-v.getMeasuredWidth(),height-v.getMeasuredHeight(),width,height);
            height-=v.getMeasuredHeight();

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int models= MeasureSpec.getMode(heightMeasureSpec);
        int heightBy=MeasureSpec.getSize(heightMeasureSpec);

        int mHeight=0,mWidth=0;
        for (int i=0;i<getChildCount();i++)
        {
            View child=getChildAt(i);
            if (child.getVisibility()==View.VISIBLE)
            {
                // Width is forced to the display width whatever the parent allows, and an
                // UNSPECIFIED height lets each child report its natural height.
                child.measure(MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
                // Width comes from the last visible child measured; with the exact spec above that
                // is the display width.
                mWidth=child.getMeasuredWidth();
                mHeight+=child.getMeasuredHeight();

            }

        }
        // Replaces the size set by super.onMeasure, so the parent's height limit is not applied;
        // no visible children gives 0 by 0.
        this.setMeasuredDimension(mWidth,mHeight);


    }
}
