package com.zendatix.parboti;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.InputMethodService;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zendatix.parboti.animation.MenuShowStateListener;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.ThemeManager;
import com.zendatix.parboti.utils.ResettableCountDownLatch;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class RoughKeyBoard extends InputMethodService implements CandidateMenuItemClickListener, MenuShowStateListener, ClipboardToolsClickListener,CandidateView.CandidateViewActionListener, ClipboardManager.OnPrimaryClipChangedListener{

    private SQLiteDatabase db;
    /**
     * Key codes are negative and must stay distinct from one another and from character codes such
     * as space (32).
     */
    public final int DELETE_KEY = -100;
    public final int RETURN_KEY = -15;
    public final int QWERTY_SHIFT_KEY = -1;
    public final int BN_QWERTY_SHIFT_KEY = -5;
    public final int SHIFT_QWERTY_SHIFT_KEY = -2;
    public final int BN_SHIFT_QWERTY_SHIFT_KEY = -6;
    public final int BANGLA_KEYBOARD_KEY = -3;
    public final int ENGLISH_KEYBOARD_KEY = -4;
    public final int NUMERIC_KEYBOARD_KEY = -500;
    public final int NUMERIC_SHIFT_KEY = -21;
    public final int SHIFT_NUMERIC_SHIFT_KEY = -22;

    public final int E_NUMERIC_KEYBOARD_KEY = -23;
    public final int E_NUMERIC_SHIFT_KEY = -24;
    public final int E_SHIFT_NUMERIC_SHIFT_KEY = -25;

    public final int B_NUMERIC_KEYBOARD_KEY = -26;
    public final int B_NUMERIC_SHIFT_KEY = -27;
    public final int B_SHIFT_NUMERIC_SHIFT_KEY = -28;

    public final int SET_PREVIEW_ENABLED = -5000;
    public final int SET_KEYBOARD = -5001;
    public final int SET_KEYBOARD_DEPENDING_ON_STATE = -5003;

    public final int space = 32;//for space key
    private final CharSequence prev_str = "";
    private final boolean space_pressed = false;
    /**
     * A count of 1 means a single countDown releases every waiter.
     */
    private final ResettableCountDownLatch suggestionManagerLock = new ResettableCountDownLatch(1);

    private final LinearLayout slider_menu_view_layout = null;
    private final ImageButton candidate_view_menu = null;
    private final ImageButton candidate_view_microphone_menu = null;
    private final LinearLayout candidate_view_microphone_rectangle = null;
    private final LinearLayout candidate_view_menu_rectangle = null;
    private final LinearLayout candidate_view_holder = null;

    private final ResettableCountDownLatch keyboardSettingFinishedLatch = new ResettableCountDownLatch(1);
    /**
     * Used in milliseconds by the latch wait in activateNormalKeyboard.
     */
    private static final int AWAIT_TIMEOUT = 60;


    static LinkedHashSet<String> suggestions;

    public int previous_code = 0;//initially 0

    public boolean shift_state = false;
    public boolean bn_shift_state = false;

    public boolean password_address = true;

    public boolean input_type_number = false;

    public boolean show_suggestions = true;
    public int old_s = 0, old_e = 0, new_s = 0, new_e = 0;
    public int can_e = 0,can_s = 0;

    long previous_old_sel_start_update_time = 0;

    CustomKeyboard qkb = null;
    CustomKeyboard numeric = null;
    CustomKeyboard numeric_shift = null;
    CustomKeyboard helper = null;
    CustomKeyboard sqkb = null;
    CustomKeyboard bn_qkb = null;
    CustomKeyboard bn_sqkb = null;
    /////////////////////////////////////////////////////////////////////////
    CustomKeyboardLoader loader = null;
    SuggestionsManager manager = null;
    boolean copying_database = false;
    String previous_written_word = "";

    KeyboardView kbv = null;

    int selection_position = 0;

    boolean bangla = true;

    LinearLayout tools_bar = null;

    boolean english = false;

    boolean numeric_state = false,numeric_shift_state = false,numeric_shift_shift_state = false;

    boolean e_numeric_state = false, e_numeric_shift_state = false, e_numeric_shift_shift_state = false;

    boolean b_numeric_state = false, b_numeric_shift_state = false, b_numeric_shift_shift_state = false;

    CustomKeyboard e_numeric = null;
    CustomKeyboard e_numeric_shift = null;

    CustomKeyboard b_numeric = null;
    CustomKeyboard b_numeric_shift = null;

    Vibrator viber = null;

    MediaPlayer mPlayer = null;

    SharedPreferences preference = null;

    long prev_time = 0,current_time = 0;

    String temp1 = null;
    String temp2 = null;

    String temp = null;

    String s = null;

    String previous_temp = "";

    HashMap<String,String> mp = null;
    HashMap<String,String> tmp_mp = null;
    HashMap<String,String> tmp_mp1 = null;

    String previous_key = "";

    Context cn = null;

    Activity act = null;

    double key_modifier = 1.0;
    double v_gap_modifier = 0.1f;
    double h_gap_modifier = 0.1f;

    StringBuilder composing = null;

    boolean bangla_mode = true;

    ContentResolver word_collections = null;

    int mode = 0;

    PhoneticParser parser = null;

    Dialog emo_window = null;

    /**
     * Handler message codes, which must stay distinct from one another.
     */
    public final int ADD_WORD = 4;
    public final int SHOW_SUGGESTIONS = 1;
    public final int GENERATE_SUGGESTIONS = 2;
    public final int CHANGE_FINISH = 3;

    long time = 0;
    private int keyboardLeftPadding = 0;
    private int keyboardRightPadding = 0;
    private ClipboardManager clipboardManager = null;

    private ThemeManager theme_manager = null;

    private boolean selection_started = false;
    private int last_selection_position = 0;
    private LayoutInflater inf = null;
    private View candidate = null;
    private boolean numeraic_keyboard_has_shown_before = false;

    private String last_text = "";

    private LinkedList<String> inputs = null;
    private ExecutorService suggestion_executor = null;

    private int current_primaryCode = 0;
    private String current_writting_word = "";
    private KeyboardView.OnKeyboardActionListener listener = null;

    private String selected_text = "";

    private boolean call_set_keyboard_depending_on_state_in_handle_key_function = false;


    private SoundPool pool = null;

    private int id = 0;
    private Handler handler = null;

    private ExecutorService executor = null, mMultiThreadExecutor = null;



    private final BroadcastReceiver file_permission_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The value of copying_database at the moment of the broadcast is what gets passed on.
            copyDataBase(copying_database);
        }
    };

    private ExecutorService key_handler_executor = null;
    private long previous_time = 0;

    private CandidateView candidateView = null;
    private boolean from_hardware_keyboard = false;

    private String pickedSuggetion = null;
    private int imeOption = EditorInfo.IME_ACTION_NONE;

    private final static int SET_NORMAL_KEYBOARD = -2600;

    private WindowManager displayService = null;

    private int activeKeyboardWidth = 0;
    private int mKeyboardSizeToBeShrinked = 0;


    private void activateEdgeToEdgeSupport() {

        // The IME window and its inner Window can be null before the service creates them.
        // Edge-to-edge setup is skipped in that case.
        if(getWindow() != null && getWindow().getWindow() != null) {
            EdgeToEdgeSupport.setUpEdgeToEdge(getWindow().getWindow(), null);
        }
    }



    /**
     * IME_FLAG_NO_ENTER_ACTION wins over any action the editor asks for; otherwise only the bits
     * under IME_MASK_ACTION are kept, so other flags in imeOptions never leak into the result.
     */
    public static int getImeOptionsActionIdFromEditorInfo(EditorInfo editor) {
        if ((editor.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        } else {
            return (editor.imeOptions & EditorInfo.IME_MASK_ACTION);
        }
    }

    private void activateNumericKeyboard() {
        // The flag is set even when kbv or numeric is null, and in that case no layout change
        // follows.
        numeric_state = true;
        if(kbv != null) {
            if(numeric != null) {
                numeric.setNumericKeyboard(true);
                Keyboard newKeyboard = numeric;
                kbv.setKeyboard(newKeyboard);
                modifySpacebar();
                kbv.modifyReturnKey(5);
                kbv.invalidateAllKeys();
            }
        }

    }

    private void activateNormalKeyboard(){
        // The numeric flag is cleared first so that setKeyboardDependingOnState chooses a
        // non-numeric layout.
        numeric_state = false;
        setKeyboardDependingOnState();
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (kbv != null) {
                    // wait briefly for the keyboard to be set before modifying its keys
                    try {
                        // The wait lasts at most AWAIT_TIMEOUT milliseconds. The keys are modified
                        // after the timeout or an interrupt even if the latch was never released.
                        keyboardSettingFinishedLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ex) {
                    }
                    RoughKeyBoard.this.modifySpacebar();
                    kbv.modifyReturnKey(5);
                    kbv.invalidateAllKeys();
                }
            }
        });
    }

    private int calculateCurrentDisplayWidth(){
        return getResources().getDisplayMetrics().widthPixels;
    }

    private int countSpaceEndOfTheSentence(String input) {
        int count = 0;
        // Walks back from the last character and stops at the first one that is not a space or
        // newline. Index 0 is never examined, so for " " the count is 0.
        for (int i = input.length() - 1; i > 0; --i) {
            if (input.charAt(i) == ' ' || input.charAt(i) == '\n') {
                ++count;
            } else {
                break;
            }
        }

        return count;
    }

    private int getCurrentSelection(InputConnection inputConnection){
        // -1 means there is no connection or the editor gave no extracted text. The two helpers
        // below use the same convention.
        if(inputConnection == null)
            return -1;
        ExtractedText extractedText = inputConnection.getExtractedText
                (new ExtractedTextRequest(), 0);
        if (extractedText == null)
            return -1;
        // Unlike getCurrentSelectionStart, this adds partialStartOffset to selectionStart.
        final int p = extractedText.partialStartOffset;
        return extractedText.selectionStart + p;
    }

    private int getCurrentSelectionEnd(InputConnection inputConnection){
        if(inputConnection == null)
            return -1;
        ExtractedText extractedText = inputConnection.getExtractedText
                (new ExtractedTextRequest(), 0);
        if (extractedText == null)
            return -1;
        return extractedText.selectionEnd ;
    }

    private int getCurrentSelectionStart(InputConnection inputConnection){
        if(inputConnection == null)
            return -1;
        ExtractedText extractedText = inputConnection.getExtractedText
                (new ExtractedTextRequest(), 0);
        if (extractedText == null)
            return -1;
        return extractedText.selectionStart ;
    }

    private void getCurrentTypingWordAndPreviousWord(final String text, final boolean taken_with_space){
            // The fields are written on the suggestion executor thread, not the caller's thread.
            // Readers may see the values from before this task ran.
            suggestion_executor.execute(new Runnable() {
                @Override
                public void run() {
                    String sentence = text.trim();
                    int space_count = countSpaceEndOfTheSentence(sentence);
                    // Only the text after the last comma, full stop or danda is searched for
                    // words. For "ami, tumi ja" the last piece is " tumi ja", so the previous word
                    // is "tumi" and the current word is "ja".
                    String[] sentences = sentence.split(",|\\.|\u0964");//split by comma, full stop and danda
                    String temp_sentence = null;
                    // split never returns null, but it returns an empty array for input made only
                    // of separators, such as ",". That case falls back to an empty sentence.
                    if( sentences != null && sentences.length > 0){
                        temp_sentence = sentences[sentences.length - 1];
                    }else{
                        temp_sentence = "";
                    }
                    // An empty piece splits into a single empty string, so the first branch runs
                    // and both words become empty.
                    String[] temp_words = temp_sentence.trim().split("\\s+");
                    String word = null;
                    if(temp_words != null){
                        if(temp_words.length == 1){
                            word = temp_words[temp_words.length - 1];
                            current_writting_word = word;
                            previous_written_word = "";
                        }else if(temp_words.length > 1){
                            if(space_count >= 1){
                                previous_written_word = temp_words[temp_words.length - 1];
                                current_writting_word = "";
                            }else {
                                previous_written_word = temp_words[temp_words.length - 2];
                                current_writting_word = temp_words[temp_words.length - 1];
                            }
                        }
                    }
                    // This runs in the same task after the words are assigned, so the database
                    // request always sees this task's words.
                    if(taken_with_space){
                        sendMessageToAddWordInDatabase();
                    }
                }
            });
    }

    private void getTextBeforeCursorAndCurrentWordAndPreviousWord(InputConnection input,final boolean add_into_database){

        if(input == null)
            return;
        ExtractedText extractedText = input.getExtractedText
                (new ExtractedTextRequest(), 0);
        if(extractedText != null ){
            CharSequence t = extractedText.text;
            if(t != null){
                // Keeps the text from its start up to the selection end, shifted by startOffset.
                // With startOffset 0 and selectionEnd 5 on "hello world", the result is "hello".
                CharSequence text = t.subSequence(0,extractedText.startOffset + extractedText.selectionEnd);
                if(text != null){
                    // The whole extracted text is recorded here, not the part before the cursor.
                    inputs.add(extractedText.text.toString());
                    getCurrentTypingWordAndPreviousWord(text.toString(),add_into_database);
                }
            }
        }
    }

    private boolean getSelectionStarted(){
        return selection_started;
    }




    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setKeyboardTheme();
            //loading layout map into mp
            if(loader != null){
                mp = loader.loadLayoutMap(true);
            }
        }

    };


    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setKeyboardTheme();
            //loading layout map into mp
            if(loader != null){
                mp = loader.loadLayoutMap(true);
            }

        }

    };

    //for other settings purpose.
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setKeyboardTheme();
            if(kbv != null)kbv.setMultiTapInterval();
            if (preference != null && handler != null ) {

                // Suggestions default to on when the preference is absent. Turning them off sends
                // no message, so any suggestions already shown are not hidden here.
                show_suggestions = preference.getBoolean("suggest", true);
                if(show_suggestions){
                    handler.sendMessage(handler.obtainMessage(SHOW_SUGGESTIONS));
                }
            }

        }

    };


}
