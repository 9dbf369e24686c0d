/*
 * Robolectric tests for the input method itself, plus the harness the other test classes share.
 * Ime returns whatever connection the test assigns. connectionTo wraps an editor's connection so
 * that calls from worker threads run on the main thread. Typing writes the starting preferences,
 * builds the service and input view, starts input and waits for the theme. Its key method pauses,
 * sends a code through the keyboard's listener, then settles, which drains the keyboard's
 * executors and the main looper. The tests cover phonetic, English, fixed and number layouts,
 * deletion, hardware keys, learning typed words, suggestions, worker shutdown and the key preview.
 */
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
		/**
		 * Null until Typing assigns it, so the input view counts as hidden until then.
		 */
		InputConnection connection;

		@Override
		public InputConnection getCurrentInputConnection() {
			return connection;
		}

		/** The keyboard is on screen once its input view is started. */
		@Override
		public boolean isInputViewShown() {
			return connection != null;
		}
	}

	/**
	 * The editor's connection as the system hands it to an input method: each call runs on the
	 * editor's (main) thread, and key events reach the editor.
	 */
	static InputConnection connectionTo(EditText editor, InputConnection target) {
		android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
		// A dynamic proxy over every InputConnection method: sendKeyEvent goes straight to the
		// editor's dispatchKeyEvent, and every other method is invoked on the real target.
		return (InputConnection) java.lang.reflect.Proxy.newProxyInstance(InputConnection.class.getClassLoader(), new Class<?>[]{InputConnection.class}, (proxy, method, args) -> {
			java.util.concurrent.Callable<Object> call = () -> method.getName().equals("sendKeyEvent")
					? editor.dispatchKeyEvent((android.view.KeyEvent) args[0]) : method.invoke(target, args);
			// On the main thread the call runs inline; posting and then waiting there would block
			// the only thread that could run the task.
			if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper())
				return call.call();
			java.util.concurrent.FutureTask<Object> task = new java.util.concurrent.FutureTask<>(call);
			main.post(task);
			// From another thread, the call is posted and waited on for up to 5 s; it finishes
			// only when something idles the main looper, as settle does while waiting on the
			// executors.
			return task.get(5, TimeUnit.SECONDS);
		});
	}

	static class Typing {
		final Ime ime;
		final EditText editor;
		final KeyboardView keys;

		Typing(boolean phonetic) {
			// Without a layout argument, the session starts on "কাস্টম লেয়াউট".
			this(phonetic, "কাস্টম লেয়াউট");
		}

		Typing(boolean phonetic, String layout) {
			// freshProcess runs first, so each session starts from TestHost's fresh state.
			TestHost.freshProcess();
			Context context = RuntimeEnvironment.getApplication();
			// The preferences are written with commit before the service is built, so the keyboard
			// starts with them in place.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("phonetic", phonetic).putString("active", layout).commit();
			ServiceController<Ime> controller = Robolectric.buildService(Ime.class).create();
			ime = controller.get();
			// The system's call is made by hand, since the controller only ran create.
			ime.onInitializeInterface();
			settle();
			editor = new EditText(context);
			EditorInfo info = new EditorInfo();
			info.inputType = EditorInfo.TYPE_CLASS_TEXT;
			// The connection must be set before the input view is created and input starts,
			// because isInputViewShown depends on it.
			ime.connection = connectionTo(editor, editor.onCreateInputConnection(info));
			View input = ime.onCreateInputView();
			// The input view goes on screen in the input method's window.
			((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(input, new android.view.WindowManager.LayoutParams(
					1080, android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, android.graphics.PixelFormat.TRANSLUCENT));
			keys = input.findViewById(R.id.temp_keyboard_view);
			// Idling runs work posted while the view was attached, before input starts.
			ShadowLooper.idleMainLooper();
			// onStartInput comes before onStartInputView, the order the system uses.
			ime.onStartInput(info, false);
			ime.onStartInputView(info, false);
			settle();
			// The theme manager applies the keyboard's theme on its own thread.
			for (int i = 0; i < 50 && keys.getCurrentTheme() == null; i++)
				settle();
		}

		void type(String text) {
			for (int i = 0; i < text.length(); i++)
				key(text.charAt(i));
		}

		/** A person's key presses lie further apart than the candidate strip's 16 ms update interval. */
		void key(int code) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// The code is sent both as the primary code and as the only entry in the codes array.
			keys.getOnKeyboardActionListener().onKey(code, new int[]{code});
			settle();
		}

		/** Waits until the keyboard's worker threads and the main thread have nothing left to do. */
		void settle() {
			for (int round = 0; round < 5; round++) {
				// The private executor fields are read by name, so renaming one in RoughKeyBoard
				// makes settle throw IllegalStateException.
				for (String name : new String[]{"key_handler_executor", "executor", "suggestion_executor", "mMultiThreadExecutor"}) {
					try {
						java.lang.reflect.Field field = RoughKeyBoard.class.getDeclaredField(name);
						field.setAccessible(true);
						java.util.concurrent.ExecutorService service = (java.util.concurrent.ExecutorService) field.get(ime);
						// Executors that are missing or shut down have nothing to wait for.
						if (service == null || service.isShutdown())
							continue;
						// An empty task is submitted, and its completion means every task queued
						// before it has been taken.
						java.util.concurrent.Future<?> done = service.submit(() -> { });
						// Waits up to 5 s for each executor, idling the main looper each
						// millisecond so that workers blocked in connectionTo can finish.
						long end = System.currentTimeMillis() + 5000;
						while (!done.isDone() && System.currentTimeMillis() < end) {
							ShadowLooper.idleMainLooper();
							Thread.sleep(1);
						}
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
				// Advancing the main looper 50 ms runs delayed posts; five rounds catch work that
				// hands itself from thread to thread.
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			}
		}
	}

	@Test
	public void phoneticTypingCommitsBangla() {
		Typing t = new Typing(true);
		assertNotNull(t.keys.getKeyboard());
		t.type("ami");
		// Code 32 is the space, which commits the composed word.
		t.key(32);
		assertEquals("আমি ", t.editor.getText().toString());
	}

	@Test
	public void deleteTextActionShortensTheWordThenTheField() {
		Typing t = new Typing(true);
		t.type("ami");
		// While the word is still composing, the first "del__" removes its last letter.
		t.keys.getOnKeyboardActionListener().onText("del__");
		t.settle();
		assertEquals("আম", t.editor.getText().toString());
		t.key(32);
		// With nothing composing, "del__" deletes from the field instead, so the space committed
		// just before goes.
		t.keys.getOnKeyboardActionListener().onText("del__");
		t.settle();
		assertEquals("আম", t.editor.getText().toString());
	}

	@Test
	public void englishShiftDeleteAndSpace() {
		Typing t = new Typing(false);
		t.key(-4);
		t.type("ab");
		t.key(-1);
		t.type("C");
		// The expected text has no "C", so the key -100 must remove the letter typed after -1.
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
		// The number page's ABC key leads back to the English letters.
		for (Keyboard.Key key : t.keys.getKeyboard().getKeys())
			if ("ABC".equals(String.valueOf(key.label))) {
				// The ABC key is pressed by its first code, the same path a touch takes.
				t.key(key.codes[0]);
				break;
			}
		// A first key labelled "q" shows the English letters are back.
		assertEquals("q", t.keys.getKeyboard().getKeys().get(0).label.toString());
		t.type("a");
		t.key(32);
		assertEquals("12 a ", t.editor.getText().toString());
	}

	@Test
	public void layoutIsRebuiltNarrower() {
		Typing t = new Typing(false);
		Keyboard before = t.keys.getKeyboard();
		// After setLayout(0), the view must have 100 pixels of left padding and a newly built
		// keyboard.
		t.ime.setLayout(0);
		t.settle();
		assertEquals(100, t.keys.getPaddingLeft());
		assertEquals(true, t.keys.getKeyboard() != before);
	}

	@Test
	public void everyKeyLiesInsideItsKeyboard() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Every XML resource except "method" and "preferences" is built as a keyboard 1080 wide,
		// and each key's right edge must fall within that width.
		for (java.lang.reflect.Field field : R.xml.class.getFields()) {
			if (field.getName().equals("method") || field.getName().equals("preferences"))
				continue;
			for (Keyboard.Key key : new Keyboard(context, field.getInt(null), 0, 1080).getKeys())
				assertEquals(field.getName() + " " + key.label, true, key.x + key.width <= 1080);
		}
	}

	@Test
	public void eachFixedLayoutCommitsItsOwnLetters() {
		// Four fixed layouts; their first keys must all differ, so the set size of 4 shows each
		// layout loaded its own keys.
		String[] layouts = {"পার্বতী লেয়াউট", "National", "প্রভাত লেয়াউট", "কাস্টম লেয়াউট"};
		java.util.HashSet<String> firstKeys = new java.util.HashSet<>();
		for (String layout : layouts) {
			Typing t = new Typing(false, layout);
			Keyboard.Key first = t.keys.getKeyboard().getKeys().get(0);
			firstKeys.add(first.label.toString());
			t.key(first.codes[0]);
			t.key(32);
			// The layout name is the failure message, so a failure says which layout went wrong.
			assertEquals(layout, first.label + " ", t.editor.getText().toString());
		}
		assertEquals(4, firstKeys.size());
	}

	@Test
	public void typedWordsAreLearnedWhenTypingEnds() throws Exception {
		// আমি starts at frequency 9 in the bundled dictionary: typed twice, it is at 11.
		Typing t = new Typing(true);
		t.type("ami");
		t.key(32);
		t.type("ami");
		t.key(32);
		// Ending input is what saves the learned words; the file is then opened read-only to check
		// the stored frequency.
		t.ime.onFinishInput();
		t.settle();
		java.io.File dict = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "dict/dict.db");
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(dict.getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		// Words are stored in a table named after their first letter.
		android.database.Cursor c = db.rawQuery("select freq from 'আ' where word=?", new String[]{"আমি"});
		c.moveToFirst();
		assertEquals(11, c.getInt(0));
		c.close();
		db.close();
	}

	@Test
	public void learnedWordsOutlastABusyDictionary() {
		// While another connection writes to the dictionary, opening it fails as locked.
		TestHost.freshProcess();
		SuggestionsManager manager = new SuggestionsManager(RuntimeEnvironment.getApplication());
		// The manager is closed and a fresh copy of the dictionary is written before another
		// connection takes it.
		manager.close();
		manager.copyDatabase(false);
		String dict = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "dict/dict.db").getPath();
		android.database.sqlite.SQLiteDatabase other = android.database.sqlite.SQLiteDatabase.openDatabase(dict, null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
		other.execSQL("insert into 'আ' values (?, 1)", new Object[]{"আমরাই"});
		// The open transaction holds the database's lock while the manager tries to open it.
		other.beginTransaction();
		manager.openDatabase();
		other.endTransaction();
		other.close();
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(dict, null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		// The row written by the other connection must still be there after the manager met the
		// lock.
		assertEquals(1, db.rawQuery("select word from 'আ' where word=?", new String[]{"আমরাই"}).getCount());
		db.close();
	}

	@Test
	public void hardwareKeysTypePhoneticAndCustomAndSwitch() {
		Typing t = new Typing(true);
		for (int code : new int[]{android.view.KeyEvent.KEYCODE_A, android.view.KeyEvent.KEYCODE_M, android.view.KeyEvent.KEYCODE_I, android.view.KeyEvent.KEYCODE_SPACE}) {
			// Hardware keys go through onKeyDown, with a settle after each one.
			t.ime.onKeyDown(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
			t.settle();
		}
		assertEquals("আমি ", t.editor.getText().toString());
		android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(t.ime);
		// F11 must store the custom layout's name under "active_layout".
		t.ime.onKeyDown(android.view.KeyEvent.KEYCODE_F11, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_F11));
		assertEquals("কাস্টম লেয়াউট", preferences.getString("active_layout", ""));
		for (int code : new int[]{android.view.KeyEvent.KEYCODE_K, android.view.KeyEvent.KEYCODE_SPACE}) {
			t.ime.onKeyDown(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
			t.settle();
		}
		assertEquals("আমি ক ", t.editor.getText().toString());
		// The volume down key switches the custom layout to English for the keys that follow.
		for (int code : new int[]{android.view.KeyEvent.KEYCODE_VOLUME_DOWN, android.view.KeyEvent.KEYCODE_K, android.view.KeyEvent.KEYCODE_SPACE}) {
			t.ime.onKeyDown(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
			t.settle();
		}
		assertEquals("আমি ক k ", t.editor.getText().toString());
		// F12 must flip "keyboard" between R.id.bangla and R.id.english; an unset value counts as
		// R.id.bangla.
		int before = preferences.getInt("keyboard", R.id.bangla);
		t.ime.onKeyDown(android.view.KeyEvent.KEYCODE_F12, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_F12));
		assertEquals(before == R.id.bangla ? R.id.english : R.id.bangla, preferences.getInt("keyboard", 0));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void nextWordSuggestionIsShownAndPicked() throws Exception {
		Typing t = new Typing(true);
		t.type("ami");
		t.key(32);
		CandidateView strip = (CandidateView) ((View) t.keys.getParent()).findViewById(R.id.candidateview_suggestion_view);
		// The strip's private suggestion list is polled, up to 50 times with a 20 ms pause and a
		// settle each, until the next-word suggestion appears.
		java.lang.reflect.Field shown = CandidateView.class.getDeclaredField("mSuggestions");
		shown.setAccessible(true);
		for (int i = 0; i < 50 && !((java.util.List<String>) shown.get(strip)).contains("ভালো"); i++) {
			Thread.sleep(20);
			t.settle();
		}
		// The suggestion must also come first in the list, since the pick below takes index 0.
		assertEquals("ভালো", ((java.util.List<String>) shown.get(strip)).get(0));
		pickFirstSuggestion(t, strip);
		assertEquals("আমি ভালো ", t.editor.getText().toString());
	}

	@Test
	public void candidateStripThreadsEndWhenIdle() throws Exception {
		Typing t = new Typing(true);
		t.type("ami");
		// The strip's private worker pool is read by reflection.
		java.lang.reflect.Field workers = CandidateView.class.getDeclaredField("workerThread");
		workers.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) workers.get(((View) t.keys.getParent()).findViewById(R.id.candidateview_suggestion_view));
		// A largest size above zero shows that typing used the pool.
		assertEquals(true, pool.getLargestPoolSize() > 0);
		Thread.sleep(1500);
		// After 1.5 s idle, the pool must have no threads left, so its threads must time out in
		// less than that.
		assertEquals(0, pool.getPoolSize());
	}

	/** A tap: the strip finds the word under the finger while it draws, and picks it on release. */
	static void pickFirstSuggestion(Typing t, CandidateView strip) throws Exception {
		// Measured 1080 wide with unspecified height; the bitmap is kept at least 1 pixel high.
		strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		strip.layout(0, 0, strip.getMeasuredWidth(), strip.getMeasuredHeight());
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, Math.max(1, strip.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
		java.lang.reflect.Field selected = CandidateView.class.getDeclaredField("mSelectedIndex");
		selected.setAccessible(true);
		// Sweeps across in 10-pixel steps: press, draw so the strip works out the selected word,
		// and release only where index 0 is selected; anywhere else, a cancel keeps another word
		// from being picked. If no position hits, nothing is picked and nothing fails here.
		for (int x = 0; x < 1080; x += 10) {
			strip.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
			strip.draw(canvas);
			if ((int) selected.get(strip) == 0) {
				strip.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, 10, 0));
				break;
			}
			strip.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_CANCEL, x, 10, 0));
		}
		t.settle();
	}

	@Test
	public void touchedKeyIsPreviewedAndTyped() throws Exception {
		Typing t = new Typing(false);
		View input = (View) t.keys.getParent();
		input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
		Keyboard.Key first = t.keys.getKeyboard().getKeys().get(0);
		// Touches the centre of the first key.
		int x = first.x + first.width / 2, y = first.y + first.height / 2;
		t.keys.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// The preview is the keyboard view's private popup, read by reflection.
		java.lang.reflect.Field window = KeyboardView.class.getDeclaredField("previewWindow");
		window.setAccessible(true);
		android.widget.PopupWindow preview = (android.widget.PopupWindow) window.get(t.keys);
		assertEquals(true, preview.isShowing());
		assertEquals(first.label.toString(), ((android.widget.TextView) preview.getContentView()).getText().toString());
		t.keys.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		t.settle();
		// Releasing the key hides the preview and types its label, which the space then commits.
		assertEquals(false, preview.isShowing());
		t.key(32);
		assertEquals(first.label + " ", t.editor.getText().toString());
	}
}
