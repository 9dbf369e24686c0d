/*
 * Shows a popup the same size as the keyboard's parent view and runs voice dictation in it, with a
 * pulsating microphone button, a delete button and a Bangla/English toggle. setUpWindow sizes the
 * popup and sets its content, so it is meant to run before showWindow. Once the slide-in animation
 * ends, checkPermission either starts recognition or opens the permission activity and polls every
 * 200 ms on the main-looper handler until RECORD_AUDIO is granted. Each result is sent to the
 * keyboard's action listener and listening restarts at once, so the loop runs until a delayed STOP
 * message, a language change restart, the delete button or dismissal breaks it. The toggle's
 * choice is saved under "bangla_mode" and picks the bn-BD or en-US recognizer intent.
 */
package com.zendatix.parboti.custom.window;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zendatix.parboti.Helper;
import com.zendatix.parboti.KeyboardView;
import com.zendatix.parboti.R;
import com.zendatix.parboti.animation.AnimationEndListener;
import com.zendatix.parboti.animation.ParbotiAnimation;
import com.zendatix.parboti.custom.view.ParbotiCheckBox;
import com.zendatix.parboti.custom.view.PulsatingButton;
import com.zendatix.parboti.custom.view.RoundButton;
import com.zendatix.parboti.custom.view.ToggleSwitch;
import com.zendatix.parboti.speechrecognition.SpeechRecognitionPermissionActivity;
import com.zendatix.parboti.theme.Theme;
import com.zendatix.parboti.theme.ThemeManager;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Acts as listener for its own widgets and for the SpeechRecognizer, so one instance ties together
 * the UI callbacks and the recognition lifecycle.
 */
public class VoiceInputWindow implements View.OnClickListener, ToggleSwitch.OnStatusChangedListener, RoundButton.RoundButtonClickedListener, RecognitionListener, PulsatingButton.PulsatingButtonStatusListener {

    /**
     * The two values below are Message.what codes handled by the handler.
     */
    private static final int START_SPEECH_RECOGNITION_FOR_FIRST_TIME = 200;
    private static final int STOP_SPEECH_RECOGNITION = 100;
    /**
     * getHighestWidth reads this list, which yields 0 while it is empty.
     */
    final LinkedList<ParbotiCheckBox> all = new LinkedList<>();
    /**
     * Static, so the flag is shared by every instance; onResults sets it to true just before text
     * is passed to the listener.
     */
    private static boolean voiceInputText = false;
    private Context mContext = null;
    private KeyboardView keyboard_view = null;
    private PopupWindow display_window = null;
    private View content = null;

    private SharedPreferences preferences = null;
    private String active = null;
    private ImageButton candidate_view_back_button = null;
    private View title = null;
    private TextView title_text = null;

    private PulsatingButton microphone_button = null;
    private RoundButton delete_button = null;
    private ToggleSwitch toggle_button = null;

    private ThemeManager manager = null;
    private Theme theme = null;

    /**
     * True selects the bn-BD intent and false selects en-US; it is read at construction from
     * "bangla_mode" and updated by onStatusChanged.
     */
    private boolean banglaOn = false;
    /**
     * Tints the title text and the back arrow in setUpWindow.
     */
    private int color = Color.WHITE;

    private KeyboardView.OnKeyboardActionListener listener = null;

    /**
     * Each call to getBanglaLanguageIntent or getEnglishLanguageIntent replaces this field.
     */
    private Intent speechRecognizerIntent = null;
    /**
     * Non-null only while a recognizer exists; stopSpeechRecognition destroys it and sets it back
     * to null, and startSpeechRecognition relies on that.
     */
    private SpeechRecognizer speechRecognizer = null;

    /**
     * Runs on the main looper so recognizer calls and button updates happen on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // STOP ends the current session; the first-start code keeps re-posting itself every
            // 200 ms until the permission is granted, and then starts listening.
            switch (msg.what) {
                case STOP_SPEECH_RECOGNITION:
                    stopSpeechRecognition();
                    break;
                case START_SPEECH_RECOGNITION_FOR_FIRST_TIME:
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        handler.sendMessageDelayed(handler.obtainMessage(START_SPEECH_RECOGNITION_FOR_FIRST_TIME), 200);
                    } else {
                        startSpeechRecognition(false);
                    }
                    break;
            }
        }
    };

    /**
     * The caller's KeyboardView supplies the background, colors, parent view and the action
     * listener that receives the recognized text.
     */
    public VoiceInputWindow(Context context, KeyboardView input_view) {

        mContext = context;
        display_window = new PopupWindow(mContext);

        // Any mode other than 1 gives the popup a mutated copy made from the drawable's constant
        // state, so tinting or bounds changes here do not touch the keyboard's own drawable; mode
        // 1 shares the same instance.
        if (input_view.getCurrentTheme().getKeyboardViewBackgroundDrawableMode() != 1) {
            Drawable drawable = input_view.getKeyboardViewBackground().getConstantState().newDrawable().mutate();
            display_window.setBackgroundDrawable(drawable);
        } else {
            display_window.setBackgroundDrawable(input_view.getKeyboardViewBackground());
        }

        keyboard_view = input_view;

        manager = ThemeManager.getThemeManager(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content = inflater.inflate(R.layout.microphone_layout, null);

        microphone_button = (PulsatingButton) content.findViewById(R.id.microphone_button);
        delete_button = (RoundButton) content.findViewById(R.id.delete_button);
        toggle_button = (ToggleSwitch) content.findViewById(R.id.toggle_button);

        toggle_button.setOnStatusChangedListener(this);

        delete_button.setListener(this);

        theme = manager.getCurrentTheme();

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        listener = keyboard_view.getOnKeyboardActionListener();

        microphone_button.setListener(this);

        banglaOn = getSpeechRecognitionMode();
        // A checked toggle means English, so it is the inverse of the saved Bangla flag.
        toggle_button.setChecked(!banglaOn);

        // The same choice between key text color and slider menu color is made again inside
        // initViews from the theme's own flag.
        if (input_view.useDefaultSliderIconColor()) {
            color = input_view.getKeyTextColor();
        } else {
            color = input_view.getSliderMenuColor();
        }

        // Dismissal cancels any pending permission poll and destroys the recognizer, so no session
        // outlives the popup.
        display_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeMessages(START_SPEECH_RECOGNITION_FOR_FIRST_TIME);
                stopSpeechRecognition();
            }
        });

        // Needs theme, which is assigned above, and the three widgets found earlier.
        initViews();
    }

    public static boolean isVoiceInputText() {
        return voiceInputText;
    }

    public static void setVoiceInputText(boolean isVoice) {
        voiceInputText = isVoice;
    }

    private Boolean getBooleanPref(String key, Boolean default_value) {
        return preferences.getBoolean(key, default_value);
    }

    /**
     * Measured widths are only valid after a measure pass; with an empty list the result is 0.
     */
    private int getHighestWidth() {
        int highest_width = 0;
        //finds the largest measured width among all the checkboxes
        for (ParbotiCheckBox next : all) {
            if (next.getMeasuredWidth() > highest_width) {
                highest_width = next.getMeasuredWidth();
            }
        }
        return highest_width;
    }

    /**
     * With no stored value this defaults to false, which means English.
     */
    private boolean getSpeechRecognitionMode() {
        return preferences.getBoolean("bangla_mode", false);
    }

    private String getStringPref(String key, String default_value) {
        return preferences.getString(key, default_value);
    }

    /**
     * Widget colors come from one of three sources: key text color, slider menu color, or the
     * theme's voice input graphics color.
     */
    private void initViews() {
        candidate_view_back_button = (ImageButton) content.findViewById(R.id.candidate_view_back_button);
        candidate_view_back_button.setOnClickListener(this);

        title = content.findViewById(R.id.titlebar_layout);
        title_text = (TextView) content.findViewById(R.id.title_text);

        // In all three branches the microphone icon uses the keyboard icon color and both toggle
        // backgrounds are transparent.
        if (theme.getVoiceInputColorMode() != 1) {

            if (theme.getUseDefaultSliderIconColor()) {

                delete_button.setColor(keyboard_view.getKeyTextColor());
                delete_button.setIconColor(keyboard_view.getKeyTextColor());

                microphone_button.setColor(keyboard_view.getKeyTextColor());
                microphone_button.setIconColor(keyboard_view.getIconColor());

                toggle_button.setBackgroundColorOnSwitchOff(Color.TRANSPARENT);
                toggle_button.setBackgroundColorOnSwitchOn(Color.TRANSPARENT);

                toggle_button.setThumbColorOnSwitchOff(keyboard_view.getKeyTextColor());
                toggle_button.setThumbColorOnSwitchOn(keyboard_view.getKeyTextColor());

                toggle_button.setTextColorOnSwitchOff(keyboard_view.getKeyTextColor());
                toggle_button.setTextColorOnSwitchOn(keyboard_view.getKeyTextColor());

                toggle_button.setStrokeColorOnSwitchOff(keyboard_view.getKeyTextColor());
                toggle_button.setStrokeColorOnSwitchOn(keyboard_view.getKeyTextColor());

            } else {

                delete_button.setColor(keyboard_view.getSliderMenuColor());
                delete_button.setIconColor(keyboard_view.getSliderMenuColor());

                microphone_button.setColor(keyboard_view.getSliderMenuColor());
                microphone_button.setIconColor(keyboard_view.getIconColor());

                toggle_button.setBackgroundColorOnSwitchOff(Color.TRANSPARENT);
                toggle_button.setBackgroundColorOnSwitchOn(Color.TRANSPARENT);

                toggle_button.setThumbColorOnSwitchOff(keyboard_view.getSliderMenuColor());
                toggle_button.setThumbColorOnSwitchOn(keyboard_view.getSliderMenuColor());

                toggle_button.setTextColorOnSwitchOff(keyboard_view.getSliderMenuColor());
                toggle_button.setTextColorOnSwitchOn(keyboard_view.getSliderMenuColor());

                toggle_button.setStrokeColorOnSwitchOff(keyboard_view.getSliderMenuColor());
                toggle_button.setStrokeColorOnSwitchOn(keyboard_view.getSliderMenuColor());
            }

        } else {

            // Color.parseColor throws IllegalArgumentException when the theme string cannot be
            // parsed, which would fail the constructor.
            delete_button.setColor(Color.parseColor(theme.getVoiceInputGraphicsColor()));
            delete_button.setIconColor(Color.parseColor(theme.getVoiceInputGraphicsColor()));

            microphone_button.setColor(Color.parseColor(theme.getVoiceInputGraphicsColor()));
            microphone_button.setIconColor(keyboard_view.getIconColor());

            toggle_button.setBackgroundColorOnSwitchOff(Color.TRANSPARENT);
            toggle_button.setBackgroundColorOnSwitchOn(Color.TRANSPARENT);

            toggle_button.setThumbColorOnSwitchOff(Color.parseColor(theme.getVoiceInputGraphicsColor()));
            toggle_button.setThumbColorOnSwitchOn(Color.parseColor(theme.getVoiceInputGraphicsColor()));

            toggle_button.setTextColorOnSwitchOff(Color.parseColor(theme.getVoiceInputGraphicsColor()));
            toggle_button.setTextColorOnSwitchOn(Color.parseColor(theme.getVoiceInputGraphicsColor()));

            toggle_button.setStrokeColorOnSwitchOff(Color.parseColor(theme.getVoiceInputGraphicsColor()));
            toggle_button.setStrokeColorOnSwitchOn(Color.parseColor(theme.getVoiceInputGraphicsColor()));
        }

        title_text.setText("Voice");

        // Converts 4 dp to pixels for the current density, so on a density of 2.0 the elevation
        // becomes 8 px.
        title.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4f,
                mContext.getResources().getDisplayMetrics()));
    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is stored.
     */
    private void saveBooleanPref(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    private void saveStringPref(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    private void sendLayoutChangeBroadcast() {
        // setPackage limits delivery of the broadcast to receivers in this app's own package.
        mContext.sendBroadcast(new Intent("change_layout").setPackage(mContext.getPackageName()));
    }

    /**
     * Follows the same copy-or-share rule as the constructor, this time for the content view's
     * background.
     */
    private void setContentViewBackground() {
        if (keyboard_view.getCurrentTheme().getKeyboardViewBackgroundDrawableMode() != 1) {
            Drawable drawable = keyboard_view.getKeyboardViewBackground().getConstantState().newDrawable().mutate();
            Helper.setViewBackground(content, drawable);
        } else {
            Drawable drawable = keyboard_view.getKeyboardViewBackground();
            Helper.setViewBackground(content, drawable);
        }
    }

    private void showWindowWithAnimation(final int[] coordinates, View content, PopupWindow window, KeyboardView input_view) {

        // Gravity 0 places the popup at the raw window coordinates of the keyboard's parent view.
        window.showAtLocation(input_view.getParentView(), 0, coordinates[0], coordinates[1]);
        final View contentView = content;
        // Kept invisible until the posted runnable runs after layout, so the slide-in starts from
        // a laid-out view and no unanimated frame shows first.
        content.setVisibility(View.INVISIBLE);
        content.post(new Runnable() {
            @Override
            public void run() {
                ParbotiAnimation.slideInAnimation(contentView,
                        120,
                        new AnimationEndListener() {
                            @Override
                            public void animationEnded() {
                                contentView.setVisibility(View.VISIBLE);

                                // Recognition is begun only after the slide-in finishes.
                                checkPermission();
                            }
                        });
            }
        });
    }

    /**
     * When permission is missing the poll is queued before the activity launches, so recognition
     * starts on its own within about 200 ms of the grant.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(mContext, SpeechRecognitionPermissionActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context;
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            handler.sendMessageDelayed(handler.obtainMessage(START_SPEECH_RECOGNITION_FOR_FIRST_TIME), 200);

            mContext.startActivity(intent);

        } else {
            startSpeechRecognition(false);
        }
    }

    /**
     * Any earlier recognizer is destroyed first, so at most one session is active at a time.
     */
    private void startSpeechRecognition(boolean withToggleButton) {
        stopSpeechRecognition();

        if (SpeechRecognizer.isRecognitionAvailable(mContext)) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        }else {
            // When recognition is unavailable the recognizer stays null after the stop above, so
            // the block below is skipped and only this text is shown.
            microphone_button.setActiveText("STT is not supported");
        }

        if (speechRecognizer != null) {
            speechRecognizer.setRecognitionListener(this);

            if (banglaOn) {
                speechRecognizer.startListening(getBanglaLanguageIntent());
            } else {
                speechRecognizer.startListening(getEnglishLanguageIntent());
            }
            microphone_button.start(false);
        }
    }

    /**
     * Called by the microphone button when the user switches it on or off.
     */
    @Override
    public void buttonStatusChanged(boolean is_on) {
        if (is_on) {
            startSpeechRecognition(true);
        } else {
            stopSpeechRecognition();
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        microphone_button.setActiveText("Listening...");
        // Queues a stop 4000 ms away without clearing the 8000 ms stop from onReadyForSpeech;
        // whichever comes first ends the session. Ready at t=0 and speech at t=1000 gives stops at
        // 8000 and 5000, so 5000 wins.
        sendStopSpeechRecognitionMessage(1);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    /**
     * Only the back button has this class as its click listener, so any click closes the window.
     */
    @Override
    public void onClick(View v) {
        hideWindowWithAnimation(content, display_window);
    }

    /**
     * Delete button handler: it stops listening first if the microphone is on, then sends key code
     * -100 to the keyboard's listener.
     */
    @Override
    public void onClickEvent() {
        if (microphone_button.isButtonOn()) {
            stopSpeechRecognition();
        }
        if (listener != null) {
            listener.onKey(-100, new int[0]);
        }
    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    /**
     * Clears stops left over from earlier sessions before queuing this session's 8000 ms timeout.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
        microphone_button.setActiveText("Speak Now");
        removeSpeechRecognitionMessages();
        sendStopSpeechRecognitionMessage(2);
    }

    /**
     * Only the first candidate is used, with a trailing space added; listening restarts even when
     * the list is null or empty, which keeps dictation continuous.
     */
    @Override
    public void onResults(Bundle results) {

        ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        if (data != null && data.size() > 0) {

            if (listener != null) {
                // Set before onText so code reached from the listener can tell that this text came
                // from voice input.
                setVoiceInputText(true);
                listener.onText(data.get(0) + " ");
            }

        }

        startSpeechRecognition(false);
    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    /**
     * A "bn" tag in any letter case selects Bangla; any other value, null included, selects
     * English.
     */
    @Override
    public void onStatusChanged(boolean is_on, String which) {

        if (which != null && which.equalsIgnoreCase("bn")) {
            banglaOn = true;
            preferences.edit().putBoolean("bangla_mode", true).commit();
        } else {
            banglaOn = false;
            preferences.edit().putBoolean("bangla_mode", false).commit();
        }

        // Restarts only if a session is running, so the new language intent takes effect at once.
        if (microphone_button.isButtonOn()) {
            startSpeechRecognition(false);
        }
    }

    /**
     * EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE set to true asks the recognizer to return results in
     * the chosen language only.
     */
    public Intent getBanglaLanguageIntent() {
        speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "bn-BD");
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "bn-BD");
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
        return speechRecognizerIntent;
    }

    public Intent getEnglishLanguageIntent() {
        speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
        return speechRecognizerIntent;
    }

    public PopupWindow getWindow() {
        return display_window;
    }

    /**
     * The null check reads the field, but the animation and dismissal act on the parameters.
     */
    public void hideWindowWithAnimation(View contentView, PopupWindow window) {
        if (display_window != null) {
            final View content = contentView;
            final PopupWindow popup = window;
            try {

                // Any exception from stopping is swallowed so the close animation still runs.
                stopSpeechRecognition();

            } catch (Exception e) {
            }
            ParbotiAnimation.slideOutAnimation(content, 120, new AnimationEndListener() {
                @Override
                public void animationEnded() {
                    // Dismissing fires the dismiss listener, which stops recognition again; that
                    // second stop does nothing because the recognizer is already null.
                    popup.dismiss();
                }
            });
        }
    }

    /**
     * Removes only STOP messages; a pending permission poll is left queued.
     */
    public void removeSpeechRecognitionMessages() {
        handler.removeMessages(STOP_SPEECH_RECOGNITION);
    }

    public void sendStopSpeechRecognitionMessage(int duration_in_seconds) {
        // The delay is duration_in_seconds times 4000 ms, so 1 gives 4000 ms and 2 gives 8000 ms.
        handler.sendMessageDelayed(handler.obtainMessage(STOP_SPEECH_RECOGNITION), duration_in_seconds * 4000);
    }

    public void setUpWindow() {

        // EXACTLY specs make the content measure to the parent view's measured size, which must
        // already be laid out or both values are 0.
        content.measure(View.MeasureSpec.makeMeasureSpec(keyboard_view.getParentView().getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(keyboard_view.getParentView().getMeasuredHeight(), View.MeasureSpec.EXACTLY));

        // The popup takes the same width and height as the content measured above.
        display_window.setClippingEnabled(true);
        display_window.setWidth(keyboard_view.getParentView().getMeasuredWidth());
        display_window.setHeight(keyboard_view.getParentView().getMeasuredHeight());

        display_window.setElevation(0);

        display_window.setContentView(content);

        title_text.setTextColor(color);

        Helper.setViewBackground(title, new ColorDrawable(keyboard_view.getWindowTitleBackgroundColor()));

        Drawable arrow_back = Helper.getDrawable(mContext, R.drawable.baseline_arrow_back);
        // SRC_IN swaps the arrow's own color for color while keeping its alpha shape.
        arrow_back.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        candidate_view_back_button.setImageDrawable(arrow_back);

        setContentViewBackground();
    }

    public void showWindow() {
        int[] coordinates = new int[2];
        // Gives the parent's window coordinates, which showWindowWithAnimation passes to
        // showAtLocation.
        keyboard_view.getParentView().getLocationInWindow(coordinates);
        showWindowWithAnimation(coordinates, content, display_window, keyboard_view);
    }

    /**
     * Can be called again and again: the null check makes repeat calls do nothing, and exceptions
     * from destroy or the button are swallowed.
     */
    public void stopSpeechRecognition() {
        try {
            if (speechRecognizer != null) {
                speechRecognizer.destroy();
                speechRecognizer = null;
                microphone_button.stop(false);
            }
        } catch (Exception e) {
        }
    }
}
