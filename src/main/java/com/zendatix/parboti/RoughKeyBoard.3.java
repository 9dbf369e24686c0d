package com.zendatix.parboti;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;

import com.zendatix.parboti.animation.MenuShowStateListener;
import com.zendatix.parboti.animation.ParbotiAnimation;
import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Input method service that also handles the candidate menu, the clipboard toolbar, candidate view
 * actions and system clipboard changes. Toolbar and clipboard work runs on mMultiThreadExecutor;
 * dictionary writes run on executor.
 */
public class RoughKeyBoard extends InputMethodService
        implements CandidateMenuItemClickListener, MenuShowStateListener,
        ClipboardToolsClickListener, CandidateView.CandidateViewActionListener,
        ClipboardManager.OnPrimaryClipChangedListener {
    /**
     * Static, so it is shared by every instance of the service. addWordTemporary replaces it from
     * a background thread.
     */
    static LinkedHashSet<String> suggestions;
    private final ImageButton candidate_view_menu;
    boolean bangla;

    boolean english;
    CustomKeyboard qkb;
    CustomKeyboard bn_qkb;
    SuggestionsManager manager;
    KeyboardView kbv;
    boolean e_numeric_state;
    boolean e_numeric_shift_state;
    boolean e_numeric_shift_shift_state;
    boolean b_numeric_state;
    boolean numeric_state;
    boolean b_numeric_shift_state;
    boolean b_numeric_shift_shift_state;
    HashMap<String, String> tmp_mp1;
    Context cn;
    /**
     * Text currently being composed. Reset whenever copy or cut commits the composing span, so the
     * two stay in step.
     */
    StringBuilder composing;
    String previous_written_word;
    private int keyboardLeftPadding;
    private int keyboardRightPadding;
    private ClipboardManager clipboardManager;
    private ExecutorService executor;
    private ExecutorService mMultiThreadExecutor;
    private CandidateView candidateView;
    private int activeKeyboardWidth;
    private int mKeyboardSizeToBeShrinked;
    private int imeOption;
    private int id;

    /**
     * Runs on executor and changes the caller's list in place, so the caller must not read or
     * reuse it after this call. All failures are swallowed. A failure skips the final clearing of
     * inputs and the temporary database.
     */
    public void addWordPermarent(LinkedList<String> words) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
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
                    getInputs(RoughKeyBoard.this).clear();
                    manager.clearTempDatabase();
                } catch (Exception ignore) {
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
                    if ((getCurrentWrittingWord(RoughKeyBoard.this) != null)) {
                        if (getCurrentWrittingWord(RoughKeyBoard.this).trim().length() >= 1) {
                            String word1 = "";
                            String word2 = "";
                            word1 = (getCurrentWrittingWord(RoughKeyBoard.this).trim());
                            word2 = previous_written_word.trim();

                            if (word1.matches("[\0-\uffff]+")) {
                                // The static field is replaced before message 1 is sent, so the
                                // handler sees the new set.
                                suggestions = (manager.getSuggestions(suggestions, null, word1));
                                getHandler(RoughKeyBoard.this).sendMessage(getHandler(RoughKeyBoard.this).obtainMessage(1));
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
                    invokeMoveSelection(RoughKeyBoard.this, KeyEvent.KEYCODE_DPAD_DOWN);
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
                    invokeMoveSelection(RoughKeyBoard.this, KeyEvent.KEYCODE_DPAD_LEFT);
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
                    invokeMoveSelection(RoughKeyBoard.this, KeyEvent.KEYCODE_DPAD_RIGHT);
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
                    setLastSelectionPosition(RoughKeyBoard.this, invokeGetCurrentSelectionEnd(RoughKeyBoard.this, getCurrentInputConnection()));
                    getCurrentInputConnection().performContextMenuAction(android.R.id.selectAll);
                } else {
                    getCurrentInputConnection().setSelection(getLastSelectionPosition(RoughKeyBoard.this), getLastSelectionPosition(RoughKeyBoard.this));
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
                getCurrentInputConnection().setSelection(invokeGetCurrentSelection(RoughKeyBoard.this, getCurrentInputConnection()) + 1, invokeGetCurrentSelection(RoughKeyBoard.this, getCurrentInputConnection()) + 1);
            }
        });
    }

    @Override
    public void clipBoardToolsUpClicked() {
        mMultiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ClipboardHelper.getSelectionStarted()) {
                    invokeMoveSelection(RoughKeyBoard.this, KeyEvent.KEYCODE_DPAD_UP);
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
                    setLastSelectionPosition(RoughKeyBoard.this, invokeGetCurrentSelectionEnd(RoughKeyBoard.this, getCurrentInputConnection()));
                    CharSequence selectedText = getCurrentInputConnection().getSelectedText(0);
                    // With nothing selected, the whole field is copied.
                    if (selectedText == null || selectedText.length() < 1) {
                        getCurrentInputConnection().performContextMenuAction(android.R.id.selectAll);
                    }
                    getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
                    // Collapses the selection back to where it ended before the copy, so the
                    // user's cursor does not move.
                    getCurrentInputConnection().setSelection(getLastSelectionPosition(RoughKeyBoard.this), getLastSelectionPosition(RoughKeyBoard.this));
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
                    getSuggestionManagerLock(RoughKeyBoard.this).await(60, TimeUnit.MILLISECONDS);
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
}
