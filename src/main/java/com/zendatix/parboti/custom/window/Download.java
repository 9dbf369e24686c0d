/*
 * Shows a theme gallery in a PopupWindow laid over the keyboard's parent view, and lets the user
 * pick the active keyboard theme. The constructor inflates the gallery, makes itself the selection
 * listener of the IntelligentViewGroup holder, starts a single-thread executor and registers for
 * the theme-change-completed broadcast. It then loads the theme list on the executor and hands it
 * to the holder through a SET_THEME message on the main thread. Picking a theme writes the
 * "keyboard_theme" preference on the executor and broadcasts THEME_CHANGE, and the completion
 * broadcast recolours the window through modifyWindow. The expected order is constructor,
 * setUpWindow, showWindow, and hideWindowWithAnimation finally releases the receiver and the
 * executor.
 */
package com.zendatix.parboti.custom.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zendatix.parboti.Helper;
import com.zendatix.parboti.KeyboardView;
import com.zendatix.parboti.R;
import com.zendatix.parboti.animation.AnimationEndListener;
import com.zendatix.parboti.animation.ParbotiAnimation;
import com.zendatix.parboti.constants.ParbotiConstants;
import com.zendatix.parboti.custom.view.IntelligentViewGroup;
import com.zendatix.parboti.custom.view.ThemeLoader;
import com.zendatix.parboti.theme.Theme;
import com.zendatix.parboti.theme.ThemeManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * It listens for back-button clicks, touches, and theme picks reported by the holder.
 */
public class Download implements View.OnClickListener, View.OnTouchListener, IntelligentViewGroup.ThemeSelectionListener {
    /**
     * The only message code the handler acts on; the constructor and showWindow both send it to
     * push the list into the holder.
     */
    private static final int SET_THEME = -1000;
    private static final int MAX_LOAD = 5;
    private final int index = 0;
    private final String active = null;
    private final View display_keyboard = null;
    private final LinkedHashSet<String> suggestions = new LinkedHashSet<String>();
    private LayoutInflater inflater = null;
    /**
     * Filled only on the main thread, and setTheme passes this same instance to the holder.
     */
    ArrayList<Theme> themes = new ArrayList<Theme>();
    private Context mContext = null;
    private KeyboardView keyboard_view = null;
    private PopupWindow display_window = null;
    private View content = null;
    private SharedPreferences preferences = null;
    private ImageButton candidate_view_back_button = null;
    private View title = null;
    private TextView title_text = null;
    private boolean stop_loading = false;
    /**
     * Starts true because the constructor registers the receiver; it is cleared before the first
     * unregister so that unregister runs only once.
     */
    private boolean receiver_registered = true;
    private IntelligentViewGroup keyboard_holder = null;
    /**
     * On the main looper, so setTheme touches the holder on the UI thread; any exception it throws
     * is swallowed.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SET_THEME) {
                try {
                    setTheme();
                } catch (Exception ignored) {}
            }
        }
    };
    private ThemeManager manager = null;
    private ThemeLoader loader_animation = null;
    private String color = "#fdfdfd";
    /**
     * Runs after a theme change finishes: it recolours the title, back icon and holder, then asks
     * the holder to redraw.
     */
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            modifyWindow();

            if (keyboard_holder != null) {
                keyboard_holder.postInvalidate();
            }
        }
    };
    /**
     * A single-thread executor runs its tasks one at a time in submission order, so quick repeated
     * picks are committed in the order they were made.
     */
    private ExecutorService service = null;

    private void sendLayoutChangeBroadcast() {
        mContext.sendBroadcast(new Intent("change_layout").setPackage(mContext.getPackageName()));
    }

    /**
     * Falls back to ThemeManager.DEFAULT_THEME when no theme is stored.
     */
    private String getActiveTheme() {
        return preferences.getString("keyboard_theme", ThemeManager.DEFAULT_THEME);
    }

    private Boolean getBooleanPref(String key, Boolean default_value) {
        return preferences.getBoolean(key, default_value);
    }

    private String getStringPref(String key, String default_value) {
        return preferences.getString(key, default_value);
    }

    /**
     * loader_animation must exist before this runs, which the constructor ensures by creating it
     * first.
     */
    private void initViews() {
        candidate_view_back_button = content.findViewById(R.id.candidate_view_back_button);
        candidate_view_back_button.setOnClickListener(this);
        title = content.findViewById(R.id.candidate_view_holder);
        title_text = content.findViewById(R.id.candidate_view_title);
        title_text.setText("ডাউনলোড");
        title.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics()));
        loader_animation.setCircleColor(keyboard_view.getKeyTextColor());
    }

    private void saveBooleanPref(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    private void saveStringPref(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Runs on the executor, so it must be called before hideWindowWithAnimation shuts the executor
     * down, because a shut-down ExecutorService rejects new tasks. Names that are not locally
     * available are ignored, and no preference or broadcast results from them.
     */
    private void setActiveTheme(final String active) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                if (manager.isLocallyAvailableTheme(active)) {
                    // commit() writes synchronously, but on the worker thread, so the preference
                    // is stored before THEME_CHANGE goes out.
                    preferences.edit().putString("keyboard_theme", active).commit();
                    Helper.sendBroadcast(mContext, ParbotiConstants.THEME_CHANGE);
                }
            }
        });
    }

    private void setContentViewBackground() {
        if (keyboard_view.getCurrentTheme().getKeyboardViewBackgroundDrawableMode() != 1) {
            display_window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            display_window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void setTheme() {
        keyboard_holder.setThemes(this.themes);
    }

    /**
     * NO_GRAVITY makes the x and y from anchor_loc absolute offsets in the parent's window. The
     * view is hidden first so it does not show at full size before the slide-in, which is posted
     * to run after layout.
     */
    private void showWindowWithAnimation(final int[] anchor_loc, final View view, final PopupWindow window, final KeyboardView keyboard) {
        window.showAtLocation(keyboard.getParentView(), Gravity.NO_GRAVITY, anchor_loc[0], anchor_loc[1]);
        view.setVisibility(View.INVISIBLE);
        view.post(new Runnable() {
                      @Override
                      public void run() {
                          ParbotiAnimation.slideInAnimation(view, 120L, new AnimationEndListener() {
                              @Override
                              public void animationEnded() {
                                  view.setVisibility(View.VISIBLE);
                              }
                          });
                      }
                  }
        );
    }

    /**
     * These static accessors give other classes in the package access to the private state and to
     * setTheme.
     */
    static IntelligentViewGroup getKeyboardHolder(Download download) {
        return download.keyboard_holder;
    }

    static Context getContext(Download download) {
        return download.mContext;
    }

    static ThemeManager getThemeManager(Download download) {
        return download.manager;
    }

    static SharedPreferences getPreferences(Download download) {
        return download.preferences;
    }

    static void refreshThemes(Download download) {
        download.setTheme();
    }

    /**
     * The parameter hides the field of the same name, so it is the passed set that is cleared and
     * then given four fixed words in insertion order. A null argument is ignored.
     */
    public void fillSuggestions(LinkedHashSet<String> suggestions) {
        if (suggestions != null) {
            suggestions.clear();
            suggestions.add("সবার");
            suggestions.add("সেরা");
            suggestions.add("পার্বতী");
            suggestions.add("কিবোর্ড");
        }
    }

    public PopupWindow getWindow() {
        return display_window;
    }

    /**
     * Does nothing if no window exists. After the slide-out it dismisses the window and
     * unregisters the receiver. unregisterReceiver throws if the receiver is no longer registered,
     * so it is unregistered only once and the executor is shut down with it.
     */
    public void hideWindowWithAnimation(View content, final PopupWindow window) {
        if (display_window == null) {
            return;
        }

        ParbotiAnimation.slideOutAnimation(content, 120L, new AnimationEndListener() {
            @Override
            public void animationEnded() {
                window.dismiss();
                if (receiver_registered) {
                    receiver_registered = false;
                    mContext.unregisterReceiver(receiver);
                    service.shutdown();
                }
            }
        });
    }

    /**
     * Picks the icon colour as key text or slider menu colour, depending on the theme's flag, and
     * the dark variant's values win in night mode when the theme supports it. Example:
     * useDefaultSliderIconColor true with key text "#000000" gives "#000000", unless the dark
     * variant applies. The title background follows the same light or dark choice.
     */
    public void modifyWindow() {
        Theme theme = manager.getTheme(getActiveTheme());
        color = (theme.getUseDefaultSliderIconColor()) ? theme.getKeyTextColor() : theme.getSliderMenuColor();

        if (manager.isNightMode(mContext) && theme.isSupportsDarkTheme()) {
            color = (theme.getDarkTheme().getUseDefaultSliderIconColor()) ? theme.getDarkTheme().getKeyTextColor() : theme.getDarkTheme().getSliderMenuColor();
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // theme colour must be in a format it accepts.
        title_text.setTextColor(Color.parseColor(color));

        if (manager.isNightMode(mContext) && theme.isSupportsDarkTheme()) {
            Helper.setViewBackground(title, new ColorDrawable(Color.parseColor(theme.getDarkTheme().getWindowTitleBackgroundColor())));
        } else {
            Helper.setViewBackground(title, new ColorDrawable(Color.parseColor(theme.getWindowTitleBackgroundColor())));
        }

        Drawable d = Helper.getDrawable(mContext, R.drawable.ic_arrow_back_white_24dp);
        d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
        candidate_view_back_button.setImageDrawable(d);

        setContentViewBackground();

        if (keyboard_holder != null) {
            keyboard_holder.setIconColor(Color.parseColor(color));
        }
    }

    /**
     * Returning true makes any view this is attached to consume every touch event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.candidate_view_back_button:
                stop_loading = true;
                hideWindowWithAnimation(content, display_window);
                break;
        }
    }

    public Download(Context mContext, KeyboardView keyboard_view) {
        this.mContext = mContext;
        this.loader_animation = new ThemeLoader(this.mContext);
        this.display_window = new PopupWindow(this.mContext);
        this.keyboard_view = keyboard_view;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.content = this.inflater.inflate(R.layout.select_layout_popup_layout, null);
        this.keyboard_holder = (IntelligentViewGroup) this.content.findViewById(R.id.holder);
        keyboard_holder.setListener(this);
        keyboard_holder.setParentView(this.keyboard_view);
        // Shared by the theme load below and by every theme selection.
        service = Executors.newSingleThreadExecutor();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.mContext.registerReceiver(receiver, new IntentFilter(ParbotiConstants.THEME_CHANGE_COMPLETED), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.mContext.registerReceiver(receiver, new IntentFilter(ParbotiConstants.THEME_CHANGE_COMPLETED));
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        keyboard_holder.setActiveTheme(getActiveTheme());
        manager = ThemeManager.getThemeManager(this.mContext.getApplicationContext());
        initViews();

        // Loads on the executor thread; the list itself is filled on the main thread, and
        // setTheme() passes this same list instance to the holder.
        service.execute(new Runnable() {
            @Override
            public void run() {
                // The theme map's values are copied on the worker thread, and only the copy is
                // handed to the main thread.
                final ArrayList<Theme> loaded = new ArrayList<Theme>(manager.getThemeBucket().getThemes().values());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        themes.addAll(loaded);
                        handler.sendEmptyMessage(SET_THEME);
                    }
                });
            }
        });
    }

    /**
     * The window and its content get the same exact size, the parent width and the parent height
     * minus the keyboard's bottom padding, for example 1080×760 for a 1080×800 parent with 40 px
     * padding. This must run before showWindow, because it sets the content view.
     */
    public void setUpWindow() {
        content.measure(View.MeasureSpec.makeMeasureSpec(keyboard_view.getParentView().getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(keyboard_view.getParentView().getMeasuredHeight() - keyboard_view.getPaddingBottom(), View.MeasureSpec.EXACTLY));
        display_window.setClippingEnabled(true);
        display_window.setElevation(0f);
        display_window.setWidth(keyboard_view.getParentView().getMeasuredWidth());
        display_window.setHeight(keyboard_view.getParentView().getMeasuredHeight() - keyboard_view.getPaddingBottom());
        display_window.setContentView(content);
        modifyWindow();
    }

    /**
     * The window is anchored at the parent view's position within its window.
     */
    public void showWindow() {
        int[] l = new int[2];
        keyboard_view.getParentView().getLocationInWindow(l);
        showWindowWithAnimation(l, content, display_window, keyboard_view);
        content.post(new Runnable() {
            @Override
            public void run() {
                // The 120 ms delay matches the slide-in duration, so the list is pushed to the
                // holder again about when the animation ends, whether or not the background load
                // has finished.
                handler.sendMessageDelayed(handler.obtainMessage(SET_THEME), 120L);
            }
        });
    }

    /**
     * The holder marks the picked theme by its own unique name even when the stored preference is
     * its parent's.
     */
    @Override
    public void onThemeSelected(Theme theme) {
        setActiveTheme(theme);
        keyboard_holder.setActiveTheme(theme.getUniqueThemeName());
    }

    /**
     * A child theme stores its parent's name. Example: a child whose parent is "X" saves "X",
     * while the holder still highlights the child. A null theme is ignored.
     */
    private void setActiveTheme(Theme theme) {
        if (theme != null) {
            if (theme.isChildTheme())
                setActiveTheme(theme.getParentThemeName());
            else
                setActiveTheme(theme.getUniqueThemeName());
        }
    }
}
