/*
 * Bridges WebView JavaScript to Android through its @JavascriptInterface methods. These open the
 * download screen, show toasts, read and write font size and keyboard choice in the private "Size"
 * preferences file, share text through a chooser, and copy text to the clipboard. Two static
 * helpers report network connectivity and load a drawable by resource id across API levels. Every
 * instance method uses the Context given to the constructor.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.widget.RadioGroup;
import android.widget.Toast;

public class RoughCoder {
	private Context cn = null;

	RadioGroup radio = null;
	Dialog dialog = null;
	int which;
	public static String match = "[\u09bf\u09be\u09c1\u09c2\u09c7\u09cb\u09c8\u09cc\u0983\u09cd \u09b0\u09cd \u09c3\u0981\u09c0\u0982]";

	public RoughCoder(Context cn) {
		this.cn = cn;
	}

	@JavascriptInterface
	public void startDownloadActivity() {
		try {
			Intent i = new Intent(cn, DownloadActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start even when cn is not an Activity
			// context. Any failure is swallowed, so the script receives no signal.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setPackage(cn.getPackageName());
			cn.startActivity(i);
		} catch (Exception e) {

		}
	}

	@JavascriptInterface
	public void message(String msg) {
		Toast.makeText(cn, msg, Toast.LENGTH_LONG).show();

	}

	@JavascriptInterface
	public int getFontSize() {
		SharedPreferences pre = cn.getSharedPreferences("Size",
				Context.MODE_PRIVATE);
		// Returns 25 when no size has been stored.
		return pre.getInt("font_size", 25);
	}

	@JavascriptInterface
	public void setFontSize(int size) {
		SharedPreferences pre = cn.getSharedPreferences("Size",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so a getFontSize call that follows sees the new size.
		pre.edit().putInt("font_size", size).commit();
	}

	@JavascriptInterface
	public int getKeyboard() {
		SharedPreferences pre = cn.getSharedPreferences("Size",
				Context.MODE_PRIVATE);
		// Returns 1 when no keyboard has been stored.
		return pre.getInt("keyboard", 1);
	}

	public static boolean isInternetAvailable(Context cn) {
		ConnectivityManager manager = (ConnectivityManager) cn
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns false both when there is no active network and when the active network reports
		// that it is not connected.
		if (manager.getActiveNetworkInfo() == null
				|| !manager.getActiveNetworkInfo().isConnected())
			return false;
		else
			return true;
	}

	@JavascriptInterface
	public void setKeyboard(int key) {
		SharedPreferences pre = cn.getSharedPreferences("Size",
				Context.MODE_PRIVATE);
		pre.edit().putInt("keyboard", key).commit();
	}

	@JavascriptInterface
	public void share(String msg) {
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		intent.putExtra("android.intent.extra.TEXT", msg);
		cn.startActivity(Intent.createChooser(intent, "Share Using"));
	}

	@JavascriptInterface
	@SuppressLint("NewApi")
	public void copy(String msg) {
		ClipboardManager clipboard = (ClipboardManager) cn
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData
				.newPlainText("text", msg);
		clipboard.setPrimaryClip(clip);
	}

	@SuppressLint("NewApi")
	public static Drawable getDrawable(int id, Context context) {
		// Below LOLLIPOP_MR1, the single-argument form is used. From that level on, the overload
		// that takes a theme is called with null, so no theme attributes are resolved.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
			return context.getResources().getDrawable(id);
		} else {
			return context.getResources().getDrawable(id, null);
		}
	}
}
