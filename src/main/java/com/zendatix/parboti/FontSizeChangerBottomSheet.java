/*
 * Shows a bottom sheet with a slider for the "s_font_size" preference, starting from the stored
 * value or 16. Each slider change updates the label, writes the whole-number value to preferences,
 * and passes the value on to the FontChangeListener given at construction, if there is one.
 */
package com.zendatix.parboti;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

public class FontSizeChangerBottomSheet extends BottomSheetDialogFragment {
    private AppCompatActivity context;
    private View view = null;
    private TextView vaule = null;
    private Slider slider = null;
    private SharedPreferences preference = null;
    private FontChangeListener listener =null;

    /**
     * Used when the system recreates the fragment; preference and listener are then null, so
     * onCreateView fetches the preferences itself and changes are not reported to anyone.
     */
    public FontSizeChangerBottomSheet() {
    }

    public FontSizeChangerBottomSheet(AppCompatActivity context, FontChangeListener listener) {
        this.context = context;
        this.preference = PreferenceManager.getDefaultSharedPreferences(context);
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (preference == null) {
            preference = PreferenceManager.getDefaultSharedPreferences(inflater.getContext());
        }
        view = inflater.inflate(R.layout.font_bottom_sheet,container);
        vaule =  view.findViewById(R.id.vaule);
        slider =  view.findViewById(R.id.slider);
        slider.setValue(preference.getInt("s_font_size",16));
        vaule.setText(""+preference.getInt("s_font_size",16));
        slider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider o, float v, boolean b) {
             onSliderChange(o,v,b);
            }

                public  void onSliderChange(Slider l, float value, boolean fromUser){
                    vaule.setText(String.format("%d",(int)value));
                    // commit writes synchronously on every change, and the int cast truncates, so
                    // 17.6 is stored and shown as 17 while the listener receives 17.6.
                    preference.edit().putInt("s_font_size",(int)value).commit();
                        if(listener !=null){
                            listener.onFontChange(value);
                        }
                }

        });
        return view;
    }
}
