package com.zendatix.parboti;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.InputMethodService;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.zendatix.parboti.animation.MenuShowStateListener;
import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import com.zendatix.parboti.theme.ThemeManager;
import com.zendatix.parboti.utils.ResettableCountDownLatch;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Input method service. Most state changes run on background single-thread executors, which keep
 * their submission order, while view updates go through a Handler on the main looper.
 */
public class RoughKeyBoard extends InputMethodService
        implements
        CandidateMenuItemClickListener,
        MenuShowStateListener,
        ClipboardToolsClickListener,
        CandidateView.CandidateViewActionListener,
        ClipboardManager.OnPrimaryClipChangedListener
{

    private final BroadcastReceiver file_permission_receiver;

    private LinkedList<String> inputs;
    private ExecutorService executor, mMultiThreadExecutor, suggestion_executor, key_handler_executor;
    private  final ResettableCountDownLatch suggestionManagerLock;
    long previous_old_sel_start_update_time;
    SharedPreferences preference;
    MediaPlayer mPlayer;
    Context cn;
    ContentResolver word_collections;
    public  boolean show_suggestions, password_address, input_type_number;
    BroadcastReceiver receiver2,receiver1,receiver;
    boolean numeric_state;

    KeyboardView kbv;
    CustomKeyboard numeric;
    private LayoutInflater inf;
    /**
     * Static, so every instance of the service shares one set; onStartInputView empties it each
     * time the input view starts.
     */
    static LinkedHashSet<String> suggestions;
    String previous_written_word;
    private Handler handler;
    private ClipboardManager clipboardManager;

    private SQLiteDatabase db;
    StringBuilder composing;
    Dialog emo_window;

    Vibrator viber;

    private WindowManager displayService = null;


    SuggestionsManager manager;

    HashMap <String,String> tmp_mp,tmp_mp1;
    PhoneticParser parser;

    boolean copying_database;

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
            handler.removeMessages(-5001);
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
                if (RoughKeyBoard.getInputs(RoughKeyBoard.this)!=null && RoughKeyBoard.getInputs(RoughKeyBoard.this).size()>0) {
                    addWordPermarent(RoughKeyBoard.getInputs(RoughKeyBoard.this));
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
                RoughKeyBoard.setSelectedText(RoughKeyBoard.this, "");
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
                    RoughKeyBoard.getTextBeforeCursorAndCurrentWordAndPreviousWord(RoughKeyBoard.this, ic, true);
                }
                RoughKeyBoard.setSelectedText(RoughKeyBoard.this, "");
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
                    RoughKeyBoard.getSuggestionManagerLock(RoughKeyBoard.this).countDown();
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
                    case -5003:
                        setKeyboardDependingOnState();
                        break;
                    // look up suggestions for the given text
                    case 2:
                        String suggest = msg.obj.toString();
                        RoughKeyBoard.this.retrieveSuggestions(suggest);
                        break;
                    case 1:
                        showSuggestions();
                        break;
                    // remember a typed word for this session
                    case 4:
                        String suggest1 = msg.obj.toString();
                        RoughKeyBoard.this.addWordTemporary(suggest1);
                        break;
                    case -5000:
                        RoughKeyBoard.setPreviewEnabled(RoughKeyBoard.this);
                        break;
                    // layout changed
                    case -5001:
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
                    RoughKeyBoard.setSoundPool(RoughKeyBoard.this, new SoundPool.Builder().setMaxStreams(1).build());
                    mPlayer = MediaPlayer.create(getBaseContext(), R.raw.click);
                    viber = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    RoughKeyBoard.setSoundId(RoughKeyBoard.this,
                            RoughKeyBoard.getSoundPool(RoughKeyBoard.this).load(RoughKeyBoard.this.cn, R.raw.click, 1));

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
                    RoughKeyBoard.setSelectedText(RoughKeyBoard.this, "");
                    RoughKeyBoard.setLastText(RoughKeyBoard.this, "");
                    copyDataBase(copying_database);
                }
                switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
                    case InputType.TYPE_CLASS_NUMBER:
                        input_type_number = true;
                        password_address = false;
                        RoughKeyBoard.setNumericKeyboardShownBefore(RoughKeyBoard.this, true);
                        RoughKeyBoard.activateNumericKeyboard(RoughKeyBoard.this);
                        getCurrentInputConnection().finishComposingText();

                        break;
                    case InputType.TYPE_CLASS_TEXT:

                        if (RoughKeyBoard.isNumericKeyboardShownBefore(RoughKeyBoard.this)) {
                            RoughKeyBoard.setCallSetKeyboardDependingOnStateInHandleKey(RoughKeyBoard.this, true);
                            RoughKeyBoard.setNumericKeyboardShownBefore(RoughKeyBoard.this, false);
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
                inputs.clear();
            }
        }

         executor.execute(new Runnable() {
             @Override
             public void run() {
                 composing.setLength(0);
                 RoughKeyBoard.setSelectedText(RoughKeyBoard.this, "");
                 InputConnection ic = getCurrentInputConnection();
                 if (ic != null) {
                     try {if(!RoughKeyBoard.numericKeyBordOnScreen(RoughKeyBoard.this)){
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
                         RoughKeyBoard.setSelectedText(RoughKeyBoard.this, begin_text.toString().substring(leftCornerIndex));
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
                        RoughKeyBoard.setNumericKeyboardShownBefore(RoughKeyBoard.this, true);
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

                        if (RoughKeyBoard.isNumericKeyboardShownBefore(RoughKeyBoard.this)) {
                            RoughKeyBoard.setCallSetKeyboardDependingOnStateInHandleKey(RoughKeyBoard.this, true);
                            RoughKeyBoard.setNumericKeyboardShownBefore(RoughKeyBoard.this, false);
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


}
