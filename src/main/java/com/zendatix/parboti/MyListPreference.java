/*
 * Fills a list preference with the names of the available themes from ThemeManager. Every
 * constructor runs init, then setEntries, after the superclass constructor.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.zendatix.parboti.theme.ThemeManager;

public class MyListPreference extends ListPreference {

    private ThemeManager manager = null;
    public MyListPreference(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        setEntries();
    }

    private void init(){
        manager = ThemeManager.getThemeManager(getContext());
    }
    private void setEntries(){
        // When no manager or no theme names exist, entries defined in XML attributes are kept.
        if(this.manager != null){
            if(this.manager.getThemeNames() != null && this.manager.getThemeNames().length > 0){
                // The names serve as both labels and values, so the stored preference value is the
                // theme name itself.
                setEntries(manager.getThemeNames());
                setEntryValues(manager.getThemeNames());
            }
        }
    }
    public MyListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();setEntries();
    }

    public MyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();setEntries();
    }

    public MyListPreference(Context context) {
        super(context);
        init();setEntries();
    }
}
