package com.zendatix.parboti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RoughKeyBoardTest {

	/** The editor's connection, which the system hands the input method. */
	public static class Ime extends RoughKeyBoard {
		InputConnection connection;

		@Override
		public InputConnection getCurrentInputConnection() {
			return connection;
		}
	}

	static class Typing {
		final Ime ime;
		final EditText editor;
		final KeyboardView keys;

		Typing(boolean phonetic) {
			Context context = RuntimeEnvironment.getApplication();
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("73", false)
					.putBoolean("phonetic", phonetic).commit();
			ServiceController<Ime> controller = Robolectric.buildService(Ime.class).create();
			ime = controller.get();
			ime.onInitializeInterface();
			editor = new EditText(context);
			EditorInfo info = new EditorInfo();
			info.inputType = EditorInfo.TYPE_CLASS_TEXT;
			ime.connection = editor.onCreateInputConnection(info);
			View input = ime.onCreateInputView();
			keys = input.findViewById(R.id.temp_keyboard_view);
			ime.onStartInput(info, false);
			ime.onStartInputView(info, false);
			settle();
		}

		void type(String text) {
			for (int i = 0; i < text.length(); i++) {
				int code = text.charAt(i);
				keys.getOnKeyboardActionListener().onKey(code, new int[]{code});
				settle();
			}
		}

		void key(int code) {
			keys.getOnKeyboardActionListener().onKey(code, new int[]{code});
			settle();
		}

		static void settle() {
			for (int i = 0; i < 20; i++) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
				ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			}
		}
	}

	@Test
	public void phoneticTypingCommitsBangla() {
		Typing t = new Typing(true);
		assertNotNull(t.keys.getKeyboard());
		t.type("ami");
		t.key(32);
		assertEquals("আমি ", t.editor.getText().toString());
	}

	@Test
	public void englishShiftDeleteAndSpace() {
		Typing t = new Typing(false);
		t.key(-4);
		t.type("ab");
		t.key(-1);
		t.type("C");
		t.key(-100);
		t.type("d");
		t.key(32);
		assertEquals("abd ", t.editor.getText().toString());
	}

	@Test
	public void fixedBanglaLayoutCommitsLettersAndKars() {
		Typing t = new Typing(false);
		t.type("কি");
		t.key(32);
		assertEquals("কি ", t.editor.getText().toString());
	}

	@Test
	public void numberPageTypesDigits() {
		Typing t = new Typing(false);
		t.key(-4);
		t.key(-23);
		assertEquals(true, t.keys.getKeyboard() != null);
		t.type("12");
		t.key(32);
		assertEquals("12 ", t.editor.getText().toString());
	}
}
