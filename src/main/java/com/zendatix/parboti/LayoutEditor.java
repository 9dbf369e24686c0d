/*
 * Builds a vertical stack of 26 inflated key rows, labelled 0 to 25, when the view finishes
 * inflating. Each row is given the full width and one fourteenth of the parent's measured height,
 * and rows are placed one below another from the top.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LayoutEditor extends ViewGroup {
    Context mContext = null;
    public LayoutEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LayoutEditor(Context context, AttributeSet attrs, int layoutres) {
        super(context, attrs, layoutres);
        mContext = context;
    }
    public LayoutEditor(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for(int i=0;i<26;i++){
            // Rows are inflated without a parent, so layout params from the row XML are not
            // applied; this ViewGroup sizes them itself in onMeasure.
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.keylayout,null);
            TextView textView = (TextView)view.findViewById(R.id.key);
            if(textView != null){
                textView.setText(""+i);
            }
            addView(view);

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured height of 1400 gives rows of 100 each. The 26 rows then need
        // 2600, so rows after the fourteenth fall below the visible bottom.
        int childHeight = getMeasuredHeight() / 14;
        for(int i=0;i<getChildCount();i++){
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(childHeight,MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(getMeasuredWidth(),getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getMeasuredHeight();
        int childLeft = 0;
        int childTop = 0;
        for(int i=0;i<getChildCount();i++){
            View child = getChildAt(i);
            // childTop grows by each row's measured height, so rows touch edge to edge with no
            // spacing.
            child.layout(childLeft,childTop+child.getPaddingTop(),childLeft+child.getMeasuredWidth(),childTop+child.getMeasuredHeight());
            childTop += child.getMeasuredHeight();
        }
    }
}
