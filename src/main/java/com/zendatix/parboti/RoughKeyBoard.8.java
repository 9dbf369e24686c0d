package com.zendatix.parboti;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.zendatix.parboti.animation.MenuShowStateListener;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import com.zendatix.parboti.theme.ThemeManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;

public class RoughKeyBoard extends InputMethodService implements CandidateMenuItemClickListener, MenuShowStateListener, ClipboardToolsClickListener, CandidateView.CandidateViewActionListener, ClipboardManager.OnPrimaryClipChangedListener {

    KeyboardView kbv;

    SharedPreferences preference;

    CustomKeyboard sqkb, qkb, numeric, numeric_shift, b_numeric, b_numeric_shift, e_numeric, e_numeric_shift, bn_qkb, bn_sqkb;

    public boolean bn_shift_state, shift_state;
    boolean numeric_state, e_numeric_state, b_numeric_state;
    boolean numeric_shift_state, e_numeric_shift_state, b_numeric_shift_state;
    boolean numeric_shift_shift_state, e_numeric_shift_shift_state, b_numeric_shift_shift_state;
    boolean bangla, english;
    public boolean input_type_number;
    int selection_position;
    SuggestionsManager manager;
    String previous_written_word;
    StringBuilder composing;
    static LinkedHashSet<String> suggestions;
    private int keyboardLeftPadding, keyboardRightPadding;
    private int id;
    private ExecutorService executor;
    private ExecutorService mMultiThreadExecutor;
    private ExecutorService key_handler_executor;
    private int imeOption;
    private int activeKeyboardWidth;
    private int mKeyboardSizeToBeShrinked;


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
                            setSelectedText(RoughKeyBoard.this, "");
                            return;
                        } else if (newSelEnd > 0 && newSelStart > 0 && candidatesEnd == -1 && candidatesStart == -1 && oldSelEnd == 0 && oldSelStart == 0) {
                            ic.finishComposingText();
                            composing.setLength(0);
                            setSelectedText(RoughKeyBoard.this, "");
                            return;
                        }

                        selection_position = newSelEnd;
                        // cursor sits at the end of the composing region
                        if (newSelStart == candidatesEnd && newSelEnd == candidatesEnd) {
                            if (newSelEnd - oldSelEnd > composing.length() + getSelectedText2(RoughKeyBoard.this).length()) {
                                ic.finishComposingText();
                                setSelectedText(RoughKeyBoard.this, "");
                                composing.setLength(0);
                            }
                        } else {
                            ic.finishComposingText();
                            setSelectedText(RoughKeyBoard.this, "");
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
                                        setSelectedText(RoughKeyBoard.this, textAroundSelection.toString().substring(textAroundSelection.length() - diff));
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                            if (preference.getBoolean("phonetic", false) == true) {
                                if (composing.toString().trim().length() + getSelectedText2(RoughKeyBoard.this).trim().length() > 0)
                                    invokeLoadSuggestionsPhonetic(RoughKeyBoard.this, composing.toString(), getSelectedText2(RoughKeyBoard.this));
                                else
                                    return;
                            } else {
                                composing.setLength(0);
                                if (getSelectedText2(RoughKeyBoard.this).trim().length() > 0)
                                    invokeLoadSuggestions(RoughKeyBoard.this, getSelectedText2(RoughKeyBoard.this));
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
                    getHandler(RoughKeyBoard.this).sendMessage(getHandler(RoughKeyBoard.this).obtainMessage(1));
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

                if (getKeyboardSettingFinishedLatch(RoughKeyBoard.this).getCount()==0)
                getKeyboardSettingFinishedLatch(RoughKeyBoard.this).reset();
                if (bangla && !numeric_state && !e_numeric_state && !b_numeric_state) {
                    if (bn_shift_state) kbv.setKeyboard(bn_sqkb);
                    else kbv.setKeyboard(bn_qkb);
                    if (getCandidateView(RoughKeyBoard.this)!=null)
                        getCandidateView(RoughKeyBoard.this).setBanglaModeOn(true);
                }

                if (english && !numeric_state && !e_numeric_state && !b_numeric_state) {
                    if (shift_state) kbv.setKeyboard(sqkb);
                    else kbv.setKeyboard(qkb);
                    if (getCandidateView(RoughKeyBoard.this)!=null)
                        getCandidateView(RoughKeyBoard.this).setBanglaModeOn(false);
                }

                if (numeric_state) {
                    if (numeric_shift_shift_state) kbv.setKeyboard(numeric);
                    else if (numeric_shift_state) kbv.setKeyboard(numeric_shift);
                    else kbv.setKeyboard(numeric);
                    if (getCandidateView(RoughKeyBoard.this)!=null)
                    getCandidateView(RoughKeyBoard.this).setBanglaModeOn(false);
                }

                if (e_numeric_state) {
                    if (e_numeric_shift_shift_state) kbv.setKeyboard(e_numeric);
                    else if (e_numeric_shift_state) kbv.setKeyboard(e_numeric_shift);
                    else kbv.setKeyboard(e_numeric);
                    if (getCandidateView(RoughKeyBoard.this)!=null)
                    getCandidateView(RoughKeyBoard.this).setBanglaModeOn(false);
                }

                if (b_numeric_state) {
                    if (b_numeric_shift_shift_state) kbv.setKeyboard(b_numeric);
                    else if (b_numeric_shift_state) kbv.setKeyboard(b_numeric_shift);
                    else kbv.setKeyboard(b_numeric);
                    if (getCandidateView(RoughKeyBoard.this)!=null)
                    getCandidateView(RoughKeyBoard.this).setBanglaModeOn(true);
                }
                getKeyboardSettingFinishedLatch(RoughKeyBoard.this).countDown();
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
                        getThemeManager(RoughKeyBoard.this).setTheme(kbv, keyboard_theme, getWindow().getWindow(), RoughKeyBoard.this);
                    if (kbv != null && getCandidateView(RoughKeyBoard.this) != null ) {
                        refreshCandidateView(RoughKeyBoard.this);
                        getCandidateView(RoughKeyBoard.this).setMenuIconColor(kbv.useDefaultSliderIconColor() ? kbv.getKeyTextColor() : kbv.getSliderMenuColor());
                        getCandidateView(RoughKeyBoard.this).setToolsMenuIconColor(kbv.useDefaultSliderIconColor() ? kbv.getKeyTextColor() :kbv.getSliderMenuColor());
                        getCandidateView(RoughKeyBoard.this).setTextColor(kbv.getCandidateViewTextColor());
                        kbv.setCandidateView(getCandidateView(RoughKeyBoard.this));

                    }
                    modifySpacebar();
                    KeyboardView kb = kbv;
                    if (kb != null)
                        kb.modifyReturnKey(getImeOption());
                    if (kbv != null)
                        kbv.invalidateAllKeys();
                    if (getCandidateView(RoughKeyBoard.this) != null)
                        getCandidateView(RoughKeyBoard.this).sendInvalidateMessage();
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
                getThemeManager(RoughKeyBoard.this).setTheme(kbv, keyboard_theme, getWindow().getWindow(), RoughKeyBoard.this);

                if (kbv != null && getCandidateView(RoughKeyBoard.this) != null) {
                    refreshCandidateView(RoughKeyBoard.this);
                    getCandidateView(RoughKeyBoard.this).setMenuIconColor(kbv.useDefaultSliderIconColor() ? kbv.getKeyTextColor() : kbv.getSliderMenuColor());
                    getCandidateView(RoughKeyBoard.this).setToolsMenuIconColor(kbv.useDefaultSliderIconColor() ? kbv.getKeyTextColor() :kbv.getSliderMenuColor());
                    getCandidateView(RoughKeyBoard.this).setTextColor(kbv.getCandidateViewTextColor());
                    kbv.setCandidateView(getCandidateView(RoughKeyBoard.this));
                }

                modifySpacebar();
                KeyboardView kb = kbv;

                if (kb != null)
                    kb.modifyReturnKey(getImeOption());

                if (kbv != null && isInputViewShown())
                    kbv.invalidateAllKeys();
                if (getCandidateView(RoughKeyBoard.this) != null)
                    getCandidateView(RoughKeyBoard.this).sendInvalidateMessage();
            }
        });


    }
}
