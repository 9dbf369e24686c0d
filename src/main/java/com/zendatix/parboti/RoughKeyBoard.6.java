package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zendatix.parboti.animation.MenuShowStateListener;
import com.zendatix.parboti.animation.ParbotiAnimation;
import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import com.zendatix.parboti.custom.window.VoiceInputWindow;
import com.zendatix.parboti.theme.ThemeManager;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Input method service that builds the keyboard and candidate strip, turns key and text events
 * into composing text, and reacts to menu, clipboard and candidate-view callbacks.
 */
public class RoughKeyBoard extends InputMethodService implements
        CandidateMenuItemClickListener, MenuShowStateListener,
        ClipboardToolsClickListener, CandidateView.CandidateViewActionListener, ClipboardManager.OnPrimaryClipChangedListener {

    KeyboardView kbv;
    StringBuilder composing;
    SuggestionsManager manager;
    long time;
    private ExecutorService executor;
    private ExecutorService suggestion_executor;
    Vibrator viber;
    private CandidateView candidateView;
    String s;
    CustomKeyboardLoader loader;
    SharedPreferences preference;
    boolean copying_database;
    static LinkedHashSet<String> suggestions;
    private KeyboardView.OnKeyboardActionListener listener;
    private ThemeManager theme_manager;
    private final LinearLayout slider_menu_view_layout;
    private final ImageButton candidate_view_menu;
    private final ImageButton candidate_view_microphone_menu;
    LinearLayout tools_bar;
    private View candidate;
    HashMap<String, String> mp;
    private String selected_text;
    boolean bangla;
    PhoneticParser parser;
    private LinkedList<String> inputs;
    BroadcastReceiver receiver;
    private LayoutInflater inf;
    BroadcastReceiver receiver1;
    BroadcastReceiver receiver2;
    HashMap<String, String> tmp_mp;
    HashMap<String, String> tmp_mp1;

    /**
     * The menu listener is set before the 200 ms hide animation starts, so its callbacks return to
     * this service.
     */
    @Override
    public void hideMenu() {
        if (slider_menu_view_layout != null) {

            ParbotiAnimation.setMenuListener(this);

            hideToolsBarMenu();

            ParbotiAnimation.hideAnimation(slider_menu_view_layout,
                    200L, null);

            kbv.hideEmoWindow();
            kbv.requestLayout();
        }
    }



    /**
     * Restores the candidate strip: it hides the tools bar, refills suggestions, shows the
     * microphone button and anchors the keyboard's menu to candidate_view_menu.
     */
    public void hideToolsBarMenu() {
        if (candidateView != null) {
            if (tools_bar != null) {
                tools_bar.setVisibility(View.INVISIBLE);
                candidateView.setVisibility(View.VISIBLE);
                fillSuggestions(suggestions);
                if (candidateView != null) {
                    candidateView.setSuggestions(suggestions, false, true);
                }
                if (candidate_view_microphone_menu != null) {
                    candidate_view_microphone_menu
                            .setVisibility(View.VISIBLE);
                }
                if (kbv != null) {
                    kbv.setCandidateViewMenuAnchor(candidate_view_menu);
                }
            }
        }
    }

    /**
     * Only VISIBLE counts as showing. A null bar means not showing.
     */
    public boolean isToolsBarShowing() {
        if (tools_bar == null) return false;
        return tools_bar.getVisibility() != View.GONE && tools_bar.getVisibility() != View.INVISIBLE;
    }

    /**
     * Reloads the layout map and rebuilds the doubled vowel sign table. Afterward tmp_mp1 is the
     * loader's kar map only when i is 1 and that map has more than 2 entries. Otherwise it is the
     * same object as tmp_mp.
     */
    public void loadKarHolder(int i) {

        mp = loader.loadLayoutMap(false);

        // The two maps are created together, so either both exist or neither does. When tmp_mp1 is
        // the same object as tmp_mp, clearing one clears the other.
        if (tmp_mp != null && tmp_mp1 != null) {
            tmp_mp.clear();
        } else {
            tmp_mp = new HashMap<String, String>();
            tmp_mp1 = new HashMap<String, String>();

        }
        // A doubled vowel sign turns into its independent vowel
        tmp_mp.put("\u09be\u09be", "\u0986");
        tmp_mp.put("\u09bf\u09bf", "\u0987");
        tmp_mp.put("\u09c0\u09c0", "\u0988");
        tmp_mp.put("\u09c1\u09c1", "\u0989");
        tmp_mp.put("\u09c2\u09c2", "\u098a");
        tmp_mp.put("\u09c3\u09c3", "\u098b");
        tmp_mp.put("\u09c7\u09c7", "\u098f");
        tmp_mp.put("\u09c8\u09c8", "\u0990");
        tmp_mp.put("\u09cb\u09cb", "\u0993");
        tmp_mp.put("\u09cc\u09cc", "\u0994");


        if (i == 1) {
            if (loader.getKarMap().size() > 2) {
                tmp_mp1 = loader.getKarMap();
            } else {
                tmp_mp1 = tmp_mp;
            }

        } else tmp_mp1 = tmp_mp;

    }

    @Override
    public void mainMenuClicked() {
        if (kbv != null) {
            kbv.sendHideEmoWindowMessage();
        }
    }

    public void modifySpacebar() {
        if (kbv != null) {
            kbv.modifySpacebar();
        }
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Errors while resetting insets are dropped so the configuration change still completes.
        try {
            resetWindowInset();
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public void onCreate() {
        super.onCreate();

        // Theme lookup and receiver registration run on a single background thread, off the main
        // thread.
        suggestion_executor = Executors.newSingleThreadExecutor();

        suggestion_executor.execute(new Runnable() {

            @Override
            public void run() {
                setThemeManager(RoughKeyBoard.this, ThemeManager.getThemeManager(getApplicationContext()));
                ParbotiAnimation.setMenuListener(RoughKeyBoard.this);
                // From API 34 on, receivers registered at runtime must state whether they are
                // exported. RECEIVER_NOT_EXPORTED limits them to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= 34) {
                    registerReceiver(receiver, new IntentFilter("theme_changed"), RECEIVER_NOT_EXPORTED);
                    registerReceiver(receiver1, new IntentFilter("emo"), RECEIVER_NOT_EXPORTED);
                    registerReceiver(receiver2, new IntentFilter("change_layout"), RECEIVER_NOT_EXPORTED);
                    registerReceiver(getFilePermissionReceiver(RoughKeyBoard.this), new IntentFilter("0"), RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(receiver, new IntentFilter("theme_changed"));
                    registerReceiver(receiver1, new IntentFilter("emo"));
                    registerReceiver(receiver2, new IntentFilter("change_layout"));
                    registerReceiver(getFilePermissionReceiver(RoughKeyBoard.this), new IntentFilter("0"));
                }
            }
        });


    }

    @Override
    public View onCreateInputView() {

        activateEdgeToEdgeSupport();

        copyDataBase(copying_database);
        this.theme_manager = ThemeManager.getThemeManager(getApplicationContext());

        // Each new input view starts with empty selected text and an empty composing buffer.
        selected_text = "";
        if (composing != null) {
            composing.setLength(0);
        }
        if (candidate != null) {
            candidate = null;
        }
        // The layout is inflated again on each call. The candidate view and keyboard view must be
        // looked up from this new tree.
        candidate = inf.inflate(R.layout.activity_roughkbd, null);
        candidateView = candidate.findViewById(R.id.candidateview_suggestion_view);
        candidateView.setCandidateViewActionListener(this);

        kbv = candidate.findViewById(R.id.temp_keyboard_view);
        kbv.setClipboardToolsClickListener(this);
        kbv.setCandidateMenuItemClickListener(this);
        kbv.setCandidateViewActionListener(this);
        kbv.setVerticalCorrection(7);
        kbv.setParentView(candidate);

        inputs = new LinkedList<>();

        executor.execute(new Runnable() {


            @Override
            public void run() {
                kbv.setPreviewEnabled(preference.getBoolean("preview", true));
            }
        });


        setKeyboardTheme();

        listener = new KeyboardView.OnKeyboardActionListener() {

            @Override
            public void swipeUp() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeDown() {
            }


            @Override
            public void onRelease(int primaryCode) {

                // Sound and vibration run on the key handler executor rather than the UI thread.
                getKeyHandlerExecutor(RoughKeyBoard.this).execute(new Runnable() {
                    @Override
                    public void run() {

                        long curtTime = System.currentTimeMillis();

                        // Sound and vibration play only when more than 70 ms have passed since the
                        // last release. The time is stored on every release, so with an older
                        // stored time, releases at 0, 50 and 100 ms give feedback only at 0 (50
                        // and 50 are not over 70).
                        if (curtTime - time > 70) {
                            if (preference.getBoolean("sound", false)) {
                                // The level is stored as a string and used as both left and right
                                // volume. A non-numeric value throws NumberFormatException inside
                                // the executor task.
                                float val = Float.parseFloat(preference.getString("sound_level", "0.3"));
                                getSoundPool(RoughKeyBoard.this).play(getId(RoughKeyBoard.this), val, val, 0, 0, .2f);
                            }

                            if (preference.getBoolean("vibration", false)) {
                                if (viber == null) {
                                    viber = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
                                }
                                // Cancelling first means a pulse still running is cut short rather
                                // than overlapping the new one.
                                viber.cancel();
                                // The duration in milliseconds is stored as a string, with a
                                // default of 20.
                                viber.vibrate(Long.parseLong(preference.getString("vibration_level", "20")));
                            }
                        }
                        time = System.currentTimeMillis();
                    }
                });


            }

            @Override
            public void onText(CharSequence text) {

                getKeyHandlerExecutor(RoughKeyBoard.this).execute(new Runnable() {
                    @Override
                    public void run() {

                        // Clipboard and voice text is committed as-is, skipping the composing
                        // buffer and all phonetic or kar conversion. Its flag is reset so that
                        // only this one call is treated that way.
                        if (ClipboardHelper.isClipboardText()) {
                            // Pending composing text is fixed in the field first, so the inserted
                            // text lands after it.
                            getCurrentInputConnection().finishComposingText();
                            composing.setLength(0);
                            setSelectedText(RoughKeyBoard.this, "");
                            getCurrentInputConnection().commitText(text, 1);
                            ClipboardHelper.setClipboardText(false);
                            return;
                        } else if (VoiceInputWindow.isVoiceInputText()) {
                            getCurrentInputConnection().finishComposingText();
                            composing.setLength(0);
                            setSelectedText(RoughKeyBoard.this, "");
                            getCurrentInputConnection().commitText(text, 1);
                            VoiceInputWindow.setVoiceInputText(false);
                            return;
                        }
                        // Both flags are cleared on the normal path too, so a stale flag cannot
                        // affect a later call.
                        ClipboardHelper.setClipboardText(false);
                        VoiceInputWindow.setVoiceInputText(false);

                        // "del__" removes one character from the pending input
                        if (text.toString().trim().equalsIgnoreCase("del__")) {
                            // Deletion order is: the composing buffer first, then the selected
                            // text, and only when both are empty the field itself.
                            if (composing.length() > 0) {
                                composing.setLength(composing
                                        .length() - 1);
                            } else if (getSelectedText2(RoughKeyBoard.this).length() > 0) {
                                setSelectedText(RoughKeyBoard.this, getSelectedText2(RoughKeyBoard.this)
                                        .substring(
                                                0,
                                                getSelectedText2(RoughKeyBoard.this)
                                                        .length() - 1));
                            } else {
                                ExtractedText extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);

                                // The absolute cursor position is startOffset plus selectionStart.
                                // Nothing is deleted when the cursor is at the very start or the
                                // text cannot be read.
                                if (extractedText != null && extractedText.startOffset + extractedText.selectionStart > 0) {
                                    getCurrentInputConnection().deleteSurroundingText(1, 0);
                                    getCurrentInputConnection().commitText(" ", 1);
                                }

                            }
                            return;
                        }

                        boolean phonetic = preference.getBoolean(
                                "phonetic", false);

                        if (!text.toString().trim().equalsIgnoreCase("del__"))
                            composing.append(text);

                        InputConnection ic = getCurrentInputConnection();

                        if (ic != null) {
                            // Batching makes the composing update reach the editor as one change.
                            ic.beginBatchEdit();

                            // Phonetic with Bangla runs the typed buffer through the parser.
                            // Phonetic alone shows the buffer raw. Bangla alone applies the kar
                            // map. Otherwise the text is shown raw.
                            if (phonetic && bangla) {
                                String s = parser.parse(composing.toString());
                                ic.setComposingText(getSelectedText2(RoughKeyBoard.this) + s, 1);
                                invokeLoadSuggestionsPhonetic(RoughKeyBoard.this, s,
                                        getSelectedText2(RoughKeyBoard.this));
                            } else if (phonetic) {
                                ic.setComposingText(getSelectedText2(RoughKeyBoard.this) + composing.toString(), 1);
                                invokeLoadSuggestions(RoughKeyBoard.this, getSelectedText2(RoughKeyBoard.this)
                                        + composing.toString());
                            } else if (bangla) {
                                // In this mode the buffer is replaced by the converted result and
                                // the selected text is cleared, so the next key appends to already
                                // converted text.
                                String s = getKar(getSelectedText2(RoughKeyBoard.this)
                                        + composing.toString());
                                composing.setLength(0);
                                composing.append(s);
                                setSelectedText(RoughKeyBoard.this, "");
                                ic.setComposingText(composing.toString(), 1);
                                invokeLoadSuggestions(RoughKeyBoard.this, getKar(getSelectedText2(RoughKeyBoard.this)
                                        + composing.toString()));
                            } else {
                                ic.setComposingText(getSelectedText2(RoughKeyBoard.this) + composing.toString(), 1);
                                invokeLoadSuggestions(RoughKeyBoard.this, getKar(getSelectedText2(RoughKeyBoard.this)
                                        + composing.toString()));
                            }
                            ic.endBatchEdit();
                        }
                        // A keyboard switch requested during key handling is applied once, after
                        // the text is handled, and then the request is cleared.
                        if (getCallSetKeyboardDependingOnState(RoughKeyBoard.this)) {
                            setKeyboardDependingOnState();
                            setCallSetKeyboardDependingOnStateInHandleKeyFunction(RoughKeyBoard.this, false);
                        }
                    }
                });
            }

            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onKey(final int primaryCode, int[] keyCodes) {

                setCurrentPrimaryCode(RoughKeyBoard.this, primaryCode);

                // Non-numeric keyboards go through the shared key handler. Numeric keyboards are
                // handled inline below.
                if (kbv != null && kbv.getKeyboard() != null && !kbv.getKeyboard().isNumericKeyboard()) {
                    // -29 opens the emoji window directly on the calling thread instead of going
                    // to the key handler.
                    if (primaryCode != -29) {
                        invokeHandleKey(RoughKeyBoard.this, primaryCode, keyCodes);
                    } else {
                        kbv.initEmoWindow();
                    }
                } else {
                    getKeyHandlerExecutor(RoughKeyBoard.this).execute(new Runnable() {
                        @Override
                        public void run() {

                            switch (primaryCode) {
                                case -15:


                                    // When the editor declares no action, Enter inserts a line
                                    // break. Any other action is performed by the editor.
                                    int code = getImeOptionsActionIdFromEditorInfo(getCurrentInputEditorInfo());
                                    switch (code) {
                                        case EditorInfo.IME_ACTION_NONE:

                                            getCurrentInputConnection().commitText("\r\n", 1);
                                            break;
                                        default:
                                            getCurrentInputConnection().performEditorAction(code);
                                            break;
                                    }
                                    break;
                                case -100:
                                    // Delete is sent as a down and up key pair so the editor
                                    // handles it like a hardware key.
                                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

                                    break;
                                case 32:
                                    getCurrentInputConnection().commitText(" ",
                                            1);

                                    break;

                                case -2600:
                                    invokeActivateNormalKeyboard(RoughKeyBoard.this);
                                    break;
                                default:
                                    // Any composing text is finished before the key is inserted.
                                    // primaryCode is read as a Unicode code point.
                                    getCurrentInputConnection().finishComposingText();

                                    String key = Character.toString(primaryCode);

                                    switch (key) {

                                        // Digits are sent as key events instead of committed text.
                                        // All other characters are committed directly.
                                        case "0":
                                            sendDownUpKeyEvents(KeyEvent.KEYCODE_0);
                                            break;
                                        case "1":
                                            sendDownUpKeyEvents(KeyEvent.KEYCODE_1);
                                            break;
                                        case "2":
                                            sendDownUpKeyEvents(KeyEvent.KEYCODE_2);
                                            break;
                                        case "3":
                                            sendDownUpKeyEvents(KeyEvent.KEYCODE_3);
                                            break;
                                        case "4":
                                            sendDownUpKeyEvents(KeyEvent.KEYCODE_4);
                                            break;
                                        case "5":
                                            sendDownUpKeyEvents(KeyEvent.KEYCODE_5);
                                            break;
                                        case "6":
                                            sendDownUpKeyEvents(KeyEvent.KEYCODE_6);
                                            break;
                                        case "7":
                                            sendDownUpKeyEvents(KeyEvent.KEYCODE_7);
                                            break;
                                        case "8":
                                            sendDownUpKeyEvents(KeyEvent.KEYCODE_8);
                                            break;
                                        case "9":
                                            sendDownUpKeyEvents(KeyEvent.KEYCODE_9);
                                            break;
                                        default:
                                            getCurrentInputConnection().commitText(Character.toString(primaryCode), 1);
                                            break;
                                    }
                            }


                        }
                    });

                }

            }
        };

        kbv.setOnKeyboardActionListener(listener);
        candidateView.setListener(listener);
        kbv.setSuggestionManager(manager);

        initCandidateView();

        if (getWindow() != null && getWindow().getWindow() != null) {
            // Insets are turned into padding by the helper, and returning CONSUMED stops them from
            // reaching child views.
            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {

                    invokeSetPaddingToAvoidNavigationBar(RoughKeyBoard.this, insets);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }


        return candidate;
    }

}
