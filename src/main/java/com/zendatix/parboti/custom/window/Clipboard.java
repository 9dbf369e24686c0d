/*
 * Shows a clipboard panel in place of the keyboard view, styled with the keyboard view's colours,
 * and lists the stored clipboard entries. The constructor inflates the panel, registers a receiver
 * for clipboard-change broadcasts, picks the icon colour and builds the views. Each broadcast
 * rebuilds the list while keeping the scroll position. The expected order is constructor, then
 * setUpWindow to size and colour the panel, then showWindow to swap the keyboard for it. The back
 * and hide buttons both unregister the receiver and animate the panel away, and when the animation
 * ends the keyboard view is revealed again.
 */
package com.zendatix.parboti.custom.window;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zendatix.parboti.Helper;
import com.zendatix.parboti.KeyboardView;
import com.zendatix.parboti.R;
import com.zendatix.parboti.animation.AnimationEndListener;
import com.zendatix.parboti.animation.ParbotiAnimation;
import com.zendatix.parboti.constants.ParbotiConstants;
import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.custom.view.ClipBoardItemAdapter;

/**
 * Only the back button and the hide button are registered with this listener, in initViews.
 */
public class Clipboard implements View.OnClickListener {
    private Context                     mContext                    = null;
    private KeyboardView                keyboard_view               = null;
    private View                        content                     = null;
    private final SharedPreferences     preferences                 = null;
    private final String                active                      = null;
    private ImageButton                 candidate_view_back_button  = null;
    private View                        title                       = null;
    private TextView                    title_text                  = null;
    private TextView                    clipboard_tools_divider     = null;
    private ListView                    clipboard_content           = null;
    private ImageButton                 clear                       = null;
    private ImageButton                 hide                        = null;
    private static final int UPDATE_MESSAGE = -1000;
    /**
     * Every UPDATE_MESSAGE handled here sends another one after 2000 ms, so a single message
     * starts a loop on the main thread that repeats every two seconds.
     */
    private final Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_MESSAGE) {
                if (mContext != null) {
                    ClipboardHelper.getInstance(mContext);
                }

                updateHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE, 2000);
            }
        }
    };
    private TextView                    space                       = null;
    private ClipBoardItemAdapter        adapter                     = null;
    private View                        tools_bar_view              = null;

    /**
     * Rebuilds the list on each clipboard-change broadcast; it is registered in the constructor
     * and unregistered by either slide-away method.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshClipboardList();
        }
    };
    /**
     * Stays white only until the constructor replaces it, which happens before initViews reads it
     * for tints and text colour.
     */
    private int color = Color.WHITE;

    private void refreshClipboardList() {
        listClipboardContent();
    }

    private Boolean getBooleanPref(String key, Boolean default_value) {
        return preferences.getBoolean(key, default_value);
    }

    private String getStringPref(String key, String default_value) {
        return preferences.getString(key, default_value);
    }

    /**
     * Needs content inflated, keyboard_view set and color chosen, because every tint and text
     * colour below comes from them; it ends by filling the list.
     */
    private void initViews() {
        candidate_view_back_button = content.findViewById(R.id.candidate_view_back_button);
        candidate_view_back_button.setOnClickListener(this);
        title = content.findViewById(R.id.candidate_view_holder);
        title_text = content.findViewById(R.id.candidate_view_title);
        clipboard_tools_divider = content.findViewById(R.id.clipboard_tools_divider);
        clipboard_content = content.findViewById(R.id.clipboard_content);
        tools_bar_view = content.findViewById(R.id.tools_bar_view);
        clipboard_tools_divider.setBackgroundColor(color);
        clear = content.findViewById(R.id.clear);
        hide = content.findViewById(R.id.hide);
        space = content.findViewById(R.id.space);
        space.setTextColor(color);
        // The keyboard font size is scaled by 0.95 and by screen density and applied as pixels, so
        // font size 18 at density 2 gives 18 × 0.95 × 2 = 34.2 px.
        space.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (keyboard_view.getFontSize() * 0.95) * mContext.getResources().getDisplayMetrics().density);
        // The space and clear views pass their touches to the keyboard view's own listeners, so
        // this panel adds no key handling of its own.
        space.setOnTouchListener(keyboard_view.getSpaceOnTouchListener());
        clear.setOnTouchListener(keyboard_view.getClearOnTouchListener());
        Drawable icon = Helper.getDrawable(mContext, R.drawable.ic_clear_white_24dp);
        // SRC_IN keeps the icon's shape and replaces its pixels with the derived colour, so the
        // white source icon takes the theme colour.
        icon.setColorFilter(new PorterDuffColorFilter(keyboard_view.getColorBasedOnKeyCode(color, -4), PorterDuff.Mode.SRC_IN));
        hide.setImageDrawable(icon);
        // newDrawable().mutate() gives the tools bar its own drawable state, so changes to it do
        // not carry over to the candidate view's drawable.
        Drawable tools_bar_drawable = keyboard_view.getCandidateViewDrawable().getConstantState().newDrawable().mutate();
        Helper.setViewBackground(tools_bar_view, tools_bar_drawable);
        Drawable d = Helper.getDrawable(mContext, R.drawable.ic_emoji_backspace);

        d.setColorFilter(new PorterDuffColorFilter(keyboard_view.getColorBasedOnKeyCode(color, -4), PorterDuff.Mode.SRC_IN));
        clear.setImageDrawable(d);

        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        title_text.setText("ক্লিপবোর্ড");
        // 4 dp is converted to pixels for the current display, for example 8 px at density 2.
        title.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics()));
        Helper.initClipboardToolsBar(mContext, content, keyboard_view, keyboard_view.getClipboardToolsClickListener());
        hide.setOnClickListener(this);
        listClipboardContent();
    }

    /**
     * Saves the scroll position, swaps in a fresh adapter and restores the position. Example:
     * first visible row 3 with its top at 10 px and top padding 4 gives setSelectionFromTop(3, 6),
     * so the same row stays at the same offset. An empty list has no child, so the offset falls
     * back to 0.
     */
    private void listClipboardContent() {
        int index = clipboard_content.getFirstVisiblePosition();
        View v = clipboard_content.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - clipboard_content.getPaddingTop());
        // A new adapter is built on each call from the current ClipboardHelper content, so the
        // list shows whatever the helper holds at that moment.
        adapter = new ClipBoardItemAdapter(mContext, ClipboardHelper.getClipboardContent(), keyboard_view);
        clipboard_content.setAdapter(adapter);
        clipboard_content.setSelectionFromTop(index, top);
    }

    private void sendLayoutChangeBroadcast() {
        mContext.sendBroadcast(new Intent("change_layout").setPackage(mContext.getPackageName()));
    }

    private void saveBooleanPref(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    private void saveStringPref(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Mode 0 gives the panel a mutated copy of the keyboard background, and mode 1 shares the same
     * drawable instance. Any other mode leaves the background unchanged.
     */
    private void setContentViewBackground() {
        int mode = keyboard_view.getCurrentTheme().getKeyboardViewBackgroundDrawableMode();

        switch (mode) {
            case 0:
                Drawable drawable = keyboard_view.getKeyboardViewBackground().getConstantState().newDrawable().mutate();
                Helper.setViewBackground(content, drawable);

                break;
            case 1:
                Drawable d = keyboard_view.getKeyboardViewBackground();
                Helper.setViewBackground(content, d);

                break;
        }
    }

    /**
     * Posting delays the slide-in until the view has been laid out, and the view becomes visible
     * only when the animation ends.
     */
    private void showViewWithAnimation(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ParbotiAnimation.slideInAnimation(view, 120L, new AnimationEndListener() {
                    @Override public void animationEnded() {
                        view.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.candidate_view_back_button:
                slideOutWindowWithAnimation();

                break;
            case R.id.hide:
                slideDownWindowWithAnimation();

                break;
        }
    }

    /**
     * The steps run in order: inflate, register the receiver, choose the colour, then build the
     * views, because initViews needs both content and color.
     */
    public Clipboard(Context mContext, final KeyboardView keyboard_view) {
        this.mContext = mContext;
        this.keyboard_view = keyboard_view;
        content = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.clipboard_popup_layout, null);

        // From Android 14 on, an exported or not-exported flag is given, and NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.mContext.registerReceiver(receiver, new IntentFilter(ParbotiConstants.CLIPBOARD_CHANGE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.mContext.registerReceiver(receiver, new IntentFilter(ParbotiConstants.CLIPBOARD_CHANGE));
        }

        // Uses the key text colour when the keyboard asks for default slider icon colours, and the
        // slider menu colour otherwise.
        color = (keyboard_view.useDefaultSliderIconColor()) ? keyboard_view.getKeyTextColor() : keyboard_view.getSliderMenuColor();
        initViews();
        ClipboardHelper.getInstance(mContext);
    }

    public void setUpWindow() {
        // Both measure specs are EXACTLY: the parent width, and the parent height minus the
        // keyboard's bottom padding, so a 1080×800 parent with 40 px padding gives 1080×760.
        content.measure(View.MeasureSpec.makeMeasureSpec(keyboard_view.getParentView().getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(keyboard_view.getParentView().getMeasuredHeight() - keyboard_view.getPaddingBottom(), View.MeasureSpec.EXACTLY));
        title_text.setTextColor(color);
        Helper.setViewBackground(title, new ColorDrawable(keyboard_view.getWindowTitleBackgroundColor()));
        Drawable d = Helper.getDrawable(mContext, R.drawable.ic_arrow_back_white_24dp);
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        candidate_view_back_button.setImageDrawable(d);
        setContentViewBackground();
    }

    /**
     * Hands content to the keyboard view to replace it and then slides it in.
     */
    public void showWindow() {
        if (keyboard_view != null)
            keyboard_view.hideKeyboardView(content, true);

        showViewWithAnimation(content);
    }

    public void slideDownWindowWithAnimation() {
        try {
            // unregisterReceiver throws when the receiver is no longer registered, so a second
            // close is caught here instead of crashing.
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {}

        ParbotiAnimation.hideAnimation(content, 120L, new AnimationEndListener() {
            @Override
            public void animationEnded() {
                if (keyboard_view != null)
                    keyboard_view.revealKeyboardView();
            }
        });
    }

    /**
     * Differs from slideDownWindowWithAnimation only in the animation it plays; both unregister
     * the receiver and reveal the keyboard when the animation ends.
     */
    public void slideOutWindowWithAnimation() {
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {}

        ParbotiAnimation.slideOutAnimation(content, 120L, new AnimationEndListener() {
            @Override
            public void animationEnded() {
                if (keyboard_view != null)
                    keyboard_view.revealKeyboardView();
            }
        });
    }
}
