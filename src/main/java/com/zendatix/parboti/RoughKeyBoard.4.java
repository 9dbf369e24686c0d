package com.zendatix.parboti;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zendatix.parboti.animation.MenuShowStateListener;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import java.util.HashMap;

/**
 * Input method service that composes typed keys into Bangla or English text, handles hardware key
 * events, and wires the clipboard and cursor tool buttons. Bangla output is derived from a raw
 * keystroke buffer.
 */
public class RoughKeyBoard extends InputMethodService
        implements
        CandidateMenuItemClickListener,
        MenuShowStateListener,
        ClipboardToolsClickListener,
        CandidateView.CandidateViewActionListener,
        ClipboardManager.
                OnPrimaryClipChangedListener {

    private int id;

    KeyboardView kbv;
    SharedPreferences preference;
    PhoneticParser parser;

    HashMap<String, String> mp;
    String s;
    String previous_key;


    int mode;

    /**
     * Raw keystrokes not yet committed. In Bangla mode the whole buffer is converted again on
     * every change, so it must always hold the unconverted keys and never the displayed text.
     */
    StringBuilder composing;
    boolean bangla_mode;
    /**
     * Set once a printable hardware key has been added to the composing buffer.
     */
    private boolean from_hardware_keyboard;

    /**
     * Finds the tool buttons in the given layout, tints their icons with the candidate view text
     * colour, and attaches click handlers. Both selection buttons flip the same selectionStarted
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
                selectionStarted = !selectionStarted;

                if (selectionStarted) {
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
                selectionStarted = !selectionStarted;

                if (selectionStarted) {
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
                if (selectionStarted) {
                    moveSelection(KeyEvent.KEYCODE_DPAD_LEFT);
                } else {
                    sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
                }
            }
        });

        btUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionStarted) {
                    moveSelection(KeyEvent.KEYCODE_DPAD_UP);
                } else {
                    sendKey(KeyEvent.KEYCODE_DPAD_UP);
                }
            }
        });

        btDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionStarted)
                    moveSelection(KeyEvent.KEYCODE_DPAD_DOWN);
                else
                    sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
            }
        });

        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionStarted) {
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
                preference.edit().putInt("MyKeyboard", R.id.english).commit();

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
                preference.edit().putInt("MyKeyboard", R.id.bangla).commit();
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

}
