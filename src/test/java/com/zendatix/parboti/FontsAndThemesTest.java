/*
 * Robolectric tests of the fonts and themes screens and of the keyboard picking up what they
 * store. A font arrives as an ACTION_VIEW intent on a content URI served by the nested Documents
 * provider. It is confirmed in a dialog, stored under files/fonts/storage and made active; the
 * test then resizes it and tries to delete it, first while active and then while inactive. Theme
 * tests lay the list out at a fixed size, tap down it until keyboard_theme names the wanted theme,
 * and check the keyboard's key text colour. Two tests use a local ThemeServer over HTTPS: in one
 * it is closed, and in the other it serves an extra theme derived from Paper.
 */
package com.zendatix.parboti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.material.slider.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FontsAndThemesTest {

	@Before
	public void freshProcess() {
		TestHost.freshProcess();
	}


	/** The system's document picker, which hands over a font file the user chose. */
	public static class Documents extends android.content.ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The display name is the URI's last path segment, so ".../document/Sohoj.ttf" shows
			// as "Sohoj.ttf".
			MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
			cursor.addRow(new Object[]{uri.getLastPathSegment()});
			return cursor;
		}

		@Override
		public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// Every URI opens the same font file from the project's assets, read-only, whatever
			// name was asked for; the path is relative to the working directory.
			return android.os.ParcelFileDescriptor.open(new File("src/main/assets/text.ttf"), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports the same TrueType MIME type.
			return "font/ttf";
		}

		/**
		 * Writes do nothing here: no row is inserted, deleted or updated.
		 */
		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Uri pickedFont(String name) {
		// The provider is registered under host.documents before the URI is handed out, so the
		// resolver can open and query it.
		Robolectric.setupContentProvider(Documents.class, "host.documents");
		return Uri.parse("content://host.documents/document/" + name);
	}

	private static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// This presses the given button of the newest dialog, then settles so the button's effects
		// are in place for the caller.
		dialog.getButton(button).performClick();
		TestHost.settle();
	}

	/**
	 * A fixed screen size and density give the font list known bounds for the drawn-text check
	 * below.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h740dp-xxhdpi")
	public void fontIsAddedActivatedResizedAndDeleted() throws Exception {
		// Opening the font through a VIEW intent makes the screen ask whether to add it, and the
		// positive answer confirms.
		Intent open = new Intent(Intent.ACTION_VIEW, pickedFont("Sohoj.ttf"));
		FontsActivity fonts = Robolectric.buildActivity(FontsActivity.class, open).setup().visible().get();
		answer(DialogInterface.BUTTON_POSITIVE);
		// The reloaded list, shorter than the screen, still shows its rows.
		assertTrue(TestHost.drawnTexts(fonts.findViewById(R.id.fontViewer)).contains("\u0986\u09ae\u09be\u09b0 \u09b8\u09cb\u09a8\u09be\u09b0 \u09ac\u09be\u0982\u09b2\u09be"));
		// The font list's text shows in the theme's colour on its surface.
		assertEquals(ThemesActivity.getColorOnSurface(fonts), ((com.zendatix.parboti.custom.view.FontViewer) fonts.findViewById(R.id.fontViewer)).getTextColor());
		// An alpha above zero rules out a fully transparent colour that would match but draw
		// nothing.
		assertTrue(android.graphics.Color.alpha(ThemesActivity.getColorOnSurface(fonts)) > 0);
		fonts.findViewById(R.id.addFontButton).performClick();
		Intent picker = shadowOf(fonts).getNextStartedActivityForResult().intent;
		// The add button launches a chooser, and the intent it wraps must be the document picker.
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fonts);
		// The font preference holds the stored file name, which locates the copy under
		// files/fonts/storage.
		String name = preferences.getString("font", "");
		File stored = new File(fonts.getFilesDir(), "fonts/storage/" + name);
		assertTrue(stored.exists());

		((Slider) fonts.findViewById(R.id.fontSlider)).setValue(30);
		// The slider value must reach font_size at once, without any settling.
		assertEquals(30, preferences.getInt("font_size", 0));

		// With true, confirming the deletion is refused with a toast and the file stays; with
		// false, the same confirmation removes the file.
		fonts.onLongPress(name, true);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("You can not delete an active font.", ShadowToast.getTextOfLatestToast());
		assertTrue(stored.exists());
		fonts.onLongPress(name, false);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(stored.exists());
	}

	@Test
	public void keyboardTakesTheChosenFontSize() {
		// The size is saved before the Typing harness is built, so the keyboard must read it when
		// it is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("font_size", 30).commit();
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(true);
		assertEquals(30, t.keys.getFontSize());
	}

	private static com.zendatix.parboti.custom.view.IntelligentViewGroup themeList(ThemesActivity screen) {
		com.zendatix.parboti.custom.view.IntelligentViewGroup list = screen.findViewById(R.id.holder);
		android.view.View root = screen.getWindow().getDecorView();
		// Laying out the whole window at 1080×2000 gives the theme list a height for the tap loop
		// and the drawn-text check.
		root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 2000);
		TestHost.settle();
		return list;
	}

	private static void touch(android.view.View view, int action, int x, int y) {
		// Events use downTime 0, coordinates relative to the view and no meta state.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Taps down the list until the theme is the active one. */
	private static void pick(com.zendatix.parboti.custom.view.IntelligentViewGroup list, String theme) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(list.getContext());
		// Taps start at y = 10 and step down by 25 (35, 60, …) until the preference names the
		// theme or the list height is reached. A tap on another row may make that theme active
		// along the way.
		for (int y = 10; y < list.getHeight() && !theme.equals(preferences.getString("keyboard_theme", "")); y += 25) {
			touch(list, android.view.MotionEvent.ACTION_DOWN, 540, y);
			touch(list, android.view.MotionEvent.ACTION_UP, 540, y);
			TestHost.settle();
		}
	}

	@Test
	public void pickedLocalThemeReachesTheKeyboard() {
		ThemesActivity screen = Robolectric.buildActivity(ThemesActivity.class).setup().visible().get();
		com.zendatix.parboti.custom.view.IntelligentViewGroup list = themeList(screen);
		assertTrue(TestHost.drawnTexts(list).containsAll(java.util.Arrays.asList("Stock Extended", "Paper")));
		pick(list, "Paper");
		assertEquals("Paper", PreferenceManager.getDefaultSharedPreferences(screen).getString("keyboard_theme", ""));
		// The choice must show up both in preferences and in ThemeManager's active theme.
		assertEquals("Paper", com.zendatix.parboti.theme.ThemeManager.getThemeManager(screen).getActiveTheme());
		RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(true);
		// A Typing harness built now must read the new theme, and #212121 is the key text colour
		// expected for Paper.
		assertEquals(android.graphics.Color.parseColor("#212121"), t.keys.getKeyTextColor());
	}

	/** Drags the list up past its end, which asks the theme server for more, and waits for the answer. */
	private static void scrollToTheEnd(com.zendatix.parboti.custom.view.IntelligentViewGroup list) {
		touch(list, android.view.MotionEvent.ACTION_DOWN, 540, 900);
		// Moves go from 880 up to 160 in 60-pixel steps, then the finger lifts at 100, dragging
		// the content upward.
		for (int y = 880; y > 100; y -= 60)
			touch(list, android.view.MotionEvent.ACTION_MOVE, 540, y);
		touch(list, android.view.MotionEvent.ACTION_UP, 540, 100);
		// This settles up to 20 times and stops once a third theme appears, since the two local
		// themes come first.
		for (int i = 0; i < 20 && list.getThemes().size() < 3; i++)
			TestHost.settle();
	}

	@Test
	public void themeServerDownLeavesTheLocalThemes() throws Exception {
		stubs.ThemeServer server = new stubs.ThemeServer();
		server.pointHttpsHere();
		// The server is pointed at and then closed, so HTTPS requests go to a port where nothing
		// listens.
		server.close();
		System.setProperty("https.proxyHost", "127.0.0.1");
		try {
			ThemesActivity screen = Robolectric.buildActivity(ThemesActivity.class).setup().visible().get();
			com.zendatix.parboti.custom.view.IntelligentViewGroup list = themeList(screen);
			scrollToTheEnd(list);
			assertEquals(2, list.getThemes().size());
		} finally {
			// The JVM-wide property is cleared in finally so it does not leak into later tests.
			System.clearProperty("https.proxyHost");
		}
	}

	@Test
	public void themeFetchedFromTheServerIsAddedAndApplied() throws Exception {
		try (stubs.ThemeServer server = new stubs.ThemeServer()) {
			// Paper's entry from the bundled theme.json is copied, renamed Ocean and given a
			// distinct key text colour that the keyboard can show.
			String paper = new String(java.nio.file.Files.readAllBytes(new File("src/main/assets/theme.json").toPath()), java.nio.charset.StandardCharsets.UTF_8);
			com.fasterxml.jackson.databind.node.ObjectNode ocean = (com.fasterxml.jackson.databind.node.ObjectNode) new com.fasterxml.jackson.databind.ObjectMapper().readTree(paper).path("themes").path("Paper");
			ocean.put("uniqueThemeName", "Ocean").put("keyTextColor", "#0D47A1");
			server.addTheme(ocean.toString());
			server.pointHttpsHere();
			ThemesActivity screen = Robolectric.buildActivity(ThemesActivity.class).setup().visible().get();
			com.zendatix.parboti.custom.view.IntelligentViewGroup list = themeList(screen);
			scrollToTheEnd(list);
			// The fetched theme is appended after the two local ones, at index 2.
			assertEquals("Ocean", list.getThemes().get(2).getUniqueThemeName());
			pick(list, "Ocean");
			assertEquals("Ocean", PreferenceManager.getDefaultSharedPreferences(screen).getString("keyboard_theme", ""));
			RoughKeyBoardTest.Typing t = new RoughKeyBoardTest.Typing(true);
			// Only Ocean carries this colour, so seeing it proves the fetched theme itself was
			// applied.
			assertEquals(android.graphics.Color.parseColor("#0D47A1"), t.keys.getKeyTextColor());
		}
	}
}
