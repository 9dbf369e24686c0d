/*
 * Static helpers that read the device's current night-mode setting to apply a light or dark style
 * or to load a light or dark URL, plus helpers that show Material alert dialogs. The two dialog
 * methods share the static builder and dialog fields. Each one first dismisses whatever dialog was
 * shown last, then builds and stores a new one, so at most one dialog from here is tracked at a
 * time and hideDialog closes it.
 */
package com.zendatix.parboti.theme.uitheme;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.zendatix.parboti.Helper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class Essentials {

    /**
     * Hold the most recently created builder and dialog. Because they are static, a dialog built
     * for one activity stays referenced until the next show call replaces it.
     */
    private static MaterialAlertDialogBuilder builder;
    private static AlertDialog dialog;

    public static void hideDialog() {
        if(dialog!=null)
        dialog.dismiss();
    }

    public static void setTheme(AppCompatActivity context, boolean shouldRecreate, boolean hasAllCorners) {
        // Only the night bits of uiMode are kept. Any value other than UI_MODE_NIGHT_YES,
        // including an undefined night mode, takes the light branch.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode != Configuration.UI_MODE_NIGHT_YES) {

            // Night mode is not active, we're using the light theme.
            if(hasAllCorners) context.setTheme(2131951916);
            else context.setTheme(2131951912);
            // Each branch picks one of two style resources by hasAllCorners and passes its own
            // flag pair to the helper: true, true here and false, true in the dark branch.
            Helper.changeSystemNavigationIconColor(context.getWindow(), true, true);
            // setTheme only affects views inflated after the call, so an activity already showing
            // content must be recreated to take on the new style.
            if (shouldRecreate) {
                context.recreate();
            }
        } else {

            // Night mode is active, we're using dark theme.
            if(hasAllCorners) context.setTheme(2131951914);
            else context.setTheme(2131951910);
            Helper.changeSystemNavigationIconColor(context.getWindow(), false, true);
            if (shouldRecreate) {
                context.recreate();
            }
        }

    }

    /**
     * Uses the same night-mode test as setTheme, so the loaded URL matches the light or dark style
     * chosen there.
     */
    public static void setWebViewUrlBasedOnTheme(AppCompatActivity context, WebView webView, String urlForLightMode, String urlForDarkMode) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode != Configuration.UI_MODE_NIGHT_YES) {

            // Night mode is not active, we're using the light theme.
            webView.loadUrl(urlForLightMode);
        } else {

            // Night mode is active, we're using dark theme.
            webView.loadUrl(urlForDarkMode);
        }
    }

    public static void showInfoDialog(AppCompatActivity context,String title, String message){
        hideDialog();
        builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener means Ok only closes the dialog.
        builder.setPositiveButton("Ok", null);
        dialog = builder.create();
        dialog.show();
    }

    public static void showOutputChoiceDialog(AppCompatActivity context,String title, String[] options, DialogInterface.OnClickListener onSelect, DialogInterface.OnDismissListener onSelectionDismiss, int defaultSelection){
        hideDialog();
        builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(title);
        // defaultSelection is the index checked when the dialog opens. onSelect fires on every tap
        // while the dialog stays open, and onSelectionDismiss runs once it closes, whether through
        // Ok or otherwise.
        builder.setSingleChoiceItems(options, defaultSelection, onSelect);
        builder.setPositiveButton("Ok", null);
        builder.setOnDismissListener(onSelectionDismiss);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Uses the same light and dark styles as the activity version does with hasAllCorners true.
     * setStyle takes effect only if it is called before the fragment creates its dialog.
     */
    public static void setTheme(DialogFragment dialogFragment) {
        int nightMode = dialogFragment.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode != Configuration.UI_MODE_NIGHT_YES) {

            // Night mode is not active, we're using the light theme.
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, 2131951916);

        } else {

            // Night mode is active, we're using dark theme.
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, 2131951914);

        }

    }

}
