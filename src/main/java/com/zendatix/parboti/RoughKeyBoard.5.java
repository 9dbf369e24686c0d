package com.zendatix.parboti;
import android.content.ClipboardManager;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.zendatix.parboti.animation.MenuShowStateListener;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import java.util.ArrayList;

/**
 * Input method service that turns key codes into composed English or Bangla text, with a
 * non-phonetic handler that converts through getKar and a phonetic handler that converts through
 * parser.
 */
public class RoughKeyBoard extends InputMethodService implements
        CandidateMenuItemClickListener, MenuShowStateListener,
        ClipboardToolsClickListener, CandidateView.CandidateViewActionListener, ClipboardManager.OnPrimaryClipChangedListener {


    public boolean shift_state;

    public boolean bn_shift_state;
    /**
     * Set by a temporary shift (-1 or -5) and cleared by a shift lock. The next character key
     * consumes it by sending -5003 and clearing it, so that temporary shift covers exactly one
     * character.
     */
    private boolean call_set_keyboard_depending_on_state_in_handle_key_function;
    CustomKeyboard numeric;
    CustomKeyboard numeric_shift;
    CustomKeyboard qkb;
    CustomKeyboard sqkb;
    CustomKeyboard bn_qkb;
    CustomKeyboard bn_sqkb;


    boolean english;
    boolean bangla;
    boolean numeric_state;
    boolean numeric_shift_state;
    boolean numeric_shift_shift_state;

    boolean e_numeric_state;
    boolean e_numeric_shift_state;
    boolean e_numeric_shift_shift_state;
    boolean b_numeric_state;
    boolean b_numeric_shift_state;
    boolean b_numeric_shift_shift_state;

    CustomKeyboard e_numeric;
    CustomKeyboard b_numeric;
    CustomKeyboard e_numeric_shift;
    CustomKeyboard b_numeric_shift;
    /**
     * Text still being composed and not yet committed. Backspace trims this first, and only trims
     * selected_text once composing is empty.
     */
    StringBuilder composing;
    private boolean from_hardware_keyboard;


    private CandidateView candidateView;


    long prev_time;
    PhoneticParser parser;

    private String selected_text;


    /**
     * The code of the last handled key. A shift key compares against it to tell a second press
     * (which locks shift) from a single press.
     */
    public int previous_code;



    /**
     * When true, character keys are committed one at a time and never enter composing.
     */
    public boolean input_type_number;


    public void handleNonPhoneticKey(int primaryCode, int[] keyCodes) {
        from_hardware_keyboard = false;
        sendMessage(-5000, null);

        switch (primaryCode) {

            case -500: {
                // numeric keyboard
                sendMessage(-5001, numeric);
                numeric_state = true;

            }
            break;

            case -15: {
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

            case -2: {
                // english shift, locked when pressed right after -1
                if (previous_code == -1)
                {
                    shift_state = true;
                    sendMessage(-5001, sqkb);
                    call_set_keyboard_depending_on_state_in_handle_key_function=false;


                } else {
                    shift_state=false;
                    sendMessage(-5001, qkb);

                }


            }

            break;
            case -1: {
                // temporary english shift
                sendMessage(-5001, sqkb);
                call_set_keyboard_depending_on_state_in_handle_key_function=true;
                previous_code = primaryCode;


            }

            break;
            case -6: {
                // bangla shift, locked when pressed right after -5
                if (previous_code == -5)
                {
                    bn_shift_state = true;
                    sendMessage(-5001, bn_sqkb);
                    call_set_keyboard_depending_on_state_in_handle_key_function=false;


                } else {
                    bn_shift_state=false;
                    sendMessage(-5001, bn_qkb);

                }


            }

            break;
            case -5: {
                // temporary bangla shift
                sendMessage(-5001, bn_sqkb);
                call_set_keyboard_depending_on_state_in_handle_key_function=true;
                previous_code = primaryCode;
                // Returning here skips the prev_time update and the suggestion reload.
                // previous_code is set just above because the trailing assignment is never
                // reached.
                return;
            }


            case -26: {
                sendMessage(-5001, b_numeric);
                b_numeric_state = true;

            }
            break;
            case -23: {
                sendMessage(-5001, e_numeric);
                e_numeric_state = true;
            }
            break;

            case -4:
                // switch to english
                if (bangla == true) {

                    // Commits the pending Bangla text through getKar before switching, so the
                    // composed word is not dropped.
                    getCurrentInputConnection().commitText(getKar(selected_text + composing.toString()), 1);
                    composing.setLength(0);

                }
                enableEnglishKeyboard();
                break;

            case -3:
                // switch to bangla
                if (english == true) {


                    // English text needs no conversion, so the raw buffer is committed before
                    // switching.
                    getCurrentInputConnection().commitText(selected_text + composing.toString(), 1);
                    composing.setLength(0);


                }
                enableBanglaKeyboard();
                break;


            case -25:
                // Each numeric shift pair keeps its two flags mutually exclusive: one is set and
                // the other cleared.
                e_numeric_shift_shift_state = false;
                e_numeric_shift_state = true;
                sendMessage(-5001, e_numeric);
                break;
            case -24:
                sendMessage(-5001, e_numeric_shift);
                e_numeric_shift_shift_state = true;
                e_numeric_shift_state = false;
                break;
            case -22:
                sendMessage(-5001, numeric);
                numeric_shift_shift_state = true;
                numeric_shift_state = false;
                break;
            case -21:
                numeric_shift_shift_state = false;
                numeric_shift_state = true;
                sendMessage(-5001, numeric_shift);
                break;
            case -28:
                sendMessage(-5001, b_numeric);
                b_numeric_shift_shift_state = true;
                b_numeric_shift_state = false;
                break;
            case -27:
                b_numeric_shift_shift_state = false;
                b_numeric_shift_state = true;
                sendMessage(-5001, b_numeric_shift);
                break;

            case 32: {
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


            case -100:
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
                    sendMessage(-5003, null);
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
        sendMessage(-5000, null);

        // Only the default and backspace cases assign this, so every other key skips the
        // suggestion reload at the end.
        String original_composing = "";

        switch (primaryCode) {
            case -500:
                // numeric keyboard
                numeric_state = true;
                sendMessage(-5001, numeric);
                // candidateView may not exist yet, so each mode change is guarded.
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;

            case -15: {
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
            case -4:
                // switch to english
                if (bangla == true) {


                    // Phonetic mode commits parser output for composing. selected_text is
                    // prepended unconverted.
                    getCurrentInputConnection().commitText(selected_text + parser.parse(composing.toString()), 1);
                    composing.setLength(0);

                }

                sendMessage(-5001, qkb);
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
            case -3:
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

                sendMessage(-5001, bn_qkb);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }
                break;

            case -2: {
                // english shift, locked when pressed right after -1
                if (previous_code == -1) {
                    shift_state=true;
                    sendMessage(-5001, sqkb);
                    call_set_keyboard_depending_on_state_in_handle_key_function=false;



                } else {
                    shift_state = false;
                    sendMessage(-5001, qkb);

                }

                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }


            }

            break;
            case -1: {
                // temporary english shift
                call_set_keyboard_depending_on_state_in_handle_key_function=true;
                sendMessage(-5001, sqkb);
                previous_code = primaryCode;

                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

            }

            break;

            case -6: {
                // bangla shift, locked when pressed right after -5
                if (previous_code == -5) {
                    bn_shift_state=true;
                    call_set_keyboard_depending_on_state_in_handle_key_function=false;
                    sendMessage(-5001, bn_sqkb);


                } else {

                    bn_shift_state=false;
                    sendMessage(-5001, bn_qkb);


                }
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }

            }

            break;
            case -5: {
                // temporary bangla shift
                sendMessage(-5001, bn_sqkb);
                call_set_keyboard_depending_on_state_in_handle_key_function=true;
                previous_code = primaryCode;
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }

            }

            break;


            case -22:
                numeric_shift_shift_state = true;
                numeric_shift_state = false;
                sendMessage(-5001, numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case -21:
                numeric_shift_shift_state = false;
                numeric_shift_state = true;
                sendMessage(-5001, numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case -25:
                e_numeric_shift_shift_state = true;
                e_numeric_shift_state = false;
                sendMessage(-5001, e_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case -24:
                e_numeric_shift_shift_state = false;
                e_numeric_shift_state = true;
                sendMessage(-5001, e_numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case -28:
                b_numeric_shift_shift_state = true;
                b_numeric_shift_state = false;

                sendMessage(-5001, b_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case -27:
                b_numeric_shift_shift_state = false;
                b_numeric_shift_state = true;
                sendMessage(-5001, b_numeric_shift);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }

                break;
            case -26:
                b_numeric_state = true;

                sendMessage(-5001, b_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(true);
                }

                break;
            case -23:
                e_numeric_state = true;

                sendMessage(-5001, e_numeric);
                if (candidateView != null) {
                    candidateView.setBanglaModeOn(false);
                }

                break;
            case 32: {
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


            case -100:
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
                    sendMessage(-5003, null);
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





}
