/*
 * A custom View that draws a Keyboard's keys on a theme background and turns single touches into
 * listener calls. A finger down picks the key under it, shows the preview bubble and reports
 * onPress; the finger up reports onText or onKey, then onRelease. Theme setters store drawables
 * and colours, and those that call refresh hop to the main thread before relayout or redraw.
 * Panels such as the emoji view are swapped into the parent view in the keyboard's place by
 * hideKeyboardView and removed by revealKeyboardView, while menus and previews open as popups over
 * it.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;
import com.zendatix.parboti.custom.view.EmojiView;
import com.zendatix.parboti.custom.view.PopupPreview;
import com.zendatix.parboti.custom.window.Clipboard;
import com.zendatix.parboti.custom.window.Download;
import com.zendatix.parboti.custom.window.LayoutChooser;
import com.zendatix.parboti.theme.KeyDecoration;
import com.zendatix.parboti.theme.SVGDrawable;
import com.zendatix.parboti.theme.Theme;
import com.zendatix.parboti.utils.FontManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Shows a Keyboard: draws its keys with the theme that ThemeManager sets, turns touches into
 * OnKeyboardActionListener calls and opens the keyboard's windows over its parent view.
 */
public class KeyboardView extends View {

	public interface OnKeyboardActionListener {
		void onPress(int primaryCode);

		void onRelease(int primaryCode);

		void onKey(int primaryCode, int[] keyCodes);

		void onText(CharSequence text);

		void swipeLeft();

		void swipeRight();

		void swipeDown();

		void swipeUp();
	}

	private Keyboard keyboard;
	private OnKeyboardActionListener listener;
	private CandidateMenuItemClickListener candidateMenuItemClickListener;
	private CandidateView.CandidateViewActionListener candidateViewActionListener;
	private ClipboardToolsClickListener clipboardToolsClickListener;
	private CandidateView candidateView;
	private SuggestionsManager suggestionManager;
	private View parentView;
	/**
	 * The panel hideKeyboardView last added to the parent; revealKeyboardView removes it.
	 */
	private View shownWindow;
	private EmojiView emojiView;
	private PopupPreview preview;
	private PopupWindow previewWindow;
	private ImageButton candidateViewMenuAnchor;
	private LinearLayout candidateMenuViewHolder;
	final SharedPreferences preferences;
	/**
	 * Main-thread handler for the snapshot and the posted messages, so they run on the UI thread
	 * whichever thread sends them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Key under the current touch, held from down to up or cancel; setKeyboard and cleanDrawing
	 * drop it.
	 */
	private Keyboard.Key pressedKey;
	/**
	 * Name of the font the paint currently uses, compared with the preference at each draw.
	 */
	private String fontName;

	private Theme currentTheme;
	private HashMap<String, KeyDecoration> decorations;
	private StateListDrawable keyDrawable;
	private StateListDrawable modifierKeyDrawable;
	private StateListDrawable numericKeyDrawable;
	/**
	 * Fallback colours until a theme sets its own.
	 */
	private Drawable keyboardDrawable = new ColorDrawable(0xFF263238);
	private Drawable candidateViewDrawable = new ColorDrawable(0xFF37474F);
	private Drawable candidateViewHolderDrawable;
	private Drawable sliderMenuBackground;
	private Drawable returnDrawable;
	private Drawable spaceDrawable;
	private ShapeDrawable popupKeyboardContainerBackground;
	private int[] popupKeyColors = {Color.GRAY, Color.DKGRAY};
	private int keyTextColor = Color.WHITE;
	private int numericKeyboardKeyTextColor = Color.WHITE;
	private int candidateViewTextColor = Color.WHITE;
	private int windowTitleBackgroundColor = Color.DKGRAY;
	private int iconColor = Color.WHITE;
	private int sliderMenuColor = Color.DKGRAY;
	private int sliderMenuSelectorColor = Color.DKGRAY;
	private int supportWindowTextColor = Color.WHITE;
	private int popupPreviewColor = Color.WHITE;
	private int popupPreviewTextColor = Color.BLACK;
	private int popupKeyTextColor = Color.WHITE;
	private int shadowColor = Color.DKGRAY;
	private int shadowRadius;
	private int backgroundBlurRadius;
	private int popupBackgroundBlurRadius;
	private int verticalCorrection;
	private int fontSize = 22;
	private float scaleFactor = 1f;
	private int returnKeyAction;
	private boolean previewEnabled;
	private boolean useKeyShadow;
	private boolean useDefaultSliderMenuBackground = true;
	private boolean useKeyDrawableAsNumericKeyboardPressedKeyDrawable;
	private boolean useCandidateViewBackgroundColorAsSliderMenuSelectorColor;
	private boolean useDefaultPopupPreviewTextColor = true;
	private Boolean useDefaultSliderIconColor = true;
	private Boolean useDefaultKeyIconColor = true;
	private Boolean lolipop = false;
	private Boolean drawLolipopRoundBackgroundOnReturnKey = false;
	private boolean snapShotKeyboardMode;
	private boolean loadedFromView;
	private Bitmap snapShot;
	private boolean snapshotCompleted;

	public KeyboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Centred alignment lets drawText take the key's horizontal middle as x.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setKeyboard(Keyboard keyboard) {
		this.keyboard = keyboard;
		// The old pressed key belongs to the old keyboard and must not receive the next release.
		pressedKey = null;
		refresh(true);
	}

	public Keyboard getKeyboard() {
		return keyboard;
	}

	/**
	 * The keyboard's callers set its keys and theme from their worker threads too: the view lays
	 * itself out and redraws on its own thread.
	 */
	private void refresh(boolean layout) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(() -> refresh(layout));
			return;
		}
		// Only keyboard changes need a new measure; colour and drawable changes just redraw.
		if (layout)
			requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a keyboard the view takes only its padding.
		if (keyboard == null) {
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
			return;
		}
		int width = keyboard.getMinWidth() + getPaddingLeft() + getPaddingRight();
		// Takes the keyboard's natural width but no more than the parent allows; the height
		// ignores the spec and is the keyboard's height plus padding.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		setMeasuredDimension(width, keyboard.getHeight() + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawKeyboard(canvas);
	}

	private void drawKeyboard(Canvas canvas) {
		// The background fills the whole view, padding included, and is drawn even when there is
		// no keyboard.
		if (keyboardDrawable != null) {
			keyboardDrawable.setBounds(0, 0, getWidth(), getHeight());
			keyboardDrawable.draw(canvas);
		}
		if (keyboard == null)
			return;
		// A stored font is read from its file: only when the chosen font changes, not on every draw.
		String font = preferences.getString("font", "default");
		if (!font.equals(fontName)) {
			fontName = font;
			paint.setTypeface(FontManager.getInstance(getContext()).getTypefaceFromName(font));
		}
		float letterSize = letterSize();
		for (Keyboard.Key key : keyboard.getKeys()) {
			int left = key.x + getPaddingLeft(), top = key.y + getPaddingTop();
			// Modifier keys use their own background, otherwise the numeric one on numeric
			// keyboards; a missing one falls back to the normal key drawable.
			Drawable background = key.modifier ? modifierKeyDrawable : keyboard.isNumericKeyboard() ? numericKeyDrawable : keyDrawable;
			if (background == null)
				background = keyDrawable;
			if (background != null) {
				// The key's state picks among the pressed, sticky and on looks in a
				// StateListDrawable.
				background.setState(key.getCurrentDrawableState());
				background.setBounds(left, top, left + key.width, top + key.height);
				background.draw(canvas);
			}
			int color = keyboard.isNumericKeyboard() ? numericKeyboardKeyTextColor : keyTextColor;
			Drawable icon = key.icon;
			// Code 32 (space) takes spaceDrawable and code -15 takes returnDrawable when those are
			// set, in place of the key's own icon.
			if (key.codes[0] == 32 && spaceDrawable != null)
				icon = spaceDrawable;
			if (key.codes[0] == -15 && returnDrawable != null)
				icon = returnDrawable;
			// A label is drawn in preference to an icon, except that the space key shows its icon
			// when it has one.
			if (key.label != null && (icon == null || key.codes[0] != 32)) {
				paint.setColor(color);
				// A label of several letters is drawn smaller, to fit its key.
				paint.setTextSize(letterSize);
				float labelWidth = key.label.length() > 1 ? paint.measureText(key.label.toString()) : 0;
				// Single characters skip measuring; a wider label shrinks in proportion, so a 60
				// px text size measuring 120 px on a 100 px key (limit 80) drops to 60 × 80 / 120
				// = 40 px.
				if (labelWidth > key.width * 0.8f)
					paint.setTextSize(letterSize * key.width * 0.8f / labelWidth);
				if (useKeyShadow)
					paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
				else
					paint.clearShadowLayer();
				// Centres the text vertically: ascent is negative, so the key height minus ascent
				// minus descent, halved, puts the glyphs' middle at the key's middle.
				float baseline = top + (key.height - paint.ascent() - paint.descent()) / 2f;
				canvas.drawText(key.label.toString(), left + key.width / 2f, baseline, paint);
			} else if (icon != null) {
				// Icons are square, at most two thirds of the key's smaller side and no larger
				// than their intrinsic width: on a 90 by 120 key a 48 px icon stays 48 and a 64 px
				// icon becomes 60.
				int size = Math.min(Math.min(key.width, key.height) * 2 / 3, Math.max(icon.getIntrinsicWidth(), 1));
				int iconLeft = left + (key.width - size) / 2, iconTop = top + (key.height - size) / 2;
				icon.setBounds(iconLeft, iconTop, iconLeft + size, iconTop + size);
				// A null flag counts as not using the default colour, so the icon is tinted with
				// the key text colour then too.
				if (!Boolean.TRUE.equals(useDefaultKeyIconColor))
					icon.setTint(color);
				icon.draw(canvas);
			}
		}
	}

	/**
	 * fontSize is in sp and is converted to pixels for the current display density.
	 */
	private float letterSize() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getResources().getDisplayMetrics());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a keyboard or listener the touch is left unconsumed.
		if (keyboard == null || listener == null)
			return false;
		int x = (int) event.getX() - getPaddingLeft();
		// The touch point is shifted by verticalCorrection pixels, downward when positive, before
		// hit testing.
		int y = (int) event.getY() - getPaddingTop() + verticalCorrection;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Only the first finger is tracked; moves and extra fingers fall to the default
				// branch and are consumed without effect.
				pressedKey = keyAt(x, y);
				if (pressedKey != null) {
					pressedKey.onPressed();
					showPreview(pressedKey);
					listener.onPress(pressedKey.codes[0]);
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				hidePreview();
				if (pressedKey != null) {
					Keyboard.Key key = pressedKey;
					pressedKey = null;
					// The output is sent on release even when the finger slid off the key; inside
					// only decides whether a sticky key toggles.
					key.onReleased(key.isInside(x, y));
					// Keys with output text, such as multi-letter mapped keys, go to onText; the
					// others go to onKey with all their codes.
					if (key.text != null)
						listener.onText(key.text);
					else
						listener.onKey(key.codes[0], key.codes);
					listener.onRelease(key.codes[0]);
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				hidePreview();
				if (pressedKey != null) {
					// A cancel releases the key as outside and sends no onKey, onText or
					// onRelease.
					pressedKey.onReleased(false);
					pressedKey = null;
					invalidate();
				}
				return true;
			default:
				return true;
		}
	}

	/**
	 * Where slop areas overlap, the first key in list order wins.
	 */
	private Keyboard.Key keyAt(int x, int y) {
		for (Keyboard.Key key : keyboard.getKeys()) {
			if (key.isInside(x, y))
				return key;
		}
		return null;
	}

	public void invalidateAllKeys() {
		refresh(false);
	}

	/**
	 * Draws the keyboard into a bitmap off screen, for the theme previews.
	 */
	public void sendGenerateSnapshotMessage() {
		// Reset first, so a caller polling snapshotGeneretionCompleted waits for this run.
		snapshotCompleted = false;
		handler.post(() -> {
			// Measured unconstrained so the bitmap takes the keyboard's full natural size; the
			// layout call sets the view's bounds to that size.
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
			// At least 1 by 1, since createBitmap rejects a zero size.
			snapShot = Bitmap.createBitmap(Math.max(1, getMeasuredWidth()), Math.max(1, getMeasuredHeight()), Bitmap.Config.ARGB_8888);
			drawKeyboard(new Canvas(snapShot));
			snapshotCompleted = true;
		});
	}

	public Bitmap getSnapShot() {
		return snapShot;
	}

	public boolean snapshotGeneretionCompleted() {
		return snapshotCompleted;
	}

	/**
	 * Paints the keyboard background into the given rectangle of another canvas, restoring the
	 * canvas transform afterwards.
	 */
	public void populateAndDrawBlurredBackground(Canvas canvas, float left, float top, int width, int height) {
		if (keyboardDrawable == null)
			return;
		canvas.save();
		canvas.translate(left, top);
		keyboardDrawable.setBounds(0, 0, width, height);
		keyboardDrawable.draw(canvas);
		canvas.restore();
	}

	public void cleanBuffer() {
		// Drops the bitmap and marks the snapshot as not ready, so a new preview needs another
		// sendGenerateSnapshotMessage.
		snapShot = null;
		snapshotCompleted = false;
	}

	public void cleanDrawing() {
		pressedKey = null;
		refresh(false);
	}

	public void cleanDecorations() {
		decorations = null;
	}

	/**
	 * Puts content in the keyboard's place in its parent view until revealKeyboardView.
	 */
	public void hideKeyboardView(View content, boolean hide) {
		// Adds content only when it has no parent yet, sized like the keyboard once that is laid
		// out, else full width and wrap height.
		if (parentView instanceof ViewGroup && content.getParent() == null) {
			((ViewGroup) parentView).addView(content, new ViewGroup.LayoutParams(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.MATCH_PARENT, getHeight() > 0 ? getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
			shownWindow = content;
		}
		// With hide false the content is added while the keyboard stays visible.
		if (hide)
			setVisibility(GONE);
	}

	public void revealKeyboardView() {
		// The panel is removed from whatever parent it has now.
		if (shownWindow != null && shownWindow.getParent() instanceof ViewGroup)
			((ViewGroup) shownWindow.getParent()).removeView(shownWindow);
		shownWindow = null;
		setVisibility(VISIBLE);
	}

	public void showClipboard() {
		// Each call builds a new window and sets it up before showing it.
		Clipboard clipboard = new Clipboard(getContext(), this);
		clipboard.setUpWindow();
		clipboard.showWindow();
	}

	public void showDownload() {
		Download download = new Download(getContext(), this);
		download.setUpWindow();
		download.showWindow();
	}

	public void showLayoutChooser() {
		LayoutChooser chooser = new LayoutChooser(getContext(), this);
		chooser.setUpWindow();
		chooser.showWindow();
	}

	public void showEmojiView() {
		initEmoWindow();
	}

	/**
	 * The emoji panel in the keyboard's place; a tapped emoji goes to the listener as text.
	 */
	public void initEmoWindow() {
		// An emoji panel that is already attached is kept, so repeated calls do not stack panels.
		if (emojiView != null && emojiView.getParent() != null)
			return;
		emojiView = new EmojiView(getContext());
		ArrayList<ArrayList<String>> pages = new ArrayList<ArrayList<String>>();
		// One page per string array resource, people then nature.
		for (int page : new int[]{R.array.emoji_people, R.array.emoji_nature})
			pages.add(new ArrayList<String>(Arrays.asList(getResources().getStringArray(page))));
		emojiView.setEmojis(pages);
		emojiView.setOutputReceivedListener(output -> {
			if (listener != null)
				listener.onText(output);
		});
		// A fresh drawable from the background's constant state, so setting the panel's bounds
		// does not resize the keyboard's own drawable.
		emojiView.setBackground(keyboardDrawable == null ? null : keyboardDrawable.getConstantState().newDrawable());
		hideKeyboardView(emojiView, true);
	}

	public void hideEmoWindow() {
		// Restores the keyboard only when the emoji panel is the shown panel, so another open
		// panel stays.
		if (emojiView != null && emojiView == shownWindow)
			revealKeyboardView();
		emojiView = null;
	}

	public void sendHideEmoWindowMessage() {
		// Posts to the main-thread handler, so the panel change runs on the UI thread.
		handler.post(this::hideEmoWindow);
	}

	public void sendRequestLayoutMessage() {
		handler.post(this::requestLayout);
	}

	/**
	 * The candidate bar's more menu: each entry calls its CandidateMenuItemClickListener method.
	 */
	public void showMoreMenu() {
		// Without a menu listener no menu is built.
		if (candidateMenuItemClickListener == null)
			return;
		LinearLayout menu = new LinearLayout(getContext());
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackground(keyboardDrawable == null ? null : keyboardDrawable.getConstantState().newDrawable());
		PopupWindow window = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		CandidateMenuItemClickListener l = candidateMenuItemClickListener;
		addMenuItem(menu, window, "বাংলা", l::banglaMenuItemClickListener);
		addMenuItem(menu, window, "English", l::englishMenuItemClickListener);
		addMenuItem(menu, window, "Emoji", l::emojiMenuItemClickListener);
		addMenuItem(menu, window, "Vowel", l::vowelMenuItemClickListener);
		addMenuItem(menu, window, "Conjugate", l::conjugateMenuItemClickListener);
		addMenuItem(menu, window, "Layout", l::layoutMenuItemClickListener);
		addMenuItem(menu, window, "Layout Download", l::layoutDownloadMenuItemClickListener);
		addMenuItem(menu, window, "Tools", l::toolsMenuItemClickListener);
		addMenuItem(menu, window, "Suggestion", l::suggestionMenuItemClickListener);
		addMenuItem(menu, window, "Copy", l::copyMenuItemClickListener);
		addMenuItem(menu, window, "Cut", l::cutMenuItemClickListener);
		addMenuItem(menu, window, "Paste", l::pasteMenuItemClickListener);
		addMenuItem(menu, window, "Important", l::importantMenuItemClickListener);
		// Shown only while the view is attached; the menu sits at the bottom end of the window.
		if (getWindowToken() != null)
			window.showAtLocation(this, Gravity.BOTTOM | Gravity.END, 0, 0);
	}

	private void addMenuItem(LinearLayout menu, PopupWindow window, String title, Runnable action) {
		TextView item = new TextView(getContext());
		item.setText(title);
		item.setTextColor(keyTextColor);
		item.setPadding(24, 16, 24, 16);
		// Dismissed before the action, so a callback that opens another window starts with the
		// menu closed.
		item.setOnClickListener(v -> {
			window.dismiss();
			action.run();
		});
		menu.addView(item);
	}

	public void modifyReturnKey(int action) {
		returnKeyAction = action;
		refresh(false);
	}

	public void modifySpacebar() {
		refresh(false);
	}

	/**
	 * The key preview: the pressed key's label in a bubble above it, in the theme's colours.
	 */
	public void initPopupPreview() {
		// A saved preference overrides the current flag, which stays as the default when none is
		// saved.
		previewEnabled = preferences.getBoolean("preview", previewEnabled);
		preview = new PopupPreview(getContext());
		preview.setGravity(Gravity.CENTER);
		previewWindow = new PopupWindow(preview);
		// The bubble ignores touches so it does not take the key's release, and clipping is off so
		// it can rise above the window's top edge for top-row keys.
		previewWindow.setTouchable(false);
		previewWindow.setClippingEnabled(false);
	}

	private void showPreview(Keyboard.Key key) {
		// No bubble for label-less or modifier keys, when previews are off, or when the view is
		// not attached to a window.
		if (!previewEnabled || key.label == null || key.modifier || getWindowToken() == null)
			return;
		if (previewWindow == null)
			initPopupPreview();
		preview.setColor(popupPreviewColor);
		// By default the bubble text uses the key text colour; the theme's preview text colour
		// applies only when that default is turned off.
		preview.setTextColor(useDefaultPopupPreviewTextColor ? keyTextColor : popupPreviewTextColor);
		preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, letterSize() * 1.4f);
		preview.setText(key.label);
		previewWindow.setWidth(key.width);
		previewWindow.setHeight(key.height);
		int[] location = new int[2];
		getLocationInWindow(location);
		// Placed one key height above the key, in window coordinates: a key at y 200 with height
		// 120, in a view whose top is at 1500 with no padding, gets its bubble at 1580.
		previewWindow.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + getPaddingLeft() + key.x, location[1] + getPaddingTop() + key.y - key.height);
	}

	private void hidePreview() {
		if (previewWindow != null)
			previewWindow.dismiss();
	}

	public void setMultiTapInterval() {
		refresh(false);
	}

	/**
	 * Every distinct key label of the current keyboard; empty when there is no keyboard.
	 */
	public HashSet<String> getCases() {
		HashSet<String> cases = new HashSet<String>();
		if (keyboard != null)
			for (Keyboard.Key key : keyboard.getKeys())
				if (key.label != null)
					cases.add(key.label.toString());
		return cases;
	}

	public boolean hasSameTheme(Theme theme) {
		// Themes match only by a non-null unique name; two nameless themes count as different.
		return currentTheme != null && theme != null && currentTheme.getUniqueThemeName() != null && currentTheme.getUniqueThemeName().equals(theme.getUniqueThemeName());
	}

	/**
	 * Gives the numeric text colour on a numeric keyboard and color otherwise.
	 */
	public int getColorBasedOnKeyCode(int color, int keyCode) {
		return keyboard != null && keyboard.isNumericKeyboard() ? numericKeyboardKeyTextColor : color;
	}

	public View.OnTouchListener getSpaceOnTouchListener() {
		return keyTouchListener(32);
	}

	public View.OnTouchListener getClearOnTouchListener() {
		return keyTouchListener(-100);
	}

	/**
	 * Touch listener for views outside the key grid: on finger up it sends the code as a key and
	 * then a release, without onPress, and it consumes every event.
	 */
	private View.OnTouchListener keyTouchListener(int code) {
		return (v, event) -> {
			if (listener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
				listener.onKey(code, new int[]{code});
				listener.onRelease(code);
			}
			return true;
		};
	}

	public OnKeyboardActionListener getOnKeyboardActionListener() {
		return listener;
	}

	public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
		this.listener = listener;
	}

	public void setCandidateMenuItemClickListener(CandidateMenuItemClickListener listener) {
		candidateMenuItemClickListener = listener;
	}

	public void setCandidateViewActionListener(CandidateView.CandidateViewActionListener listener) {
		candidateViewActionListener = listener;
	}

	public ClipboardToolsClickListener getClipboardToolsClickListener() {
		return clipboardToolsClickListener;
	}

	public void setClipboardToolsClickListener(ClipboardToolsClickListener listener) {
		clipboardToolsClickListener = listener;
	}

	public void setCandidateView(CandidateView candidateView) {
		this.candidateView = candidateView;
	}

	public void setSuggestionManager(SuggestionsManager manager) {
		suggestionManager = manager;
	}

	public View getParentView() {
		return parentView;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public void setCandidateViewMenuAnchor(ImageButton anchor) {
		candidateViewMenuAnchor = anchor;
	}

	public void setCandidateMenuViewHolder(LinearLayout holder) {
		candidateMenuViewHolder = holder;
	}

	/**
	 * Shares the field with setCandidateMenuViewHolder, so the later call wins.
	 */
	public void setUpCandidateSliderViewMenuHolder(LinearLayout holder) {
		candidateMenuViewHolder = holder;
	}

	public void setSliderMenuBackground(LinearLayout layout) {
		// Gives the layout its own copy of the stored background; does nothing until a background
		// is set.
		if (layout != null && sliderMenuBackground != null)
			layout.setBackground(sliderMenuBackground.getConstantState().newDrawable());
	}

	public void setSliderMenuBackground(Drawable drawable) {
		sliderMenuBackground = drawable;
	}

	public void setPreviewEnabled(boolean enabled) {
		previewEnabled = enabled;
	}

	public void setVerticalCorrection(int correction) {
		verticalCorrection = correction;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		// Redraws because the text size is derived from fontSize at each draw.
		this.fontSize = fontSize;
		refresh(false);
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public boolean isSnapShotKeyboardMode() {
		return snapShotKeyboardMode;
	}

	public void setSnapShotKeyboardMode(boolean snapShotKeyboardMode) {
		this.snapShotKeyboardMode = snapShotKeyboardMode;
	}

	public void setLoadedFromView(boolean loadedFromView) {
		this.loadedFromView = loadedFromView;
	}

	public Theme getCurrentTheme() {
		return currentTheme;
	}

	public void setCurrentTheme(Theme theme) {
		currentTheme = theme;
	}

	public void setDecorations(HashMap<String, KeyDecoration> decorations) {
		this.decorations = decorations;
	}

	public void setKeyDrawable(StateListDrawable drawable) {
		keyDrawable = drawable;
		refresh(false);
	}

	/**
	 * Unlike setKeyDrawable, no redraw is requested; the new drawable shows at the next draw.
	 */
	public void setModifierKeyDrawable(StateListDrawable drawable) {
		modifierKeyDrawable = drawable;
	}

	public void setNumericKeyDrawable(StateListDrawable drawable) {
		numericKeyDrawable = drawable;
	}

	public void setKeyboardDrawable(ColorDrawable drawable) {
		keyboardDrawable = drawable;
		refresh(false);
	}

	public void setKeyboardDrawable(SVGDrawable drawable) {
		keyboardDrawable = drawable;
		refresh(false);
	}

	public Drawable getKeyboardViewBackground() {
		return keyboardDrawable;
	}

	public Drawable getCandidateViewDrawable() {
		return candidateViewDrawable;
	}

	public void setCandidateViewDrawable(ColorDrawable drawable) {
		candidateViewDrawable = drawable;
	}

	public void setCandidateViewHolderDrawable(ColorDrawable drawable) {
		candidateViewHolderDrawable = drawable;
	}

	public void setPopupKeyColors(int[] colors) {
		popupKeyColors = colors;
	}

	public void setPopupKeyboardContainerBackground(ShapeDrawable drawable) {
		popupKeyboardContainerBackground = drawable;
	}

	public void setReturnDrawable(Drawable drawable) {
		returnDrawable = drawable;
	}

	public void setSpaceDrawable(Drawable drawable) {
		spaceDrawable = drawable;
	}

	public int getKeyTextColor() {
		return keyTextColor;
	}

	public void setKeyTextColor(int color) {
		keyTextColor = color;
		refresh(false);
	}

	public void setNumericKeyboardKeyTextColor(int color) {
		numericKeyboardKeyTextColor = color;
	}

	public int getCandidateViewTextColor() {
		return candidateViewTextColor;
	}

	public void setCandidateViewTextColor(int color) {
		candidateViewTextColor = color;
	}

	public int getWindowTitleBackgroundColor() {
		return windowTitleBackgroundColor;
	}

	public void setWindowTitleBackgroundColor(int color) {
		windowTitleBackgroundColor = color;
	}

	public int getIconColor() {
		return iconColor;
	}

	public void setIconColor(int color) {
		iconColor = color;
	}

	public int getSliderMenuColor() {
		return sliderMenuColor;
	}

	public void setSliderMenuColor(int color) {
		sliderMenuColor = color;
	}

	public void setSliderMenuSelectorColor(int color) {
		sliderMenuSelectorColor = color;
	}

	public void setSupportWindowTextColor(int color) {
		supportWindowTextColor = color;
	}

	public void setPopupPreviewColor(int color) {
		popupPreviewColor = color;
	}

	public void setPopupPreviewTextColor(int color) {
		popupPreviewTextColor = color;
	}

	public void setPopupKeyTextColor(int color) {
		popupKeyTextColor = color;
	}

	public void setShadowColor(int color) {
		shadowColor = color;
	}

	public void setShadowRadius(int radius) {
		shadowRadius = radius;
	}

	public void setBackgroundBlurRadius(int radius) {
		backgroundBlurRadius = radius;
	}

	public void setPopupBackgroundBlurRadius(int radius) {
		popupBackgroundBlurRadius = radius;
	}

	public void setUseKeyShadow(boolean use) {
		useKeyShadow = use;
	}

	public void setUseDefaultSliderMenuBackground(boolean use) {
		useDefaultSliderMenuBackground = use;
	}

	public void setUseKeyDrawableAsNumericKeyboardPressedKeyDrawable(boolean use) {
		useKeyDrawableAsNumericKeyboardPressedKeyDrawable = use;
	}

	public void setUseCandidateViewBackgroundColorAsSliderMenuSelectorColor(boolean use) {
		useCandidateViewBackgroundColorAsSliderMenuSelectorColor = use;
	}

	public void useDefaultPopupPreviewTextColor(boolean use) {
		useDefaultPopupPreviewTextColor = use;
	}

	public boolean useDefaultSliderIconColor() {
		return Boolean.TRUE.equals(useDefaultSliderIconColor);
	}

	public void useDefaultSliderIconColor(Boolean use) {
		useDefaultSliderIconColor = use;
	}

	public void setUseDefaultKeyIconColor(Boolean use) {
		useDefaultKeyIconColor = use;
	}

	public void setLolipop(Boolean lolipop) {
		this.lolipop = lolipop;
	}

	public void setDrawLolipopRoundBackgroundOnReturnKey(Boolean draw) {
		drawLolipopRoundBackgroundOnReturnKey = draw;
	}
}
