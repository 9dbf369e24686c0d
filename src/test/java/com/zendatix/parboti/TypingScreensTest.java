/*
 * Drives the app's two typing screens under Robolectric. The on-screen pad, SoftwareKeyboard, is
 * driven by calling its KeyboardView's action listener directly, as a key press would. The
 * physical-keyboard screen is driven by key events sent to its edit text. Before each test,
 * TestHost clears the app's static singletons. After each key, TestHost.settle runs worker threads
 * and the main looper, so the text is read only after the app's queued work is done. Copy and
 * clear go through onOptionsItemSelected with a RoboMenuItem, so no real menu is needed.
 */
package com.zendatix.parboti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;


@RunWith(RobolectricTestRunner.class)
public class TypingScreensTest {

	/**
	 * Runs before every test, so singletons filled by an earlier test in the same JVM do not leak
	 * into the next one.
	 */
	@Before
	public void freshProcess() {
		TestHost.freshProcess();
	}


	/**
	 * Reads the text of the first item of the primary clip. With nothing copied, getPrimaryClip
	 * gives null and this throws instead of returning.
	 */
	private static String clipboard() {
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void typingPadWritesBanglaCopiesAndClears() {
		// The preferences are committed before the activity is built, so the pad finds them when
		// it is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("phonetic", true)
				.putString("active", "\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f").commit();
		// The controller is kept so that the pad can later be paused, stopped and destroyed, as
		// when the user leaves it.
		ActivityController<SoftwareKeyboard> controller = Robolectric.buildActivity(SoftwareKeyboard.class).setup().visible();
		SoftwareKeyboard pad = controller.get();
		TestHost.settle();
		KeyboardView keys = pad.findViewById(R.id.keyboard);
		EditText text = pad.findViewById(R.id.text);
		// One letter a word: the pad finds the word before the cursor with split(""), a literal
		// that is blank in the sources, so it takes only the last letter as the word.
		for (int code : new int[]{'a', ' ', 'o', ' '}) {
			keys.getOnKeyboardActionListener().onKey(code, new int[]{code});
			TestHost.settle();
		}
		assertEquals("আ অ ", text.getText().toString());
		// Together, the 'a' and the "del__" text leave the field as it was, so "del__" takes back
		// what the 'a' added. A single settle after both runs the queued work.
		keys.getOnKeyboardActionListener().onKey('a', new int[]{'a'});
		keys.getOnKeyboardActionListener().onText("del__");
		TestHost.settle();
		assertEquals("আ অ ", text.getText().toString());
		assertEquals("১", banglaShiftedNumberPageAndBack(keys));
		pad.onOptionsItemSelected(new RoboMenuItem(R.id.copy_menu_item));
		assertEquals("আ অ ", clipboard());
		pad.onOptionsItemSelected(new RoboMenuItem(R.id.clear_menu_item));
		assertEquals("", text.getText().toString());
		text.setText("আমি");
		// The exit window is read from the pad's private field, because the test has no other way
		// to reach it.
		pad.onBackPressed();
		assertTrue(((ExitWindow) fieldOf(pad, "exitWindow")).isShowing());
		// After the first pad is destroyed, a new instance shows the text "আমি" again. So the text
		// set before leaving is kept across activity instances and restored on create.
		controller.pause().stop().destroy();
		SoftwareKeyboard again = Robolectric.buildActivity(SoftwareKeyboard.class).setup().get();
		TestHost.settle();
		assertEquals("আমি", ((EditText) again.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void typingPadInFixedLayout() {
		// The pad is built with no preferences set here, unlike in the test above.
		SoftwareKeyboard pad = Robolectric.buildActivity(SoftwareKeyboard.class).setup().visible().get();
		TestHost.settle();
		KeyboardView keys = pad.findViewById(R.id.keyboard);
		EditText text = pad.findViewById(R.id.text);
		assertEquals("১", banglaShiftedNumberPageAndBack(keys));
		// English letters typed after the cursor is put behind a word join that word.
		keys.getOnKeyboardActionListener().onKey(-4, new int[]{-4});
		// The cursor goes to the end of "ab", which is offset 2. The click lets the pad see the
		// moved cursor before "c" arrives.
		text.setText("ab");
		text.setSelection(2);
		text.performClick();
		keys.getOnKeyboardActionListener().onText("c");
		TestHost.settle();
		assertEquals("abc", text.getText().toString());
	}

	/** The Bangla number page, its shifted page, and that page's ১২৩ key back: the first key shown. */
	private static String banglaShiftedNumberPageAndBack(KeyboardView keys) {
		// A settle after each code lets each page switch finish before the next key is sent.
		for (int code : new int[]{-26, -27, -28}) {
			keys.getOnKeyboardActionListener().onKey(code, new int[]{code});
			TestHost.settle();
		}
		// The helper returns the label of key 0 of whichever keyboard the view holds after the
		// three switches.
		return keys.getKeyboard().getKeys().get(0).label.toString();
	}

	@Test
	public void physicalKeyboardWritesBanglaAndSwitches() {
		ExternalBanglaKeyboard screen = Robolectric.buildActivity(ExternalBanglaKeyboard.class).setup().visible().get();
		ExternalKeyboardEditText edit = screen.findViewById(R.id.edittext);
		// The field must have focus; otherwise the dispatched key events would not reach its input
		// handling.
		edit.requestFocus();
		for (int code : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_M, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_SPACE}) {
			// Each key is sent as a down and then an up event, as a hardware keyboard sends it.
			edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			TestHost.settle();
		}
		assertEquals("আমি ", edit.getText().toString());
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.copy));
		assertEquals("আমি ", clipboard());
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.clear));
		assertEquals("", edit.getText().toString());
		screen.onBackPressed();
		assertTrue(((ExitWindow) fieldOf(screen, "exitWindow")).isShowing());
	}

	/**
	 * Uses getDeclaredField, so the field must be declared on the owner's own class; superclass
	 * fields are not found. Any reflective failure is rethrown as IllegalStateException.
	 */
	static Object fieldOf(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
