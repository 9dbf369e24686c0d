package com.zendatix.parboti;

import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.custom.window.VoiceInputWindow;
import com.zendatix.parboti.theme.ThemeManager;
import com.zendatix.parboti.utils.FontManager;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.Vector;

/** What the Android host does for the tests beside Robolectric. */
final class TestHost {

	/**
	 * Robolectric gives each test a new application but keeps the app's static fields: this clears
	 * the singletons, as a new process would start without them, past the app's one-time reset.
	 */
	static void freshProcess() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("73", false).commit();
		set(ThemeManager.class, "manager", null);
		set(ThemeManager.class, "isReady", false);
		set(ThemeManager.class, "current_theme_name", ThemeManager.DEFAULT_THEME);
		for (String cached : new String[]{"localOfflineActiveThemeFile", "localOfflineThemeFile", "localOfflineThemeFolder", "localOnlineThemeFile", "localOnlineThemeFolder", "preferences"})
			set(ThemeManager.class, cached, null);
		set(CustomKeyboardLoader.class, "loader", null);
		set(PhoneticParser.class, "instance", null);
		set(FontManager.class, "manager", null);
		set(FontManager.class, "localOfflineThemeFolder", null);
		set(ClipboardHelper.class, "helper", null);
		set(ClipboardHelper.class, "db", null);
		set(ClipboardHelper.class, "service", null);
		set(ClipboardHelper.class, "preferences", null);
		set(ClipboardHelper.class, "clipboardManager", null);
		set(ClipboardHelper.class, "clipboard_content", new Vector<String>());
		set(ClipboardHelper.class, "selection_started", false);
		set(ClipboardHelper.class, "clipboardText", false);
		set(VoiceInputWindow.class, "voiceInputText", false);
		set(SuggestionsManager.class, "transient_db", null);
	}

	/** Lets the app's worker threads and its main thread run for a while. */
	static void settle() {
		for (int i = 0; i < 25; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** The texts a view draws, as a screen would show them. */
	static java.util.List<String> drawnTexts(android.view.View view) {
		java.util.List<String> texts = new java.util.ArrayList<>();
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return texts;
	}

	private static void set(Class<?> owner, String name, Object value) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
