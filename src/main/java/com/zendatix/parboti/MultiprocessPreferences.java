package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Map;

public class MultiprocessPreferences extends ContentProvider {
	public static String authority;
	public static Uri baseUri;
	private static UriMatcher uriMatcher;

	public static Reader getReader(Context context) {
		return new Reader(context);
	}

	/**
	 * Returns the default for a null cursor or one with no rows (how query reports a missing key);
	 * otherwise the first column of the first row. The cursor is closed here, so callers must not
	 * reuse it.
	 */
	private static int firstIntOrDefault(Cursor cursor, int defaultValue) {
		if (cursor == null) {
			return defaultValue;
		}

		if (cursor.moveToFirst()) {
			defaultValue = cursor.getInt(0);
		}
		cursor.close();
		return defaultValue;
	}

	private static final Uri buildUri(Context context, String key, String type) {
		if (baseUri == null) {
			init(context);
		}
		return baseUri.buildUpon().appendPath(key).appendPath(type).build();
	}

	private static String firstStringOrDefault(Cursor cursor, String defaultValue) {
		if (cursor == null) {
			return defaultValue;
		}

		if (cursor.moveToFirst()) {
			defaultValue = cursor.getString(0);
		}
		cursor.close();
		return defaultValue;
	}

	private static void init(Context context) {
		authority = context.getString(R.string.multiprocess_preferences_authority);
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "*/*", 0x1 << 16);

		baseUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority);
	}

	/**
	 * Booleans arrive as 1 or 0 ints because query encodes them that way.
	 */
	private static boolean firstBooleanOrDefault(Cursor cursor, boolean defaultValue) {
		if (cursor == null) {
			return defaultValue;
		}

		if (cursor.moveToFirst()) {
			defaultValue = cursor.getInt(0) > 0;
		}
		cursor.close();
		return defaultValue;
	}

	@Override
	public int delete(Uri uri, String s, String[] as) {
		int match = uriMatcher.match(uri);
		if (match != (0x1 << 16)) {
			throw new IllegalArgumentException("Unsupported uri " + uri);
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();

		editor.clear();
		editor.commit();

		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd." + authority + ".item";
	}

	@Override
	@SuppressLint("NewApi")
	public Uri insert(Uri uri, ContentValues values) {
		int match = uriMatcher.match(uri);
		if (match != (0x1 << 16)) {
			throw new IllegalArgumentException("Unsupported uri " + uri);
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();

		for (Map.Entry<String, Object> entry : values.valueSet()) {
			Object value = entry.getValue();
			String key = entry.getKey();

			// A null value removes the key, which lets callers delete single entries through
			// insert.
			if (value == null) {
				editor.remove(key);
			} else if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else {
				// Throwing here abandons the editor, so entries already processed in this loop are
				// not written either.
				throw new IllegalArgumentException("Unsupported type " + uri);
			}
		}

		// On SDK levels above 8 the write is asynchronous; older levels block on commit.
		if (Build.VERSION.SDK_INT > 8) {
			editor.apply();
		} else {
			editor.commit();
		}

		return null;
	}

	@Override
	public boolean onCreate() {
		if (uriMatcher == null) {
			init(getContext());
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String str, String[] selectionArgs, String sortOrder) {
		int match = uriMatcher.match(uri);
		if (match != (0x1 << 16)) {
			throw new IllegalArgumentException("Unsupported uri " + uri);
		}

		// Segment 0 is the preference key and segment 1 the type name the caller expects.
		String key = uri.getPathSegments().get(0);
		String type = uri.getPathSegments().get(1);

		MatrixCursor cursor = new MatrixCursor(new String[] { key });
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
		// A missing key returns an empty cursor, which the Reader helpers turn into the caller's
		// default.
		if (!prefs.contains(key)) {
			return cursor;
		}

		MatrixCursor.RowBuilder builder = cursor.newRow();
		Object value;
		if ("string".equals(type)) {
			value = prefs.getString(key, null);
		} else if ("boolean".equals(type)) {
			// Cursor cells carry the boolean as 1 or 0, matching firstBooleanOrDefault's
			// greater-than-zero test.
			value = prefs.getBoolean(key, false) ? 1 : 0;
		} else if ("long".equals(type)) {
			value = prefs.getLong(key, 0);
		} else if ("integer".equals(type)) {
			// The type segment must match how the value was stored; reading a key stored as
			// another type makes the SharedPreferences getter throw.
			value = prefs.getInt(key, 0);
		} else if ("float".equals(type)) {
			value = prefs.getFloat(key, 0);
		} else {
			throw new IllegalArgumentException("Unsupported type " + uri);
		}

		builder.add(value);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Client side reader; each getter costs one provider round trip and a cursor.
	 */
	public static class Reader {
		private Context context;

		private Reader(Context context) {
			super();

			this.context = context;
		}

		public int getInt(String key, int defaultValue) {
			ContentResolver contentResolver = this.context.getContentResolver();

			Uri uri = buildUri(this.context, key, "integer");
			Cursor cursor = contentResolver.query(uri, null, null, null, null);
			return firstIntOrDefault(cursor, defaultValue);
		}

		public MultiprocessPreferences.Editor edit2() {
			return new MultiprocessPreferences.Editor(this.context);
		}

		public String getString(String key, String defaultValue) {
			ContentResolver contentResolver = context.getContentResolver();

			Uri uri = buildUri(context, key, "string");
			Cursor cursor = contentResolver.query(uri, null, null, null, null);
			return firstStringOrDefault(cursor, defaultValue);
		}

		public boolean getBoolean(String key, boolean defaultValue) {
			ContentResolver contentResolver = this.context.getContentResolver();

			Uri uri = buildUri(this.context, key, "boolean");
			Cursor cursor = contentResolver.query(uri, null, null, null, null);
			return firstBooleanOrDefault(cursor, defaultValue);
		}
	}

	/**
	 * Accumulates values until save or insert2; the same ContentValues is sent again if save is
	 * called twice.
	 */
	public static class Editor {
		Context context;
		private ContentValues values = new ContentValues();

		private Editor(Context context) {
			super();

			this.context = context;
		}

		public Editor putInt(String key, int val) {
			this.values.put(key, val);
			return this;
		}

		public Editor putString(String key, String val) {
			this.values.put(key, val);
			return this;
		}

		public Editor putBoolean(String key, boolean val) {
			this.values.put(key, val);
			return this;
		}

		public void insert2() {
			// "key" and "type" only fill the two path segments the matcher requires; insert reads
			// nothing from them.
			this.context.getContentResolver().insert(buildUri(this.context, "key", "type"), this.values);
		}

		public void save() {
			insert2();
		}

		public void delete2() {
			// Clears all stored preferences, not just entries put into this editor.
			this.context.getContentResolver().delete(buildUri(this.context, "key", "type"), null, null);
		}
	}
}
