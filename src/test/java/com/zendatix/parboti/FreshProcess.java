package com.zendatix.parboti;

import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.theme.ThemeManager;
import com.zendatix.parboti.utils.FontManager;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Robolectric gives each test a new application but keeps the app's static fields: this clears
 * the singletons, as a new process would start without them.
 */
final class FreshProcess {

	static void start() {
		set(ThemeManager.class, "manager", null);
		set(ThemeManager.class, "isReady", false);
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
		set(SuggestionsManager.class, "transient_db", null);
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
