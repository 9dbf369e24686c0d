package com.zendatix.parboti;

import android.content.Context;

import java.io.File;

public class Constants {

	/**
	 * The app's own folder for its layouts, dictionary, clipboard, themes and fonts.
	 */
	public static File getRootDirectory(Context context) {
		return context.getFilesDir();
	}
}
