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
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.WindowMetrics;
import android.widget.Toast;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.zendatix.parboti.animation.ParbotiAnimation;
import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.custom.window.VoiceInputWindow;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Executors;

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
                    synchronized (inputs) {
                        inputs.add(extractedText.text.toString());
                    }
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


  private void initCandidateView() {
    if (candidate != null) {
      executor.execute(
          new Runnable() {
            @Override
            public void run() {
              candidateView.setSuggestionManager(manager);
              candidateView
                  .setService(
                      new SuggestionsClickListener() {
                        @Override
                        public void pickSuggestionManually(String word) {
                          // The task reads this field when it runs, so it acts on the most recent
                          // pick.
                          pickedSuggetion = word;
                          key_handler_executor.execute(
                              new Runnable() {
                                @Override
                                public void run() {
                                  if (pickedSuggetion == null) {
                                    return;
                                  }

                                  InputConnection ic = getCurrentInputConnection();
                                  if (ic != null) {

                                    pickedSuggetion = pickedSuggetion.trim();

                                    // A trimmed pick longer than one character is treated as a
                                    // whole word and replaces the composing text. A single
                                    // character is appended to composing and re-rendered instead.
                                    if (pickedSuggetion.length() > 1) {
                                      if (preference.getBoolean("space", true)) {
                                        selected_text = "";
                                        composing.setLength(0);
                                        ic.commitText(pickedSuggetion, 1);
                                        ic.finishComposingText();
                                        if (listener != null) {
                                          // Feeds a space keycode through the key listener as if
                                          // the space key were pressed after the committed word.
                                          listener.onKey(32, new int[] {32});
                                        }
                                      } else {
                                        selected_text = "";
                                        composing.setLength(0);
                                        ic.setComposingText(pickedSuggetion, 1);
                                      }
                                    } else {
                                      boolean phonetic = preference.getBoolean("phonetic", false);
                                      // In non-phonetic Bangla, the parsed text is prefixed with
                                      // the selected text and passed through getKar. This returns
                                      // before the shared branches below.
                                      if (!phonetic && bangla) {
                                        composing.append(pickedSuggetion);
                                        ic.setComposingText(
                                            getKar(selected_text + parser.parse(composing.toString())),
                                            1);
                                        return;
                                      }

                                      if (bangla && phonetic) {
                                        composing.append(pickedSuggetion);
                                        ic.setComposingText(parser.parse(composing.toString()), 1);
                                      } else {
                                        composing.append(pickedSuggetion);
                                        ic.setComposingText(composing.toString(), 1);
                                      }
                                    }
                                  }
                                }
                              });
                        }
                      });
              // Requested only after the suggestion manager and click listener are set on the
              // candidate view.
              showSuggestions();
            }
          });
    }
  }

  private String lastWord(String words) {
    // Trailing whitespace is dropped by split, and "   " gives zero elements, so the empty-string
    // fallback covers whitespace-only text.
    String arr[] = words.split("\\s+");
    if (arr != null && arr.length != 0) {
      return arr[arr.length - 1];
    }

    return "";
  }

  private void loadSuggestions(final String word) {
 getTextBeforeCursorAndCurrentWordAndPreviousWord(
                    getCurrentInputConnection(), false);
    suggestion_executor.execute(
        new Runnable() {
          @Override
          public void run() {
            if (bangla) {
              // Only words of 1 to 19 characters are sent to the handler as message 2. Each send
              // also updates previous_time.
              if (word.length() > 0 && word.length() < 20) {
                Message msg = handler.obtainMessage(GENERATE_SUGGESTIONS);
                msg.obj = getKar(word);
                handler.sendMessage(msg);
                previous_time = System.currentTimeMillis();
              }
            } else {
              if (word.length() > 0 && word.length() < 20) {
                Message msg = handler.obtainMessage(GENERATE_SUGGESTIONS);
                msg.obj = word;
                handler.sendMessage(msg);
                previous_time = System.currentTimeMillis();
              }
            }
          }
        });
  }

  private void loadSuggestionsPhonetic(final String word1, final String word) {
    getTextBeforeCursorAndCurrentWordAndPreviousWord(
                    getCurrentInputConnection(), false);
    suggestion_executor.execute(
        new Runnable() {
          @Override
          public void run() {
            if (bangla) {
              // In Bangla the raw input is parsed first, and the length limit applies to the
              // prefixed result.
              String pp = word + parser.parse(word1);
              if (pp.length() > 0 && pp.length() < 20) {
                Message msg = handler.obtainMessage(GENERATE_SUGGESTIONS);
                msg.obj = pp;
                handler.sendMessage(msg);
                previous_time = System.currentTimeMillis();
              }

            } else {
              String pp = word + word1;

              if (pp.length() > 0 && pp.length() < 20) {
                Message msg = handler.obtainMessage(GENERATE_SUGGESTIONS);
                msg.obj = pp;
                handler.sendMessage(msg);
                previous_time = System.currentTimeMillis();
              }
            }
          }
        });
  }

  /**
   * Returns null for no arguments. items[0] is compared with itself, which does not change the
   * result.
   */
  private <T extends Comparable<? super T>> T max(T... items) {
    if (items == null || items.length == 0) {
      return null;
    }

    T max = items[0];
    for (T item : items) {
      if (item.compareTo(max) > 0) {
        max = item;
      }
    }

    return max;
  }

  private void moveSelection(int keyCodeToBePressed) {

    // Shift is held down around the key press so that the key extends the selection instead of
    // moving the cursor. Needs a non-null input connection for all four events.
    getCurrentInputConnection()
        .sendKeyEvent(
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));

    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCodeToBePressed));
    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCodeToBePressed));
    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
    // Records where the selection end landed after the move.
    last_selection_position = getCurrentSelectionEnd(getCurrentInputConnection());
  }

  private boolean numericKeyboardOnScreen() {
    if (kbv != null
        && kbv.getKeyboard() != null
        && kbv.getKeyboard().isNumericKeyboard()) {
      return true;
    }
    return false;
  }

  private void runOnThread(final int code, final int keyCodes[]) {

    // All key handling runs on one key executor, so keys are processed in the order submitted. The
    // phonetic preference is read per key, so a change applies from the next key.
    key_handler_executor.execute(
        new Runnable() {
          @Override
          public void run() {
            try {
              if (preference.getBoolean("phonetic", false)) {
                handlePhoneticKey(code, keyCodes);
              } else {
                handleNonPhoneticKey(code, keyCodes);
              }

            } catch (Exception e) {
            }
          }
        });
  }

  private void sendMessage(int what, Object object) {
    Message msg = new Message();
    msg.what = what;
    msg.obj = object;
    handler.sendMessage(msg);
  }

  private void sendMessageToAddWordInDatabase() {

    // Skips empty words and password fields. current_writting_word must be non-null. The word is
    // sent as message 4 after 5 ms.
    if (current_writting_word.length() > 0 && !password_address) {
      Message msg = handler.obtainMessage(ADD_WORD);
      msg.obj = current_writting_word;
      handler.sendMessageDelayed(msg, 5);
    }
  }

  private void setPaddingToAvoidNavigationBar(WindowInsetsCompat inset) {
    if (inset == null) {
      return;
    }

    androidx.core.graphics.Insets normal = inset.getInsets(WindowInsetsCompat.Type.systemBars());
    androidx.core.graphics.Insets sysgestures = inset.getInsets(WindowInsetsCompat.Type.systemGestures());
    androidx.core.graphics.Insets dispcutout = inset.getInsets(WindowInsetsCompat.Type.displayCutout());

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

      // displayService must be set before this runs on API 30 and above.
      WindowMetrics windowMetrics = displayService.getCurrentWindowMetrics();

      android.graphics.Insets system_bar =
              windowMetrics
                      .getWindowInsets()
                      .getInsets(android.view.WindowInsets.Type.systemBars());

      android.graphics.Insets display_cutout =
              windowMetrics
                      .getWindowInsets()
                      .getInsets(android.view.WindowInsets.Type.displayCutout());

      android.graphics.Insets tappable_element =
              windowMetrics
                      .getWindowInsets()
                      .getInsets(android.view.WindowInsets.Type.tappableElement());

      android.graphics.Insets mandatory_gesture =
              windowMetrics
                      .getWindowInsets()
                      .getInsets(android.view.WindowInsets.Type.mandatorySystemGestures());

      // largest inset on each side among the collected inset types
      android.graphics.Insets insets =
          android.graphics.Insets.of(
              max(
                  system_bar.left,
                  mandatory_gesture.left,
                  display_cutout.left,
                  tappable_element.left),
              max(system_bar.top, mandatory_gesture.top, display_cutout.top, tappable_element.top),
              max(
                  system_bar.right,
                  mandatory_gesture.right,
                  display_cutout.right,
                  tappable_element.right),
              max(
                  system_bar.bottom,
                  mandatory_gesture.bottom,
                  display_cutout.bottom,
                  display_cutout.bottom));

      // A nonzero top inset alone does not trigger an update. When left, right and bottom are all
      // zero, the current padding stays as it is.
      if (kbv != null && (insets.bottom > 0 || insets.left > 0 || insets.right > 0)) {
        int screen_width = getResources().getDisplayMetrics().widthPixels;
        int keyboard_parent_width = getWindow().getWindow().getDecorView().getWidth();

        // The window is already narrowed by the system insets, so no extra padding is added and
        // only the shrink amount is set. For example, a 2400 px screen with a 120 px right inset
        // and a 2280 px decor view gives padding 0 and shrink 120.
        if (screen_width > keyboard_parent_width
            && screen_width - insets.left - insets.right == keyboard_parent_width) {
          setKeyboardLeftPadding(0);
          setKeyboardRightPadding(0);
          setKeyboardSizeToBeShrinked(insets.left + insets.right);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM
            && screen_width == keyboard_parent_width) {
          setKeyboardLeftPadding(0);
          setKeyboardRightPadding(0);
          setKeyboardSizeToBeShrinked(0);
        } else {
          setKeyboardSizeToBeShrinked(insets.left + insets.right);
          setKeyboardLeftPadding(insets.left);
          setKeyboardRightPadding(insets.right);
        }

        // Padding and theme are reapplied only when a value changed, because inset callbacks can
        // repeat with the same numbers.
        if (kbv.getPaddingLeft() != getKeyboardLeftPadding()
            || insets.top != kbv.getPaddingTop()
            || getKeyboardRightPadding() != kbv.getPaddingRight()
            || insets.bottom != kbv.getPaddingBottom()) {
          kbv.setPadding(
            getKeyboardLeftPadding(), insets.top, getKeyboardRightPadding(), insets.bottom);

          setKeyboardTheme();
        }
      }

    } else {
      // Before API 30, takes the per-side maximum of the three compat inset types collected above.
      androidx.core.graphics.Insets insets =
          androidx.core.graphics.Insets.of(
              Math.max(Math.max(normal.left, sysgestures.left), dispcutout.left),
              Math.max(Math.max(normal.top, sysgestures.top), dispcutout.top),
              Math.max(Math.max(normal.right, sysgestures.right), dispcutout.right),
              Math.max(Math.max(normal.bottom, sysgestures.bottom), dispcutout.bottom));

      if (kbv != null && (insets.bottom > 0 || insets.left > 0 || insets.right > 0)) {

        setKeyboardLeftPadding(insets.left);
        setKeyboardRightPadding(insets.right);

        if (kbv.getPaddingLeft() != getKeyboardLeftPadding()
            || insets.top != kbv.getPaddingTop()
            || getKeyboardRightPadding() != kbv.getPaddingRight()
            || insets.bottom != kbv.getPaddingBottom()) {
          kbv.setPadding(insets.left, insets.top, insets.right, insets.bottom);

          setKeyboardTheme();
        }
      }
    }
  }

  private void requestApplyInset() {
    if (getWindow() != null && getWindow().getWindow() != null) {
      // If the decor view is not attached yet, the call waits for attachment. The listener fires
      // on every attach until a detach removes it.
      if (getWindow().getWindow().getDecorView().isAttachedToWindow()) {
        ViewCompat.requestApplyInsets(Objects.requireNonNull(getWindow().getWindow()).getDecorView());
      } else {
        getWindow()
            .getWindow()
            .getDecorView()
            .addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {
                  @Override
                  public void onViewAttachedToWindow(View v) {
                    ViewCompat.requestApplyInsets(Objects.requireNonNull(getWindow().getWindow()).getDecorView());
                  }

                  @Override
                  public void onViewDetachedFromWindow(View v) {
                    Objects.requireNonNull(getWindow().getWindow())
                        .getDecorView()
                        .removeOnAttachStateChangeListener(this);
                  }
                });
      }
    }
  }

  private void resetWindowInset() {
    setKeyboardRightPadding(0);
    setKeyboardLeftPadding(0);
  }

  private String reverse(String word) {
    return reverseCollection(getUTF8StringArrayList(word));
  }

  // splits the text into its UTF-8 encoded characters
  private ArrayList<String> getUTF8StringArrayList(String word) {

    byte[] bytes = new String(word.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8)
        .getBytes(StandardCharsets.UTF_8);
    ArrayList<String> str_list = new ArrayList<>();

    // Each list entry holds the bytes of one code point, not one visible character. A combining
    // sign comes out as its own entry, so reversing the list separates it from its base letter.
    for (int i = 0; i < bytes.length; i++) {
      byte current = bytes[i];
      int unsigned = current & 0xff;
      // A lead byte of 1110xxxx passes the 0x40 and 0x20 masks and stops at 0x10, so num is 2 and
      // three bytes are copied (i..i+2). Because the input was encoded by String, a lead byte is
      // always followed by its continuation bytes.
      if ((current & 0x80) == 0x80) {
        // the leading one bits after the first tell how many continuation bytes follow
        int num = 0;
        for (int mask = 0x40; (unsigned & mask) == mask; mask /= 2) {
          num++;
        }
        int end = num + i;
        str_list.add(new String(Arrays.copyOfRange(bytes, i, end + 1), StandardCharsets.UTF_8));
        i = end;
      } else {
        byte[] b = new byte[1];
        b[0] = current;
        str_list.add(new String(b, StandardCharsets.UTF_8));
      }
    }

    return str_list;
  }

  private void setPreviewEnabled() {
    kbv.setPreviewEnabled(preference.getBoolean("preview", true));
  }

  private void setSelectionStarted(boolean selection_started) {
    this.selection_started = selection_started;
  }

  private void setCandidateViewMenuColor() {
    if (kbv.getCurrentTheme() != null) {
      // Color mode 1 uses the theme's icon colour string, which Color.parseColor rejects with an
      // exception if it is malformed. Other modes reuse the candidate text colour.
      if (kbv.getCurrentTheme().getCandidateViewColorMode() == 1) {
        if (candidateView != null && kbv != null)
          candidateView.setCandidateViewMenuIconColor(
              Color.parseColor(kbv.getCurrentTheme().getCandidateViewIconColor()));
      } else {
        if (candidateView != null && kbv != null)
          candidateView.setCandidateViewMenuIconColor(kbv.getCandidateViewTextColor());
      }
    }
  }

    /**
     * Runs on executor and changes the caller's list in place, so the caller must not read or
     * reuse it after this call. All failures are swallowed. A failure skips the final clearing of
     * inputs and the temporary database.
     */
    public void addWordPermarent(LinkedList<String> words) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The key thread adds to the same list, so it is read and changed under its lock.
                synchronized (words) {
                    try {
                        if (words.size() > 0) {
                            // Repeatedly drop neighbouring entries that overlap until nothing more is removed
                            boolean check = true;
                            // Each pass compares neighbouring pairs and removes what it collected.
                            // Only the overlap rules set check, so the loop stops after a pass with no
                            // overlap. Every such pass removes at least one entry, so the list shrinks
                            // and the loop ends. A list of zero or one entry never enters the inner
                            // loop.
                            while (check) {
                                LinkedList<String> delete = new LinkedList<String>();
                                check = false;
                                for (int i = 1; i < words.size(); i++) {
                                    String a = words.get(i - 1);
                                    String b = words.get(i);
                                    // The longer entry is kept. For example, with "ab" followed by
                                    // "abc", "ab" is dropped.
                                    if (b.contains(a)) {
                                        delete.add(a);
                                        if (!check) check = true;
                                        continue;
                                    }
                                    if (a.contains(b)) {
                                        delete.add(b);
                                        if (!check) check = true;
                                        continue;
                                    }
                                    // If b is longer than two characters and a shares b's first or
                                    // last character, the shorter one goes. The exception is when b is
                                    // the list's last entry; then a goes instead.
                                    if (a.length() > b.length() && b.length() > 2 && (a.contains(b.substring(0, 1)) || a.contains(b.substring(b.length() - 1)))) {
                                        if (b.equals(words.peekLast())) {
                                            delete.add(a);
                                        } else {
                                            delete.add(b);
                                        }
                                        if (!check) check = true;
                                        continue;
                                    }
                                    if (b.length() > a.length() && a.length() > 2 && (b.contains(a.substring(0, 1)) || b.contains(a.substring(a.length() - 1)))) {
                                        if (a.equals(words.peekLast())) {
                                            delete.add(b);
                                        } else {
                                            delete.add(a);
                                        }
                                        if (!check) check = true;
                                        continue;
                                    }
                                    // Entries of two characters or fewer are removed, but they do not
                                    // force another pass.
                                    if (a.length() <= 2) {
                                        delete.add(a);
                                        continue;
                                    }
                                    if (b.length() <= 2) {
                                        delete.add(b);
                                        continue;
                                    }
                                }
                                // removeAll drops every equal copy, not only the neighbour that
                                // matched.
                                words.removeAll(delete);
                                delete.clear();
                            }
                        }
                        String[] splited;
                        String word1 = "";
                        String word2 = "";
                        for (String str : words) {
                            splited = str.split("\\s+");
                            for (int i = 0; i < splited.length; i++) {
                                word2 = splited[i];
                                if (i > 0) word1 = splited[i - 1];
                                if ((word1.length() > 0 && word1.matches("[a-zA-Z]+")) || (word1.matches("[\\u0980-\\u09df]+"))) {
                                    if ((word2.matches("[a-zA-Z]+")) || (word2.matches("[\\u0980-\\u09df]+"))) {
                                        manager.createTable(word1, true);
                                        manager.addWord(word2, word1, true);
                                        manager.updateFrequency(word2, word1, true);
                                    }
                                }
                                if ((word2.matches("[a-zA-Z]+")) || (word2.matches("[\\u0980-\\u09df]+"))) {
                                    manager.addWord(word2, true);
                                    manager.updateFrequency(word2, true);
                                }
                            }
                        }
                        // The temporary input list and temporary table are cleared only after
                        // everything has been moved over.
                        inputs.clear();
                        manager.clearTempDatabase();
                    } catch (Exception ignore) {
                    }
                }
            }
        });
    }

    /**
     * Runs on executor. It records the current word and its pair with previous_written_word as
     * temporary (false) entries. Any exception, including a null previous word, ends the task
     * silently.
     */
    public void addWordTemporary(String list_item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if ((current_writting_word != null)) {
                        if (current_writting_word.trim().length() >= 1) {
                            String word1 = "";
                            String word2 = "";
                            word1 = (current_writting_word.trim());
                            word2 = previous_written_word.trim();

                            if (word1.matches("[\0-\uffff]+")) {
                                // The static field is replaced before message 1 is sent, so the
                                // handler sees the new set.
                                suggestions = (manager.getSuggestions(suggestions, null, word1));
                                handler.sendMessage(handler.obtainMessage(SHOW_SUGGESTIONS));
                            }
                            if ((word2.length() > 0 && word2.matches("[a-zA-Z]+")) || (word2.matches("[\\u0980-\\u09df]+"))) {
                                if ((word1.matches("[a-zA-Z]+")) || (word1.matches("[\\u0980-\\u09df]+"))) {
                                    // The pair is stored keyed by the previous word, with the
                                    // current word as its follower.
                                    manager.createTable(word2, false);
                                    manager.addWord(word1, word2, false);
                                    manager.updateFrequency(word1, word2, false);
                                }
                            }
                            if ((word1.matches("[a-zA-Z]+")) || (word1.matches("[\\u0980-\\u09df]+"))) {
                                manager.addWord(word1, false);
                                manager.updateFrequency(word1, false);
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    @Override
    public void changeMenuIcon() {
        if (candidate_view_menu != null) {
            Drawable drawable;
            // The icon reflects the open or closed state and is tinted with the candidate text
            // colour, so it matches the theme.
            if (ParbotiAnimation.isMenuOpened()) {
                drawable = Helper.getDrawable(getApplicationContext(), 2131230962);
                candidate_view_menu.setImageDrawable(Helper.applyColorFilter(drawable, kbv.getCandidateViewTextColor()));
            } else {
                drawable = Helper.getDrawable(getApplicationContext(), 2131230961);
                candidate_view_menu.setImageDrawable(Helper.applyColorFilter(drawable, kbv.getCandidateViewTextColor()));
            }
        }
    }

    public void checkClipboardContent() {
        if (clipboardManager.hasPrimaryClip()) {
            ClipData data = clipboardManager.getPrimaryClip();
            // getPrimaryClip may still return null after hasPrimaryClip; in that case the caller
            // gets a NullPointerException.
            Objects.requireNonNull(data);
            if (data.getItemCount() > 0) {
                data = clipboardManager.getPrimaryClip();
                // Only the first item is kept. coerceToText turns non-text clips into text before
                // storing.
                ClipboardHelper.addToClipBoardContent(cn, data.getItemAt(0).coerceToText(cn).toString());
            }
        }
    }

    @Override
    public void clipBoardToolsCopyClicked() {
        copy();
    }

    @Override
    public void clipBoardToolsCutClicked() {
        cut();
    }

    @Override
    public void clipBoardToolsDownClicked() {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // While a selection is in progress, arrows extend it; otherwise a plain D-pad key
                // moves the cursor. The other arrow handlers follow the same rule.
                if (ClipboardHelper.getSelectionStarted()) {
                    moveSelection(KeyEvent.KEYCODE_DPAD_DOWN);
                    return;
                }
                sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
            }
        });
    }

    @Override
    public void clipBoardToolsLeftClicked() {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ClipboardHelper.getSelectionStarted()) {
                    moveSelection(KeyEvent.KEYCODE_DPAD_LEFT);
                    return;
                }
                sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        });
    }

    @Override
    public void clipBoardToolsPasteClicked() {
        paste();
    }

    @Override
    public void clipBoardToolsRightClicked() {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ClipboardHelper.getSelectionStarted()) {
                    moveSelection(KeyEvent.KEYCODE_DPAD_RIGHT);
                    return;
                }
                sendKey(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        });
    }

    @Override
    public void clipBoardToolsSelectAllClicked() {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Acts as a toggle. While selecting, it remembers the selection end and then
                // selects everything. Otherwise it collapses the cursor back to the remembered
                // position.
                if (ClipboardHelper.getSelectionStarted()) {
                    last_selection_position = getCurrentSelectionEnd(getCurrentInputConnection());
                    getCurrentInputConnection().performContextMenuAction(android.R.id.selectAll);
                } else {
                    getCurrentInputConnection().setSelection(last_selection_position, last_selection_position);
                }
            }
        });
    }

    @Override
    public void clipBoardToolsSelectClicked() {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Does nothing when a selection has already started.
                if (ClipboardHelper.getSelectionStarted()) {
                    return;
                }
                getCurrentInputConnection().setSelection(getCurrentSelection(getCurrentInputConnection()) + 1, getCurrentSelection(getCurrentInputConnection()) + 1);
            }
        });
    }

    @Override
    public void clipBoardToolsUpClicked() {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ClipboardHelper.getSelectionStarted()) {
                    moveSelection(KeyEvent.KEYCODE_DPAD_UP);
                    return;
                }
                sendKey(KeyEvent.KEYCODE_DPAD_UP);
            }
        });
    }

    /**
     * Runs on mMultiThreadExecutor. Exceptions, such as having no input connection, are swallowed.
     */
    public void copy() {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final InputConnection ic = getCurrentInputConnection();
                    // Committing the composing span first stops the editor from holding an
                    // underlined, half-finished word during the copy.
                    ic.finishComposingText();
                    composing.setLength(0);
                    last_selection_position = getCurrentSelectionEnd(getCurrentInputConnection());
                    CharSequence selectedText = getCurrentInputConnection().getSelectedText(0);
                    // With nothing selected, the whole field is copied.
                    if (selectedText == null || selectedText.length() < 1) {
                        getCurrentInputConnection().performContextMenuAction(android.R.id.selectAll);
                    }
                    getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
                    // Collapses the selection back to where it ended before the copy, so the
                    // user's cursor does not move.
                    getCurrentInputConnection().setSelection(last_selection_position, last_selection_position);
                } catch (Exception ignore) {
                }
            }
        });
    }

    public void copyDataBase(boolean check) {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The await result is ignored, so the copy goes ahead after at most 60 ms
                    // whether or not the wait succeeded. The database is reopened only after the
                    // copy.
                    suggestionManagerLock.await(60, TimeUnit.MILLISECONDS);
                    manager.copyDatabase(check);
                    manager.openDatabase();
                } catch (Exception ignore) {
                }
            }
        });
    }

    @Override
    public void copyMenuItemClickListener() {
        copy();
    }

    public void cut() {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final InputConnection ic = getCurrentInputConnection();
                    ic.finishComposingText();
                    composing.setLength(0);
                    CharSequence selectedText = getCurrentInputConnection().getSelectedText(0);
                    // As with copy, an empty selection cuts the whole field. No position is
                    // restored, because the cut removes the selection.
                    if (selectedText == null || selectedText.length() < 1) {
                        getCurrentInputConnection().performContextMenuAction(android.R.id.selectAll);
                    }
                    getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
                } catch (Exception ignore) {
                }
            }
        });
    }

    @Override
    public void cutMenuItemClickListener() {
        cut();
    }

    /**
     * The do* callbacks go through the same paths as the toolbar and menu, so both behave the same
     * way.
     */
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
     * Clears every numeric and shift flag, so switching language always lands on the letter
     * layout. Nothing happens before kbv exists. invalidateAllKeys comes last, so the redraw uses
     * the new keyboard, return key and spacebar.
     */
    public void enableBanglaKeyboard() {
        if (kbv != null) {
            english = false;
            e_numeric_state = false;
            numeric_state = false;
            e_numeric_shift_state = false;
            e_numeric_shift_shift_state = false;
            b_numeric_state = false;
            b_numeric_shift_state = false;
            b_numeric_shift_shift_state = false;
            bangla = true;
            if (bn_qkb != null) bn_qkb.setNumericKeyboard(false);
            kbv.setKeyboard(bn_qkb);
            if (candidateView != null) candidateView.setBanglaModeOn(true);
            kbv.modifyReturnKey(1);
            modifySpacebar();
            kbv.invalidateAllKeys();
        }
    }

    public void enableEnglishKeyboard() {
        if (kbv != null) {
            if (qkb != null) qkb.setNumericKeyboard(false);
            kbv.setKeyboard(qkb);
            english = true;
            e_numeric_state = false;
            b_numeric_state = false;
            numeric_state = false;
            e_numeric_shift_state = false;
            e_numeric_shift_shift_state = false;
            b_numeric_shift_state = false;
            b_numeric_shift_shift_state = false;
            bangla = false;
            if (candidateView != null) candidateView.setBanglaModeOn(false);
            kbv.modifyReturnKey(1);
            modifySpacebar();
            kbv.invalidateAllKeys();
        }
    }

    /**
     * Replaces the set's contents. LinkedHashSet keeps insertion order, so the punctuation is
     * offered in this order, each padded with spaces. A null set is ignored.
     */
    public void fillSuggestions(LinkedHashSet<String> set) {
        if (set != null) {
            set.clear();
            set.add(" ? ");
            set.add(" ! ");
            set.add(" \u0964 ");// danda, not a colon ':'
            set.add(" : ");
            set.add(" ; ");
            set.add(" . ");
            set.add(" , ");
            set.add(" @ ");
            set.add(" $ ");
            set.add(" & ");
            set.add(" # ");
            set.add(" - ");
            set.add(" ` ");
            set.add(" ' ");
            set.add(" \" ");
            set.add(" * ");
        }
    }

    public int getActiveKeyboardWidth() {
        return activeKeyboardWidth;
    }

    public HashSet<String> getCases(KeyboardView view) {
        return view.getCases();
    }

    public int getImeOption() {
        return imeOption;
    }

    /**
     * Replacement runs on the reversed text and is reversed back, so keys are matched from the end
     * of the original. Keys are tested against the unmodified input. Because HashMap order is
     * unspecified, overlapping keys may be applied in any order.
     */
    public String getKar(String str) {
        StringBuilder word = new StringBuilder(reverse(str));
        for (String item : tmp_mp1.keySet()) {
            if (str.contains(item)) {
                word = replaceAll(word, reverse(item), reverse(tmp_mp1.get(item)));
            }
        }
        return word.reverse().toString();
    }

    public int getKeyboardLeftPadding() {
        return keyboardLeftPadding;
    }

    public int getKeyboardRightPadding() {
        return keyboardRightPadding;
    }

    public int getKeyboardSizeToBeShrinked() {
        return mKeyboardSizeToBeShrinked;
    }

    /**
     * Finds the tool buttons in the given layout, tints their icons with the candidate view text
     * colour, and attaches click handlers. Both selection buttons flip the same selection_started
     * flag, so each handler also resets the other button's icon to keep the two in step.
     */
    public void getViewAndSetActionListener(View layout) {

        ImageButton btCopy, btCut, btPaste, btSelection,
                btLeft, btRight, btUp, btDown, btSelectAll;

        btCopy = (ImageButton) layout.findViewById(R.id.btCopy);
        btCut = (ImageButton) layout.findViewById(R.id.btCut);
        btPaste = (ImageButton) layout.findViewById(R.id.btPaste);
        btSelection = (ImageButton) layout.findViewById(R.id.btSelection);
        btLeft = (ImageButton) layout.findViewById(R.id.btLeft);
        btRight = (ImageButton) layout.findViewById(R.id.btRight);
        btUp = (ImageButton) layout.findViewById(R.id.btUp);
        btDown = (ImageButton) layout.findViewById(R.id.btDown);
        btSelectAll = (ImageButton) layout.findViewById(R.id.btSelectAll);

        // Tint the tool icons with the candidate view text color

        btCopy.setImageDrawable(
                Helper.applyColorFilter
                        (Helper.getDrawable
                                (getApplicationContext(), R.drawable.copy)
                                , kbv.getCandidateViewTextColor()));

        btCut.setImageDrawable
                (Helper.applyColorFilter
                        (Helper.getDrawable(getApplicationContext(), R.drawable.cut)
                                , kbv.getCandidateViewTextColor()));

        btPaste.setImageDrawable
                (Helper.applyColorFilter
                        (Helper.getDrawable
                                (getApplicationContext(), R.drawable.paste)
                                , kbv.getCandidateViewTextColor()));

        btSelection.setImageDrawable
                (Helper.applyColorFilter
                        (Helper.getDrawable
                                (getApplicationContext(), R.drawable.select)
                                , kbv.getCandidateViewTextColor()));

        btLeft.setImageDrawable
                (Helper.applyColorFilter
                        (Helper.getDrawable
                                (getApplicationContext(), R.drawable.left)
                                , kbv.getCandidateViewTextColor()));

        btRight.setImageDrawable
                (Helper.applyColorFilter(Helper.getDrawable
                        (getApplicationContext(), R.drawable.right)
                        , kbv.getCandidateViewTextColor()));

        btUp.setImageDrawable
                (Helper.applyColorFilter
                        (Helper.getDrawable
                                (getApplicationContext(), R.drawable.up)
                                , kbv.getCandidateViewTextColor()));

        btDown.setImageDrawable
                (Helper.applyColorFilter
                        (Helper.getDrawable
                                (getApplicationContext(), R.drawable.down)
                                , kbv.getCandidateViewTextColor()));

        btSelectAll.setImageDrawable
                (Helper.applyColorFilter
                        (Helper.getDrawable
                                (getApplicationContext(), R.drawable.select_all)
                                , kbv.getCandidateViewTextColor()));


        final ImageButton selectAll = btSelectAll;
        final ImageButton selection = btSelection;

        btCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copy();
            }
        });

        btCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cut();
            }
        });

        btPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paste();
            }
        });

        selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the flag is set, the arrow buttons extend the selection instead of moving
                // the cursor.
                selection_started = !selection_started;

                if (selection_started) {
                    Toast.makeText
                            (getApplicationContext(), "selection started", Toast.LENGTH_SHORT)
                            .show();
                    selectAll.setImageDrawable
                            (Helper.applyColorFilter
                                    (Helper.getDrawable
                                            (getApplicationContext(), R.drawable.select_all)
                                            , kbv.getCandidateViewTextColor()));

                    selection.setImageDrawable
                            (Helper.applyColorFilter
                                    (Helper.getDrawable
                                            (getApplicationContext(), R.drawable.selected)
                                            , kbv.getCandidateViewTextColor()));

                } else {
                    Toast.makeText
                            (getApplicationContext(), "selection stopped", Toast.LENGTH_SHORT)
                            .show();
                    selectAll.setImageDrawable
                            (Helper.applyColorFilter
                                    (Helper.getDrawable
                                            (getApplicationContext(), R.drawable.select_all)
                                            , kbv.getCandidateViewTextColor()));

                    selection.setImageDrawable
                            (Helper.applyColorFilter
                                    (Helper.getDrawable
                                            (getApplicationContext(), R.drawable.select)
                                            , kbv.getCandidateViewTextColor()));

                    // Leaving selection mode collapses the selection to a cursor one past the
                    // position getCurrentSelection reports.
                    getCurrentInputConnection().setSelection
                            (getCurrentSelection(getCurrentInputConnection()) + 1
                                    , getCurrentSelection(getCurrentInputConnection()) + 1);
                }
            }
        });

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection_started = !selection_started;

                if (selection_started) {
                    // The selection end is recorded before select-all runs, so switching the mode
                    // off can put the cursor back where it was.
                    last_selection_position = getCurrentSelectionEnd(getCurrentInputConnection());
                    getCurrentInputConnection().performContextMenuAction(android.R.id.selectAll);
                    selectAll.setImageDrawable
                            (Helper.applyColorFilter
                                    (Helper.getDrawable
                                            (getApplicationContext(), R.drawable.selected)
                                            , kbv.getCandidateViewTextColor()));

                    selection.setImageDrawable
                            (Helper.applyColorFilter
                                    (Helper.getDrawable
                                            (getApplicationContext(), R.drawable.select)
                                            , kbv.getCandidateViewTextColor()));

                } else {
                    selectAll.setImageDrawable
                            (Helper.applyColorFilter
                                    (Helper.getDrawable
                                            (getApplicationContext(), R.drawable.select_all)
                                            , kbv.getCandidateViewTextColor()));

                    selection.setImageDrawable
                            (Helper.applyColorFilter
                                    (Helper.getDrawable
                                            (getApplicationContext(), R.drawable.select)
                                            , kbv.getCandidateViewTextColor()));

                    // Collapses the select-all range back to the position saved when it was
                    // started.
                    getCurrentInputConnection().setSelection(last_selection_position, last_selection_position);
                }
            }
        });

        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each arrow button sends a plain cursor key unless selection mode is on, in which
                // case moveSelection handles the same key code.
                if (selection_started) {
                    moveSelection(KeyEvent.KEYCODE_DPAD_LEFT);
                } else {
                    sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
                }
            }
        });

        btUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selection_started) {
                    moveSelection(KeyEvent.KEYCODE_DPAD_UP);
                } else {
                    sendKey(KeyEvent.KEYCODE_DPAD_UP);
                }
            }
        });

        btDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selection_started)
                    moveSelection(KeyEvent.KEYCODE_DPAD_DOWN);
                else
                    sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
            }
        });

        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selection_started) {
                    moveSelection(KeyEvent.KEYCODE_DPAD_RIGHT);
                } else {
                    sendKey(KeyEvent.KEYCODE_DPAD_RIGHT);
                }
            }
        });
    }


    /**
     * Handles a hardware key in phonetic mode. The return value tells the caller whether the event
     * was consumed. Volume keys switch the language and return false so the key is not consumed.
     */
    public boolean handleHardwareAvro(int primaryCode, KeyEvent event) {
        // The language is read from preferences on every key, so a switch stored by the volume
        // keys takes effect on the next key.
        mode = preference.getInt("MyKeyboard", R.id.bangla);
        bangla_mode = (mode == R.id.bangla);

        // A key with no printable character gives a Unicode char of 0. The cast turns that into
        // "\0", which is then cleared to an empty string here.
        s = "" + (char) event.getUnicodeChar();
        int isvalid = s.indexOf("\0");
        if (isvalid >= 0) {
            s = "";
        }

        // Whitespace is stripped so that space and enter never reach the composing buffer through
        // the default branch.
        if (s != null)
            s = s.replaceAll("\\s", "");

        switch (primaryCode) {

            case KeyEvent.KEYCODE_DEL:
                // With nothing being composed, delete goes straight to the editor and removes
                // committed text.
                if (composing.length() <= 0) {
                    sendKey(KeyEvent.KEYCODE_DEL);
                    return true;
                }
                if (bangla_mode) {
                    // Drops one raw keystroke and converts the rest again. For example, a buffer
                    // "ami" becomes "am", and "am" is parsed as a whole.
                    composing.delete(composing.length() - 1, composing.length());
                    getCurrentInputConnection().
                            setComposingText(parser.parse(composing.toString()), 1);
                } else {
                    composing.delete(composing.length() - 1, composing.length());
                    getCurrentInputConnection().setComposingText(composing.toString(), 1);
                }

                break;
            case KeyEvent.KEYCODE_ENTER:
                // Pending text is committed before the enter key is sent, so the line break lands
                // after the word.
                if (composing.length() > 0) {
                    if (bangla_mode) {
                        getCurrentInputConnection().
                                commitText(parser.parse(composing.toString()), 1);
                    } else
                        getCurrentInputConnection().commitText(composing.toString(), 1);
                }
                getCurrentInputConnection().sendKeyEvent
                        (new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                getCurrentInputConnection().sendKeyEvent
                        (new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                composing.setLength(0);
                return true;

            case KeyEvent.KEYCODE_SPACE:
                if (bangla_mode) {
                    // The commit happens even when the buffer is empty. finishComposingText then
                    // ends the composing region before the space key is sent, so the space follows
                    // the committed word.
                    getCurrentInputConnection().commitText(parser.parse(composing.toString()), 1);
                } else
                    getCurrentInputConnection().commitText(composing.toString(), 1);

                composing.setLength(0);
                getCurrentInputConnection().finishComposingText();
                getCurrentInputConnection().sendKeyEvent
                        (new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
                getCurrentInputConnection().sendKeyEvent
                        (new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                try {
                    isInputViewShown();
                } catch (Exception e) {
                }

                // Switching to English commits any pending Bangla text first, so buffered raw keys
                // are not later shown unconverted.
                if (bangla_mode) {
                    getCurrentInputConnection().commitText(parser.parse(composing.toString()), 1);
                    composing.setLength(0);

                }

                bangla_mode = false;
                preference.edit().putInt("MyKeyboard", R.id.english).commit();
                if (preference.getBoolean("hard", false)) {
                    Toast.makeText(getApplicationContext(), "Hardware Keyboard Mode English"
                            , Toast.LENGTH_SHORT).show();
                }
                return false;

            case KeyEvent.KEYCODE_VOLUME_UP:
                try {
                    isInputViewShown();
                } catch (Exception e) {
                }

                // Switching to Bangla commits pending English text as typed, so it is never run
                // through the parser.
                if (!bangla_mode) {
                    getCurrentInputConnection().commitText(composing.toString(), 1);
                    composing.setLength(0);

                }
                bangla_mode = true;
                preference.edit().putInt("MyKeyboard", R.id.bangla).commit();
                if (preference.getBoolean("hard", false))
                    Toast.makeText(getApplicationContext(), "Hardware Keyboard Mode Bangla",
                            Toast.LENGTH_SHORT).show();

                return false;

            default:

                // Keys with no printable character are left unconsumed for normal handling.
                if (s == null || s.length() <= 0) return false;
                composing.append(s);

                if (bangla_mode)
                    getCurrentInputConnection().
                            setComposingText(parser.parse(composing.toString()), 1);
                else
                    getCurrentInputConnection().
                            setComposingText(composing.toString(), 1);

                from_hardware_keyboard = true;
                break;
        }

        // Only printable keys update previous_key. Enter and space return before this point and
        // leave it unchanged.
        if (s != null && s.length() > 0)
            previous_key = s;

        return true;
    }

    /**
     * Same flow as handleHardwareAvro, but in Bangla mode each key is first looked up in mp. The
     * composing buffer is shown through getKar instead of the phonetic parser.
     */
    public boolean handleHardwareCustom(int primaryCode, KeyEvent event) {

        mode = preference.getInt("keyboard", R.id.bangla);
        bangla_mode = (mode == R.id.bangla);

        s = "" + (char) event.getUnicodeChar();

        int isvalid = s.indexOf("\0");
        if (isvalid >= 0) {
            s = "";
        }

        if (s != null)
            s = s.replaceAll("\\s", "");

        // The mapping applies only in Bangla mode and only to keys present in mp. Whitespace in
        // the mapped value is removed, just as it is for the typed key.
        if (bangla_mode && mp.containsKey(s)) {
            s = mp.get(s).replaceAll("\\s", "");
        }

        switch (primaryCode) {

            case KeyEvent.KEYCODE_DEL:

                // With nothing being composed, delete is passed on through sendKey. It then still
                // falls through to the previous_key update and returns true.
                if (composing.length() <= 0) {
                    sendKey(primaryCode);
                    break;
                }

                if (bangla_mode) {
                    // Removes the last buffered character and then passes the whole remaining
                    // buffer through getKar again.
                    composing.delete(composing.length() - 1, composing.length());
                    getCurrentInputConnection()
                            .setComposingText(getKar(composing.toString()), 1);
                } else {
                    composing.delete(composing.length() - 1, composing.length());
                    getCurrentInputConnection().setComposingText(composing.toString(), 1);
                }

                break;

            case KeyEvent.KEYCODE_ENTER:

                if (composing.length() > 0) {
                    if (bangla_mode)
                        getCurrentInputConnection().commitText(getKar(composing.toString()), 1);
                    else
                        getCurrentInputConnection().commitText(composing.toString(), 1);
                }

                getCurrentInputConnection().sendKeyEvent
                        (new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                getCurrentInputConnection().sendKeyEvent
                        (new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));


                composing.setLength(0);
                return true;

            case KeyEvent.KEYCODE_SPACE:

                if (bangla_mode) {
                    getCurrentInputConnection().commitText(getKar(composing.toString()), 1);
                } else
                    getCurrentInputConnection().commitText(composing.toString(), 1);

                composing.setLength(0);
                getCurrentInputConnection().finishComposingText();
                getCurrentInputConnection().sendKeyEvent
                        (new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
                getCurrentInputConnection().sendKeyEvent
                        (new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
                return true;


            case KeyEvent.KEYCODE_VOLUME_DOWN:

                // Pending Bangla text is committed through getKar before switching, so the buffer
                // is empty once the mode is English.
                if (bangla_mode) {
                    getCurrentInputConnection().commitText(getKar(composing.toString()), 1);
                    composing.setLength(0);
                }

                bangla_mode = false;
                preference.edit().putInt("keyboard", R.id.english).commit();

                if (preference.getBoolean("hard", false)) {
                    Toast.makeText(getApplicationContext(),
                            "Hardware Keyboard Mode English", Toast.LENGTH_SHORT).show();
                }

                return false;

            case KeyEvent.KEYCODE_VOLUME_UP:

                // Pending English text is committed unchanged before switching, so getKar never
                // sees it.
                if (!bangla_mode) {
                    getCurrentInputConnection().commitText(composing.toString(), 1);
                    composing.setLength(0);

                }
                bangla_mode = true;
                preference.edit().putInt("keyboard", R.id.bangla).commit();
                if (preference.getBoolean("hard", false))
                    Toast.makeText(getApplicationContext(), "Hardware Keyboard Mode Bangla"
                            , Toast.LENGTH_SHORT).show();

                return false;

            default:

                // Keys with no printable character are not consumed, so the system handles them.
                if (s == null || s.length() <= 0) return false;
                composing.append(s);

                if (bangla_mode)
                    getCurrentInputConnection().setComposingText(getKar(composing.toString()), 1);
                else
                    getCurrentInputConnection().setComposingText(composing.toString(), 1);

                from_hardware_keyboard = true;
                break;
        }


        if (s != null && s.length() > 0)
            previous_key = s;

        return true;
    }


    public void handleNonPhoneticKey(int primaryCode, int[] keyCodes) {
        from_hardware_keyboard = false;
        sendMessage(SET_PREVIEW_ENABLED, null);

        switch (primaryCode) {

            case NUMERIC_KEYBOARD_KEY: {
                // numeric keyboard
                sendMessage(SET_KEYBOARD, numeric);
                numeric_state = true;

            }
            break;

            case RETURN_KEY: {
                // enter
                int ime_action_id = getImeOptionsActionIdFromEditorInfo(getCurrentInputEditorInfo());
                InputConnection inputConnection = getCurrentInputConnection();
                if (inputConnection != null) {
                    // The batch makes the editor see the commit, the buffer reset and the action
                    // as one update.
                    inputConnection.beginBatchEdit();

                    // Commits the composing region as it stands before the local buffers are
                    // cleared, so it is not lost or shown twice.
                    inputConnection.finishComposingText();
                    //reset compound selected string if any
                    {
                        composing.setLength(0);
                        selected_text="";
                    }

                    //perform the editor action or commit a line break
                    if (ime_action_id != EditorInfo.IME_ACTION_NONE) {
                        inputConnection.performEditorAction(ime_action_id);
                    } else {
                        inputConnection.commitText("\r\n", 1);

                    }
                    inputConnection.endBatchEdit();
                    //find out text before cursor and current word
                    getTextBeforeCursorAndCurrentWordAndPreviousWord(inputConnection, true);


                }
            }
            break;

            case SHIFT_QWERTY_SHIFT_KEY: {
                // english shift, locked when pressed right after -1
                if (previous_code == QWERTY_SHIFT_KEY)
                {
                    shift_state = true;
                    sendMessage(SET_KEYBOARD, sqkb);
                    call_set_keyboard_depending_on_state_in_handle_key_function=false;


                } else {
                    shift_state=false;
                    sendMessage(SET_KEYBOARD, qkb);

                }


            }

            break;
            case QWERTY_SHIFT_KEY: {
                // temporary english shift
                sendMessage(SET_KEYBOARD, sqkb);
                call_set_keyboard_depending_on_state_in_handle_key_function=true;
                previous_code = primaryCode;


            }

            break;
            case BN_SHIFT_QWERTY_SHIFT_KEY: {
                // bangla shift, locked when pressed right after -5
                if (previous_code == BN_QWERTY_SHIFT_KEY)
                {
                    bn_shift_state = true;
                    sendMessage(SET_KEYBOARD, bn_sqkb);
                    call_set_keyboard_depending_on_state_in_handle_key_function=false;


                } else {
                    bn_shift_state=false;
                    sendMessage(SET_KEYBOARD, bn_qkb);

                }


            }

            break;
            case BN_QWERTY_SHIFT_KEY: {
                // temporary bangla shift
                sendMessage(SET_KEYBOARD, bn_sqkb);
                call_set_keyboard_depending_on_state_in_handle_key_function=true;
                previous_code = primaryCode;
                // Returning here skips the prev_time update and the suggestion reload.
                // previous_code is set just above because the trailing assignment is never
                // reached.
                return;
            }


            case B_NUMERIC_KEYBOARD_KEY: {
                sendMessage(SET_KEYBOARD, b_numeric);
                b_numeric_state = true;

            }
            break;
            case E_NUMERIC_KEYBOARD_KEY: {
                sendMessage(SET_KEYBOARD, e_numeric);
                e_numeric_state = true;
            }
            break;

            case ENGLISH_KEYBOARD_KEY:
                // switch to english
                if (bangla == true) {

                    // Commits the pending Bangla text through getKar before switching, so the
                    // composed word is not dropped.
                    getCurrentInputConnection().commitText(getKar(selected_text + composing.toString()), 1);
                    composing.setLength(0);

                }
                enableEnglishKeyboard();
                break;

            case BANGLA_KEYBOARD_KEY:
                // switch to bangla
                if (english == true) {


                    // English text needs no conversion, so the raw buffer is committed before
                    // switching.
                    getCurrentInputConnection().commitText(selected_text + composing.toString(), 1);
                    composing.setLength(0);


                }
                enableBanglaKeyboard();
                break;


            case E_SHIFT_NUMERIC_SHIFT_KEY:
                // Each numeric shift pair keeps its two flags mutually exclusive: one is set and
                // the other cleared.
                e_numeric_shift_shift_state = false;
                e_numeric_shift_state = true;
                sendMessage(SET_KEYBOARD, e_numeric);
                break;
            case E_NUMERIC_SHIFT_KEY:
                sendMessage(SET_KEYBOARD, e_numeric_shift);
                e_numeric_shift_shift_state = true;
                e_numeric_shift_state = false;
                break;
            case SHIFT_NUMERIC_SHIFT_KEY:
                sendMessage(SET_KEYBOARD, numeric);
                numeric_shift_shift_state = true;
                numeric_shift_state = false;
                break;
            case NUMERIC_SHIFT_KEY:
                numeric_shift_shift_state = false;
                numeric_shift_state = true;
                sendMessage(SET_KEYBOARD, numeric_shift);
                break;
            case B_SHIFT_NUMERIC_SHIFT_KEY:
                sendMessage(SET_KEYBOARD, b_numeric);
                b_numeric_shift_shift_state = true;
                b_numeric_shift_state = false;
                break;
            case B_NUMERIC_SHIFT_KEY:
                b_numeric_shift_shift_state = false;
                b_numeric_shift_state = true;
                sendMessage(SET_KEYBOARD, b_numeric_shift);
                break;

            case space: {
                // space
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    // Commits the converted word and the space inside one batch. The context and
                    // current word are then read back, after endBatchEdit.
                    ic.beginBatchEdit();
                    if (bangla) {
                        //parse and commit any composing/kar

                        ic.commitText(getKar(selected_text + composing.toString()), 1);

                        composing.setLength(0);
                        selected_text="";


                    } else {
                        ic.commitText(selected_text + composing.toString(), 1);
                        composing.setLength(0);
                        selected_text="";

                    }
                    ic.commitText(" ", 1);

                    ic.endBatchEdit();
                    getTextBeforeCursorAndCurrentWordAndPreviousWord(ic, true);
                }
                // Returning here skips the prev_time update, the suggestion reload and the
                // trailing previous_code update, so previous_code still holds the key pressed
                // before space.
                return;
            }


            case DELETE_KEY:
                // backspace
                InputConnection ic = getCurrentInputConnection();
                // Each backspace removes the last element of this list as a whole, so a multi-char
                // unit leaves in one press. When the list is empty, only one char is removed.
                ArrayList<String> letters = getUTF8StringArrayList(composing.toString());
                if (ic != null) {
                    ic.beginBatchEdit();
                    if (bangla) {
                        {
                            int composing_length = composing.length();
                            // With text still composing, the deletion happens inside the composing
                            // region and the editor's text is left alone.
                            if (composing_length > 0) {
                                if (letters.size() > 0) {
                                    composing.setLength(composing_length
                                            - letters.get(letters.size() - 1)
                                            .length());
                                } else {
                                    composing.setLength(composing_length - 1);

                                }
                                ic.setComposingText(getKar(selected_text + composing.toString()), 1);

                            }  else {
                                // With nothing composing, selected_text is shortened and a real
                                // DEL key down/up pair is sent so the editor deletes the character
                                // itself.
                                if (selected_text.length() > 0) {
                                    if (letters.size() > 0) {
                                        selected_text = selected_text.substring(0, selected_text.length()
                                                - letters.get(letters.size() - 1)
                                                .length());
                                    } else {
                                        selected_text = selected_text.substring(0, selected_text.length()-1);

                                    }
                                }
                                // A DOWN and an UP are both sent so the editor sees one complete
                                // key press.
                                ic.sendKeyEvent(new KeyEvent(
                                        KeyEvent.ACTION_DOWN,
                                        KeyEvent.KEYCODE_DEL));
                                ic.sendKeyEvent(new KeyEvent(
                                        KeyEvent.ACTION_UP,
                                        KeyEvent.KEYCODE_DEL));
                            }

                        }

                    } else {
                        int composing_length = composing.length();
                        if (composing_length > 0) {
                            if (letters.size() > 0) {
                                composing.setLength(composing_length
                                        - letters.get(letters.size() - 1)
                                        .length());
                            } else {
                                composing.setLength(composing_length - 1);

                            }
                            ic.setComposingText(selected_text+ composing, 1);
                        }  else {
                            if (selected_text.length() > 0) {
                                if (letters.size() > 0) {
                                    selected_text = selected_text.substring(0, selected_text.length()
                                            - letters.get(letters.size() - 1)
                                            .length());
                                } else {
                                    selected_text = selected_text.substring(0, selected_text.length()-1);

                                }
                            }
                            ic.sendKeyEvent(new KeyEvent(
                                    KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_DEL));
                            ic.sendKeyEvent(new KeyEvent(
                                    KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_DEL));
                        }


                    }
                    ic.endBatchEdit();

                }
                break;

            default:
                InputConnection kb_ic = getCurrentInputConnection();

                if (!input_type_number) {


                    if (kb_ic != null) {
                        if (english) {



                            // The int is cast to a 16-bit char, so code points above 0xFFFF lose
                            // their high bits (0x1F600 becomes 0xF600). Unhandled negative codes
                            // also land here, and (char) -7 becomes 0xFFF9.
                            composing.append((char) primaryCode);
                            kb_ic.setComposingText(selected_text + composing.toString(), 1);
                        }
                        if (bangla) {




                            // getKar is applied to the whole selected_text plus composing string
                            // every time, not only to the new character.
                            composing.append((char) primaryCode);
                            kb_ic.setComposingText(getKar(selected_text + composing.toString()), 1);
                        }

                    }
                } else {
                    // Numeric input skips composing: any open composing region is finished first,
                    // then the character is committed directly.
                    kb_ic.finishComposingText();
                    kb_ic.commitText(String.valueOf((char) primaryCode),
                            1);
                }
                // Ends a temporary shift after the one character it was armed for. A locked shift
                // cleared the flag, so it stays on.
                if(call_set_keyboard_depending_on_state_in_handle_key_function)
                {
                    sendMessage(SET_KEYBOARD_DEPENDING_ON_STATE, null);
                    call_set_keyboard_depending_on_state_in_handle_key_function=false;
                }
                break;
        }
        prev_time = System.currentTimeMillis();
        //update suggestions
        if ((selected_text.trim().length()+composing.length() )
                > 0) {
            loadSuggestions(selected_text + composing.toString());
        }
        //save previous code
        previous_code=primaryCode;
    }

    public void handlePhoneticKey(int primaryCode, int[] keyCodes) {
        from_hardware_keyboard = false;
        sendMessage(SET_PREVIEW_ENABLED, null);

        // Only the default and backspace cases assign this, so every other key skips the
        // suggestion reload at the end.
        String original_composing = "";

        switch (primaryCode) {
            case NUMERIC_KEYBOARD_KEY:
                // numeric keyboard
                numeric_state = true;
                sendMessage(SET_KEYBOARD, numeric);
                // candidateView may not exist yet, so each mode change is guarded.
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;

            case RETURN_KEY: {
                // enter
                int ime_action_id = getImeOptionsActionIdFromEditorInfo(getCurrentInputEditorInfo());
                InputConnection inputConnection = getCurrentInputConnection();
                if (inputConnection != null) {
                    inputConnection.beginBatchEdit();

                    inputConnection.finishComposingText();
                    //reset compound selected string if any
                    {
                        composing.setLength(0);
                        selected_text="";
                    }

                    //perform the editor action or commit a line break
                    if (ime_action_id != EditorInfo.IME_ACTION_NONE) {
                        inputConnection.performEditorAction(ime_action_id);
                    } else {
                        inputConnection.commitText("\r\n", 1);

                    }
                    inputConnection.endBatchEdit();
                    //find out text before cursor and current word
                    getTextBeforeCursorAndCurrentWordAndPreviousWord(inputConnection, true);


                }
            }
            break;
            case ENGLISH_KEYBOARD_KEY:
                // switch to english
                if (bangla == true) {


                    // Phonetic mode commits parser output for composing. selected_text is
                    // prepended unconverted.
                    getCurrentInputConnection().commitText(selected_text + parser.parse(composing.toString()), 1);
                    composing.setLength(0);

                }

                sendMessage(SET_KEYBOARD, qkb);
                // Switching language clears every numeric and numeric-shift flag, so no numeric
                // state carries over into the new language.
                english = true;
                e_numeric_state = false;
                b_numeric_state = false;
                numeric_state = false;
                e_numeric_shift_state = false;
                e_numeric_shift_shift_state = false;
                b_numeric_shift_state = false;
                b_numeric_shift_shift_state = false;
                bangla = false;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }
                break;
            case BANGLA_KEYBOARD_KEY:
                // switch to bangla
                if (english == true) {



                    getCurrentInputConnection().commitText(selected_text + composing.toString(), 1);
                    composing.setLength(0);

                }
                // Same reset as the English switch, then Bangla mode is turned on in the candidate
                // view.
                english = false;
                e_numeric_state = false;
                numeric_state = false;
                e_numeric_shift_state = false;
                e_numeric_shift_shift_state = false;
                b_numeric_state = false;
                b_numeric_shift_state = false;
                b_numeric_shift_shift_state = false;

                bangla = true;

                sendMessage(SET_KEYBOARD, bn_qkb);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }
                break;

            case SHIFT_QWERTY_SHIFT_KEY: {
                // english shift, locked when pressed right after -1
                if (previous_code == QWERTY_SHIFT_KEY) {
                    shift_state=true;
                    sendMessage(SET_KEYBOARD, sqkb);
                    call_set_keyboard_depending_on_state_in_handle_key_function=false;



                } else {
                    shift_state = false;
                    sendMessage(SET_KEYBOARD, qkb);

                }

                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }


            }

            break;
            case QWERTY_SHIFT_KEY: {
                // temporary english shift
                call_set_keyboard_depending_on_state_in_handle_key_function=true;
                sendMessage(SET_KEYBOARD, sqkb);
                previous_code = primaryCode;

                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

            }

            break;

            case BN_SHIFT_QWERTY_SHIFT_KEY: {
                // bangla shift, locked when pressed right after -5
                if (previous_code == BN_QWERTY_SHIFT_KEY) {
                    bn_shift_state=true;
                    call_set_keyboard_depending_on_state_in_handle_key_function=false;
                    sendMessage(SET_KEYBOARD, bn_sqkb);


                } else {

                    bn_shift_state=false;
                    sendMessage(SET_KEYBOARD, bn_qkb);


                }
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }

            }

            break;
            case BN_QWERTY_SHIFT_KEY: {
                // temporary bangla shift
                sendMessage(SET_KEYBOARD, bn_sqkb);
                call_set_keyboard_depending_on_state_in_handle_key_function=true;
                previous_code = primaryCode;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }

            }

            break;


            case SHIFT_NUMERIC_SHIFT_KEY:
                numeric_shift_shift_state = true;
                numeric_shift_state = false;
                sendMessage(SET_KEYBOARD, numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case NUMERIC_SHIFT_KEY:
                numeric_shift_shift_state = false;
                numeric_shift_state = true;
                sendMessage(SET_KEYBOARD, numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case E_SHIFT_NUMERIC_SHIFT_KEY:
                e_numeric_shift_shift_state = true;
                e_numeric_shift_state = false;
                sendMessage(SET_KEYBOARD, e_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case E_NUMERIC_SHIFT_KEY:
                e_numeric_shift_shift_state = false;
                e_numeric_shift_state = true;
                sendMessage(SET_KEYBOARD, e_numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case B_SHIFT_NUMERIC_SHIFT_KEY:
                b_numeric_shift_shift_state = true;
                b_numeric_shift_state = false;

                sendMessage(SET_KEYBOARD, b_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case B_NUMERIC_SHIFT_KEY:
                b_numeric_shift_shift_state = false;
                b_numeric_shift_state = true;
                sendMessage(SET_KEYBOARD, b_numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }

                break;
            case B_NUMERIC_KEYBOARD_KEY:
                b_numeric_state = true;

                sendMessage(SET_KEYBOARD, b_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }

                break;
            case E_NUMERIC_KEYBOARD_KEY:
                e_numeric_state = true;

                sendMessage(SET_KEYBOARD, e_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case space: {
                // space
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.beginBatchEdit();
                    if (bangla) {
                        //commit any composing/kar


                        ic.commitText(selected_text + parser.parse(composing.toString().trim()), 1);

                        selected_text = "";
                        composing.setLength(0);

                    } else {
                        ic.commitText(selected_text+composing.toString(), 1);
                        composing.setLength(0);
                        selected_text="";

                    }
                    ic.commitText(" ", 1);

                    ic.endBatchEdit();
                    getTextBeforeCursorAndCurrentWordAndPreviousWord(ic, true);
                }
                return;
            }


            case DELETE_KEY:
                // backspace
                InputConnection ic = getCurrentInputConnection();
                ArrayList<String> letters = getUTF8StringArrayList(composing.toString());
                if (ic != null) {
                    ic.beginBatchEdit();
                    if (bangla) {
                        {
                            // Records the text before deletion. It is replaced by the parsed
                            // remainder only if composing was non-empty.
                            original_composing = composing.toString();
                            if (original_composing.length() > 0) {
                                if (letters.size() > 0) {
                                    composing.setLength(composing.length()
                                            - letters.get(letters.size() - 1)
                                            .length());
                                } else {
                                    composing.setLength(composing.length() - 1);

                                }
                                // The shortened buffer is parsed again, so the converted text can
                                // change shape, not just lose its last glyph.
                                original_composing = parser.parse(composing.toString());
                                ic.setComposingText(selected_text+original_composing, 1);

                            }  else {
                                if (selected_text.length() > 0) {
                                    if (letters.size() > 0) {
                                        selected_text = selected_text.substring(0, selected_text.length()
                                                - letters.get(letters.size() - 1)
                                                .length());
                                    } else {
                                        selected_text = selected_text.substring(0, selected_text.length()-1);

                                    }
                                }
                                ic.sendKeyEvent(new KeyEvent(
                                        KeyEvent.ACTION_DOWN,
                                        KeyEvent.KEYCODE_DEL));
                                ic.sendKeyEvent(new KeyEvent(
                                        KeyEvent.ACTION_UP,
                                        KeyEvent.KEYCODE_DEL));
                            }

                            // Runs on every Bangla backspace. When composing was empty,
                            // original_composing stays empty and the trailing reload is skipped.
                            loadSuggestionsPhonetic(composing.toString(),selected_text);

                        }

                    } else {
                        // In English this keeps the text from before deletion. The trailing reload
                        // therefore uses the pre-delete string.
                        original_composing = composing.toString();
                        if (original_composing.length() > 0) {
                            if (letters.size() > 0) {
                                composing.setLength(composing.length()
                                        - letters.get(letters.size() - 1)
                                        .length());
                            } else {
                                composing.setLength(composing.length() - 1);

                            }
                            ic.setComposingText(selected_text + composing, 1);
                        }  else {
                            if (selected_text.length() > 0) {
                                if (letters.size() > 0) {
                                    selected_text = selected_text.substring(0, selected_text.length()
                                            - letters.get(letters.size() - 1)
                                            .length());
                                } else {
                                    selected_text = selected_text.substring(0, selected_text.length()-1);

                                }
                            }
                            ic.sendKeyEvent(new KeyEvent(
                                    KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_DEL));
                            ic.sendKeyEvent(new KeyEvent(
                                    KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_DEL));
                        }


                    }
                    ic.endBatchEdit();

                }
                break;

            default:
                InputConnection kb_ic = getCurrentInputConnection();

                if (!input_type_number) {

                    if (kb_ic != null) {
                        if (english) {

                            composing.append((char) primaryCode);
                            // Kept as the exact text shown in the composing region, so the
                            // trailing suggestion reload matches what the user sees.
                            original_composing = selected_text+composing;
                            kb_ic.setComposingText(original_composing, 1);
                        }
                        if (bangla) {
                            composing.append((char) primaryCode);
                            // Only composing goes through the parser. selected_text is prepended
                            // as it is.
                            original_composing = selected_text+parser.parse(composing.toString());
                            kb_ic.setComposingText(original_composing, 1);
                        }

                    }
                } else {
                    kb_ic.finishComposingText();
                    kb_ic.commitText(String.valueOf((char) primaryCode),
                            1);
                }
                if(call_set_keyboard_depending_on_state_in_handle_key_function)
                {
                    sendMessage(SET_KEYBOARD_DEPENDING_ON_STATE, null);
                    call_set_keyboard_depending_on_state_in_handle_key_function=false;
                }
                break;
        }
        prev_time = System.currentTimeMillis();
        //update suggestions
        if (original_composing != null && original_composing.trim().length() > 0) {
            loadSuggestionsPhonetic(original_composing);
        }
        //save previous code
        previous_code=primaryCode;
    }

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
                theme_manager = ThemeManager.getThemeManager(getApplicationContext());
                ParbotiAnimation.setMenuListener(RoughKeyBoard.this);
                // From API 34 on, receivers registered at runtime must state whether they are
                // exported. RECEIVER_NOT_EXPORTED limits them to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= 34) {
                    registerReceiver(receiver, new IntentFilter("theme_changed"), RECEIVER_NOT_EXPORTED);
                    registerReceiver(receiver1, new IntentFilter("emo"), RECEIVER_NOT_EXPORTED);
                    registerReceiver(receiver2, new IntentFilter("change_layout"), RECEIVER_NOT_EXPORTED);
                    registerReceiver(file_permission_receiver, new IntentFilter("0"), RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(receiver, new IntentFilter("theme_changed"));
                    registerReceiver(receiver1, new IntentFilter("emo"));
                    registerReceiver(receiver2, new IntentFilter("change_layout"));
                    registerReceiver(file_permission_receiver, new IntentFilter("0"));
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
                key_handler_executor.execute(new Runnable() {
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
                                pool.play(id, val, val, 0, 0, .2f);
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

                key_handler_executor.execute(new Runnable() {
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
                            selected_text = "";
                            getCurrentInputConnection().commitText(text, 1);
                            ClipboardHelper.setClipboardText(false);
                            return;
                        } else if (VoiceInputWindow.isVoiceInputText()) {
                            getCurrentInputConnection().finishComposingText();
                            composing.setLength(0);
                            selected_text = "";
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
                            // text, and only when both are empty the field itself. A shortened
                            // buffer or selected text is shown again by the update below.
                            if (composing.length() > 0) {
                                composing.setLength(composing
                                        .length() - 1);
                            } else if (selected_text.length() > 0) {
                                selected_text = selected_text
                                        .substring(
                                                0,
                                                selected_text
                                                        .length() - 1);
                            } else {
                                ExtractedText extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);

                                // The absolute cursor position is startOffset plus selectionStart.
                                // Nothing is deleted when the cursor is at the very start or the
                                // text cannot be read.
                                if (extractedText != null && extractedText.startOffset + extractedText.selectionStart > 0) {
                                    getCurrentInputConnection().deleteSurroundingText(1, 0);
                                }
                                return;
                            }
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
                                ic.setComposingText(selected_text + s, 1);
                                loadSuggestionsPhonetic(s,
                                        selected_text);
                            } else if (phonetic) {
                                ic.setComposingText(selected_text + composing.toString(), 1);
                                loadSuggestions(selected_text
                                        + composing.toString());
                            } else if (bangla) {
                                // In this mode the buffer is replaced by the converted result and
                                // the selected text is cleared, so the next key appends to already
                                // converted text.
                                String s = getKar(selected_text
                                        + composing.toString());
                                composing.setLength(0);
                                composing.append(s);
                                selected_text = "";
                                ic.setComposingText(composing.toString(), 1);
                                loadSuggestions(getKar(selected_text
                                        + composing.toString()));
                            } else {
                                ic.setComposingText(selected_text + composing.toString(), 1);
                                loadSuggestions(getKar(selected_text
                                        + composing.toString()));
                            }
                            ic.endBatchEdit();
                        }
                        // A keyboard switch requested during key handling is applied once, after
                        // the text is handled, and then the request is cleared.
                        if (call_set_keyboard_depending_on_state_in_handle_key_function) {
                            setKeyboardDependingOnState();
                            call_set_keyboard_depending_on_state_in_handle_key_function = false;
                        }
                    }
                });
            }

            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onKey(final int primaryCode, int[] keyCodes) {

                current_primaryCode = primaryCode;

                // Non-numeric keyboards go through the shared key handler. Numeric keyboards are
                // handled inline below.
                if (kbv != null && kbv.getKeyboard() != null && !kbv.getKeyboard().isNumericKeyboard()) {
                    // -29 opens the emoji window directly on the calling thread instead of going
                    // to the key handler.
                    if (primaryCode != -29) {
                        runOnThread(primaryCode, keyCodes);
                    } else {
                        kbv.initEmoWindow();
                    }
                } else {
                    key_handler_executor.execute(new Runnable() {
                        @Override
                        public void run() {

                            switch (primaryCode) {
                                case RETURN_KEY:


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
                                case DELETE_KEY:
                                    // Delete is sent as a down and up key pair so the editor
                                    // handles it like a hardware key.
                                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

                                    break;
                                case space:
                                    getCurrentInputConnection().commitText(" ",
                                            1);

                                    break;

                                case -2600:
                                    activateNormalKeyboard();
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

                    setPaddingToAvoidNavigationBar(insets);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }


        return candidate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            // Count the latch all the way down so any thread still waiting for the
            // SuggestionsManager is released before the manager is closed.
            while(suggestionManagerLock.isFinished()==false){
                suggestionManagerLock.countDown();
            }
            // Drop queued layout-change messages so none is delivered after teardown.
            handler.removeMessages(SET_KEYBOARD);
            if (kbv != null) {
                kbv.cleanDrawing();
                kbv = null;
            }
            if (manager != null) {
                manager.close();
            }
            if (executor != null) {
                executor.shutdownNow();
            }
            if (key_handler_executor != null) {
                key_handler_executor.shutdownNow();
            }
            if (suggestion_executor != null) {
                suggestion_executor.shutdownNow();
            }
            if (mMultiThreadExecutor != null) {
                mMultiThreadExecutor.shutdownNow();
            }
            if (db != null) {
                db.close();
                db = null;
            }
            ClipboardHelper.close();
            unregisterReceiver(receiver);
            unregisterReceiver(receiver1);
            unregisterReceiver(receiver2);
            unregisterReceiver(file_permission_receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinishInput() {

        // Runs on the single-thread executor, so it happens only after every task already queued
        // there, including the onStartInput and onStartInputView work.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                previous_written_word = "";

                // Words gathered during this input are passed to addWordPermarent only when the
                // list exists and is non-empty.
                if (inputs!=null && inputs.size()>0) {
                    addWordPermarent(inputs);
                }
                try {manager.close();} catch (Exception e){}
                if (emo_window != null && emo_window.isShowing()) {
                    emo_window.dismiss();
                }
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.finishComposingText();
                }
                composing.setLength(0);
                selected_text = "";
            }
        });
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        previous_written_word = "";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (emo_window != null && emo_window.isShowing()) {
                    emo_window.dismiss();
                }
            }
        });

        // This uses a different executor than the dialog dismissal above, so the two tasks have no
        // fixed order between them.
        key_handler_executor.execute(new Runnable() {
            @Override
            public void run() {
                try {manager.close();} catch (Exception e){}
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.finishComposingText();
                    getTextBeforeCursorAndCurrentWordAndPreviousWord(ic, true);
                }
                selected_text = "";
                composing.setLength(0);
            }
        });
    }

    @Override
    public void onInitializeInterface() {
        cn = this;
        ThemeManager.getThemeManager(getApplicationContext());

        ClipboardHelper.getInstance(cn);
        clipboardManager = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE));
        clipboardManager.addPrimaryClipChangedListener(RoughKeyBoard.this);
        displayService = (WindowManager) getSystemService(WINDOW_SERVICE);
        checkClipboardContent();
        // These executors must exist before any onStart or onFinish callback, because those
        // callbacks submit to them without null checks.
        executor = Executors.newSingleThreadExecutor();
        mMultiThreadExecutor = Executors.newFixedThreadPool(8);
        key_handler_executor = Executors.newSingleThreadExecutor();
        word_collections = this.getContentResolver();
        suggestions = new LinkedHashSet<>();
        inf = ((LayoutInflater) cn.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        tmp_mp=new HashMap<>();
        tmp_mp1=new HashMap<>();
        composing = new StringBuilder();


        // The SuggestionsManager is built off the main thread. The countDown is in finally, so
        // waiters are released even if construction throws, in which case manager stays null.
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    manager = new SuggestionsManager(RoughKeyBoard.this);

                } catch (Exception e) {
                } finally {
                    suggestionManagerLock.countDown();
                }
            }
        });

        // Bound to the main looper, so background tasks can post UI work here and the message code
        // picks the action.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // suggestion database query failed
                    case SET_KEYBOARD_DEPENDING_ON_STATE:
                        setKeyboardDependingOnState();
                        break;
                    // look up suggestions for the given text
                    case GENERATE_SUGGESTIONS:
                        String suggest = msg.obj.toString();
                        RoughKeyBoard.this.retrieveSuggestions(suggest);
                        break;
                    case SHOW_SUGGESTIONS:
                        showSuggestions();
                        break;
                    // remember a typed word for this session
                    case ADD_WORD:
                        String suggest1 = msg.obj.toString();
                        RoughKeyBoard.this.addWordTemporary(suggest1);
                        break;
                    case SET_PREVIEW_ENABLED:
                        setPreviewEnabled();
                        break;
                    // layout changed
                    case SET_KEYBOARD:
                        if (kbv != null) {
                            kbv.setKeyboard((CustomKeyboard) msg.obj);
                        }
                        break;
                }

            }
        };

        key_handler_executor.execute(new Runnable() {
            @Override
            public void run() {


                preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Suggestions are on by default when the preference has never been written.
                show_suggestions=preference.getBoolean("suggest",true);
                try {
                    // With one stream allowed, only a single click sound can play at any moment.
                    pool = new SoundPool.Builder().setMaxStreams(1).build();
                    mPlayer = MediaPlayer.create(getBaseContext(), R.raw.click);
                    viber = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    id = pool.load(RoughKeyBoard.this.cn, R.raw.click, 1);

                    // The key defaults to true, so this runs only while the flag has never been
                    // stored. It wipes every preference once and then stores false, so later
                    // starts skip the wipe.
                    if(true  == preference.getBoolean("73",true)) {
                        preference.edit().clear().commit();
                        preference.edit().putBoolean("73",false).commit();
                    }
                    // Every step shares one catch, so a failure above leaves the fields after it
                    // unset. For example, parser stays null if loading the click sound throws.
                    parser = PhoneticParser.getInstance(getAssets().open("phonetic.xml"));
                }
                catch (Exception e){

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eaten = false;
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back is consumed only while the keyboard is visible. Otherwise false lets
                    // the app handle it.
                    if (isInputViewShown()) {
                        requestHideSelf(0);
                        return true;
                    }
                    return false;
                case KeyEvent.KEYCODE_F11:
                    // These return directly from inside the try, which skips the super.onKeyDown
                    // call at the end. The key is toggled but still reported as not handled.
                    toggleLayout();
                    return false;
                case KeyEvent.KEYCODE_F12:
                    toggleKeyboard();
                    return false;
                default:
                    // When active_layout is unset, the default equals the compared string, so
                    // hardware keys go to handleHardwareAvro.
                    if (preference.getString("active_layout", "\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f")
                            .equalsIgnoreCase("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {
                        eaten = handleHardwareAvro(keyCode, event);
                    } else {
                        eaten = handleHardwareCustom(keyCode, event);
                    }
            }
        } catch (Exception e) {
        }
        // Keys that are not eaten, including any that threw, fall through to the framework's
        // default handling.
        if (!eaten) {
            super.onKeyDown(keyCode, event);
        }
        return eaten;
    }

    @Override
    public void onPrimaryClipChanged() {

        checkClipboardContent();
    }

    @Override
    public void onStartInput(final EditorInfo attribute, final boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Read synchronously, before the queued task, so the action bits are already stored when
        // the input view builds its return key.
        setImeOption(attribute.imeOptions & EditorInfo.IME_MASK_ACTION);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                previous_old_sel_start_update_time =0;
                int variation;
                // A restart of the same field keeps the composing text and selection state. Only a
                // fresh field clears them.
                if (!restarting) {
                    composing.setLength(0);
                    selected_text = "";
                    last_text = "";
                    copyDataBase(copying_database);
                }
                switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
                    case InputType.TYPE_CLASS_NUMBER:
                        input_type_number = true;
                        password_address = false;
                        numeraic_keyboard_has_shown_before = true;
                        activateNumericKeyboard();
                        getCurrentInputConnection().finishComposingText();

                        break;
                    case InputType.TYPE_CLASS_TEXT:

                        if (numeraic_keyboard_has_shown_before) {
                            call_set_keyboard_depending_on_state_in_handle_key_function = true;
                            numeraic_keyboard_has_shown_before = false;
                            numeric_state = false;
                            setKeyboardDependingOnState();
                        }
                        input_type_number = false;
                        //We now look for a few special variations of text that will
                        //modify our behavior.
                        variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                        // Only these variations set password_address. Every other text variation
                        // clears it.
                        password_address = variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                                variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                                variation == InputType.TYPE_TEXT_VARIATION_URI ||
                                variation == InputType.TYPE_TEXT_VARIATION_FILTER ||
                                variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS ||
                                variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;

                        break;
                    default:
                        input_type_number = false;
                        password_address = false;

                }
            }
        });

    }


    @Override
    public void onStartInputView(final EditorInfo info, final boolean restarting) {
        super.onStartInputView(info, restarting);

        if(suggestions!=null){

            suggestions.clear();
        }
        // Side paddings return to zero each time the view starts, before the candidate view is
        // built.
        setKeyboardRightPadding(0);
        setKeyboardLeftPadding(0);
        initCandidateView();
        // The inputs list is cleared only for a new field, so a restart keeps the words typed so
        // far.
        if (!restarting) {
            copyDataBase(copying_database);
            if (inputs != null) {
                synchronized (inputs) {
                    inputs.clear();
                }
            }
        }

         executor.execute(new Runnable() {
             @Override
             public void run() {
                 composing.setLength(0);
                 selected_text = "";
                 InputConnection ic = getCurrentInputConnection();
                 if (ic != null) {
                     try {if(!numericKeyboardOnScreen()){
                         int temp_selStart, rightCornerIndex,leftCornerIndex;
                         // Every exit from this block must reach endBatchEdit, which is why the
                         // early return below ends the batch first.
                         ic.beginBatchEdit();
                         final ExtractedText extractedText = ic.getExtractedText(new ExtractedTextRequest(), 0);
                         if (extractedText == null || extractedText.text == null) {
                             ic.endBatchEdit();
                             return;
                         }
                         // This finds the word that runs up to the cursor. For "ab cd" with the
                         // cursor at 5, the last space is at 2 and there is no newline, so the
                         // start is 3. The composing region becomes [3,5), which is "cd".
                         temp_selStart = extractedText.startOffset + extractedText.selectionStart;
                         CharSequence begin_text = extractedText.text.subSequence(0, temp_selStart);
                         rightCornerIndex = begin_text.toString().lastIndexOf(" ");

                         leftCornerIndex = begin_text.toString().lastIndexOf("\n");
                         // Whichever separator comes later, a space or a newline, bounds the word.
                         if (leftCornerIndex > rightCornerIndex) {
                             rightCornerIndex = leftCornerIndex;
                         }
                         // With no separator, the word starts at 0. For "abc" with the cursor at
                         // 3, the region is [0,3).
                         leftCornerIndex = rightCornerIndex != -1 ? rightCornerIndex + 1 : 0;
                         rightCornerIndex = temp_selStart - leftCornerIndex;
                         leftCornerIndex = temp_selStart - (rightCornerIndex >= 0 ? rightCornerIndex : begin_text.length());
                         // When the cursor sits right after a separator, the start equals the
                         // cursor, so no region is set and the selected text becomes "".
                         if (leftCornerIndex < temp_selStart) {
                             ic.setComposingRegion(leftCornerIndex, temp_selStart);
                         }
                         selected_text = begin_text.toString().substring(leftCornerIndex);
                         ic.endBatchEdit();
                     }  } catch (Exception e) {
                     }
                 }
             }
         });
        // Queued on the same executor as the task above, so the keyboard is switched only after
        // the composing region has been restored.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int variation;
                switch (info.inputType & InputType.TYPE_MASK_CLASS) {
                    case InputType.TYPE_CLASS_NUMBER:
                        input_type_number = true;
                        password_address = false;
                        numeraic_keyboard_has_shown_before = true;
                        // numeric_state is set here, and the numeric layout is put on the view
                        // directly rather than going through setKeyboardDependingOnState.
                        numeric_state = true;
                        if (numeric != null) {
                            numeric.setNumericKeyboard(true);
                        }
                        if (kbv != null) {
                            kbv.setKeyboard(numeric);
                        }
                        getCurrentInputConnection().finishComposingText();

                        break;
                    case InputType.TYPE_CLASS_TEXT:

                        if (numeraic_keyboard_has_shown_before) {
                            call_set_keyboard_depending_on_state_in_handle_key_function = true;
                            numeraic_keyboard_has_shown_before = false;
                            numeric_state = false;
                            setKeyboardDependingOnState();
                        }
                        input_type_number = false;
                        //We now look for a few special variations of text that will
                        //modify our behavior.
                        variation = info.inputType & InputType.TYPE_MASK_VARIATION;
                        password_address = variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                                variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                                variation == InputType.TYPE_TEXT_VARIATION_URI ||
                                variation == InputType.TYPE_TEXT_VARIATION_FILTER ||
                                variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS ||
                                variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;

                        break;
                    default:
                        input_type_number = false;
                        password_address = false;

                }

                // The space bar and return key are adjusted only after the input type has set the
                // flags and the stored IME action that they read.
                if (kbv != null) {
                    modifySpacebar();
                    kbv.modifyReturnKey(getImeOption());
                }
                if (kbv != null) {
                    kbv.sendRequestLayoutMessage();
                    kbv.invalidateAllKeys();

                }
            }
        });

    }


    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        if (numericKeyboardOnScreen()) return;
        key_handler_executor.execute(new Runnable() {
            @Override
            public void run() {
                final InputConnection ic = getCurrentInputConnection();
                if (!input_type_number) {

                    if (ic == null) {
                        return;
                    }
                    try {
                        ic.beginBatchEdit();
                        if (newSelEnd == 0 && newSelStart == 0 && candidatesEnd == -1 && candidatesStart == -1) {
                            ic.finishComposingText();
                            composing.setLength(0);
                            selected_text = "";
                            return;
                        } else if (newSelEnd > 0 && newSelStart > 0 && candidatesEnd == -1 && candidatesStart == -1 && oldSelEnd == 0 && oldSelStart == 0) {
                            ic.finishComposingText();
                            composing.setLength(0);
                            selected_text = "";
                            return;
                        }

                        selection_position = newSelEnd;
                        // cursor sits at the end of the composing region
                        if (newSelStart == candidatesEnd && newSelEnd == candidatesEnd) {
                            if (newSelEnd - oldSelEnd > composing.length() + selected_text.length()) {
                                ic.finishComposingText();
                                selected_text = "";
                                composing.setLength(0);
                            }
                        } else {
                            ic.finishComposingText();
                            selected_text = "";
                            composing.setLength(0);
                            try {
                                ExtractedText extractedText = ic.getExtractedText(new ExtractedTextRequest(), 0);
                                if (extractedText != null && extractedText.text != null) {
                                    int ext_selection_position = extractedText.startOffset + extractedText.selectionStart;
                                    CharSequence textAroundSelection = extractedText.text.subSequence(0, ext_selection_position);

                                    if (textAroundSelection != null && textAroundSelection.length() > 0) {
                                        ic.finishComposingText();
                                        composing.setLength(0);
                                        // the word under the cursor starts after the last space or line break
                                        int ss = textAroundSelection.toString().lastIndexOf(" ");
                                        int sss = textAroundSelection.toString().lastIndexOf("\n");
                                        ss = sss > ss ? sss : ss;
                                        if (ss == -1) ss = 0;
                                        else ss = ss + 1;
                                        int diff = textAroundSelection.length() - ss;
                                        if (diff < 0) diff = textAroundSelection.length();
                                        ic.setComposingRegion(ext_selection_position - diff, ext_selection_position);
                                        selected_text = textAroundSelection.toString().substring(textAroundSelection.length() - diff);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                            if (preference.getBoolean("phonetic", false) == true) {
                                if (composing.toString().trim().length() + selected_text.trim().length() > 0)
                                    loadSuggestionsPhonetic(composing.toString(), selected_text);
                                else
                                    return;
                            } else {
                                composing.setLength(0);
                                if (selected_text.trim().length() > 0)
                                    loadSuggestions(selected_text);
                                else
                                    return;
                            }

                        }


                    } catch (Exception e) {
                    } finally {
                        ic.endBatchEdit();
                    }


                    return;
                }
            }

        });

    }

    public void paste() {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputConnection ic = getCurrentInputConnection();
                    ic.performContextMenuAction(android.R.id.paste);

                } catch (Exception ignored) {
                }
            }
        });

    }


    @Override
    public void pasteMenuItemClickListener() {
        paste();
    }

    public StringBuilder replaceAll(StringBuilder builder, String from, String to) {
        if (!to.contains(from)) {
            int index = builder.indexOf(from);
            final int fromLentgth = from.length();
            while (index > -1) {
                builder.delete(index, index + fromLentgth);
                builder.insert(index, to);
                index = builder.indexOf(from, index);

            }
        }
        return builder;
    }

    public void retrieveSuggestions(String word) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (suggestions) {
                        if (word.matches("[\u0000-\uFFFF]+")) {
                            manager.getSuggestions(suggestions, word, previous_written_word, null);
                        }
                    }
                    handler.sendMessage(handler.obtainMessage(SHOW_SUGGESTIONS));
                } catch (Exception ignored) {

                }
            }
        });

    }

    public String reverseCollection(ArrayList<String> list) {
        Collections.reverse(list);
        Iterator it = list.iterator();
        String s1 = "";
        while (it.hasNext()) {
            s1 += it.next();
        }
        return s1;
    }




    @Override
    public void selectAll() {
        clipBoardToolsSelectAllClicked();
    }



    public void sendKey(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
    }

    public void setActiveKeyboardWidth(int activeKeyboardWidth) {
        this.activeKeyboardWidth = activeKeyboardWidth;
    }

    public void setImeOption(int imeOption) {
        this.imeOption = imeOption;
    }

     public void setKeyBoardQuickly(CustomKeyboard bn_k, CustomKeyboard bn_s) {
        if (bangla) {
            if (bn_shift_state){
                if (kbv!=null)
                    kbv.setKeyboard(bn_s);
            }

            else{
                if (kbv!=null)
                    kbv.setKeyboard(bn_k);
            }

        }
        if (english) {
            if (shift_state){
                if (kbv!=null)
                    kbv.setKeyboard(sqkb);
            }

            else{
                if (kbv!=null)
                    kbv.setKeyboard(qkb);
            }

        }
    }

    public void setKeyboardDependingOnState() {

        executor.execute(new Runnable() {
            @Override
            public void run() {

                if (keyboardSettingFinishedLatch.getCount()==0)
                keyboardSettingFinishedLatch.reset();
                if (bangla && !numeric_state && !e_numeric_state && !b_numeric_state) {
                    if (bn_shift_state) kbv.setKeyboard(bn_sqkb);
                    else kbv.setKeyboard(bn_qkb);
                    if (candidateView!=null)
                        candidateView.setBanglaModeOn(true);
                }

                if (english && !numeric_state && !e_numeric_state && !b_numeric_state) {
                    if (shift_state) kbv.setKeyboard(sqkb);
                    else kbv.setKeyboard(qkb);
                    if (candidateView!=null)
                        candidateView.setBanglaModeOn(false);
                }

                if (numeric_state) {
                    if (numeric_shift_shift_state) kbv.setKeyboard(numeric);
                    else if (numeric_shift_state) kbv.setKeyboard(numeric_shift);
                    else kbv.setKeyboard(numeric);
                    if (candidateView!=null)
                    candidateView.setBanglaModeOn(false);
                }

                if (e_numeric_state) {
                    if (e_numeric_shift_shift_state) kbv.setKeyboard(e_numeric);
                    else if (e_numeric_shift_state) kbv.setKeyboard(e_numeric_shift);
                    else kbv.setKeyboard(e_numeric);
                    if (candidateView!=null)
                    candidateView.setBanglaModeOn(false);
                }

                if (b_numeric_state) {
                    if (b_numeric_shift_shift_state) kbv.setKeyboard(b_numeric);
                    else if (b_numeric_shift_state) kbv.setKeyboard(b_numeric_shift);
                    else kbv.setKeyboard(b_numeric);
                    if (candidateView!=null)
                    candidateView.setBanglaModeOn(true);
                }
                keyboardSettingFinishedLatch.countDown();
            }
        });


    }

    public void setKeyboardLeftPadding(int padding) {
        keyboardLeftPadding = padding;
    }


    public void setKeyboardRightPadding(int padding) {
        keyboardRightPadding = padding;
    }


    public void setKeyboardSizeToBeShrinked(int mKeyboardSizeToBeShrinked) {
        this.mKeyboardSizeToBeShrinked = mKeyboardSizeToBeShrinked;
    }

    public void setKeyboardTheme() {

        executor.execute(new Runnable() {
            @Override
            public void run() {

                SharedPreferences preference_ = preference;
                if (preference_ != null) {
                    String keyboard_theme = preference_.getString("keyboard_theme", ThemeManager.DEFAULT_THEME);
                    setLayoutOutsideThread();
                    while (!ThemeManager.isIsReady()) {
                        try {
                            Thread.sleep(2);
                        } catch (Exception ignored) {
                        }
                    }

                    if (kbv != null)
                        theme_manager.setTheme(kbv, keyboard_theme, getWindow().getWindow(), RoughKeyBoard.this);
                    if (kbv != null && candidateView != null ) {
                        setCandidateViewMenuColor();
                        candidateView.setMenuIconColor(kbv.useDefaultSliderIconColor() ? kbv.getKeyTextColor() : kbv.getSliderMenuColor());
                        candidateView.setToolsMenuIconColor(kbv.useDefaultSliderIconColor() ? kbv.getKeyTextColor() :kbv.getSliderMenuColor());
                        candidateView.setTextColor(kbv.getCandidateViewTextColor());
                        kbv.setCandidateView(candidateView);

                    }
                    modifySpacebar();
                    KeyboardView kb = kbv;
                    if (kb != null)
                        kb.modifyReturnKey(getImeOption());
                    if (kbv != null)
                        kbv.invalidateAllKeys();
                    if (candidateView != null)
                        candidateView.sendInvalidateMessage();
                }
            }
        });

    }


    public void setKeyboardThemeWhithoutChangingLayout() {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String keyboard_theme = preference.getString("keyboard_theme", ThemeManager.DEFAULT_THEME);

                while (!ThemeManager.isIsReady()) {
                    try {
                        Thread.sleep(2);
                    } catch (Exception ignored) {
                    }
                }
                theme_manager.setTheme(kbv, keyboard_theme, getWindow().getWindow(), RoughKeyBoard.this);

                if (kbv != null && candidateView != null) {
                    setCandidateViewMenuColor();
                    candidateView.setMenuIconColor(kbv.useDefaultSliderIconColor() ? kbv.getKeyTextColor() : kbv.getSliderMenuColor());
                    candidateView.setToolsMenuIconColor(kbv.useDefaultSliderIconColor() ? kbv.getKeyTextColor() :kbv.getSliderMenuColor());
                    candidateView.setTextColor(kbv.getCandidateViewTextColor());
                    kbv.setCandidateView(candidateView);
                }

                modifySpacebar();
                KeyboardView kb = kbv;

                if (kb != null)
                    kb.modifyReturnKey(getImeOption());

                if (kbv != null && isInputViewShown())
                    kbv.invalidateAllKeys();
                if (candidateView != null)
                    candidateView.sendInvalidateMessage();
            }
        });


    }

	/**
	 * Rebuilds every keyboard on the executor. The composing text is reset by a separate task on
	 * key_handler_executor, so neither task waits for the other.
	 */
	public void setLayout(int layoutIndex) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The width is taken before the shrink is set to 200, so this call subtracts the
				// previous shrink amount. Only later calls subtract 200, for example 1080 - 200 =
				// 880 on a 1080 wide display.
				setActiveKeyboardWidth(calculateCurrentDisplayWidth() - getKeyboardSizeToBeShrinked());
				loader = CustomKeyboardLoader.getInstance(getBaseContext());
				setKeyboardSizeToBeShrinked(200);
				// The padding is set on the main thread, which owns the view.
				final KeyboardView view = kbv;
				if (view != null) {
					view.post(new Runnable() {
						@Override
						public void run() {
							view.setPadding(100, 0, 100, 0);
						}
					});
				}
				loader.loadLayoutMap(true);
				// Of the two maps loaded, only the one loaded with false is kept in mp.
				mp = loader.loadLayoutMap(false);
				if (kbv != null) {
					kbv.setFontSize(preference.getInt("font_size", cn.getResources().getInteger(2131361800)));
				}
				// The default name here is the same name that the "avro" value is rewritten to
				// below.
				String layout = preference.getString("active", "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").trim();
				// the old "avro" value falls back to the custom layout
				if (layout.equalsIgnoreCase("avro")) {
					// commit writes synchronously, so the read that follows returns the stored
					// name.
					preference.edit().putString("active", "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").commit();
					layout = preference.getString("active", "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").trim();
				}
				// Every keyboard is built at the same active width. The numeric and English
				// keyboards are rebuilt whatever the chosen layout is.
				numeric = new CustomKeyboard(RoughKeyBoard.this, 2132082696, 0, getActiveKeyboardWidth());
				numeric_shift = new CustomKeyboard(RoughKeyBoard.this, 2132082697, 0, getActiveKeyboardWidth());
				e_numeric = new CustomKeyboard(RoughKeyBoard.this, 2132082693, 0, getActiveKeyboardWidth());
				e_numeric_shift = new CustomKeyboard(RoughKeyBoard.this, 2132082694, 0, getActiveKeyboardWidth());
				b_numeric = new CustomKeyboard(RoughKeyBoard.this, 2132082688, 0, getActiveKeyboardWidth());
				b_numeric_shift = new CustomKeyboard(RoughKeyBoard.this, 2132082689, 0, getActiveKeyboardWidth());
				sqkb = new CustomKeyboard(RoughKeyBoard.this, 2132082710, 0, getActiveKeyboardWidth());
				qkb = new CustomKeyboard(RoughKeyBoard.this, 2132082698, 0, getActiveKeyboardWidth());
				// Each recognised layout name builds its own normal and shifted pair. An
				// unrecognised name leaves bn_qkb and bn_sqkb as they were and does not call
				// setKeyBoardQuickly.
				if (layout.equalsIgnoreCase("\u09aa\u09be\u09b0\u09cd\u09ac\u09a4\u09c0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {
					bn_qkb = new CustomKeyboard(RoughKeyBoard.this, 2132082702, 0, getActiveKeyboardWidth());
					bn_sqkb = new CustomKeyboard(RoughKeyBoard.this, 2132082707, 0, getActiveKeyboardWidth());
					setKeyBoardQuickly(bn_qkb, bn_sqkb);
					loadKarHolder(0);
				} else if (layout.equalsIgnoreCase("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {
					bn_qkb = new CustomKeyboard(RoughKeyBoard.this, 2132082699, 0, getActiveKeyboardWidth());
					bn_sqkb = new CustomKeyboard(RoughKeyBoard.this, 2132082704, 0, getActiveKeyboardWidth());
					setKeyBoardQuickly(bn_qkb, bn_sqkb);
				} else if (layout.equalsIgnoreCase("National")) {
					bn_qkb = new CustomKeyboard(RoughKeyBoard.this, 2132082700, 0, getActiveKeyboardWidth());
					bn_sqkb = new CustomKeyboard(RoughKeyBoard.this, 2132082705, 0, getActiveKeyboardWidth());
					setKeyBoardQuickly(bn_qkb, bn_sqkb);
					loadKarHolder(0);
				} else if (layout.equalsIgnoreCase("\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f")) {
					bn_qkb = new CustomKeyboard(RoughKeyBoard.this, 2132082690, 0, getActiveKeyboardWidth());
					bn_sqkb = new CustomKeyboard(RoughKeyBoard.this, 2132082691, 0, getActiveKeyboardWidth());
					// This layout loads holder 1 before its keyboards are set. The others load
					// holder 0 after, and one loads no holder at all.
					loadKarHolder(1);
					setKeyBoardQuickly(bn_qkb, bn_sqkb);
				} else if (layout.equalsIgnoreCase("\u09aa\u09cd\u09b0\u09ad\u09be\u09a4 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {
					bn_qkb = new CustomKeyboard(RoughKeyBoard.this, 2132082703, 0, getActiveKeyboardWidth());
					bn_sqkb = new CustomKeyboard(RoughKeyBoard.this, 2132082708, 0, getActiveKeyboardWidth());
					setKeyBoardQuickly(bn_qkb, bn_sqkb);
					loadKarHolder(0);
				}
			}
		});
		key_handler_executor.execute(new Runnable() {
			@Override
			public void run() {
				// This ends any composition still pending in the editor and clears the local
				// buffer, so text composed under the old layout does not carry over.
				InputConnection ic = getCurrentInputConnection();
				if (ic != null)
					ic.finishComposingText();
				composing.setLength(0);
			}
		});
	}

	/**
	 * Does the same rebuild on the calling thread, without changing the shrink amount or the
	 * padding. Any exception is swallowed, so the fields assigned before the failure keep their
	 * new values.
	 */
	public void setLayoutOutsideThread() {
		try {
			String layout;
			setActiveKeyboardWidth(calculateCurrentDisplayWidth() - getKeyboardSizeToBeShrinked());
			loader = CustomKeyboardLoader.getInstance(getBaseContext());
			loader.loadLayoutMap(true);
			mp = loader.loadLayoutMap(false);

			if (kbv != null) {
				kbv.setFontSize(preference.getInt("font_size", cn.getResources().getInteger(2131361800)));
			}
			layout = preference.getString("active", "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").trim();
			// the old "avro" value falls back to the custom layout
			if (layout.equalsIgnoreCase("avro")) {
				preference.edit().putString("active", "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").commit();
				layout = preference.getString("active", "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").trim();
			}
			numeric = new CustomKeyboard(this, 2132082696, 0, getActiveKeyboardWidth());
			numeric_shift = new CustomKeyboard(this, 2132082697, 0, getActiveKeyboardWidth());
			e_numeric = new CustomKeyboard(this, 2132082693, 0, getActiveKeyboardWidth());
			e_numeric_shift = new CustomKeyboard(this, 2132082694, 0, getActiveKeyboardWidth());
			b_numeric = new CustomKeyboard(this, 2132082688, 0, getActiveKeyboardWidth());
			b_numeric_shift = new CustomKeyboard(this, 2132082689, 0, getActiveKeyboardWidth());
			sqkb = new CustomKeyboard(this, 2132082710, 0, getActiveKeyboardWidth());
			qkb = new CustomKeyboard(this, 2132082698, 0, getActiveKeyboardWidth());
			if (layout.equalsIgnoreCase("\u09aa\u09be\u09b0\u09cd\u09ac\u09a4\u09c0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {
				bn_qkb = new CustomKeyboard(this, 2132082702, 0, getActiveKeyboardWidth());
				bn_sqkb = new CustomKeyboard(this, 2132082707, 0, getActiveKeyboardWidth());
				setKeyBoardQuickly(bn_qkb, bn_sqkb);
				loadKarHolder(0);
			} else if (layout.equalsIgnoreCase("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {
				bn_qkb = new CustomKeyboard(this, 2132082699, 0, getActiveKeyboardWidth());
				bn_sqkb = new CustomKeyboard(this, 2132082704, 0, getActiveKeyboardWidth());
				setKeyBoardQuickly(bn_qkb, bn_sqkb);
			} else if (layout.equalsIgnoreCase("National")) {
				bn_qkb = new CustomKeyboard(this, 2132082700, 0, getActiveKeyboardWidth());
				bn_sqkb = new CustomKeyboard(this, 2132082705, 0, getActiveKeyboardWidth());
				setKeyBoardQuickly(bn_qkb, bn_sqkb);
				loadKarHolder(0);
			} else if (layout.equalsIgnoreCase("\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f")) {
				bn_qkb = new CustomKeyboard(this, 2132082690, 0, getActiveKeyboardWidth());
				bn_sqkb = new CustomKeyboard(this, 2132082691, 0, getActiveKeyboardWidth());
				loadKarHolder(1);
				setKeyBoardQuickly(bn_qkb, bn_sqkb);

			} else if (layout.equalsIgnoreCase("\u09aa\u09cd\u09b0\u09ad\u09be\u09a4 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {
				bn_qkb = new CustomKeyboard(this, 2132082703, 0, getActiveKeyboardWidth());
				bn_sqkb = new CustomKeyboard(this, 2132082708, 0, getActiveKeyboardWidth());
				setKeyBoardQuickly(bn_qkb, bn_sqkb);
				loadKarHolder(0);
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public View onCreateCandidatesView() {
		// The framework's own candidates area is not used.
		return null;
	}

	@Override
	public boolean onEvaluateFullscreenMode(){
		// The keyboard never switches to fullscreen mode, even in landscape.
		return false;
	}
	/**
	 * Runs only while the input view is shown. If suggestions are empty, disabled, or kbv is null,
	 * the set is refilled before it is displayed. Message 3 is sent in every case.
	 */
	public void showSuggestions() {
		if (isInputViewShown()) {
			if(!suggestions.isEmpty() && kbv!=null && show_suggestions){
				if(candidateView!=null)
					candidateView.setSuggestions(suggestions, true, true);
			}
			else{
				fillSuggestions(suggestions);
					if(candidateView!=null)
					candidateView.setSuggestions(suggestions, true, true);
			}
			handler.sendMessage(handler.obtainMessage(CHANGE_FINISH));
		}
	}
	/**
	 * Refills the suggestions before showing them, so they appear even when the current set is
	 * empty.
	 */
	public void showCandidateView (){
		if(candidateView!=null) {
			fillSuggestions(suggestions);
			if(candidateView!=null)
			candidateView.setSuggestions(suggestions, true, true);
		}
	}

	@Override
	public void showClipBoard() {
		if(kbv != null)
			kbv.showClipboard();
	}

	@Override
	public void showDownloadThemeWindow() {
		if(kbv != null)
			kbv.showDownload();
	}

	@Override
	public void showEmoji() {
		if(kbv != null)
			kbv.showEmojiView();
	}

	@Override
	public void showLayoutChooser() {
		if(kbv != null)
			kbv.showLayoutChooser();
	}

	@Override
	public void showMenu() {
		if(slider_menu_view_layout!=null) {
			kbv.setSliderMenuBackground(slider_menu_view_layout);
			kbv.setUpCandidateSliderViewMenuHolder(slider_menu_view_layout);
			ParbotiAnimation.setMenuListener(this);
			ParbotiAnimation.showAnimation(slider_menu_view_layout, 200L, null);
			kbv.requestLayout();
		}
	}
	@Override
	public void toolbarMenuIsHidden(){
	}
	@Override
	public void toolbarMenuIsOpened(){
	}
	@Override
	public void showMoreOptions() {
		if(kbv != null)
			kbv.showMoreMenu();
	}

	@Override
	public void showNumericKeyboard() {
		if (!numericKeyboardOnScreen()) {
			activateNumericKeyboard();
		} else {
			activateNormalKeyboard();
		}
	}
	
	public void showToolsBarView() {
		if(candidate!=null && tools_bar!=null) {
			Drawable candidateDrawable = kbv.getCandidateViewDrawable();
			// mutate on a new copy gives the tools bar its own drawable. Later changes to it then
			// leave the candidate view's shared drawable state unchanged.
			Drawable toolsBarDrawable = (candidateDrawable.getConstantState().newDrawable()).mutate();
			Helper.setViewBackground(candidate_view_holder, toolsBarDrawable);
			if(candidate_view_microphone_menu!=null)
				candidate_view_microphone_menu.setVisibility(View.GONE);
			tools_bar.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the space the view takes up, so the holder does not change height
			// while the tools bar is shown.
			candidateView.setVisibility(View.INVISIBLE);
			candidate_view_holder.invalidate();
		}
	}
	@Override
	public void showToolsMenu(){
		if(candidateView!=null)
			candidateView.setMode(CandidateView.CandidateMode.TOOLBAR_MENU);
	}
	public void toggleKeyboard() {
		// Any stored value other than 2131296370 is replaced by 2131296370. Only that value
		// switches to 2131296502.
		if (preference.getInt("keyboard", 2131296370) == 2131296370)
			preference.edit().putInt("keyboard", 2131296502).commit();
		else
			preference.edit().putInt("keyboard", 2131296370).commit();

	}

	public void toggleLayout() {
		// Only the switch away from the default name reloads the map and the kar holder. Switching
		// back only writes the preference.
		if (preference.getString("active_layout", "\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f").equalsIgnoreCase("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {
			mp = loader.loadLayoutMap(true);
			loadKarHolder(1);
			preference.edit().putString("active_layout", "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").commit();
		} else {
			preference.edit().putString("active_layout", "\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f").commit();
		}
	}

	@Override
	public void startSelect() {
		this.clipBoardToolsSelectClicked();
	}

	public void startSelection (){
		// This asks the editor to start selecting text. The user then extends the selection by
		// moving the cursor.
		Toast.makeText(getApplicationContext(), "selection started move cursor for selection.", Toast.LENGTH_SHORT).show();
		InputConnection ic = getCurrentInputConnection();
		ic.performContextMenuAction(android.R.id.startSelectingText);
	}
	@Override
	public void toolsMenuItemClickListener() {
		if(isToolsBarShowing()){
			hideToolsBarMenu();
		}
		else{
			showToolsBarView();
		}
	}
	@Override
	public void suggestionMenuItemClickListener() {
		showCandidateView();
	}

	@Override
	public void banglaMenuItemClickListener() {
		runOnThread(-3, new int[]{-3});
	}
	@Override
	public void vowelMenuItemClickListener() {
		if (candidateView != null)
			candidateView.setSuggestions(new LinkedHashSet<String>(new JuktoBornoAndSwarbornoLoader(this).getAllSwarBorno()), true, true);
	}

	@Override
	public void conjugateMenuItemClickListener() {
		if (candidateView != null)
			candidateView.setSuggestions(new LinkedHashSet<String>(new JuktoBornoAndSwarbornoLoader(this).getAllJuktoBorno()), true, true);
	}

	@Override
	public void emojiMenuItemClickListener() {
		showEmoji();
	}
	@Override
	public void englishMenuItemClickListener() {
		runOnThread(-4, new int[]{-4});
	}

	@Override
	public void importantMenuItemClickListener() {
		startActivity(new Intent(this, ImportantActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void layoutDownloadMenuItemClickListener() {
		startActivity(new Intent(this, DownloadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
	@Override
	public void layoutMenuItemClickListener() {
		showLayoutChooser();
	}
	/**
	 * Posts the word to the handler as message 2 only when it has 1 to 19 characters, in either
	 * language mode. Empty words or words of 20 or more characters post nothing and leave the
	 * previous time unchanged.
	 */
	private void loadSuggestionsPhonetic(final String d) {
		final InputConnection ic = getCurrentInputConnection();
		// This runs on the calling thread before the task is queued.
		getTextBeforeCursorAndCurrentWordAndPreviousWord(ic, false);
		suggestion_executor.execute(new Runnable() {
			@Override
			public void run() {
				String p = d;
				if (bangla) {
					if (p.length() > 0 && p.length() < 20) {
						Message msg = handler.obtainMessage(GENERATE_SUGGESTIONS);
						msg.obj = p;
						handler.sendMessage(msg);
						// The time is recorded after the message has been sent.
						previous_time = System.currentTimeMillis();
					}
				} else {
					if (p.length() > 0 && p.length() < 20) {
						Message msg = handler.obtainMessage(GENERATE_SUGGESTIONS);
						msg.obj = p;
						handler.sendMessage(msg);
						previous_time = System.currentTimeMillis();
					}
				}
			}
		});
	}
}
