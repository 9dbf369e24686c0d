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
		ViewGroup parent = (ViewGroup) t.keys.getParent();
		return parent.getChildAt(parent.getChildCount() - 1);
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	@Test
	public void copiedTextIsPastedBackFromTheClipboardWindow() {
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(true);
		t.editor.setText("ভালো");
		t.ime.clipBoardToolsSelectClicked();
		t.settle();
		t.ime.clipBoardToolsSelectAllClicked();
		t.settle();
		t.ime.clipBoardToolsCopyClicked();
		t.settle();
		t.editor.setText("");
		t.ime.showClipBoard();
		t.settle();
		View window = shownWindow(t);
		assertEquals(View.GONE, t.keys.getVisibility());
		ListView items = window.findViewById(R.id.clipboard_content);
		layout(window);
		assertEquals("ভালো", items.getAdapter().getItem(0));
		items.getAdapter().getView(0, null, items).findViewById(R.id.tvClipBoardContent).performClick();
		t.settle();
		assertEquals("ভালো", t.editor.getText().toString());
	}

	@Test
	public void layoutChooserSwitchesTheKeyboardLayout() {
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(false);
		Keyboard before = t.keys.getKeyboard();
		t.ime.showLayoutChooser();
		t.settle();
		ParbotiCheckBox phonetic = shownWindow(t).findViewById(R.id.phonetic);
		phonetic.performClick();
		t.settle();
		assertEquals("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f", PreferenceManager.getDefaultSharedPreferences(t.ime).getString("active", ""));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(t.ime).getBoolean("phonetic", false));
		assertNotEquals(before, t.keys.getKeyboard());
		t.type("ami");
		t.key(32);
		assertEquals("আমি ", t.editor.getText().toString());
	}

	private static void tap(View view, int x, int y) {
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
		layout((View) panel.getParent());
		panel.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, Math.max(1, panel.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
		tap(panel, 20, 20);
		tap(panel, 20, 20);
		t.settle();
		assertEquals("😀😀", t.editor.getText().toString());
	}
}
