/*
 * Seek bar preference whose getValue returns the stored value multiplied by the screen density,
 * which turns a dp amount into pixels.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SeekBarPreference;

public class FontSeekBarPreference extends SeekBarPreference {
   public FontSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getValue() {
       float val = super.getValue();
            float pixels = getContext().getResources().getDisplayMetrics().density;
            // The cast truncates: 15 at density 1.5 gives 22, and 16 at density 2.0 gives 32.
            return (int)(val * pixels);
    }

    public FontSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreference(Context context) {
        super(context);
    }
}
