package com.zendatix.parboti;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zendatix.parboti.animation.MenuShowStateListener;
import com.zendatix.parboti.animation.ParbotiAnimation;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;

/**
 * Input method service that also listens for candidate menu clicks, menu show and hide events,
 * clipboard tool clicks, candidate view actions and primary clip changes.
 */
public class RoughKeyBoard extends InputMethodService implements CandidateMenuItemClickListener, MenuShowStateListener,
		ClipboardToolsClickListener, CandidateView.CandidateViewActionListener,
		ClipboardManager.OnPrimaryClipChangedListener {

	private final LinearLayout slider_menu_view_layout;
    private final LinearLayout candidate_view_holder;
    private final ImageButton candidate_view_microphone_menu;
    static LinkedHashSet<String> suggestions;
    KeyboardView kbv;
    LinearLayout tools_bar;
    HashMap<String, String> mp;

    SharedPreferences preference;
    CustomKeyboard qkb;
    CustomKeyboard numeric;
    CustomKeyboard numeric_shift;
    Context cn;
    CustomKeyboard sqkb;
    CustomKeyboard e_numeric;
    CustomKeyboard e_numeric_shift;
    CustomKeyboard b_numeric;
    CustomKeyboard b_numeric_shift;
    CustomKeyboard bn_qkb;
    CustomKeyboard bn_sqkb;
    CustomKeyboardLoader loader;
	private View candidate;
	StringBuilder composing;
    private CandidateView candidateView;
    private ExecutorService suggestion_executor;
    private ExecutorService executor;
    private ExecutorService key_handler_executor;
    private Handler handler;
	public boolean show_suggestions;
	boolean bangla;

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
				setActiveKeyboardWidth(invokeCalculateCurrentDisplayWidth(RoughKeyBoard.this) - getKeyboardSizeToBeShrinked());
				loader = CustomKeyboardLoader.getInstance(getBaseContext());
				setKeyboardSizeToBeShrinked(200);
				kbv.setPadding(100, 0, 100, 0);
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
			handler.sendMessage(handler.obtainMessage(3));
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

	}
	@Override
	public void vowelMenuItemClickListener() {

	}

	@Override
	public void conjugateMenuItemClickListener() {

	}

	@Override
	public void emojiMenuItemClickListener() {

	}
	@Override
	public void englishMenuItemClickListener() {

	}

	@Override
	public void importantMenuItemClickListener() {

	}

	@Override
	public void layoutDownloadMenuItemClickListener() {

	}
	@Override
	public void layoutMenuItemClickListener() {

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
						Message msg = getHandler(RoughKeyBoard.this).obtainMessage(2);
						msg.obj = p;
						getHandler(RoughKeyBoard.this).sendMessage(msg);
						// The time is recorded after the message has been sent.
						setPreviousTime(RoughKeyBoard.this, System.currentTimeMillis());
					}
				} else {
					if (p.length() > 0 && p.length() < 20) {
						Message msg = getHandler(RoughKeyBoard.this).obtainMessage(2);
						msg.obj = p;
						getHandler(RoughKeyBoard.this).sendMessage(msg);
						setPreviousTime(RoughKeyBoard.this, System.currentTimeMillis());
					}
				}
			}
		});
	}

}
