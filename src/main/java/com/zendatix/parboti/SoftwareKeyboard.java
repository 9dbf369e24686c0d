/*
 * An activity that hosts a text editor with its own in-app Bengali and English keyboard, used in
 * place of the system input method. Keys from the KeyboardView listener go to handlePhonetic or
 * handleFixedLayout. These keep the raw input in composing and the part of the word already on
 * screen in selected_text, render Bengali through PhoneticParser or the getKar replacement table,
 * and write the result into the EditText's composing region through CustomInputConnection.
 * Suggestion lookups, word learning, database copying and layout or theme rebuilding run on a
 * single-thread executor, and results return to the UI thread as handler messages. Layouts come
 * from preferences and are rebuilt at creation, on configuration changes and on broadcasts, while
 * clipboard, menu and candidate-bar callbacks delegate to the copy, cut, paste, selection and
 * layout helpers.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendatix.parboti.animation.MenuShowStateListener;
import com.zendatix.parboti.animation.ParbotiAnimation;
import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.custom.window.VoiceInputWindow;
import com.zendatix.parboti.theme.ThemeManager;
import com.zendatix.parboti.theme.uitheme.Essentials;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the candidate-menu, animation, clipboard-tools, font, candidate-view and
 * clipboard-change callbacks itself, so the keyboard view and candidate bar call straight back
 * into this activity. Most of those callbacks only forward to the copy, cut, paste, selection and
 * menu helpers further down. onCreate has to set up the connection, the buffers and the key
 * listener before any of these paths can run.
 */
public class SoftwareKeyboard extends AppCompatActivity implements CandidateMenuItemClickListener,
        MenuShowStateListener, ClipboardToolsClickListener, FontChangeListener,
        CandidateView.CandidateViewActionListener, ClipboardManager.OnPrimaryClipChangedListener {

    /**************************************
     * CONSTANTS
     *************************************/
    private static final int SET_NORMAL_KEYBOARD = -2600;
    /**
     * Message codes for handler. The constructor assigns 1 to 4, and handleMessage switches on
     * those literal values, so changing a value here also means changing its case label.
     */
    public final int SHOW_SUGGESTIONS;
    public final int GENERATE_SUGGESTIONS;
    public final int CHANGE_FINISH;
    public final int ADD_WORD;
    public final int DELETE_KEY;
    public final int RETURN_KEY;
    public final int space;

    /**
     * Bound to the main looper, so background tasks can post messages here that then touch views
     * on the UI thread.
     */
    private final Handler handler;
    private final LinearLayout candidate_view_microphone_rectangle;
    private final ImageButton candidate_view_microphone_menu;
    private final LinearLayout slider_menu_view_layout;
    private final LinearLayout candidate_view_holder;
    private final ImageButton candidate_view_menu;
    private final LinearLayout candidate_view_menu_rectangle;
    private final Typeface typeface;
    private ThemeManager themeManager;
    /*******************************
     * KEY CODES
     ******************************/
    public int QWERTY_SHIFT_KEY;
    /**
     * Special key codes that the handlers compare against primaryCode. The constructor gives each
     * one its own negative value, while every other code is appended to the composition as a
     * character.
     */
    public int BN_QWERTY_SHIFT_KEY;
    public int SHIFT_QWERTY_SHIFT_KEY;
    public int BN_SHIFT_QWERTY_SHIFT_KEY;
    /**
     * Code of the last handled key. A shift-of-shift key locks shift only when this still holds
     * the matching plain shift code, which means the two keys were pressed back to back.
     */
    public int previous_code;
    public int BANGLA_KEYBOARD_KEY;
    public int ENGLISH_KEYBOARD_KEY;
    public int NUMERIC_KEYBOARD_KEY, NUMERIC_SHIFT_KEY, SHIFT_NUMERIC_SHIFT_KEY;
    /**
     * Shift-lock flags for the English and Bengali letter layouts. setKeyboardDependingOnState,
     * setKeyBoardQuickly and onCreate read them to choose between the shifted and the plain
     * keyboard.
     */
    public boolean shift_state;
    public boolean bn_shift_state;
    public int E_NUMERIC_KEYBOARD_KEY, E_NUMERIC_SHIFT_KEY, E_SHIFT_NUMERIC_SHIFT_KEY;
    public int B_NUMERIC_KEYBOARD_KEY, B_NUMERIC_SHIFT_KEY, B_SHIFT_NUMERIC_SHIFT_KEY;
    /**
     * Mirrors the suggest preference. When it is false, showSuggestions shows the punctuation set
     * instead of word suggestions.
     */
    public boolean show_suggestions;
    /************************************
     * MANAGER FIELDS
     ************************************/
    SuggestionsManager manager;
    /*******************************
     * LAYOUT FIELDS
     ******************************/
    CustomKeyboard qkb, numeric, numeric_shift, helper;
    LinearLayout ad_view;
    /**
     * loadKeyboards rebuilds all of these at the screen width minus the recorded side paddings.
     * The layout setters then replace bn_qkb and bn_sqkb with the pair for the active Bengali
     * layout.
     */
    CustomKeyboard sqkb, bn_qkb, bn_sqkb;
    CustomKeyboard e_numeric, e_numeric_shift, b_numeric, b_numeric_shift;
    KeyboardView kbv;
    private MaterialToolbar toolbar;
    LinearLayout ln;
    LinearLayout ll;
    EditText text;
    /********************************
     * MENU ITEMS
     ********************************/
    Button share, help, writing_mode, font_size, clear, settings, copy;
    PopupWindow window;
    PopupWindow font_window, keyboard_window;
    RadioGroup fnt_group, keyboard_group;
    Drawable background;
    /*******************************
     * SOUND FIELDS
     ******************************/
    MediaPlayer mPlayer;
    private SoundPool pool;
    Vibrator viber;
    /*******************************
     * GENERAL FIELDS
     ******************************/
    SharedPreferences preference;
    /**
     * Built on a background thread in onCreate. It stays null until that thread finishes, and it
     * also stays null if the phonetic asset cannot be opened.
     */
    PhoneticParser parser;
    /**
     * Wraps the EditText. Every commit, composing update, selection change and key event the
     * keyboard produces goes through it.
     */
    CustomInputConnection connection;
    /**
     * Shared set that the manager fills on the executor and the UI thread displays.
     * fillSuggestions replaces its contents with the punctuation entries.
     */
    LinkedHashSet<String> suggestions;
    LinearLayout tools_bar;
    ContentResolver word_collections;
    Dialog emo_window;
    Context cn;
    GridView grd;
    LinkedList<String> all_emo;
    CustomKeyboardLoader loader;
    /**
     * tmp_mp holds the fixed replacement table and tmp_mp1 the table that getKar actually applies.
     * loadKarHolder decides which map tmp_mp1 refers to.
     */
    HashMap<String, String> tmp_mp;
    HashMap<String, String> tmp_mp1;
    /**
     * Input of the current composition. In phonetic and English mode it holds the keystrokes as
     * typed. After onText in fixed Bengali mode it holds the rendered word. The input is rendered
     * and prefixed with selected_text each time the composing region is rewritten.
     */
    StringBuilder composing;
    StringBuilder previous_composing;
    CandidateView candidateView;
    View candidateView_parent;
    /*******************************
     * STATES
     ******************************/
    double key_modifier;
    double v_gap_modifier;
    double h_gap_modifier;
    /**
     * Set through the CHANGE_FINISH message, which showSuggestions posts after it updates the
     * candidate bar.
     */
    boolean finish;
    /**
     * Language flags. Both language-switch keys set one of them and clear the other.
     */
    boolean bangla;
    boolean english;
    /**
     * Numeric page flags for the general, English and Bengali numeric pages. Each page has a
     * shifted and a shift-of-shift flag, and setKeyboardDependingOnState lets these flags take
     * priority over the letter layouts.
     */
    boolean numeric_state;
    boolean numeric_shift_state;
    boolean numeric_shift_shift_state;
    /**
     * Set when delete handling starts and cleared by the bookkeeping at the end of a handler pass.
     */
    boolean delete_key;
    boolean e_numeric_state;
    boolean e_numeric_shift_state;
    boolean e_numeric_shift_shift_state;
    boolean b_numeric_state;
    boolean b_numeric_shift_state;
    boolean b_numeric_shift_shift_state;
    boolean status_of_copy;
    /**
     * One-shot shift. It is set when a plain shift key shows the shifted layout. It is cleared
     * when the next character key restores the layout through setKeyboardDependingOnState, or when
     * the shift-of-shift key locks shift.
     */
    private boolean call_set_keyboard_depending_on_state_in_handle_key_function;
    /*******************************
     * INTEGERS
     ******************************/
    int current_location;
    int prev_location;
    int index;
    /**
     * Side insets that setPaddingToAvoidNavigationBar records. They are subtracted from the screen
     * width whenever keyboards are built.
     */
    private int keyboardLeftPadding;
    private int keyboardRightPadding;
    private int id;
    /**
     * Caret position to restore after copy or when leaving select-all. moveSelection also updates
     * it.
     */
    private int last_selection_position;
    /********************************
     * LONGS
     ********************************/
    long prev_time;
    long current_time;
    /**
     * Millisecond timestamps from System.currentTimeMillis. time is the last key release, and
     * onRelease uses it to throttle sound and vibration.
     */
    long time;
    private long previous_time;
    /********************************
     * STRINGS
     ********************************/
    String previous_written_word;
    String previous_temp;
    /**
     * Word fields derived from the text before the caret by getCurrentTypingWordAndPreviousWord.
     * The learning and suggestion tasks read them when they run.
     */
    private String current_writting_word;
    /**
     * The part of the word already in the field before the caret that has been pulled back into
     * the composing region. Rendering selected_text plus composing rewrites the whole word at
     * once.
     */
    private String selected_text;
    private String tmp_parsed;
    private View view;
    private ExitWindow exitWindow;
    private ClipboardManager clipboardManager;
    private Typeface edit_text_type_face;
    /*******************************
     * EXECUTORS
     ******************************/
    private ExecutorService executor;
    private ExecutorService executor1;
    private ExecutorService executor_m;
    /*******************************
     * SQLDATABASE
     ******************************/
    private SQLiteDatabase db;

    /**
     * Assigned in onCreate. The menu callbacks and pickSuggestionManually feed key codes through
     * it, so they depend on onCreate having run first.
     */
    private KeyboardView.OnKeyboardActionListener listener;
    private View mainView;
    /**
     * Handles theme_changed. It reapplies the theme and layout, rereads the wrap and suggest
     * preferences, and posts SHOW_SUGGESTIONS when suggestions are enabled.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            setKeyboardTheme();
            // The wrap preference means no horizontal scrolling, hence the negation; the default
            // true gives wrapped text.
            text.setHorizontallyScrolling(!preference.getBoolean("wrap", true));
            kbv.sendRequestLayoutMessage();
            kbv.invalidateAllKeys();
            show_suggestions = preference.getBoolean("suggest", true);

            if (show_suggestions) {
                handler.sendMessage(handler.obtainMessage(SHOW_SUGGESTIONS));
            }

        }
    };
    /**
     * Reapplies theme and layout, then refreshes the multi-tap interval. The guard covers the
     * keyboard view being cleared in onDestroy.
     */
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            setKeyboardTheme();

            if (kbv != null) {
                kbv.setMultiTapInterval();
            }
        }
    };
    /**
     * Registered for change_layout. setKeyboardTheme also reloads the keyboards from the active
     * layout preference, so this call is enough to switch layouts.
     */
    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            setKeyboardTheme();
        }
    };

    /**
     * Puts every field into its starting state before onCreate runs: Bengali mode on, all shift
     * and numeric flags off, suggestions enabled, and empty word strings.
     */
    public SoftwareKeyboard() {

        SHOW_SUGGESTIONS = 1;
        GENERATE_SUGGESTIONS = 2;
        CHANGE_FINISH = 3;
        ADD_WORD = 4;
        candidate_view_microphone_rectangle = null;
        candidate_view_microphone_menu = null;
        slider_menu_view_layout = null;
        candidate_view_holder = null;
        candidate_view_menu = null;
        candidate_view_menu_rectangle = null;
        typeface = null;
        QWERTY_SHIFT_KEY = -1;
        BN_QWERTY_SHIFT_KEY = -5;
        SHIFT_QWERTY_SHIFT_KEY = -2;
        BN_SHIFT_QWERTY_SHIFT_KEY = -6;
        previous_code = 0;
        BANGLA_KEYBOARD_KEY = -3;
        ENGLISH_KEYBOARD_KEY = -4;
        NUMERIC_KEYBOARD_KEY = -500;
        NUMERIC_SHIFT_KEY = -21;
        SHIFT_NUMERIC_SHIFT_KEY = -22;
        shift_state = false;
        bn_shift_state = false;
        E_NUMERIC_KEYBOARD_KEY = -23;
        E_NUMERIC_SHIFT_KEY = -24;
        E_SHIFT_NUMERIC_SHIFT_KEY = -25;

        B_NUMERIC_KEYBOARD_KEY = -26;
        B_NUMERIC_SHIFT_KEY = -27;
        B_SHIFT_NUMERIC_SHIFT_KEY = -28;
        DELETE_KEY = -100;
        RETURN_KEY = -15;
        show_suggestions = true;
        qkb = null;
        numeric = null;
        ad_view = null;
        numeric_shift = null;
        helper = null;
        sqkb = null;
        bn_qkb = null;
        bn_sqkb = null;
        kbv = null;
        previous_written_word = "";
        candidateView = null;
        candidateView_parent = null;
        space = 32;
        key_modifier = 1.0;
        v_gap_modifier = 0.1f;
        h_gap_modifier = 0.1f;
        finish = false;
        bangla = true;
        english = false;
        numeric_state = false;
        numeric_shift_state = false;
        numeric_shift_shift_state = false;
        viber = null;
        mPlayer = null;
        preference = null;
        prev_time = 0;
        current_time = 0;
        ln = null;
        text = null;
        previous_temp = "";
        manager = null;
        window = null;
        ll = null;
        background = null;
        copy = null;
        share = null;
        help = null;
        writing_mode = null;
        font_size = null;
        clear = null;
        settings = null;
        font_window = null;
        keyboard_window = null;
        fnt_group = null;
        keyboard_group = null;
        composing = null;

        current_location = 0;
        prev_location = 0;
        previous_composing = null;
        parser = null;
        connection = null;
        suggestions = null;
        delete_key = false;
        e_numeric_state = false;
        e_numeric_shift_state = false;
        e_numeric_shift_shift_state = false;
        b_numeric_state = false;
        b_numeric_shift_state = false;
        b_numeric_shift_shift_state = false;
        e_numeric = null;
        e_numeric_shift = null;
        b_numeric = null;
        b_numeric_shift = null;
        tools_bar = null;
        status_of_copy = false;
        word_collections = null;
        emo_window = null;
        cn = null;
        grd = null;
        index = 0;
        all_emo = null;
        loader = null;
        time = 0;
        tmp_mp = null;
        tmp_mp1 = null;
        keyboardLeftPadding = 0;
        keyboardRightPadding = 0;
        current_writting_word = "";
        view = null;
        themeManager = null;
        selected_text = "";
        exitWindow = null;
        clipboardManager = null;
        call_set_keyboard_depending_on_state_in_handle_key_function = false;
        edit_text_type_face = null;
        executor = null;
        executor1 = null;
        executor_m = null;
        db = null;
        previous_time = 0;
        pool = null;
        id = 0;
        last_selection_position = 0;
        tmp_parsed = null;
        listener = null;
        mainView = null;
        // Messages sent from executor tasks run here on the UI thread. The case labels are
        // literals and must stay in step with the message constants.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case 1: // SHOW_SUGGESTIONS
                        showSuggestions();
                        break;
                    case 2: // GENERATE_SUGGESTIONS

                        // GENERATE_SUGGESTIONS and ADD_WORD carry their word in msg.obj. A message
                        // sent without an obj would throw on toString here.
                        String word1 = msg.obj.toString();
                        retrieveSuggestions(word1);
                        break;
                    case 3: // CHANGE_FINISH
                        finish = true;
                        break;

                    case 4: // ADD_WORD
                        String word2 = msg.obj.toString();
                        addWord(word2);
                        break;
                }
            }
        };
        toolbar = null;
    }


    /**************************************
     * PRIVATE METHODS
     *************************************/
    private void activateNormalKeyboard() {

        // Clears the general numeric flag so setKeyboardDependingOnState can choose the letter or
        // remaining numeric layout for the current state. It then restores the spacebar and return
        // key appearance and redraws.
        numeric_state = false;
        setKeyboardDependingOnState();

        if (kbv != null) {
            modifySpacebar();
            kbv.modifyReturnKey(1);
            kbv.invalidateAllKeys();

        }
    }

    private void activateNumericKeyboard() {
        // Marks numeric as a numeric keyboard. numericKeyboardOnScreen and onKey then send its
        // keys down the direct-commit path instead of through the composing handlers.
        numeric_state = true;
        numeric.setNumericKeyboard(true);

        if (kbv != null) {
            kbv.setKeyboard(numeric);
            modifySpacebar();
            kbv.modifyReturnKey(5);
            kbv.invalidateAllKeys();
        }
    }

    /**
     * Pushes the current theme colours to the candidate bar, the menu holders and the clipboard
     * tools bar. The guards let it run before those views exist.
     */
    private void changeMenuStyle() {
        if (kbv != null) {
            if (candidateView != null && candidate_view_holder != null) {
                candidateView.setTextColor(kbv.getCandidateViewTextColor());
                kbv.setCandidateView(candidateView);
                kbv.setCandidateMenuViewHolder(candidate_view_holder);
                kbv.setSliderMenuBackground(slider_menu_view_layout);
            }
        }
        if (ParbotiAnimation.isMenuOpened() && slider_menu_view_layout != null) {
            kbv.setUpCandidateSliderViewMenuHolder(slider_menu_view_layout);
        }
        modifySpacebar();
        setCandidateViewMenuColor();
        if (tools_bar != null) {
            Helper.initClipboardToolsBar(getApplicationContext()
                    , tools_bar, kbv, this);
        }
    }

    /**
     * Counts the space and newline characters at the end of s, stopping at the first other
     * character. For example, "ab \n" gives 2.
     */
    private int countSpaceEndOfTheSentence(String s) {

        int cp, count = 0;
        for (int i = s.length() - 1; i > 0; i -= Character.charCount(cp)) {
            cp = s.charAt(i);


            if (cp == ' ' || cp == '\n') {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Derives current_writting_word and previous_written_word from text that ends at the caret. A
     * single token clears the previous word. When whitespace follows the last token, that token
     * becomes the previous word and the current word is emptied.
     */
    private void getCurrentTypingWordAndPreviousWord(String temp) {

        String s = temp.trim();
        int count = countSpaceEndOfTheSentence(s);
        String[] temp1 = s.split("");
        String vx = "";
        if (temp1 != null) {
            if (temp1.length > 0) {
                vx = temp1[temp1.length - 1];
            }
        }
        vx = vx.trim();
        String words[] = vx.split("");
        if (words != null) {
            if (words.length == 1) {
                current_writting_word = words[words.length - 1];
                previous_written_word = "";
            } else if (words.length > 1) {
                if (count >= 1) {
                    previous_written_word = words[words.length - 1];
                    current_writting_word = "";
                } else {
                    previous_written_word = words[words.length - 2];
                    current_writting_word = words[words.length - 1];
                }
            }
        }
    }

    /**
     * Splits str into one string per encoded character by walking its UTF-8 bytes. Callers can
     * then drop or reverse whole characters instead of single chars, so a surrogate pair stays
     * together.
     */
    private ArrayList<String> getUTF8StringArrayList(String str) {
        String utf8 = new String(str.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        byte[] bytes = utf8.getBytes(StandardCharsets.UTF_8);
        ArrayList<String> list = new ArrayList<String>();

        for (int i = 0; i < bytes.length; i++) {
            // A lead byte with its top bit set announces its continuation bytes through the run of
            // 1 bits after the top one. 0xC3 (1100 0011) gives one extra byte, and 0xE2 (1110
            // 0010) gives two. ASCII bytes take the else branch and become one-character strings.
            int b = bytes[i] & 0xFF;
            if (0x80 == (bytes[i] & 0x80)) {
                // count the continuation bytes announced by the lead byte
                int additionalBytes = 0;
                for (int mask = 0x40; mask == (b & mask); mask /= 2) {
                    additionalBytes++;
                }


                // Copies the lead byte together with its continuation bytes, then advances i past
                // them so they are not read again as separate characters.
                byte[] rawByte = Arrays.copyOfRange(bytes, i, i + additionalBytes + 1);
                list.add(new String(rawByte, StandardCharsets.UTF_8));
                i += additionalBytes;


            } else {
                byte[] rawBytes = new byte[]{bytes[i]};
                list.add(new String(rawBytes, StandardCharsets.UTF_8));
            }

        }

        return list;

    }

    /**
     * Returns the final piece of temp split on the pattern, or "" when the split gives no pieces.
     * setComposingRegionIfNecessary compares this value with the rendered composition.
     */
    private String lastWord(String temp) {
        String vx[] = temp.split("");
        String word = "";

        if (vx != null) {
            if (vx.length != 0) {
                word = vx[vx.length - 1];
            }
        }


        return word;
    }

    /**
     * Rebuilds all ten keyboards from their XML at the usable width. For example, 1080 wide with 0
     * left and 48 right padding gives 1032. These are new objects, so the view only shows them
     * after setKeyboard is called again.
     */
    private void loadKeyboards() {
        int width = getResources().getDisplayMetrics().widthPixels - getKeyboardLeftPadding() - getKeyboardRightPadding();
        numeric = new CustomKeyboard(this, R.xml.numeric, 0, width);
        qkb = new CustomKeyboard(this, R.xml.qwerty, 0, width);
        bn_qkb = new CustomKeyboard(this, R.xml.bn_qwerty, 0, width);
        bn_sqkb = new CustomKeyboard(this, R.xml.bn_qwerty_shift, 0, width);
        sqkb = new CustomKeyboard(this, R.xml.qwerty_shift, 0, width);
        numeric_shift = new CustomKeyboard(this, R.xml.numeric_shift, 0, width);
        e_numeric = new CustomKeyboard(this, R.xml.english_numeric, 0, width);
        e_numeric_shift = new CustomKeyboard(this, R.xml.english_numeric_shift, 0, width);
        b_numeric = new CustomKeyboard(this, R.xml.bangla_numeric, 0, width);
        b_numeric_shift = new CustomKeyboard(this, R.xml.bangla_numeric_shift, 0, width);
    }

    /**
     * Wraps the arrow key in shift down and shift up events so the editor extends the selection
     * instead of only moving the caret. The shift release has to come after the arrow, or the
     * arrow would be read as unshifted.
     */
    private void moveSelection(int keyCode) {
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        last_selection_position = text.getSelectionStart();
    }

    private boolean numericKeyboardOnScreen() {
        return kbv != null && kbv.getKeyboard() != null && kbv.getKeyboard().isNumericKeyboard();
    }

    private void refresh() {
        if (kbv != null) {
            kbv.sendRequestLayoutMessage();
            kbv.invalidateAllKeys();

            if (kbv != null) {
                kbv.initPopupPreview();
            }
        }
    }

    /**
     * Reverses by whole UTF-8 characters rather than by chars. For example, "aéb" becomes "béa"
     * with é kept intact.
     */
    private String reverse(String s) {
        ArrayList<String> list = this.getUTF8StringArrayList(s);
        return this.reverseCollection(list);

    }

    /**
     * Colour mode 1 takes the icon colour string from the theme. Any other mode reuses the
     * candidate text colour.
     */
    private void setCandidateViewMenuColor() {

        // color mode 1 takes the icon color from the theme
        if (kbv.getCurrentTheme().getCandidateViewColorMode() != 1) {

            if (candidateView != null && kbv != null)
                candidateView.setCandidateViewMenuIconColor(kbv.getCandidateViewTextColor());

        } else {

            if (candidateView != null && kbv != null)
                candidateView.setCandidateViewMenuIconColor(Color.parseColor
                        (kbv.getCurrentTheme().getCandidateViewIconColor()));
        }
    }

    /**
     * Re-derives the word fields from the text before the caret and decides whether the word there
     * should become one editable composing region. The region covers selected_text followed by the
     * composition, rendered for the current mode: parser output for phonetic Bengali, getKar
     * output for fixed Bengali, and raw text for English.
     */
    private void setComposingRegionIfNecessary() {
        // Only the last 500 characters before the caret are examined.
        CharSequence tmp = connection.getTextBeforeCursor(500, 0);

        if (tmp != null) {
            this.getCurrentTypingWordAndPreviousWord(tmp.toString());
        }

        boolean phonetic = preference.getBoolean("phonetic", false);
        String x = lastWord(tmp.toString());

        // At the start of the field, or right after a space, newline or tab, there is no word to
        // extend. The composition is committed as shown and both buffers are reset.
        if (tmp.length() == 0 || (tmp.length() != 0 && (tmp.toString().endsWith(" ") || tmp.toString().endsWith("\n") || tmp.toString().endsWith("\t")))) {

            connection.finishComposingText();
            composing.setLength(0);
            selected_text = "";


        } else {
            if (phonetic) {
                // selected_text is recomputed only when the word before the caret no longer equals
                // selected_text plus the rendered composition. That happens when the caret sits in
                // a word this code did not just build.
                if (x.equals(selected_text + parser.parse(composing.toString())) == false && bangla == true) {
                    String c = parser.parse(composing.toString());

                    // When x ends with the rendered composition, selected_text becomes the part of
                    // x before it. For example, x "abcd" with the composition rendering to "cd"
                    // gives "ab". Otherwise the whole of x is taken.
                    if (c.length() != 0 && x.endsWith(c)) {
                        int len = x.length() - c.length();
                        selected_text = x.substring(0, len);
                    } else {
                        selected_text = x;
                    }
                } else if (x.equals(selected_text + composing.toString()) == false && english == true) {
                    String c = composing.toString();

                    if (c.length() != 0 && x.endsWith(c)) {
                        int len = x.length() - c.length();
                        selected_text = x.substring(0, len);
                    } else {
                        selected_text = x;
                    }
                }
            } else {
                if (bangla) {
                    if (x.equals(getKar(selected_text + composing.toString())) == false) {
                        String c = getKar(composing.toString());

                        if (c.length() != 0 && x.endsWith(c)) {
                            int len = x.length() - c.length();
                            selected_text = x.substring(0, len);
                        } else {
                            selected_text = x;
                        }
                    }
                } else if (x.equals(selected_text + composing.toString()) == false) {
                    String c = composing.toString();

                    if (c.length() != 0 && x.endsWith(c)) {
                        int len = x.length() - c.length();
                        selected_text = x.substring(0, len);
                    } else {
                        selected_text = x;
                    }
                }
            }
            // Replaces the on-screen word with a composing region so that later keys rewrite the
            // whole word. The delete length has to match what is shown: for "ab" plus "cd", four
            // characters go and "abcd" returns as composing text. The batch edit groups the steps
            // into one update.
            if (selected_text.length() > 0) {
                connection.beginBatchEdit();
                if (phonetic && bangla) {
                    connection.finishComposingText();
                    connection.deleteSurroundingText(selected_text.length() + parser.parse(composing.toString()).length(), 0);
                    connection.setComposingText(selected_text + parser.parse(composing.toString()), 1);

                } else if (phonetic && english) {
                    connection.finishComposingText();
                    connection.deleteSurroundingText(selected_text.length() + composing.length(), 0);
                    connection.setComposingText(selected_text + composing.toString(), 1);

                } else if (phonetic == false && bangla) {
                    connection.finishComposingText();
                    connection.deleteSurroundingText(selected_text.length() + getKar(composing.toString()).length(), 0);
                    connection.setComposingText(selected_text + getKar(composing.toString()), 1);

                } else if (phonetic == false && english) {
                    connection.finishComposingText();
                    connection.deleteSurroundingText(selected_text.length() + composing.length(), 0);
                    connection.setComposingText(selected_text + composing.toString(), 1);

                }
                connection.endBatchEdit();
            }
        }
    }

    /**
     * Adjusts the keyboard view for the system bars and the display cutout. It does nothing when
     * the insets are null, when the keyboard view is missing, or when the bottom, left and right
     * insets are all zero.
     */
    private void setPaddingToAvoidNavigationBar(WindowInsetsCompat insets) {

        if (insets == null) return;

        Insets bars_and_notch = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

        if ((bars_and_notch.bottom > 0 || bars_and_notch.left > 0 || bars_and_notch.right > 0) && kbv != null) {

            // From API level 35, when there is a bottom bar, the left and right insets are kept so
            // loadKeyboards narrows the keys. The view is then padded on the sides and top only.
            if (Build.VERSION.SDK_INT >= 35 && bars_and_notch.bottom > 0) {

                setKeyboardLeftPadding(bars_and_notch.left);
                setKeyboardRightPadding(bars_and_notch.right);

                kbv.setPadding(bars_and_notch.left, bars_and_notch.top, getKeyboardRightPadding(), 0);

            } else {

                setKeyboardLeftPadding(0);
                setKeyboardRightPadding(0);
                // Otherwise only a 7 dp bottom margin is added, converted with the display
                // density. At density 2.75 that is (int) 19.25 = 19 pixels.
                kbv.setPadding(0, 0, 0,
                        (int) (7 * getResources().getDisplayMetrics().density));
            }
        }
    }

    /**
     * Returns false when the last space-separated token of text equals new_word. For example, text
     * "see you" with new_word "you" gives false, and with "me" gives true.
     */
    private boolean shouldUpdateSelection(String text, String new_word) {
        String tmp[] = text.split(" ");

        if (tmp != null || tmp == null || tmp.length != 0) {
            String x = tmp[tmp.length - 1];

            return (x.equals(new_word)) ? false : true;
        } else {
            return true;
        }
    }

    /**********************************
     *  HELPER METHODS
     *********************************/
    public void addWord(String word) {
        // Learning runs on executor, after any lookups already queued. It reads
        // current_writting_word and previous_written_word when the task runs, not when it is
        // queued. Exceptions are dropped, so a failed database write never reaches the UI.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing is learnt unless the current word has at least one non-space
                    // character.
                    if (current_writting_word != null && current_writting_word.trim().length() >= 1) {
                        String current = current_writting_word.trim();
                        String previous = previous_written_word.trim();

                        if (current.matches("")) {
                            manager.updateFrequency(current, true);
                            suggestions = manager.getSuggestions(suggestions, null, current);
                            handler.sendMessage(handler.obtainMessage(SHOW_SUGGESTIONS));
                        }
                        if ((previous.length() > 0 && previous.matches("") || previous.matches(""))
                                && (current.matches("") || current.matches(""))) {
                            // Stores a word pair by first ensuring a table keyed by the previous
                            // word exists, then adding the current word to it and raising the
                            // pair's frequency.
                            manager.createTable(previous, true);
                            manager.addWord(current, previous, true);
                            manager.updateFrequency(current, previous, true);
                        }
                        if (current.matches("") || current.matches("")) {
                            manager.addWord(current, true);
                            manager.updateFrequency(current, true);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Chooses between two drawables depending on whether the slider menu is open, and tints the
     * chosen one with the candidate text colour.
     */
    @Override
    public void changeMenuIcon() {
        if (candidate_view_menu != null) {
            if (ParbotiAnimation.isMenuOpened()) {
                candidate_view_menu.setImageDrawable(Helper.applyColorFilter(
                        Helper.getDrawable(getApplicationContext(), 2131230962), kbv.getCandidateViewTextColor()));
            } else {
                candidate_view_menu.setImageDrawable(Helper.applyColorFilter(
                        Helper.getDrawable(getApplicationContext(), 2131230961), kbv.getCandidateViewTextColor()));
            }
        }
    }

    /**
     * Adds the first clip item, coerced to text, to the ClipboardHelper history. It runs once in
     * onCreate and again on every primary clip change.
     */
    public void checkClipboardContent() {
        if (clipboardManager.hasPrimaryClip()) {
            ClipData primaryClip = Objects.requireNonNull(clipboardManager.getPrimaryClip());
            if (primaryClip.getItemCount() > 0) {
                ClipData data = clipboardManager.getPrimaryClip();
                ClipboardHelper.addToClipBoardContent(cn, data.getItemAt(0).coerceToText(cn).toString());
            }
        }
    }

    /**
     * Each clipboard tool focuses the EditText first so that the connection's editing actions
     * apply to it.
     */
    @Override
    public void clipBoardToolsCopyClicked() {
        text.requestFocus();
        copy();
    }

    @Override
    public void clipBoardToolsCutClicked() {
        text.requestFocus();
        cut();
    }

    /**
     * In selection mode the arrow tools go through moveSelection to extend the selection;
     * otherwise they move the caret. The left, right and up tools follow the same rule.
     */
    @Override
    public void clipBoardToolsDownClicked() {
        text.requestFocus();
        if (ClipboardHelper.getSelectionStarted()) {
            moveSelection(KeyEvent.KEYCODE_DPAD_DOWN);
        } else {
            sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    @Override
    public void clipBoardToolsLeftClicked() {
        text.requestFocus();
        if (ClipboardHelper.getSelectionStarted()) {
            moveSelection(KeyEvent.KEYCODE_DPAD_LEFT);
        } else {
            sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
        }
    }

    @Override
    public void clipBoardToolsPasteClicked() {
        text.requestFocus();
        paste();
    }

    @Override
    public void clipBoardToolsRightClicked() {
        text.requestFocus();
        if (ClipboardHelper.getSelectionStarted()) {
            moveSelection(KeyEvent.KEYCODE_DPAD_RIGHT);
        } else {
            sendKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
    }

    /**
     * In selection mode this remembers the caret and selects everything. Outside it, the caret
     * collapses to the remembered position, which undoes an earlier select-all.
     */
    @Override
    public void clipBoardToolsSelectAllClicked() {
        text.requestFocus();
        if (ClipboardHelper.getSelectionStarted()) {
            last_selection_position = text.getSelectionStart();
            connection.performContextMenuAction(android.R.id.selectAll);
        } else {
            connection.setSelection(last_selection_position, last_selection_position);
        }
    }

    /**
     * Outside selection mode this places a collapsed caret one position past the current selection
     * start.
     */
    @Override
    public void clipBoardToolsSelectClicked() {
        text.requestFocus();
        if (!ClipboardHelper.getSelectionStarted()) {
            connection.setSelection(text.getSelectionStart() + 1, text.getSelectionStart() + 1);
        }
    }

    @Override
    public void clipBoardToolsUpClicked() {
        text.requestFocus();
        if (ClipboardHelper.getSelectionStarted()) {
            moveSelection(KeyEvent.KEYCODE_DPAD_UP);
        } else {
            sendKey(KeyEvent.KEYCODE_DPAD_UP);
        }
    }

    /**
     * Inserts word at the caret by rebuilding the whole text rather than going through connection.
     * For example, "abcd" with the caret at 2 and word "XY" becomes "abXYcd" with the caret at 4.
     */
    public void commitText(String word) {
        int start = text.getSelectionStart();
        String value = text.getText().toString();

        if (value != null) {
            String tmp1 = value.substring(0, start);
            String tmp2 = value.substring(start, value.length());
            text.setText(tmp1 + word + tmp2);
            text.setSelection(start + word.length());
        } else {
            text.setText(word);
            text.setSelection(start + word.length());
        }
    }

    /**
     * Replaces tmp.length() characters at start with str. For example, "hello world" with start 6,
     * tmp "world" and str "there" gives "hello there" with the caret at 11. start plus
     * tmp.length() must not exceed the text length, or substring throws.
     */
    public void commitText(String str, String tmp, int start) {

        String value = text.getText().toString();

        if (value != null) {
            String tmp1 = value.substring(0, start);
            String tmp2 = value.substring(start + tmp.length(), value.length());
            text.setText(tmp1 + str + tmp2);
            text.setSelection(start + str.length());
        } else {
            text.setText(str);
            text.setSelection(start + str.length());
        }
    }

    /**
     * Copies the selection, or the whole text when nothing is selected, then puts the caret back
     * at the old selection end. The composition is finished first so the copied text matches what
     * is shown. The end is read before select-all changes the selection.
     */
    public void copy() {
        try {
            connection.finishComposingText();
            composing.setLength(0);
            last_selection_position = text.getSelectionEnd();
            CharSequence selected_text = connection.getSelectedText(0);

            if (selected_text == null || selected_text.length() < 1) {
                connection.performContextMenuAction(android.R.id.selectAll);
            }
            connection.performContextMenuAction(android.R.id.copy);
            connection.setSelection(last_selection_position, last_selection_position);
        } catch (Exception e) {

        }
    }

    /**
     * Queued on executor so it finishes before any later lookups. It reopens the database that
     * onPause closes, and it is called from onCreate, onRestart and onResume.
     */
    public void copyDatabase() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    manager.copyDatabase(status_of_copy);
                    manager.openDatabase();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void copyMenuItemClickListener() {
        copy();
    }

    /**
     * Works like copy but cuts instead. With no selection the whole text is cut, and no caret
     * position is restored afterwards.
     */
    public void cut() {
        try {
            connection.finishComposingText();
            composing.setLength(0);

            CharSequence selected_text = connection.getSelectedText(0);

            if (selected_text == null || selected_text.length() < 1) {
                connection.performContextMenuAction(android.R.id.selectAll);
            }
            connection.performContextMenuAction(android.R.id.cut);
        } catch (Exception e) {
        }
    }

    @Override
    public void cutMenuItemClickListener() {
        cut();
    }

    /**
     * Removes the char before the caret by rebuilding the text. For example, "abc" with the caret
     * at 2 becomes "ac" with the caret at 1. It does nothing at position 0 or on empty text.
     */
    public void deleteText() {

        int start = text.getSelectionStart();
        String value = text.getText().toString();

        if (value != null && value.length() > 0 && start > 0) {
            String tmp1 = value.substring(0, start - 1);
            String tmp2 = value.substring(start, value.length());
            text.setText(tmp1 + tmp2);
            text.setSelection(start - 1);
        }
    }

    /**
     * Volume keys act as shortcuts while the keyboard is visible and q_action is on: volume up
     * shows the punctuation candidates and volume down calls showToolsBarView. Returning true
     * consumes the key so the volume does not change. Every other case, including an exception,
     * falls through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        final boolean quick_action = preference.getBoolean("q_action", true);

        try {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

                if (kbv != null && kbv.getVisibility() == View.VISIBLE) {

                    if (quick_action) {
                        showCandidateView();
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

                if (kbv != null && kbv.getVisibility() == View.VISIBLE) {

                    if (quick_action) {
                        showToolsBarView();
                        return true;
                    }
                }
            } else {
                return super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            return super.dispatchKeyEvent(event);
        }


        return super.dispatchKeyEvent(event);
    }

    @Override
    public void doCopy() {
        copyMenuItemClickListener();
    }

    @Override
    public void doCut() {
        cutMenuItemClickListener();
    }


    @Override
    public void doDown() {
        clipBoardToolsDownClicked();
    }

    @Override
    public void doLeft() {
        clipBoardToolsLeftClicked();
    }

    @Override
    public void doPaste() {
        pasteMenuItemClickListener();
    }

    @Override
    public void doRight() {
        clipBoardToolsRightClicked();
    }

    @Override
    public void doUp() {
        clipBoardToolsUpClicked();
    }

    /**
     * Empties suggestion1 and refills it with fixed punctuation entries, which the LinkedHashSet
     * keeps in insertion order. pickSuggestionManually trims the padding spaces, so a picked entry
     * counts as a single character and is appended to the composition.
     */
    public void fillSuggestions(LinkedHashSet<String> suggestion1) {

        suggestion1.clear();
        suggestion1.add(" ? ");
        suggestion1.add(" ! ");
        suggestion1.add("");
        suggestion1.add(" : ");
        suggestion1.add(" ; ");
        suggestion1.add(" . ");
        suggestion1.add(" , ");
        suggestion1.add(" @ ");
        suggestion1.add(" $ ");
        suggestion1.add(" & ");
        suggestion1.add(" # ");
        suggestion1.add(" - ");
        suggestion1.add(" ' ");
        suggestion1.add(" \" ");
        suggestion1.add(" * ");
    }

    /**
     * Applies the tmp_mp1 table to str from the right end. The string, each key and each value are
     * reversed, replaced with replaceAll, then the result is reversed back. With overlapping
     * matches the rightmost wins: a key "aa" mapped to "b" turns "aaa" into "ab", not "ba". Keys
     * that str does not contain are skipped.
     */
    public String getKar(String str) {
        StringBuilder sb = new StringBuilder(reverse(str));

        for (String value : tmp_mp1.keySet()) {
            if (str.contains(value)) {
                sb = replaceAll(sb, reverse(value), reverse(tmp_mp1.get(value)));
            }
        }
        return sb.reverse().toString();
    }

    public int getKeyboardLeftPadding() {
        return keyboardLeftPadding;
    }

    public int getKeyboardRightPadding() {
        return keyboardRightPadding;
    }

    /**
     * Counts the spaces (not tabs or newlines) directly before the caret, within the last 500
     * characters. For example, "hi  " gives 2. onKey learns the finished word only when a space
     * leaves this count at 1.
     */
    public int getNumberOfWhiteSpace() {
        int count = 0;
        CharSequence s = connection.getTextBeforeCursor(500, 0);

        if (s != null) {

            for (int i = s.length() - 1; i >= 0; i--) {
                int c = s.charAt(i);

                if (c == ' ') {
                    count++;
                } else {
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Wires the copy, cut, paste, layout-setup and arrow buttons found in parentView. Each of
     * these ids must exist in that view, or setOnClickListener throws on null.
     */
    public void getViewAndSetActionListener(View parentView) {

        ImageButton copy = parentView.findViewById(R.id.copy_all);
        ImageButton cut = parentView.findViewById(R.id.cut);
        ImageButton paste = parentView.findViewById(R.id.paste);
        ImageButton keyboard_setup = parentView.findViewById(R.id.keyboard_setup);
        ImageButton left = parentView.findViewById(R.id.move_left);
        ImageButton right = parentView.findViewById(R.id.move_right);

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copy();
            }
        });

        cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cut();
            }
        });
        paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paste();
            }
        });
        keyboard_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Opens KeyBoardActivity in a new task through cn, limited to this package.
                    // Any failure to start it is ignored.
                    Intent intent = new Intent(cn, KeyBoardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(getPackageName());
                    cn.startActivity(intent);

                } catch (Exception e) {
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The composition is finished first so the arrow moves the caret past committed
                // text, not inside a live composing region. The right button does the same.
                connection.finishComposingText();

                composing.setLength(0);
                sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connection.finishComposingText();

                composing.setLength(0);
                sendKey(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        });
    }

    /**
     * For each of the first three characters of s, counts all of its occurrences in s and sums the
     * counts, so a repeated character is counted again. For example, "a.b" gives 3 and "aab" gives
     * 2 + 2 + 1 = 5. s needs at least three characters.
     */
    public int getWordSeparetorCount(String s) {
        int c = 0;
        for (int i = 0; i < 3; i++) {
            int idx = s.indexOf(s.charAt(i));

            while (idx >= 0) {

                c++;
                idx = s.indexOf(s.charAt(i), idx + 1);
            }
        }
        return c;
    }

    /**
     * Handles one key for the fixed Bengali layouts and for English. Special codes switch
     * keyboards or edit text. Other codes are appended to composing and shown rendered through
     * getKar for Bengali, or unchanged for English. The method ends with bookkeeping that the next
     * key and the click listener read; the plain shift keys and return exit early and skip it.
     */
    public void handleFixedLayout(int primaryCode, int[] nearbyKeyCodes) {
        current_location = text.getSelectionStart();
        // The preview preference is read again on every key, so a settings change takes effect at
        // once.
        kbv.setPreviewEnabled(preference.getBoolean("preview", true));

        final int code = primaryCode;

        // Space requests fresh suggestions, commits the composition as shown and resets both
        // buffers before committing the space. selected_text is already empty by then, so only the
        // space is added.
        if (code == space) {

            Message message = handler.obtainMessage(GENERATE_SUGGESTIONS);
            String value = "##";
            message.obj = value;
            handler.sendMessage(message);
            if (bangla) {

                connection.finishComposingText();
                connection.endBatchEdit();
                composing.delete(0, composing.length());
                selected_text = "";
            } else {
                connection.finishComposingText();
                connection.endBatchEdit();
                composing.delete(0, composing.length());
                selected_text = "";
            }

            connection.commitText(selected_text + " ", 1);

        } else {

            // Shift lock: the shift-of-shift key keeps bn_sqkb for the following letters only when
            // the plain Bengali shift came just before it. Otherwise it unlocks and shows bn_qkb.
            if (code == BN_SHIFT_QWERTY_SHIFT_KEY) {
                if (previous_code == BN_QWERTY_SHIFT_KEY) {
                    bn_shift_state = true;
                    call_set_keyboard_depending_on_state_in_handle_key_function = false;
                    kbv.setKeyboard(bn_sqkb);
                } else {
                    bn_shift_state = false;
                    kbv.setKeyboard(bn_qkb);
                }
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }
            } else if (code == BN_QWERTY_SHIFT_KEY) {

                // Plain shift shows the shifted layout for one character, and the flag makes the
                // next character key restore the layout. It returns before the bookkeeping, so it
                // records previous_code itself, which lets a following shift-of-shift key lock.
                call_set_keyboard_depending_on_state_in_handle_key_function = true;
                kbv.setKeyboard(bn_sqkb);
                previous_code = code;

                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }
                return;
            } else if (code == ENGLISH_KEYBOARD_KEY) {
                // Switching to English first commits the Bengali composition in its rendered form.
                // All numeric flags are reset so that setKeyboardDependingOnState later shows a
                // letter layout.
                if (bangla) {
                    connection.commitText(selected_text + getKar(composing.toString()), 1);
                    connection.finishComposingText();
                    connection.endBatchEdit();
                    composing.delete(0, composing.length());
                    selected_text = "";

                }

                kbv.setKeyboard(qkb);
                english = true;
                numeric_state = false;
                e_numeric_state = false;
                e_numeric_shift_state = false;
                e_numeric_shift_shift_state = false;
                b_numeric_state = false;
                b_numeric_shift_state = false;
                b_numeric_shift_shift_state = false;
                bangla = false;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }
            } else if (code == BANGLA_KEYBOARD_KEY) {
                // The reverse switch commits the English composition unchanged before Bengali mode
                // is turned on.
                if (english) {
                    connection.commitText(selected_text + composing.toString(), 1);
                    connection.finishComposingText();
                    connection.endBatchEdit();
                    composing.delete(0, composing.length());
                    selected_text = "";

                }

                english = false;
                numeric_state = false;
                e_numeric_state = false;
                e_numeric_shift_state = false;
                e_numeric_shift_shift_state = false;
                b_numeric_state = false;
                b_numeric_shift_state = false;
                b_numeric_shift_shift_state = false;
                bangla = true;
                kbv.setKeyboard(bn_qkb);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }
            } else if (code == SHIFT_QWERTY_SHIFT_KEY) {
                if (previous_code == QWERTY_SHIFT_KEY) {
                    shift_state = true;
                    kbv.setKeyboard(sqkb);
                    call_set_keyboard_depending_on_state_in_handle_key_function = false;
                } else {
                    shift_state = false;
                    kbv.setKeyboard(qkb);
                }
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
            } else if (code == NUMERIC_KEYBOARD_KEY) {
                // Numeric page keys only set flags and switch keyboards. The shift key of a page
                // shows its shifted page, and the shift-of-shift key returns to the base page.
                kbv.setKeyboard(numeric);
                numeric_state = true;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }
            } else if (code == NUMERIC_SHIFT_KEY) {
                numeric_shift_shift_state = false;
                numeric_shift_state = true;
                kbv.setKeyboard(numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
            } else if (code == SHIFT_NUMERIC_SHIFT_KEY) {

                kbv.setKeyboard(numeric);
                numeric_shift_shift_state = true;
                numeric_shift_state = false;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
            } else if (code == E_NUMERIC_KEYBOARD_KEY) {
                kbv.setKeyboard(e_numeric);
                e_numeric_state = true;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
            } else if (code == E_NUMERIC_SHIFT_KEY) {
                e_numeric_shift_shift_state = false;
                e_numeric_shift_state = true;
                kbv.setKeyboard(e_numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
            } else if (code == E_SHIFT_NUMERIC_SHIFT_KEY) {

                kbv.setKeyboard(e_numeric);
                e_numeric_shift_shift_state = true;
                e_numeric_shift_state = false;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
            } else if (code == B_NUMERIC_KEYBOARD_KEY) {
                kbv.setKeyboard(b_numeric);
                b_numeric_state = true;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);

                }
            } else if (code == B_NUMERIC_SHIFT_KEY) {
                b_numeric_shift_shift_state = false;
                b_numeric_shift_state = true;
                kbv.setKeyboard(b_numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);

                }
            } else if (code == B_SHIFT_NUMERIC_SHIFT_KEY) {

                kbv.setKeyboard(b_numeric);
                b_numeric_shift_shift_state = true;
                b_numeric_shift_state = false;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
            } else if (code == QWERTY_SHIFT_KEY) {
                call_set_keyboard_depending_on_state_in_handle_key_function = true;
                kbv.setKeyboard(sqkb);
                previous_code = code;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }
                return;
            } else if (code == DELETE_KEY) {

                delete_key = true;

                // With a selection, delete collapses the caret to the selection start and deletes
                // end - start characters forward, leaving composing untouched.
                if (text.getSelectionStart() != text.getSelectionEnd()) {
                    int start = text.getSelectionStart();
                    int end = text.getSelectionEnd();
                    connection.setSelection(start, start);
                    connection.deleteSurroundingText(0, end - start);
                    return;

                } else {
                    // Without a selection, the last whole character is removed from composing and
                    // the shorter composition is shown again. When composing is empty,
                    // selected_text loses its last char and one character before the caret is
                    // deleted directly.
                    ArrayList<String> list = getUTF8StringArrayList(composing.toString());

                    if (connection != null) {
                        connection.beginBatchEdit();
                        if (bangla) {
                            int len = composing.length();

                            if (len > 0) {
                                if (list.size() > 0) {
                                    composing.setLength(len - list.get(list.size() - 1).length());

                                } else {
                                    composing.setLength(len - 1);
                                }
                                connection.setComposingText(getKar(selected_text + composing.toString()), 1);

                            } else {
                                if (selected_text.length() > 0) {
                                    if (list.size() > 0) {
                                        selected_text = selected_text.substring(0, selected_text.length() - list.get(list.size() - 1).length());
                                    } else {
                                        selected_text = selected_text.substring(0, selected_text.length() - 1);

                                    }
                                }

                                connection.finishComposingText();
                                connection.deleteSurroundingText(1, 0);

                            }
                        } else {
                            int len = composing.length();

                            if (len > 0) {
                                if (list.size() > 0) {
                                    composing.setLength(len - list.get(list.size() - 1).length());
                                } else {
                                    composing.setLength(len - 1);
                                }

                                connection.setComposingText(selected_text + composing.toString(), 1);

                            } else {
                                if (selected_text.length() > 0) {
                                    if (list.size() > 0) {
                                        selected_text = selected_text.substring(0, selected_text.length() - list.get(list.size() - 1).length());
                                    } else {
                                        selected_text = selected_text.substring(0, selected_text.length() - 1);
                                    }
                                }
                                connection.finishComposingText();
                                connection.deleteSurroundingText(1, 0);

                            }
                        }
                        connection.endBatchEdit();
                    }
                }
            } else if (code == RETURN_KEY) {
                // Return commits the rendered composition, resets the buffers, then commits a
                // newline. It returns early, so previous_code keeps the code of the key before it.
                if (bangla) {


                    connection.commitText(selected_text + getKar(composing.toString()), 1);
                    connection.finishComposingText();
                    connection.endBatchEdit();
                    composing.delete(0, composing.length());
                    selected_text = "";

                } else {

                    connection.commitText(selected_text + composing.toString(), 1);
                    connection.finishComposingText();
                    connection.endBatchEdit();
                    composing.delete(0, composing.length());
                    selected_text = "";
                }
                connection.commitText(selected_text + "\n", 1);
                return;
            } else {

                // Any other code is treated as a character. The cast to char keeps only the low 16
                // bits of the code.
                if (english) {
                    composing.append((char) code);
                    connection.setComposingText(selected_text + composing.toString(), 1);

                }
                if (bangla) {


                    composing.append((char) code);


                    connection.setComposingText(selected_text + getKar(composing.toString()), 1);
                    previous_composing = composing;

                }
                // Ends a one-shot shift that a plain shift key started, restoring the layout for
                // the current flags.
                if (call_set_keyboard_depending_on_state_in_handle_key_function) {
                    setKeyboardDependingOnState();
                    call_set_keyboard_depending_on_state_in_handle_key_function = false;
                }
            }
        }

        // Bookkeeping for the next key. previous_code feeds the shift-lock check, current_location
        // lets the click listener detect caret moves, and previous_time is refreshed only while
        // the composition holds 1 to 19 chars.
        previous_code = code;
        previous_temp = text.getText().toString();
        prev_time = System.currentTimeMillis();
        current_location = text.getSelectionStart();
        if (bangla) {
            if (composing.toString().length() > 0 && composing.length() < 20) {
                previous_time = System.currentTimeMillis();
            }
        } else if (english) {
            if (composing.length() > 0 && composing.length() < 20) {
                previous_time = System.currentTimeMillis();
            }
        }
        delete_key = false;
    }

    /**
     * The same key handling as handleFixedLayout, except that the Bengali composition is rendered
     * with parser.parse. composing keeps the keystrokes as typed, and the whole word is parsed
     * again on every key.
     */
    public void handlePhonetic(int primaryCode, int[] nearbyKeyCodes) {

        current_location = text.getSelectionStart();
        kbv.setPreviewEnabled(preference.getBoolean("preview", true));
        final int code = primaryCode;

        if (code == space) {

            if (bangla) {
                Message message = handler.obtainMessage(GENERATE_SUGGESTIONS);
                String value = "##";
                message.obj = value;
                handler.sendMessage(message);
                connection.finishComposingText();
                connection.endBatchEdit();
                composing.delete(0, composing.length());
                selected_text = "";


            } else {
                Message message = handler.obtainMessage(GENERATE_SUGGESTIONS);
                String value = "##";
                message.obj = value;
                handler.sendMessage(message);

                connection.finishComposingText();
                connection.endBatchEdit();
                composing.delete(0, composing.length());
                selected_text = "";


            }


            connection.commitText(selected_text + " ", 1);

        } else {

            if (code == BN_SHIFT_QWERTY_SHIFT_KEY) {
                if (previous_code == BN_QWERTY_SHIFT_KEY) {
                    bn_shift_state = true;
                    call_set_keyboard_depending_on_state_in_handle_key_function = false;
                    kbv.setKeyboard(bn_sqkb);
                } else {
                    bn_shift_state = false;
                    kbv.setKeyboard(bn_qkb);
                }
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }
            } else if (code == BN_QWERTY_SHIFT_KEY) {

                call_set_keyboard_depending_on_state_in_handle_key_function = true;
                kbv.setKeyboard(bn_sqkb);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }
                previous_code = code;

                return;
            } else if (code == ENGLISH_KEYBOARD_KEY) {
                // The pending composition is committed in parsed form before the switch to
                // English.
                if (bangla) {
                    connection.commitText(selected_text + parser.parse(composing.toString()), 1);
                    connection.finishComposingText();
                    connection.endBatchEdit();
                    composing.delete(0, composing.length());
                    selected_text = "";

                }

                kbv.setKeyboard(qkb);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
                english = true;
                numeric_state = false;
                e_numeric_state = false;
                e_numeric_shift_state = false;
                e_numeric_shift_shift_state = false;
                b_numeric_state = false;
                b_numeric_shift_state = false;
                b_numeric_shift_shift_state = false;
                bangla = false;
            } else if (code == BANGLA_KEYBOARD_KEY) {
                if (english) {
                    connection.commitText(selected_text + composing.toString(), 1);
                    connection.finishComposingText();
                    connection.endBatchEdit();
                    composing.delete(0, composing.length());
                    selected_text = "";

                }

                english = false;
                numeric_state = false;
                e_numeric_state = false;
                e_numeric_shift_state = false;
                e_numeric_shift_shift_state = false;
                b_numeric_state = false;
                b_numeric_shift_state = false;
                b_numeric_shift_shift_state = false;
                bangla = true;
                kbv.setKeyboard(bn_qkb);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }
            } else if (code == SHIFT_QWERTY_SHIFT_KEY) {
                if (previous_code == QWERTY_SHIFT_KEY) {

                    shift_state = true;
                    kbv.setKeyboard(sqkb);
                    call_set_keyboard_depending_on_state_in_handle_key_function = false;
                } else {
                    shift_state = false;
                    kbv.setKeyboard(qkb);
                }
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
            } else if (code == NUMERIC_KEYBOARD_KEY) {
                kbv.setKeyboard(numeric);
                numeric_state = true;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
            } else if (code == NUMERIC_SHIFT_KEY) {
                numeric_shift_shift_state = false;
                numeric_shift_state = true;
                kbv.setKeyboard(numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }
            } else if (code == SHIFT_NUMERIC_SHIFT_KEY) {

                kbv.setKeyboard(numeric);
                numeric_shift_shift_state = true;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }
                numeric_shift_state = false;
            } else if (code == E_NUMERIC_KEYBOARD_KEY) {
                kbv.setKeyboard(e_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
                e_numeric_state = true;
            } else if (code == E_NUMERIC_SHIFT_KEY) {
                e_numeric_shift_shift_state = false;
                e_numeric_shift_state = true;
                kbv.setKeyboard(e_numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
            } else if (code == E_SHIFT_NUMERIC_SHIFT_KEY) {
                kbv.setKeyboard(e_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);

                }
                e_numeric_shift_shift_state = true;
                e_numeric_shift_state = false;
            } else if (code == B_NUMERIC_KEYBOARD_KEY) {
                kbv.setKeyboard(b_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);

                }
                b_numeric_state = true;
            } else if (code == B_NUMERIC_SHIFT_KEY) {
                b_numeric_shift_shift_state = false;
                b_numeric_shift_state = true;
                kbv.setKeyboard(b_numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);

                }
            } else if (code == B_SHIFT_NUMERIC_SHIFT_KEY) {
                kbv.setKeyboard(b_numeric);

                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);

                }
                b_numeric_shift_shift_state = true;
                b_numeric_shift_state = false;
            } else if (code == QWERTY_SHIFT_KEY) {
                call_set_keyboard_depending_on_state_in_handle_key_function = true;
                kbv.setKeyboard(sqkb);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }
                previous_code = code;
                return;
            } else if (code == DELETE_KEY) {

                delete_key = true;

                if (text.getSelectionStart() != text.getSelectionEnd()) {
                    int start = text.getSelectionStart();
                    int end = text.getSelectionEnd();
                    connection.setSelection(start, start);
                    connection.deleteSurroundingText(0, end - start);
                    return;

                } else {
                    ArrayList<String> list = getUTF8StringArrayList(composing.toString());

                    if (connection != null) {
                        connection.beginBatchEdit();
                        if (bangla) {
                            // The parsed form is recomputed from the shortened buffer, so removing
                            // one keystroke can change more than one displayed character.
                            tmp_parsed = composing.toString();
                            if (tmp_parsed.length() > 0) {
                                if (list.size() > 0) {
                                    composing.setLength(composing.length() - list.get(list.size() - 1).length());

                                } else {
                                    composing.setLength(composing.length() - 1);
                                }
                                tmp_parsed = parser.parse(composing.toString());
                                connection.setComposingText(selected_text + tmp_parsed, 1);

                            } else {
                                if (selected_text.length() > 0) {
                                    if (list.size() > 0) {
                                        selected_text = selected_text.substring(0, selected_text.length() - list.get(list.size() - 1).length());
                                    } else {
                                        selected_text = selected_text.substring(0, selected_text.length() - 1);

                                    }
                                }

                                connection.finishComposingText();
                                connection.deleteSurroundingText(1, 0);

                            }
                        } else {
                            tmp_parsed = composing.toString();
                            if (tmp_parsed.length() > 0) {
                                if (list.size() > 0) {
                                    composing.setLength(composing.length() - list.get(list.size() - 1).length());
                                } else {
                                    composing.setLength(composing.length() - 1);
                                }

                                connection.setComposingText(selected_text + composing, 1);

                            } else {
                                if (selected_text.length() > 0) {
                                    if (list.size() > 0) {
                                        selected_text = selected_text.substring(0, selected_text.length() - list.get(list.size() - 1).length());
                                    } else {
                                        selected_text = selected_text.substring(0, selected_text.length() - 1);
                                    }
                                }
                                connection.finishComposingText();
                                connection.deleteSurroundingText(1, 0);

                            }
                        }
                        connection.endBatchEdit();
                    }
                }
            } else if (code == RETURN_KEY) {
                if (bangla) {


                    connection.commitText(selected_text + parser.parse(composing.toString()), 1);

                    connection.finishComposingText();
                    connection.endBatchEdit();
                    composing.delete(0, composing.length());
                    selected_text = "";

                } else {

                    connection.commitText(selected_text + composing.toString(), 1);

                    connection.finishComposingText();
                    connection.endBatchEdit();
                    composing.delete(0, composing.length());
                    selected_text = "";
                }
                connection.commitText(selected_text + "\n", 1);

                return;
            } else {

                if (english) {
                    composing.append((char) code);

                    connection.setComposingText(selected_text + composing.toString(), 1);

                }
                if (bangla) {


                    composing.append((char) code);


                    connection.setComposingText(selected_text + parser.parse(composing.toString()), 1);
                    previous_composing = composing;
                }
                if (call_set_keyboard_depending_on_state_in_handle_key_function) {
                    setKeyboardDependingOnState();
                    call_set_keyboard_depending_on_state_in_handle_key_function = false;
                }

            }
        }
        previous_code = code;
        previous_temp = text.getText().toString();
        prev_time = System.currentTimeMillis();
        current_location = text.getSelectionStart();

        // Unlike handleFixedLayout, previous_time is refreshed on every key in either language,
        // whatever the composition length.
        if (bangla) {

            previous_time = System.currentTimeMillis();

        } else if (english) {

            previous_time = System.currentTimeMillis();

        }
        delete_key = false;
    }

    /**
     * Hides the tools bar and animates the slider menu out over 200 ms. It registers this activity
     * again as the animation listener and closes the emoji window before asking for a new layout
     * pass.
     */
    @Override
    public void hideMenu() {

        if (slider_menu_view_layout != null) {
            ParbotiAnimation.setMenuListener(this);
            hideToolsBarMenu();
            ParbotiAnimation.hideAnimation(slider_menu_view_layout, 200L, null);
            kbv.hideEmoWindow();
            kbv.requestLayout();

        }
    }

    /**
     * INVISIBLE keeps the tools bar's space in the layout. The candidate bar comes back with the
     * punctuation set, and the menu anchor is attached again.
     */
    public void hideToolsBarMenu() {
        if (candidateView != null && tools_bar != null) {
            tools_bar.setVisibility(View.INVISIBLE);
            candidateView.setVisibility(View.VISIBLE);
            fillSuggestions(suggestions);

            if (candidateView != null) {
                candidateView.setSuggestions(suggestions, true, true);
            }
            if (kbv != null) {
                kbv.setCandidateViewMenuAnchor(candidate_view_menu);
            }
        }

    }

    /**
     * Needs view to be inflated already. onCreate calls it after inflating inputview and before
     * setting the suggestion listener on the bar.
     */
    public void initCandidateView() {

        candidateView = view.findViewById(R.id.candidate_bar);

        candidateView.setSuggestionManager(manager);
    }

    /**
     * Only a VISIBLE tools bar counts as showing; a missing bar counts as hidden.
     */
    public boolean isToolsBarShowing() {
        if (tools_bar == null) {
            return false;
        }

        return tools_bar.getVisibility() == View.GONE || tools_bar.getVisibility() == View.INVISIBLE ? false : true;
    }

    /**
     * Chooses the table that getKar applies. With value 1, the loader's map is used when it has
     * more than two entries; otherwise, and for any other value, the fixed tmp_mp is used.
     */
    public void loadKarHolder(int value) {

        if (tmp_mp == null || tmp_mp1 == null) {
            tmp_mp = new HashMap<>();
            tmp_mp1 = new HashMap<>();
        }


        // The same ten keys are written on every call, and put overwrites existing entries, so
        // repeated calls do not grow the map.
        tmp_mp.put("\u09be\u09be", "");
        tmp_mp.put("\u09bf\u09bf", "");
        tmp_mp.put("\u09c0\u09c0", "");
        tmp_mp.put("\u09c1\u09c1", "");
        tmp_mp.put("\u09c2\u09c2", "");
        tmp_mp.put("\u09c3\u09c3", "");
        tmp_mp.put("\u09c7\u09c7", "");
        tmp_mp.put("\u09c8\u09c8", "");
        tmp_mp.put("\u09cb\u09cb", "");
        tmp_mp.put("\u09cc\u09cc", "");


        if (value == 1) {
            if (loader.getKarMap().size() > 2) {
                tmp_mp1 = loader.getKarMap();
            } else {
                tmp_mp1 = tmp_mp;
            }
        } else {
            tmp_mp1 = tmp_mp;
        }
    }

    @Override
    public void mainMenuClicked() {
        if (kbv != null) kbv.sendHideEmoWindowMessage();
    }

    public void modifySpacebar() {
        if (kbv != null) {
            kbv.modifySpacebar();
        }
    }

    /**
     * Insets are read here, once the decor view is attached. If they are still null,
     * setPaddingToAvoidNavigationBar returns without changes.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(getWindow().getDecorView());
        setPaddingToAvoidNavigationBar(insets);
    }

    /**
     * The first press saves the text and caret to the last and selection preferences, which
     * onCreate restores, then shows the exit window. A press while the window is showing hides it
     * again.
     */
    @Override
    public void onBackPressed() {
        if (exitWindow.isShowing()) {
            exitWindow.hide();
        } else {
            preference.edit().putString("last", text.getText().toString()).commit();
            preference.edit().putInt("selection", text.getSelectionStart()).commit();

            exitWindow.show();
        }

    }

    /**
     * Reapplies the activity theme and rebuilds the keyboards, whose width follows the current
     * screen width, for example after a rotation. Exceptions here are dropped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {

            Essentials.setTheme(this, true, true);
            setKeyboardTheme();

        } catch (Exception e) {

        }

    }

    /**
     * Builds the activity in an order that later steps depend on. Preferences, connection and
     * composing must exist before any key arrives. inputview must be inflated before the candidate
     * bar is looked up. listener must exist before the candidate bar can send keys. Layouts and
     * theme finish later, on executor.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ClipboardHelper.getInstance(this);
        // Stops the system input method from coming up over this window, so the in-app
        // KeyboardView serves the EditText.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Essentials.setTheme(this, false, true);

        EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(), null);

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Clip changes reach the ClipboardHelper history through onPrimaryClipChanged, and the
        // current clip is added once right away.
        clipboardManager.addPrimaryClipChangedListener(this);

        checkClipboardContent();

        mainView = getLayoutInflater().inflate(R.layout.text_holder_view, null);
        toolbar = mainView.findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(mainView);

        // executor is the single-thread queue that the methods above and below use, so database,
        // learning and layout work runs one task at a time, in the order submitted.
        executor = Executors.newSingleThreadExecutor();
        executor1 = Executors.newSingleThreadExecutor();
        executor_m = Executors.newSingleThreadExecutor();
        manager = new SuggestionsManager(this);
        themeManager = ThemeManager.getThemeManager(this);

        this.copyDatabase();
        int version = Build.VERSION.SDK_INT;

        // At most one stream plays, so a new click sound replaces the previous one. id is the
        // loaded sound that onRelease plays.
        pool = new SoundPool.Builder().setMaxStreams(1).build();

        id = pool.load(this, R.raw.prarambho, 1);
        tmp_mp = new HashMap<>();
        tmp_mp1 = new HashMap<>();

        ParbotiAnimation.setMenuListener(this);

        // The keyboard loader is built off the main thread. The custom-mapped layout reads its
        // maps later, from an executor task.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                loader = CustomKeyboardLoader.getInstance(SoftwareKeyboard.this);
                loader.loadLayoutMap(true);
            }
        };
        t.start();

        word_collections = this.getContentResolver();
        cn = this;

        if (composing == null)
            this.composing = new StringBuilder();
        if (previous_composing == null)
            this.previous_composing = new StringBuilder();
        // The phonetic rules are read from the phonetic.xml asset on a separate thread. Failures
        // are ignored and leave parser null.
        Thread tr = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    parser = PhoneticParser.getInstance(getAssets().open("phonetic.xml"));
                } catch (Exception e) {
                }
            }
        };
        tr.start();

        this.suggestions = new LinkedHashSet<String>();

        ln = findViewById(R.id.main_layout);
        text = findViewById(R.id.text);
        ad_view = findViewById(R.id.ad_view);
        connection = new CustomInputConnection(text);
        viber = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One-time reset: while the 73 flag is absent or true, every preference is cleared and the
        // flag is stored as false. The clear therefore happens once, before any other preference
        // is read below.
        final boolean pre_114 = preference.getBoolean("73", true);

        if (pre_114) {
            preference.edit().clear().commit();
            preference.edit().putBoolean("73", false).commit();
        }

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.inputview, null);
        kbv = view.findViewById(R.id.keyboard);
        kbv.setCandidateMenuItemClickListener(this);
        kbv.setClipboardToolsClickListener(this);
        kbv.setCandidateViewActionListener(this);
        kbv.setParentView(view);
        kbv.setLoadedFromView(true);
        kbv.setVerticalCorrection(7);

        Helper.handeEdgeToEdgeView(kbv);
        Helper.handeEdgeToEdgeViewTop(toolbar);

        // The editor font size comes from s_font_size in sp, with a default of 16, and
        // onFontChange updates it later.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, preference.getInt("s_font_size", 16));
        edit_text_type_face = Typeface.createFromAsset(getAssets(), "");
        text.setTypeface(edit_text_type_face);

        // From API level 34 the registerReceiver overload that takes a flags argument is used, as
        // that level requires for context-registered receivers of non-system broadcasts.
        if (version >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            registerReceiver(receiver1, new IntentFilter(""), 2);
            registerReceiver(receiver2, new IntentFilter("change_layout"), 2);
        } else {

            registerReceiver(receiver1, new IntentFilter(""));
            registerReceiver(receiver2, new IntentFilter("change_layout"));
        }

        show_suggestions = preference.getBoolean("suggest", true);
        text.setHorizontallyScrolling(!preference.getBoolean("wrap", true));

        if (version >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            registerReceiver(receiver, new IntentFilter("theme_changed"), 4);
        } else {

            registerReceiver(receiver, new IntentFilter("theme_changed"));
        }

        // Restores the text and caret saved by the back or home button.
        text.setText(preference.getString("last", ""));
        text.setSelection(preference.getInt("selection", 0));
        kbv.setSuggestionManager(manager);
        initCandidateView();
        kbv.setCandidateViewMenuAnchor(candidate_view_menu);
        // A pick longer than one character after trimming is a word: it is learnt, replaces the
        // composition and is committed. When the space preference is on, a space key follows
        // through listener and gets the same handling as a typed space. Shorter picks, such as the
        // punctuation entries, are appended to composing and rendered like typed input, so " ? "
        // adds "?".
        candidateView.setService(new SuggestionsClickListener() {
            @Override
            public void pickSuggestionManually(String word) {

                if (word != null) {
                    String suggestion = word.trim();
                    if (suggestion.length() > 1) {
                        addWord(suggestion);
                    }

                    if (suggestion.length() > 1) {
                        selected_text = "";
                        composing.setLength(0);

                        if (preference.getBoolean("space", true)) {
                            connection.commitText(suggestion, 1);
                            if (listener != null) {
                                listener.onKey(space, new int[]{space});
                            }
                        } else {
                            connection.commitText(suggestion, 1);
                        }
                    } else {
                        boolean phonetic_layout = preference.getBoolean("phonetic", false);
                        int c = suggestion.trim().length() > 0 ? suggestion.trim().codePointAt(0) : 0;

                        if (phonetic_layout) {
                            if (bangla) {
                                composing.append(suggestion.trim());

                                connection.setComposingText(selected_text + parser.parse(composing.toString()), 1);

                            } else {
                                composing.append(suggestion.trim());

                                connection.setComposingText(selected_text + composing.toString(), 1);


                            }
                        } else {
                            composing.append(suggestion.trim());

                            connection.setComposingText(selected_text + getKar(composing.toString()), 1);

                        }
                    }
                }
                // Re-syncs the composing region with the text before the caret after either kind
                // of pick.
                setComposingRegionIfNecessary();
            }
        });

        // Shows the letter keyboard for the starting language and shift state. These keyboards are
        // only built later by the queued setKeyboardTheme.
        if (bangla) {
            if (bn_shift_state) {
                kbv.setKeyboard(bn_sqkb);
            } else {
                kbv.setKeyboard(bn_qkb);
            }
        }
        if (english) {
            if (shift_state) {
                kbv.setKeyboard(sqkb);
            } else {
                kbv.setKeyboard(qkb);
            }
        }

        kbv.setPreviewEnabled(preference.getBoolean("preview", true));
        // The central key listener. Keys from letter keyboards go through the composing handlers,
        // then update learning or suggestions. Keys typed while a numeric keyboard is shown are
        // committed directly, without composition.
        listener = new KeyboardView.OnKeyboardActionListener() {

            @Override
            public void onKey(int primaryCode, int[] nearbyKeyCodes) {

                // The phonetic preference is read on every key, so changing it in settings
                // switches handlers without a restart.
                boolean phonetic = preference.getBoolean("phonetic", false);

                if (kbv != null && kbv.getKeyboard() != null && !kbv.getKeyboard().isNumericKeyboard()) {
                    // Code -29 opens the emoji window instead of being typed.
                    if (primaryCode == -29) {
                        kbv.initEmoWindow();
                    } else {
                        if (phonetic) {
                            handlePhonetic(primaryCode, nearbyKeyCodes);
                        } else {
                            handleFixedLayout(primaryCode, nearbyKeyCodes);

                        }
                    }

                    // After a space, exactly one space before the caret means a word was just
                    // finished, so it is learnt; with "hi  " the count is 2 and nothing is learnt
                    // again. Any other key re-syncs the composing region and refreshes
                    // suggestions, unless the candidate bar is in microphone mode.
                    if (primaryCode == space && getNumberOfWhiteSpace() == 1) {

                        Message message = handler.obtainMessage(ADD_WORD);

                        message.obj = current_writting_word;
                        handler.sendMessage(message);
                    } else {
                        if (candidateView.getMode() != CandidateView.CandidateMode.MICROPHONE) {
                            setComposingRegionIfNecessary();
                            retrieveSuggestions(current_writting_word);
                        }
                    }
                } else {

                    // On the numeric path, SET_NORMAL_KEYBOARD returns to the letter layout.
                    // Delete sends a key event pair, return commits "\r\n", space commits a single
                    // space, and any other code is committed as its character after any
                    // composition is finished.
                    if (primaryCode == SET_NORMAL_KEYBOARD) {
                        activateNormalKeyboard();
                    } else if (primaryCode == DELETE_KEY) {
                        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    } else if (primaryCode == RETURN_KEY) {
                        connection.commitText("\r\n", 1);
                    } else if (primaryCode == space) {
                        connection.commitText(" ", 1);
                    } else {
                        connection.finishComposingText();
                        connection.commitText(Character.toString(primaryCode), 1);
                    }
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            // Sound and vibration fire only when more than 70 ms have passed since the previous
            // release, and time is updated on every release. A burst of releases 50 ms apart
            // therefore gives feedback only for the first.
            @Override
            public void onRelease(int primaryCode) {

                long time1 = System.currentTimeMillis();

                if (time1 - time > 70) {

                    if (preference.getBoolean("sound", false)) {
                        // sound_level is stored as a string. The default ".3" plays at volume 0.3
                        // on both channels.
                        float sound_level = Float.parseFloat(preference.getString("sound_level", ".3"));
                        pool.play(id, sound_level, sound_level, 0, 0, 0.2f);
                    }

                    if (preference.getBoolean("vibration", false)) {

                        // Vibration runs on its own thread. cancel stops any vibration still
                        // running before the new one starts, lasting vibration_level milliseconds
                        // with a default of 20.
                        new Thread() {
                            @Override
                            public void run() {
                                if (viber == null) {
                                    viber = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                }

                                viber.cancel();
                                long vibration_duration = Long.parseLong(preference.getString("vibration_level", "20"));
                                viber.vibrate(vibration_duration);

                            }
                        }.start();
                    }
                }
                time = System.currentTimeMillis();
            }

            // Receives multi-character input from the keyboard view, such as clipboard text, voice
            // text, the del__ command, or key text. It then rebuilds the composing region and
            // suggestions in the same way as onKey.
            @Override
            public void onText(CharSequence text) {


                // Clipboard and voice text is committed as it is, outside the composition. The
                // matching flag is cleared so later text is composed normally.
                if (ClipboardHelper.isClipboardText()) {
                    connection.finishComposingText();
                    composing.setLength(0);
                    selected_text = "";
                    connection.commitText(text, 1);
                    ClipboardHelper.setClipboardText(false);
                    return;
                } else if (VoiceInputWindow.isVoiceInputText()) {
                    connection.finishComposingText();
                    composing.setLength(0);
                    selected_text = "";
                    connection.commitText(text, 1);
                    VoiceInputWindow.setVoiceInputText(false);
                    return;
                } else {
                    VoiceInputWindow.setVoiceInputText(false);
                    ClipboardHelper.setClipboardText(false);

                    ClipboardHelper.setClipboardText(false);
                }

                String text_a = text.toString().trim();
                // del__ is a delete command sent as text. It trims the last char from composing,
                // otherwise from selected_text, and does nothing when both are empty.
                if (text_a.equalsIgnoreCase("del__")) {
                    if (composing.length() > 0) {
                        composing.setLength(composing.length() - 1);

                    } else if (selected_text.length() > 0) {
                        selected_text = selected_text.substring(0, selected_text.length() - 1);

                    } else {
                        return;
                    }
                }

                boolean phonetic_layout = preference.getBoolean("phonetic", false);

                if (!text.toString().trim().equalsIgnoreCase("del__")) {

                    composing.append(text);
                }
                if (connection != null) {
                    connection.beginBatchEdit();
                    if (phonetic_layout) {
                        if (bangla) {

                            String tmp = parser.parse(composing.toString());

                            connection.setComposingText(selected_text + tmp, 1);

                        } else {
                            connection.setComposingText(selected_text + composing.toString(), 1);

                        }
                    } else {
                        // In fixed Bengali mode the rendered word becomes the new composing buffer
                        // and selected_text is cleared, so composing holds rendered text here
                        // rather than keystrokes.
                        if (bangla) {

                            composing = new StringBuilder(getKar(selected_text + composing.toString()));
                            selected_text = "";
                            connection.setComposingText(composing.toString(), 1);

                        } else {

                            connection.setComposingText(selected_text + composing.toString(), 1);
                        }
                    }

                    connection.endBatchEdit();
                }
                setComposingRegionIfNecessary();
                retrieveSuggestions(current_writting_word);
            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeUp() {

            }
        };
        kbv.setOnKeyboardActionListener(listener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap that moved the caret away from where the last key left it drops the composition
        // and requests suggestions for the word at the new position. The region is then rebuilt
        // from the text before the caret.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {

                connection.finishComposingText();
                int loc = text.getSelectionStart();
                if (loc != current_location) {

                    text.setSelection(loc);
                    composing.setLength(0);
                    Message message = handler.obtainMessage(GENERATE_SUGGESTIONS);
                    message.obj = current_writting_word;
                    handler.sendMessage(message);
                }

                setComposingRegionIfNecessary();

            }
        });

        // Any focus change, gained or lost, shows the keyboard and records hidden as false in the
        // hardware preferences.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p1, boolean p2) {

                final SharedPreferences preferences = getSharedPreferences("hardware", Context.MODE_PRIVATE);

                preferences.edit().putBoolean("hidden", false).commit();

                kbv.setVisibility(View.VISIBLE);
            }
        });
        candidateView.setListener(listener);
        candidateView.setCandidateViewActionListener(this);

        // The keyboard view joins the main layout at full width and wrapped height.
        ln.addView(view, params);

        // ExitWindow is anchored on ln. setKeyboardTheme is queued last, so the keyboards and
        // theme arrive after onCreate returns.
        exitWindow = new ExitWindow(this, ln);
        setKeyboardTheme();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        menu.removeItem(R.id.more_item);
        return true;
    }

    /**
     * Closes the word database and stops executor with shutdownNow, which tries to interrupt the
     * running task and drops queued ones. It then unregisters the three receivers registered in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            manager.close();
        } catch (Exception e) {
        }
        this.executor.shutdownNow();

        if (db != null) {
            db.close();
            db = null;
        }

        try {
            unregisterReceiver(receiver);
            unregisterReceiver(receiver1);
            unregisterReceiver(receiver2);
            kbv = null;
        } catch (Exception e) {

        }
    }

    @Override
    public void onFontChange(float value) {
        if (text != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
        }
    }

    /**
     * Clearing the text also clears composing and selected_text, so the next key does not redraw
     * the old word. The copy and share items go through RoughCoder with the full text. The home
     * button behaves like the back button.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.clear_menu_item:
                text.setText("");
                composing.setLength(0);
                selected_text = "";

                Toast.makeText(this, "Text Cleared", Toast.LENGTH_LONG).show();
                break;

            case R.id.copy_menu_item:

                new RoughCoder(this).copy(text.getText().toString());
                Toast.makeText(this, "Text Copied into Clipboard", Toast.LENGTH_LONG).show();
                break;

            case R.id.copy_and_clear_menu_item:

                new RoughCoder(this).copy(text.getText().toString());
                text.setText("");
                composing.setLength(0);
                selected_text = "";
                break;

            case R.id.share_menu_item:

                new RoughCoder(this).share(text.getText().toString());
                break;

            case R.id.font_menu_item:

                FontSizeChangerBottomSheet tmp = new FontSizeChangerBottomSheet(this, this);
                tmp.show(getSupportFragmentManager(), "font_size");

                break;

            case R.id.layout_menu_item:

                Intent intent = new Intent(this, KeyBoardActivity.class);
                intent.setPackage(getPackageName());
                startActivity(intent);

                break;

            case R.id.paste_menu_item:

                if (connection != null) {
                    connection.performContextMenuAction(android.R.id.paste);
                }
                break;

            case R.id.settings_menu_item:

                Intent intent1 = new Intent(this, HelpActivity.class);
                intent1.setPackage(getPackageName());
                startActivity(intent1);

                break;

            case android.R.id.home:
                if (exitWindow.isShowing()) {
                    exitWindow.hide();
                } else {
                    preference.edit().putString("last", text.getText().toString()).commit();
                    preference.edit().putInt("selection", text.getSelectionStart()).commit();

                    exitWindow.show();
                }

                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Closes the database on every pause; copyDatabase in onResume opens it again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            manager.close();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        checkClipboardContent();
    }

    /**
     * After a stop, both onRestart and onResume run, so copyDatabase is queued twice and executor
     * runs the two copies one after the other.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        previous_written_word = "";

        try {
            if (kbv != null) {
                kbv.initPopupPreview();
            }
            this.copyDatabase();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        previous_written_word = "";

        try {

            if (kbv != null) {
                kbv.initPopupPreview();
            }

            refresh();
            this.copyDatabase();

        } catch (Exception e) {

        }
    }

    /**
     * Reattaches the candidate bar, shows the punctuation set and forces a relayout and a redraw
     * of all keys.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (kbv != null) {
            kbv.setCandidateView(candidateView);
        }
        showCandidateView();

        if (kbv != null) {
            kbv.sendRequestLayoutMessage();
            kbv.invalidateAllKeys();
        }
    }

    public void paste() {
        try {
            connection.performContextMenuAction(android.R.id.paste);
        } catch (Exception e) {
        }
    }

    @Override
    public void pasteMenuItemClickListener() {
        paste();
    }

    /**
     * Replaces every occurrence of str in sb with reverse2 in place and returns sb; for example,
     * "xaby" with "ab" replaced by "c" gives "xcy". Scanning restarts at the insertion point, so
     * inserted text is searched again. A replacement that contains str is refused and sb is
     * returned unchanged, which keeps the loop from running forever.
     */
    public StringBuilder replaceAll(StringBuilder sb, String str, String reverse2) {

        if (!reverse2.contains(str)) {

            final int n = str.length();
            int from = 0;

            while (true) {
                int pos = sb.indexOf(str, from);
                if (pos > -1) {
                    sb.delete(pos, pos + n);
                    sb.insert(pos, reverse2);
                    from = pos;
                } else {
                    return sb;
                }
            }
        } else {
            return sb;
        }
    }

    /**
     * The lookup runs on executor while holding the suggestions lock, and it uses the word fields
     * as they are when the task runs. SHOW_SUGGESTIONS is posted afterwards so the candidate bar
     * updates on the UI thread. An exception skips the post.
     */
    public void retrieveSuggestions(final String word) {

        this.executor.execute(new Runnable() {
            final String d = "";

            @Override
            public void run() {
                try {
                    synchronized (suggestions) {
                        if (current_writting_word.matches("")) {

                            manager.getSuggestions(suggestions, current_writting_word, previous_written_word, null);


                        }
                    }
                    handler.sendMessage(handler.obtainMessage(SHOW_SUGGESTIONS));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reverses list in place, so the caller's list changes, then joins the elements. For example,
     * ["a","é","b"] gives "béa".
     */
    public String reverseCollection(ArrayList<String> list) {

        Collections.reverse(list);
        Iterator<String> iter = list.iterator();
        String out = "";

        while (iter.hasNext()) {

            String value = iter.next();
            out += value;
        }
        return out;
    }

    @Override
    public void selectAll() {
        clipBoardToolsSelectAllClicked();
    }

    public void sendKey(int keyEventCode) {
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
    }

    /**
     * In Bengali mode, shows the given pair, choosing between them by bn_shift_state. The
     * parameters shadow the fields, so the English branch uses this.qkb and this.sqkb to reach the
     * English keyboards.
     */
    public void setKeyBoardQuickly(CustomKeyboard qkb, CustomKeyboard sqkb) {
        if (bangla) {
            if (bn_shift_state) {
                if (kbv != null) {
                    kbv.setKeyboard(sqkb);
                }
            } else {
                if (kbv != null) {
                    kbv.setKeyboard(qkb);
                }
            }
        }

        if (english) {
            if (shift_state) {
                if (kbv != null) {
                    kbv.setKeyboard(this.sqkb);
                }
            } else {
                if (kbv != null) {
                    kbv.setKeyboard(this.qkb);
                }
            }
        }
    }

    /**
     * Shows the keyboard that the flags describe, and later checks override earlier ones. A letter
     * layout is chosen only while no numeric flag is set. Among the numeric groups the Bengali one
     * wins if several are on. Within a group the shift-of-shift flag picks the base page,
     * otherwise the shift flag picks the shifted page; numeric_state with numeric_shift_state
     * alone shows numeric_shift.
     */
    public void setKeyboardDependingOnState() {

        if (bangla && !numeric_state && !e_numeric_state && !b_numeric_state) {

            if (bn_shift_state) {

                kbv.setKeyboard(bn_sqkb);
            } else {

                kbv.setKeyboard(bn_qkb);
            }
            if (candidateView != null) {
                candidateView.setBanglaModeOn(true);
            }
        }

        if (english && !numeric_state && !e_numeric_state && !b_numeric_state) {

            if (shift_state) {

                kbv.setKeyboard(sqkb);
            } else {

                kbv.setKeyboard(qkb);
            }
            if (candidateView != null) {
                candidateView.setBanglaModeOn(false);
            }

        }


        if (numeric_state) {

            if (numeric_shift_shift_state) {
                kbv.setKeyboard(numeric);
            } else if (numeric_shift_state) {
                kbv.setKeyboard(numeric_shift);
            } else {
                kbv.setKeyboard(numeric);
            }
            if (candidateView != null) {
                candidateView.setBanglaModeOn(false);
            }
        }

        if (e_numeric_state) {

            if (e_numeric_shift_shift_state) {
                kbv.setKeyboard(e_numeric);
            } else if (e_numeric_shift_state) {
                kbv.setKeyboard(e_numeric_shift);
            } else {
                kbv.setKeyboard(e_numeric);
            }

            if (candidateView != null) {
                candidateView.setBanglaModeOn(false);
            }
        }

        if (b_numeric_state) {

            if (b_numeric_shift_shift_state) {
                kbv.setKeyboard(b_numeric);
            } else if (b_numeric_shift_state) {
                kbv.setKeyboard(b_numeric_shift);
            } else {
                kbv.setKeyboard(b_numeric);
            }

            if (candidateView != null) {
                candidateView.setBanglaModeOn(true);
            }
        }
    }

    public void setKeyboardLeftPadding(int keyboardLeftPadding) {
        this.keyboardLeftPadding = keyboardLeftPadding;
    }

    public void setKeyboardRightPadding(int keyboardRightPadding) {
        this.keyboardRightPadding = keyboardRightPadding;
    }

    /**
     * Queued on executor. It rebuilds the keyboards for the active layout, applies the
     * keyboard_theme preference to the keyboard view and window, and copies the new colours to the
     * candidate bar. It then requests a relayout and redraw. Exceptions are dropped.
     */
    public void setKeyboardTheme() {


        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    setLayoutOutsideThread();

                    String name = preference.getString("keyboard_theme", ThemeManager.DEFAULT_THEME);

                    themeManager.setTheme(kbv, name, getWindow(), getBaseContext());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    if (kbv != null && candidateView != null) {
                        kbv.setCandidateView(candidateView);
                        setCandidateViewMenuColor();
                        // The slider and tools menu icons use the key text colour when the theme
                        // asks for default icons, and the slider menu colour otherwise.
                        candidateView.setMenuIconColor(kbv.useDefaultSliderIconColor() ?
                                kbv.getKeyTextColor() : kbv.getSliderMenuColor());
                        candidateView.setToolsMenuIconColor(kbv.useDefaultSliderIconColor() ?
                                kbv.getKeyTextColor() : kbv.getSliderMenuColor());
                        candidateView.setTextColor(kbv.getCandidateViewTextColor());
                    }
                    modifySpacebar();
                    if (kbv != null) {
                        kbv.sendRequestLayoutMessage();
                        kbv.invalidateAllKeys();
                    }
                    if (candidateView != null) candidateView.sendInvalidateMessage();

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Makes the same layout choice as setLayoutOutsideThread, but queued on executor. It also
     * finishes the composition and clears composing, so a composition started on the old layout is
     * not carried over.
     */
    public void setLayout(int result) {

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (kbv != null) {
                    kbv.setFontSize(preference.getInt("font_size", cn.getResources().getInteger(R.integer.default_font_size)));
                }

                String layout_name = preference.getString("active",
                        "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").trim();

                // A stored avro name is replaced with the default layout name and written back, so
                // the branches below only ever see current names.
                if (layout_name.equalsIgnoreCase("avro")) {
                    preference.edit().putString("active",
                            "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").commit();
                    layout_name = preference.getString("active",
                            "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").trim();
                }

                int width = getResources().getDisplayMetrics().widthPixels - getKeyboardLeftPadding() - getKeyboardRightPadding();
                // All keyboards are rebuilt first. Each branch then swaps in the Bengali pair for
                // the chosen name and shows it through setKeyBoardQuickly.
                loadKeyboards();

                if (layout_name.equalsIgnoreCase("\u09aa\u09be\u09b0\u09cd\u09ac\u09a4\u09c0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {

                    bn_qkb = new CustomKeyboard(getBaseContext(), R.xml.unicode_qwerty, 0, width);
                    bn_sqkb = new CustomKeyboard(getBaseContext(), R.xml.unicode_qwerty_shift, 0, width);
                    setKeyBoardQuickly(bn_qkb, bn_sqkb);
                    loadKarHolder(0);

                } else if (layout_name.equalsIgnoreCase("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {

                    // The R.xml.bn_qwerty pair leaves the table used by getKar unchanged.
                    bn_qkb = new CustomKeyboard(getBaseContext(), R.xml.bn_qwerty, 0, width);
                    bn_sqkb = new CustomKeyboard(getBaseContext(), R.xml.bn_qwerty_shift, 0, width);
                    setKeyBoardQuickly(bn_qkb, bn_sqkb);

                } else if (layout_name.equalsIgnoreCase("National")) {

                    bn_qkb = new CustomKeyboard(getBaseContext(), R.xml.national_qwerty, 0, width);
                    bn_sqkb = new CustomKeyboard(getBaseContext(), R.xml.national_qwerty_shift, 0, width);
                    setKeyBoardQuickly(bn_qkb, bn_sqkb);
                    loadKarHolder(0);

                } else if (layout_name.equalsIgnoreCase("\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f")) {

                    bn_qkb = new CustomKeyboard(getBaseContext(), R.xml.mobile_qwerty, 0, width);
                    bn_sqkb = new CustomKeyboard(getBaseContext(), R.xml.mobile_qwerty_shift, 0, width);
                    // The R.xml.mobile_qwerty pair is remapped from the loader's layout and popup
                    // maps, and loadKarHolder(1) lets getKar use the loader's table.
                    HashMap<String, String> layout = loader.loadLayoutMap(false);
                    HashMap<String, String> popup = loader.loadPopupMap();
                    bn_qkb.changeKeyMapping(layout, popup);
                    bn_sqkb.changeKeyMapping(layout, popup);
                    loadKarHolder(1);

                    setKeyBoardQuickly(bn_qkb, bn_sqkb);
                } else if (layout_name.equalsIgnoreCase("\u09aa\u09cd\u09b0\u09ad\u09be\u09a4 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {

                    bn_qkb = new CustomKeyboard(getBaseContext(), R.xml.bijoy_qwerty, 0, width);
                    bn_sqkb = new CustomKeyboard(getBaseContext(), R.xml.bijoy_qwerty_shift, 0, width);
                    setKeyBoardQuickly(bn_qkb, bn_sqkb);
                    loadKarHolder(0);

                } else if (english) {
                    if (shift_state) {
                        if (kbv != null) {
                            kbv.setKeyboard(sqkb);
                        }
                    } else {
                        if (kbv != null) {
                            kbv.setKeyboard(qkb);
                        }
                    }
                }
                if (connection != null) {
                    connection.finishComposingText();
                }
                if (kbv != null && ln != null) {
                    kbv.invalidateAllKeys();
                }
                composing.setLength(0);
            }
        });
    }

    /**
     * Runs on the calling thread; setKeyboardTheme calls it from inside its executor task. Any
     * exception is dropped, which leaves the keyboards built so far in place.
     */
    public void setLayoutOutsideThread() {
        try {

            if (kbv != null) {
                kbv.setFontSize(preference.getInt("font_size", cn.getResources().getInteger(R.integer.default_font_size)));
            }

            String layout_name = preference.getString("active",
                    "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").trim();

            if (layout_name.equalsIgnoreCase("avro")) {
                preference.edit().putString("active",
                        "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").commit();
                layout_name = preference.getString("active",
                        "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").trim();
            }

            int width = getResources().getDisplayMetrics().widthPixels - getKeyboardLeftPadding() - getKeyboardRightPadding();
            loadKeyboards();

            if (layout_name.equalsIgnoreCase("\u09aa\u09be\u09b0\u09cd\u09ac\u09a4\u09c0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {

                bn_qkb = new CustomKeyboard(getBaseContext(), R.xml.unicode_qwerty, 0, width);
                bn_sqkb = new CustomKeyboard(getBaseContext(), R.xml.unicode_qwerty_shift, 0, width);
                setKeyBoardQuickly(bn_qkb, bn_sqkb);
                loadKarHolder(0);

            } else if (layout_name.equalsIgnoreCase("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {

                bn_qkb = new CustomKeyboard(getBaseContext(), R.xml.bn_qwerty, 0, width);
                bn_sqkb = new CustomKeyboard(getBaseContext(), R.xml.bn_qwerty_shift, 0, width);
                setKeyBoardQuickly(bn_qkb, bn_sqkb);

            } else if (layout_name.equalsIgnoreCase("National")) {

                bn_qkb = new CustomKeyboard(getBaseContext(), R.xml.national_qwerty, 0, width);
                bn_sqkb = new CustomKeyboard(getBaseContext(), R.xml.national_qwerty_shift, 0, width);
                setKeyBoardQuickly(bn_qkb, bn_sqkb);
                loadKarHolder(0);

            } else if (layout_name.equalsIgnoreCase("\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f")) {

                bn_qkb = new CustomKeyboard(getBaseContext(), R.xml.mobile_qwerty, 0, width);
                bn_sqkb = new CustomKeyboard(getBaseContext(), R.xml.mobile_qwerty_shift, 0, width);
                HashMap<String, String> layout = loader.loadLayoutMap(false);
                HashMap<String, String> popup = loader.loadPopupMap();
                bn_qkb.changeKeyMapping(layout, popup);
                bn_sqkb.changeKeyMapping(layout, popup);
                loadKarHolder(1);

                setKeyBoardQuickly(bn_qkb, bn_sqkb);
            } else if (layout_name.equalsIgnoreCase("\u09aa\u09cd\u09b0\u09ad\u09be\u09a4 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {

                bn_qkb = new CustomKeyboard(getBaseContext(), R.xml.bijoy_qwerty, 0, width);
                bn_sqkb = new CustomKeyboard(getBaseContext(), R.xml.bijoy_qwerty_shift, 0, width);
                setKeyBoardQuickly(bn_qkb, bn_sqkb);
                loadKarHolder(0);

            } else if (english) {
                if (shift_state) {
                    if (kbv != null) {
                        kbv.setKeyboard(sqkb);
                    }
                } else {
                    if (kbv != null) {
                        kbv.setKeyboard(qkb);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the candidates with the punctuation set and shows them.
     */
    public void showCandidateView() {
        if (candidateView != null) {
            this.fillSuggestions(suggestions);
            if (candidateView != null) {
                candidateView.setSuggestions(suggestions, true, true);
            }
        }
    }

    @Override
    public void showClipBoard() {
        if (kbv != null) {
            kbv.showClipboard();
        }
    }

    @Override
    public void showDownloadThemeWindow() {
        if (kbv != null) {
            kbv.showDownload();
        }
    }

    @Override
    public void showEmoji() {
        if (kbv != null) {
            kbv.showEmojiView();
        }
    }

    @Override
    public void showLayoutChooser() {
        if (kbv != null) {
            kbv.showLayoutChooser();
        }
    }

    /**
     * Sets up the slider menu's background and holder before animating it in over 200 ms, with
     * this activity as the animation listener.
     */
    @Override
    public void showMenu() {

        if (slider_menu_view_layout != null) {
            kbv.setSliderMenuBackground(slider_menu_view_layout);
            kbv.setUpCandidateSliderViewMenuHolder(slider_menu_view_layout);
            ParbotiAnimation.setMenuListener(this);

            ParbotiAnimation.showAnimation(slider_menu_view_layout, 200L, null);
            kbv.requestLayout();
        }
    }

    @Override
    public void showMoreOptions() {
        if (kbv != null) {
            kbv.showMoreMenu();
        }
    }

    /**
     * Toggles between the numeric keyboard and the letter layout for the current state.
     */
    @Override
    public void showNumericKeyboard() {

        if (!numericKeyboardOnScreen()) {

            activateNumericKeyboard();

        } else {

            activateNormalKeyboard();
        }
    }

    /**
     * Reached through SHOW_SUGGESTIONS on the UI thread and only acts while the keyboard is
     * visible. Non-empty suggestions are shown when enabled; otherwise the set is replaced with
     * punctuation. In both cases CHANGE_FINISH is posted, which sets finish.
     */
    public void showSuggestions() {
        if (kbv != null) {
            if (kbv.getVisibility() == View.VISIBLE) {
                if (!suggestions.isEmpty() && kbv != null && show_suggestions) {
                    if (candidateView != null) {
                        candidateView.setSuggestions(suggestions, true, true);
                    }

                } else {
                    this.fillSuggestions(suggestions);
                    if (candidateView != null) {
                        candidateView.setSuggestions(suggestions, true, true);
                    }
                }

                handler.sendMessage(handler.obtainMessage(CHANGE_FINISH));
            }
        }
    }

    @Override
    public void showToolsMenu() {
        if (candidateView != null)
            candidateView.setMode(CandidateView.CandidateMode.TOOLBAR_MENU);
    }

    @Override
    public void startSelect() {
        clipBoardToolsSelectClicked();
    }

    @Override
    public void suggestionMenuItemClickListener() {
        showCandidateView();
    }

    /**
     * Toggles the tools bar: it is hidden when showing, otherwise showToolsBarView is called.
     */
    @Override
    public void toolsMenuItemClickListener() {
        if (isToolsBarShowing()) {
            hideToolsBarMenu();
        } else {
            showToolsBarView();
        }
    }

    /**
     * Goes through listener.onKey so the pending composition is committed exactly as when the
     * Bengali key is pressed. The English item below does the same with its key code.
     */
    @Override
    public void banglaMenuItemClickListener() {
        listener.onKey(BANGLA_KEYBOARD_KEY, new int[]{BANGLA_KEYBOARD_KEY});
    }

    /**
     * Replaces the candidates with the list from getAllJuktoBorno. Copying into a LinkedHashSet
     * drops duplicates and keeps their order.
     */
    @Override
    public void conjugateMenuItemClickListener() {
        candidateView.setSuggestions(new LinkedHashSet<String>(new JuktoBornoAndSwarbornoLoader(this).getAllJuktoBorno()), true, true);
    }

    @Override
    public void emojiMenuItemClickListener() {
        showEmoji();
    }

    @Override
    public void englishMenuItemClickListener() {
        listener.onKey(ENGLISH_KEYBOARD_KEY, new int[]{ENGLISH_KEYBOARD_KEY});
    }

    @Override
    public void importantMenuItemClickListener() {
        startActivity(new Intent(this, ImportantActivity.class));
    }

    @Override
    public void layoutDownloadMenuItemClickListener() {
        startActivity(new Intent(this, DownloadActivity.class));
    }

    @Override
    public void layoutMenuItemClickListener() {
        showLayoutChooser();
    }

    public void showToolsBarView() {
    }

    @Override
    public void toolbarMenuIsHidden() {
    }

    @Override
    public void toolbarMenuIsOpened() {
    }

    /**
     * Replaces the candidates with the list from getAllSwarBorno, with duplicates dropped and
     * order kept.
     */
    @Override
    public void vowelMenuItemClickListener() {
        candidateView.setSuggestions(new LinkedHashSet<String>(new JuktoBornoAndSwarbornoLoader(this).getAllSwarBorno()), true, true);
    }

}
