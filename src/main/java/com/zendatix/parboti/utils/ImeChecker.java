/*
 * Static checks, by package name, of whether this app's input method is enabled and whether it is
 * the current default.
 */
package com.zendatix.parboti.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public class ImeChecker {

	public static boolean isThisImeEnabled(Context context, InputMethodManager manager) {
		for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
			if (info.getPackageName().equals(context.getPackageName()))
				return true;
		}
		return false;
	}

	public static boolean isThisImeCurrent(Context context, InputMethodManager manager) {
		String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// The setting holds "package/service", and the trailing slash stops a longer package name
		// with the same start from matching.
		return current != null && current.startsWith(context.getPackageName() + "/");
	}
}
