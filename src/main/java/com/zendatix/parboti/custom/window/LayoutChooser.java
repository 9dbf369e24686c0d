/*
 * Builds and drives a panel, shown in place of the keyboard, where the user picks one of four
 * layouts held as checkboxes. The constructor inflates the content, picks an accent color from the
 * keyboard view and restores the selection saved under the "active" key of the default shared
 * preferences. setUpWindow must run after the keyboard view is measured, since it sizes the panel
 * from it and then equalizes checkbox widths. showWindow hides the keyboard and slides the panel
 * in. A choice reported to onChange is saved, sets the "phonetic" flag and is broadcast as
 * "change_layout"; the back button slides the panel out and reveals the keyboard again.
 */
package com.zendatix.parboti.custom.window;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendatix.parboti.Helper;
import com.zendatix.parboti.KeyboardView;
import com.zendatix.parboti.R;
import com.zendatix.parboti.animation.AnimationEndListener;
import com.zendatix.parboti.animation.ParbotiAnimation;
import com.zendatix.parboti.custom.view.ParbotiCheckBox;

import java.util.Iterator;
import java.util.LinkedList;

public class LayoutChooser
implements ParbotiCheckBox.StateChangeListener,
View.OnClickListener {
    /**
     * Holds the four layout checkboxes in a fixed order; selection, coloring, listener wiring and
     * width equalizing all iterate over it.
     */
    final LinkedList<ParbotiCheckBox> all = new LinkedList();
    private View content = null;
    private ParbotiCheckBox phonetic = null;
    private ParbotiCheckBox natural = null;
    private ParbotiCheckBox parboti = null;
    private ParbotiCheckBox provat = null;
    private SharedPreferences preferences = null;
    private String active = null;
    private ImageButton candidate_view_back_button = null;
    private View title = null;
    private TextView title_text = null;
    private KeyboardView keyboard_view;
    private Context mContext;
    /**
     * Accent color for checkbox tint, title text and back arrow; set once in the constructor, so
     * later theme changes are not picked up.
     */
    private int color = -1;

    public LayoutChooser(Context context, KeyboardView keyboardView) {
        this.mContext = context;
        this.keyboard_view = keyboardView;
        this.content = ((LayoutInflater)this.mContext.getSystemService("layout_inflater")).inflate(R.layout.layout_chooser_view_content, null);
        // The keyboard view decides the accent: its key text color when the default slider icon
        // color is in use, otherwise its slider menu color.
        if (keyboardView.useDefaultSliderIconColor()) {
            this.color = keyboardView.getKeyTextColor();
        } else {
            this.color = keyboardView.getSliderMenuColor();
        }
        // Must follow the color assignment, because initViews passes this.color to every checkbox.
        this.initViews();
    }

    /**
     * Static accessor used by the anonymous end listener in slideOutWindowWithAnimation to reach
     * the keyboard view.
     */
    static KeyboardView getKeyboardView(LayoutChooser layoutChooser) {
        return layoutChooser.keyboard_view;
    }

    private Boolean getBooleanPref(String key, Boolean defValue) {
        return this.preferences.getBoolean(key, defValue.booleanValue());
    }

    /**
     * Returns the largest measured width among the checkboxes, or 0 for an empty list; widths 120,
     * 180 and 150 give 180. Only meaningful once the content has been measured.
     */
    private int getHighestWidth() {
        Iterator iterator = this.all.iterator();
        int n = 0;
        while (iterator.hasNext()) {
            ParbotiCheckBox tmp = (ParbotiCheckBox)iterator.next();
            if (tmp.getMeasuredWidth() <= n) continue;
            n = tmp.getMeasuredWidth();
        }
        return n;
    }

    private String getStringPref(String string, String string2) {
        return this.preferences.getString(string, string2);
    }

    private void initViews() {
        this.phonetic = (ParbotiCheckBox)this.content.findViewById(R.id.phonetic);
        this.natural = (ParbotiCheckBox)this.content.findViewById(R.id.natural);
        this.parboti = (ParbotiCheckBox)this.content.findViewById(R.id.parboti);
        this.provat = (ParbotiCheckBox)this.content.findViewById(R.id.provat);
        this.candidate_view_back_button = (ImageButton)this.content.findViewById(R.id.candidate_view_back_button);
        this.candidate_view_back_button.setOnClickListener(this);
        this.title = this.content.findViewById(R.id.title_bar);
        this.title_text = (TextView)this.content.findViewById(R.id.title_bar_textview);
        this.title_text.setText((CharSequence)"লেয়াউট");
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the title bar gets a 4 dp elevation converted
        // to pixels for this display.
        this.title.setElevation(TypedValue.applyDimension(1, 4.0f, this.mContext.getResources().getDisplayMetrics()));
        this.all.add(this.phonetic);
        this.all.add(this.natural);
        this.all.add(this.parboti);
        this.all.add(this.provat);
        // Preferences must be loaded before the lookups below; setStateChangeListener only needs
        // the list filled.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        this.setStateChangeListener();
        this.active = this.getStringPref("active", "কাস্টম লেয়াউট");
        // A stored value equal to this literal, compared ignoring case, is rewritten to the
        // default layout name and read back, so the rest of this method never sees it.
        if (this.active.equalsIgnoreCase("avro")) {
            this.saveStringPref("active", "কাস্টম লেয়াউট");
            this.active = this.getStringPref("active", "কাস্টম লেয়াউট");
        }
        if (this.active.equalsIgnoreCase("কাস্টম লেয়াউট")) {
            this.natural.setSelected(true);
        }
        // Each box whose trimmed label equals the stored name, ignoring case, is selected and all
        // others are cleared; this pass runs last, so it decides the final state for every box,
        // including the one selected just above.
        Iterator iterator = this.all.iterator();
        while (iterator.hasNext()) {
            ParbotiCheckBox box = (ParbotiCheckBox)iterator.next();
            if (!box.getText().toString().trim().equalsIgnoreCase(this.preferences.getString("active", "কাস্টম লেয়াউট"))) {
                box.setSelected(false);
                continue;
            }
            box.setSelected(true);
        }
        return;
    }

    private void saveBooleanPref(String string, Boolean bl) {
        this.preferences.edit().putBoolean(string, bl.booleanValue()).commit();
    }

    private void saveStringPref(String string, String string2) {
        this.preferences.edit().putString(string, string2).commit();
    }

    /**
     * The intent is limited to this app's package, so only its own receivers get the
     * "change_layout" action.
     */
    private void sendLayoutChangeBroadcast() {
        Intent intent = new Intent("change_layout");
        intent.setPackage(this.mContext.getPackageName());
        this.mContext.sendBroadcast(intent);
    }

    private void setContentViewBackground() {
        // Unless the theme's drawable mode is 1, the panel gets a mutated copy made from the
        // drawable's constant state, so changes to the copy stay off the keyboard's background; in
        // mode 1 both views share one drawable instance.
        if (this.keyboard_view.getCurrentTheme().getKeyboardViewBackgroundDrawableMode() != 1) {
            Drawable drawable = this.keyboard_view.getKeyboardViewBackground().getConstantState().newDrawable().mutate();
            Helper.setViewBackground(this.content, drawable);
            return;
        }
        Drawable drawable = this.keyboard_view.getKeyboardViewBackground();
        Helper.setViewBackground(this.content, drawable);
    }

    /**
     * Gives every checkbox the widest measured width so the options line up; relies on the measure
     * call in setUpWindow.
     */
    private void setDesiredWidthToAllCheckbox() {
        int n = this.getHighestWidth();
        Iterator iterator = this.all.iterator();
        while (iterator.hasNext()) {
            ParbotiCheckBox box = (ParbotiCheckBox)iterator.next();
            box.setDesiredWidth(n);
            box.invalidate();
        }
    }

    private void setStateChangeListener() {
        Iterator iterator = this.all.iterator();
        while (iterator.hasNext()) {
            ParbotiCheckBox box = (ParbotiCheckBox)iterator.next();
            box.setStateChangeListener(this);
            box.setColor(this.color);
        }
        return;
    }

    private void showViewWithAnimation(final View view) {
        // Value 4 is View.INVISIBLE: the panel keeps its place in layout but stays hidden until
        // the slide-in ends and sets it to 0, View.VISIBLE.
        view.setVisibility(4);
        // Posting defers the slide-in to the view's message queue, after the pending layout pass.
        view.post(new Runnable(){

            public void run() {
                ParbotiAnimation.slideInAnimation(view, 120L, new AnimationEndListener(){

                    public void animationEnded() {
                        view.setVisibility(0);
                    }
                });
            }
        });
    }

    /**
     * Slides the given view out over 120 ms and only then dismisses the popup, so the animation is
     * seen before the window closes.
     */
    public void hideWindowWithAnimation(View view, final PopupWindow popupWindow) {
        ParbotiAnimation.slideOutAnimation(view, 120L, new AnimationEndListener(){

            public void animationEnded() {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onChange(boolean fromUser, String string) {
        Iterator iterator = this.all.iterator();
        while (iterator.hasNext()) {
            ParbotiCheckBox box = (ParbotiCheckBox)iterator.next();
            if (box.getText().toString().trim().equalsIgnoreCase(string)) {
                box.setSelected(true);
                this.saveStringPref("active", string.trim());
                this.sendLayoutChangeBroadcast();
                // The "phonetic" flag is true only for this one label and false for every other
                // chosen layout.
                if (string.trim().equalsIgnoreCase("অভ্র লেয়াউট")) {
                    this.saveBooleanPref("phonetic", true);
                    continue;
                }
                this.saveBooleanPref("phonetic", false);
                continue;
            }
            box.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        this.slideOutWindowWithAnimation();
    }

    public void setUpWindow() {
        // Both measure specs use 1073741824, View.MeasureSpec.EXACTLY: width is the keyboard width
        // minus left and right padding, height is the parent view height minus bottom padding.
        this.content.measure(View.MeasureSpec.makeMeasureSpec(this.keyboard_view.getMeasuredWidth() - this.keyboard_view.getPaddingLeft() - this.keyboard_view.getPaddingRight(), 1073741824), View.MeasureSpec.makeMeasureSpec(this.keyboard_view.getParentView().getMeasuredHeight() - this.keyboard_view.getPaddingBottom(), 1073741824));
        this.title_text.setTextColor(this.color);
        Helper.setViewBackground(this.title, new ColorDrawable(this.keyboard_view.getWindowTitleBackgroundColor()));
        Drawable drawable = Helper.getDrawable(this.mContext, R.drawable.ic_arrow_back);
        // SRC_IN keeps the arrow icon's shape but paints it entirely in the accent color.
        drawable.setColorFilter(new PorterDuffColorFilter(this.color, PorterDuff.Mode.SRC_IN));
        this.candidate_view_back_button.setImageDrawable(drawable);
        this.setContentViewBackground();
        this.setDesiredWidthToAllCheckbox();
    }

    public void showWindow() {
        // The keyboard view is hidden with this panel passed in before the panel slides in.
        if (this.keyboard_view != null) {
            this.keyboard_view.hideKeyboardView(this.content, true);
        }
        this.showViewWithAnimation(this.content);
    }

    /**
     * The back button's action: slides the panel out over 120 ms and reveals the keyboard only
     * after the animation ends.
     */
    public void slideOutWindowWithAnimation() {
        ParbotiAnimation.slideOutAnimation(this.content, 120L, new AnimationEndListener(){

            public void animationEnded() {
                if (LayoutChooser.getKeyboardView(LayoutChooser.this) != null) {
                    LayoutChooser.getKeyboardView(LayoutChooser.this).revealKeyboardView();
                }
            }
        });
    }

}
