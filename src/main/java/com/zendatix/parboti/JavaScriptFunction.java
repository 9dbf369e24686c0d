/*
 * Bridge object exposed to WebView pages. Page script can call each annotated method to open the
 * system input-method settings, show the keyboard picker, or start DownloadActivity. Every method
 * catches any exception and returns silently to the script.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

public class JavaScriptFunction {
    private Context mContext = null;

    public JavaScriptFunction(Context context) {
        this.mContext = context;
    }


    @JavascriptInterface
    public void enableKeyboard() {
        try {
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            mContext.startActivity(intent);
        } catch (Exception e) {
            return;
        }
    }

    @JavascriptInterface
    public void selectKeyboard() {
        try {
            InputMethodManager imeManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imeManager.showInputMethodPicker();
        } catch (Exception e) {
            return;
        }
    }

    @JavascriptInterface
    public void startDownloadActivity() {
        try {
            Intent intent = new Intent(mContext, DownloadActivity.class);
            // NEW_TASK lets the launch succeed even when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(mContext.getPackageName());
            mContext.startActivity(intent);
        } catch (Exception e) {
            return;
        }

    }


}
