package com.zendatix.parboti;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputConnection;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zendatix.parboti.animation.MenuShowStateListener;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import com.zendatix.parboti.theme.ThemeManager;
import com.zendatix.parboti.utils.ResettableCountDownLatch;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

/**
 * Input method service that owns the keyboard view and candidate strip, and sends key handling,
 * suggestion lookups and window-inset padding to its executors and handler.
 */
public class RoughKeyBoard extends InputMethodService implements CandidateMenuItemClickListener ,
    MenuShowStateListener, ClipboardToolsClickListener, CandidateView.CandidateViewActionListener,
    ClipboardManager.OnPrimaryClipChangedListener {
  private WindowManager displayService = null;
  private final ResettableCountDownLatch suggestionManagerLock;
  private final ResettableCountDownLatch keyboardSettingFinishedLatch;
  public boolean password_address;
  SuggestionsManager manager;
  KeyboardView kbv;
  boolean bangla;
  SharedPreferences preference;
  String s;
  StringBuilder composing;
  PhoneticParser parser;
  private ThemeManager theme_manager;
  private boolean selection_started;
  private int last_selection_position;
  private View candidate;
  private boolean numeraic_keyboard_has_shown_before;
  private String last_text;
  private ExecutorService suggestion_executor;
  private int current_primaryCode;
  private String current_writting_word;
  private KeyboardView.OnKeyboardActionListener listener;
  private String selected_text;
  private boolean call_set_keyboard_depending_on_state_in_handle_key_function;
  private SoundPool pool;
  private int id;
  private Handler handler;
  private ExecutorService executor;
  private ExecutorService key_handler_executor;
  private CandidateView candidateView;
  private String pickedSuggetion;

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
                Message msg = handler.obtainMessage(2);
                msg.obj = getKar(word);
                handler.sendMessage(msg);
                previous_time = System.currentTimeMillis();
              }
            } else {
              if (word.length() > 0 && word.length() < 20) {
                Message msg = handler.obtainMessage(2);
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
                Message msg = handler.obtainMessage(2);
                msg.obj = pp;
                handler.sendMessage(msg);
                previous_time = System.currentTimeMillis();
              }

            } else {
              String pp = word + word1;

              if (pp.length() > 0 && pp.length() < 20) {
                Message msg = handler.obtainMessage(2);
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
      Message msg = handler.obtainMessage(4);
      msg.obj = current_writting_word;
      handler.sendMessageDelayed(msg, 5);
    }
  }

  private void setPaddingToAvoidNavigationBar(WindowInsetsCompat inset) {
    if (inset == null) {
      return;
    }

    Insets normal = inset.f(WindowInsetsCompat.Type.f());
    Insets sysgestures = inset.f(WindowInsetsCompat.Type.a());
    Insets dispcutout = inset.f(WindowInsetsCompat.Type.g());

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
      Insets insets =
          Insets.of(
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
        ViewCompat.m0(Objects.requireNonNull(getWindow().getWindow()).getDecorView());
      } else {
        getWindow()
            .getWindow()
            .getDecorView()
            .addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {
                  @Override
                  public void onViewAttachedToWindow(View v) {
                    ViewCompat.m0(Objects.requireNonNull(getWindow().getWindow()).getDecorView());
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

}
