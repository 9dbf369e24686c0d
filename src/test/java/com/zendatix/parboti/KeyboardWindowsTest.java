/*
 * Robolectric tests for the windows the keyboard opens over or beside its keys: the clipboard
 * list, the layout chooser, the emoji panel, voice input from the candidate strip, the microphone
 * button, the theme picker and the more-options menu. Each test starts a session through
 * RoughKeyBoardTest's Typing and opens a window through the input method. It lays the window out
 * 1080 pixels wide so touches land on real positions, then taps or clicks and checks the editor's
 * text, a stored preference or the keys' colour. shownWindow takes the keyboard parent's last
 * child as the window that just opened. tapMoreMenu finds a menu entry by its exact text among
 * every window the window manager holds.
 */
package com.zendatix.parboti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.zendatix.parboti.custom.view.ParbotiCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics: the emoji panel sizes its cells by the font's real metrics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardWindowsTest {

	private static View shownWindow(RoughKeyBoardTest.Typing t) {
		// The open window is taken to be the last child of the keyboard view's parent, which holds
		// only while the input method adds windows there after the keys.
		ViewGroup parent = (ViewGroup) t.keys.getParent();
		return parent.getChildAt(parent.getChildCount() - 1);
	}

	private static void layout(View view) {
		// Width is exactly 1080 and height at most 1200, and layout places the view at the origin,
		// so getWidth and getHeight are nonzero before drawing or tapping.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	@Test
	public void copiedTextIsPastedBackFromTheClipboardWindow() {
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(true);
		t.editor.setText("ভালো");
		// Select, select all, then copy: the copy acts on the selection made by the two steps
		// before it.
		t.ime.clipBoardToolsSelectClicked();
		t.settle();
		t.ime.clipBoardToolsSelectAllClicked();
		t.settle();
		t.ime.clipBoardToolsCopyClicked();
		t.settle();
		// The editor is emptied so that a paste shows up as the whole text.
		t.editor.setText("");
		t.ime.showClipBoard();
		t.settle();
		View window = shownWindow(t);
		// While the clipboard window is shown, the keys are hidden.
		assertEquals(View.GONE, t.keys.getVisibility());
		assertNotNull(window.getBackground());
		ListView items = window.findViewById(R.id.clipboard_content);
		layout(window);
		assertEquals("ভালো", items.getAdapter().getItem(0));
		// getView builds row 0, and clicking its text view pastes that entry into the editor.
		items.getAdapter().getView(0, null, items).findViewById(R.id.tvClipBoardContent).performClick();
		t.settle();
		assertEquals("ভালো", t.editor.getText().toString());
	}

	@Test
	public void layoutChooserSwitchesTheKeyboardLayout() {
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(false);
		// The old keyboard is kept so the test can check that switching builds a new one.
		Keyboard before = t.keys.getKeyboard();
		t.ime.showLayoutChooser();
		t.settle();
		assertNotNull(shownWindow(t).getBackground());
		ParbotiCheckBox phonetic = shownWindow(t).findViewById(R.id.phonetic);
		phonetic.performClick();
		t.settle();
		// Choosing the phonetic layout must store its name under "active" and set "phonetic" true.
		assertEquals("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f", PreferenceManager.getDefaultSharedPreferences(t.ime).getString("active", ""));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(t.ime).getBoolean("phonetic", false));
		assertNotEquals(before, t.keys.getKeyboard());
		// Typing after the switch must convert phonetically, the same as in RoughKeyBoardTest's
		// phonetic test.
		t.type("ami");
		t.key(32);
		assertEquals("আমি ", t.editor.getText().toString());
	}

	private static void tap(View view, int x, int y) {
		// A tap is a down at time 0 and an up 50 ms later at the same point.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tappedEmojiAreTyped() {
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(true);
		t.ime.showEmoji();
		t.settle();
		View panel = shownWindow(t);
		assertTrue(panel instanceof com.zendatix.parboti.custom.view.EmojiView);
		// The panel is laid out through its parent and drawn before it is tapped, because its
		// cells take their size from the font while drawing; Math.max keeps the bitmap at least 1
		// pixel high, since createBitmap rejects a zero height.
		layout((View) panel.getParent());
		panel.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, Math.max(1, panel.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
		// Two taps at (20, 20) both hit the first cell, so its emoji is typed twice.
		tap(panel, 20, 20);
		tap(panel, 20, 20);
		t.settle();
		assertEquals("😀😀", t.editor.getText().toString());
	}

	@Test
	public void spokenWordsAreTypedInTheChosenLanguage() {
		org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		// The recognizer needs the audio permission granted and a service that answers the
		// RecognitionService intent before one can be created.
		app.grantPermissions(android.Manifest.permission.RECORD_AUDIO);
		android.content.pm.ResolveInfo recognizer = new android.content.pm.ResolveInfo();
		recognizer.serviceInfo = new android.content.pm.ServiceInfo();
		recognizer.serviceInfo.packageName = "host.speech";
		recognizer.serviceInfo.name = "host.speech.Recognizer";
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new android.content.Intent(android.speech.RecognitionService.SERVICE_INTERFACE), recognizer);
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(true);
		CandidateView strip = ((View) t.keys.getParent()).findViewById(R.id.candidateview_suggestion_view);
		// The strip is laid out and drawn so its buttons have positions; a tap 2 pixels from the
		// right edge is expected to start listening.
		layout((View) strip.getParent());
		strip.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		tap(strip, strip.getWidth() - 2, 10);
		t.settle();
		android.speech.SpeechRecognizer listening = org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		assertNotNull(listening);
		// The recognizer must be asked for the "bn-BD" language.
		assertEquals("bn-BD", org.robolectric.Shadows.shadowOf(listening).getLastRecognizerIntent().getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE));
		android.os.Bundle results = new android.os.Bundle();
		results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new java.util.ArrayList<>(java.util.Arrays.asList("আমি ভালো")));
		// Results are delivered by hand, and the recognised words must be committed with a
		// trailing space.
		org.robolectric.Shadows.shadowOf(listening).triggerOnResults(results);
		t.settle();
		assertEquals("আমি ভালো ", t.editor.getText().toString());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void microphoneButtonPulsesOnceAndRedrawsWhenTurnedOff() throws Exception {
		// A visible host activity attaches the button so that it can animate and be invalidated.
		android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().visible().get();
		com.zendatix.parboti.custom.view.PulsatingButton button = new com.zendatix.parboti.custom.view.PulsatingButton(host);
		host.setContentView(button);
		java.lang.reflect.Field pulse = button.getClass().getDeclaredField("valueAnimator");
		pulse.setAccessible(true);
		// Reads the private animator as it was before start is called.
		android.animation.ValueAnimator first = (android.animation.ValueAnimator) pulse.get(button);
		// After start(false), the animator read before the call must not be running.
		button.start(false);
		assertEquals(false, first.isRunning());
		// Clears the invalidation flag so the later check sees only the redraw caused by the
		// click.
		org.robolectric.Shadows.shadowOf(button).clearWasInvalidated();
		button.performClick();
		assertEquals("Tap to start again", button.getActiveText());
		assertTrue(org.robolectric.Shadows.shadowOf(button).wasInvalidated());
	}

	@Test
	public void pickedThemeRecoloursTheKeyboard() throws Exception {
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(true);
		// Before any theme is picked, the key text is white.
		assertEquals(android.graphics.Color.WHITE, t.keys.getKeyTextColor());
		layout((View) t.keys.getParent());
		t.ime.showDownloadThemeWindow();
		t.settle();
		android.view.WindowManager windows = (android.view.WindowManager) t.ime.getSystemService(android.content.Context.WINDOW_SERVICE);
		com.zendatix.parboti.custom.view.IntelligentViewGroup picker = null;
		// The picker isn't under the keyboard's parent, so every root view the window manager
		// holds is searched for R.id.holder; the last match wins.
		for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews())
			if (root.findViewById(R.id.holder) != null)
				picker = root.findViewById(R.id.holder);
		assertNotNull(picker);
		layout((View) picker.getParent());
		// Both theme names must be among the texts TestHost.drawnTexts reports for the picker.
		assertTrue(TestHost.drawnTexts(picker).containsAll(java.util.Arrays.asList("Stock Extended", "Paper")));
		android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(t.ime);
		// Row positions aren't known, so the loop taps down the middle every 20 pixels from y = 5,
		// stopping once "Paper" is stored or the bottom is reached.
		for (int y = 5; y < picker.getHeight() && !"Paper".equals(preferences.getString("keyboard_theme", "")); y += 20) {
			tap(picker, picker.getWidth() / 2, y);
			t.settle();
		}
		assertEquals("Paper", preferences.getString("keyboard_theme", ""));
		// The theme manager applies the theme on its own thread.
		for (int i = 0; i < 50 && t.keys.getKeyTextColor() == android.graphics.Color.WHITE; i++)
			t.settle();
		// After the theme is applied, the key text colour must be #212121.
		assertEquals(android.graphics.Color.parseColor("#212121"), t.keys.getKeyTextColor());
	}

	/** Opens the candidate bar's more menu and taps its entry. */
	private static void tapMoreMenu(RoughKeyBoardTest.Typing t, String entry) {
		// Opens the menu, then searches every window root for views whose text equals the entry
		// exactly, because findViewsWithText also matches substrings; each match is cast to
		// TextView, and the last one wins.
		t.ime.showMoreOptions();
		t.settle();
		android.view.WindowManager windows = (android.view.WindowManager) t.ime.getSystemService(android.content.Context.WINDOW_SERVICE);
		View item = null;
		for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
			java.util.ArrayList<View> found = new java.util.ArrayList<>();
			root.findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
			for (View view : found)
				if (entry.equals(((android.widget.TextView) view).getText().toString()))
					item = view;
		}
		// Fails with the entry's name as the message when no view matched.
		assertNotNull(entry, item);
		item.performClick();
		t.settle();
	}

	@Test
	public void moreMenuPastesTheClipboard() {
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(true);
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) t.ime.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// The clipboard is filled beforehand, and the Paste entry must commit its text.
		clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, "বাংলা"));
		tapMoreMenu(t, "Paste");
		assertEquals("বাংলা", t.editor.getText().toString());
	}

	@Test
	public void moreMenuOpensScreensTypesAVowelAndSwitchesToEnglish() throws Exception {
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(true);
		org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		tapMoreMenu(t, "Important");
		// Screens opened from the menu are read from the application's started-activity queue.
		assertEquals(ImportantActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		tapMoreMenu(t, "Layout Download");
		assertEquals(DownloadActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		tapMoreMenu(t, "Vowel");
		// After "Vowel", the first suggestion is picked, and the space commits it.
		RoughKeyBoardTest.pickFirstSuggestion(t, ((View) t.keys.getParent()).findViewById(R.id.candidateview_suggestion_view));
		t.key(32);
		assertEquals("অ ", t.editor.getText().toString());
		// After "English", a typed "a" must stay a Latin letter.
		tapMoreMenu(t, "English");
		t.type("a");
		t.key(32);
		assertEquals("অ a ", t.editor.getText().toString());
	}
}
