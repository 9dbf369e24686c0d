/*
 * Shows a checkbox preference whose title and summary use a typeface loaded from the "title.ttf"
 * asset. Every constructor loads the typeface, and onBindView applies it to both text views each
 * time the row is bound.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MyCheckBoxPreference extends CheckBoxPreference {

    Typeface typeface = null;
    public MyCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
    }
    public MyCheckBoxPreference(Context context, AttributeSet att){
        super(context,att);
        typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
    }

    public MyCheckBoxPreference(Context context){
        super(context);
        typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
    }

    @Override
    protected void onBindView(View view) {
        // The typeface is set before super.onBindView, which then fills in the title and summary
        // text. Both views are dereferenced without null checks, so the row layout must contain
        // them.
        if(view != null){
            TextView title = (TextView)view.findViewById(android.R.id.title);
            TextView summary = (TextView)view.findViewById(android.R.id.summary);
            title.setTypeface(typeface);
            summary.setTypeface(typeface);
        }
        super.onBindView(view);
    }
}
