/*
 * Hosts an ExternalKeyboardEditText in a window that is kept away from the system input method,
 * with a toolbar menu for choosing the phonetic or Probhat layout, copying, sharing, clearing and
 * pasting text, and opening help, the keyboard screen or a font-size sheet. The chosen layout
 * lives in default shared preferences under "keyboard" as R.id.phonetic or R.id.probhat. Each menu
 * callback re-reads it to check menu_phonetic or menu_probhat. The font size comes from
 * "s_font_size" at start and from onFontChange afterwards. Back and the toolbar home button both
 * toggle an ExitWindow rather than closing the activity directly, and home saves the text and
 * cursor position first.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.uitheme.Essentials;

public class ExternalBanglaKeyboard extends androidx.appcompat.app.AppCompatActivity implements
        FontChangeListener
{

    /**
     * Assigned in onCreate; the copy, clear, copy_clear, share and home cases use it without a
     * null check, so they rely on onCreate having run.
     */
    ExternalKeyboardEditText edit=null;
    PopupWindow window=null;
    LinearLayout ll = null;
    Drawable background=null;
    Button
            copy=null,
            share=null,
            help=null,
            writing_mode=null,
            font_size=null,
            clear=null;
    PopupWindow
            font_window=null,keyboard_window=null;
    RadioGroup
            fnt_group=null,keyboard_group=null;

    /**
     * Created in onCreate around the edit text; back handling and the home button toggle it.
     */
    ExitWindow exitWindow=null;
    LinearLayout ln = null;
    /**
     * Default shared preferences, holding the layout choice, the font size and the saved text and
     * selection.
     */
    SharedPreferences preference=null;

    private Menu optionsMenu = null; //Reference of options menu shown

    private MaterialToolbar toolbar = null;

    @Override
    public void onBackPressed()
    {
        // Never calls super, so back never finishes the activity itself: one press shows the exit
        // window and the next hides it.
        if(exitWindow.isShowing())
        {
            exitWindow.hide();
            return;
        }

        exitWindow.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reapplies the theme with a first argument of true instead of onCreate's false; any
        // exception is swallowed so the configuration change still completes.
        try {
            Essentials.setTheme(this, true, true);
        } catch (Exception ignored) {}

    }

    @Override
    @SuppressLint("MissingInflatedId")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // The theme is set before setContentView so the inflated views pick it up.
        Essentials.setTheme(this,false,true);

        EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(), getTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);//draw behind system bars
        }
        // Because FLAG_NOT_FOCUSABLE is not set, this flag keeps the window from interacting with
        // the system input method.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(com.zendatix.parboti.R.layout.keyboard_activity);

        // The toolbar must be found after setContentView and installed before getSupportActionBar
        // can return non-null.
        toolbar = findViewById(com.zendatix.parboti.R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Helper.handeEdgeToEdgeViewTop(toolbar);
        Helper.handeEdgeToEdgeView(findViewById(com.zendatix.parboti.R.id.keyboard_container));


        preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit= findViewById(R.id.edittext);
        // Size in sp from preferences, defaulting to 16; onFontChange replaces it when a new size
        // is reported.
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP,preference.getInt("s_font_size",16));
        // ExitWindow takes the edit text, so the view must be found before this line.
        exitWindow=new ExitWindow(this,edit);
        edit.setActivity(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.keyboard_menu, menu);

        // Kept so that selecting one layout item can uncheck the other in onOptionsItemSelected.
        optionsMenu = menu;
        // The stored id defaults to R.id.phonetic; any value other than the two known ids leaves
        // both checkmarks as inflated.
        if(preference.getInt("keyboard", R.id.phonetic)==R.id.phonetic){
            menu.findItem(R.id.menu_phonetic).setChecked(true);
            menu.findItem(R.id.menu_probhat).setChecked(false);
        }
        else if(preference.getInt("keyboard", R.id.phonetic)==R.id.probhat){
            menu.findItem(R.id.menu_phonetic).setChecked(false);
            menu.findItem(R.id.menu_probhat).setChecked(true);
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Drops the popup window references once the activity is destroyed.
        window=null;
        font_window=null;
        keyboard_window=null;
    }


    @Override
    public void onFontChange(float font_size) {
        // The size change is ignored while edit is still null.
        if (edit != null) {

            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size);

        }
    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        // Repeated here and in onPrepareOptionsMenu, so the checkmarks follow the stored value
        // each time the menu appears, not just the last click.
        if(preference.getInt("keyboard", R.id.phonetic)==R.id.phonetic){
            menu.findItem(R.id.menu_phonetic).setChecked(true);
            menu.findItem(R.id.menu_probhat).setChecked(false);
        }
        else if(preference.getInt("keyboard", R.id.phonetic)==R.id.probhat){
            menu.findItem(R.id.menu_phonetic).setChecked(false);
            menu.findItem(R.id.menu_probhat).setChecked(true);
        }

        return super.onMenuOpened(featureId, menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Resource ids used as switch cases need the NonConstantResourceId suppression; the method
        // returns true for every id, including ones no case handles.
        switch (item.getItemId()) {

            case R.id.menu_phonetic: {
                if (optionsMenu != null) {
                    optionsMenu.findItem(R.id.menu_probhat).setChecked(false);
                }
                item.setChecked(true);
                // commit writes synchronously, so the choice is stored before the handler returns.
                preference.edit().putInt("keyboard", R.id.phonetic).commit();

            }
            break;


            case R.id.menu_probhat: {
                if (optionsMenu != null) {
                    optionsMenu.findItem(R.id.menu_phonetic).setChecked(false);
                }
                item.setChecked(true);
                preference.edit().putInt("keyboard", R.id.probhat).commit();

            }
            break;

            case R.id.hep: {

                Intent intent = new Intent(this, HelpActivity.class);
                // Restricts the intent to this app's own package.
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
            break;

            case R.id.keyboard: {
                Intent intent = new Intent(this, KeyBoardActivity.class);//inner keyboard activity
                intent.setPackage(getPackageName());
                startActivity(intent);

            }
            break;

            case R.id.font_size: {

                // This activity is passed as both constructor arguments; it implements
                // FontChangeListener, whose onFontChange updates the text size.
                new FontSizeChangerBottomSheet(this,this).show(this.getSupportFragmentManager(),"font_size");
            }
            break;

            case R.id.paste:
                // Paste is sent through the edit text's input connection as a context-menu action,
                // and is skipped when no connection exists.
                if (edit!=null && edit.getInputConnection()!=null) {
                    edit.getInputConnection().performContextMenuAction(android.R.id.paste);
                }
                break;

            case R.id.copy:{
                // Copying and sharing both hand the full current text to RoughCoder.
                new RoughCoder(ExternalBanglaKeyboard.this).copy(edit.getText().toString());
                Toast.makeText(ExternalBanglaKeyboard.this, "Text Copied into Clipboard", Toast.LENGTH_LONG).show();
            }
            break;

            case R.id.clear:{
                edit.setText("");
                Toast.makeText(ExternalBanglaKeyboard.this, "Text Cleared", Toast.LENGTH_LONG).show();
            }
            break;

            // Unlike clear, copy_clear shows no toast.
            case R.id.copy_clear:{
                new RoughCoder(ExternalBanglaKeyboard.this).copy(edit.getText().toString());
                edit.setText("");
            }
            break;

            case R.id.share:{
                new RoughCoder(ExternalBanglaKeyboard.this).share(edit.getText().toString());
            }
            break;

            case android.R.id.home:{


                if(exitWindow.isShowing())
                {
                    exitWindow.hide();
                }
                else {
                    // The text and the selection start are committed before the exit window shows,
                    // as two separate synchronous edits.
                    preference.edit().putString("last", edit.getText().toString()).commit();
                    preference.edit().putInt("selection", edit.getSelectionStart()).commit();

                    exitWindow.show();
                }

            }
        }


        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if(preference.getInt("keyboard", R.id.phonetic)==R.id.phonetic){
            menu.findItem(R.id.menu_phonetic).setChecked(true);
            menu.findItem(R.id.menu_probhat).setChecked(false);
        }
        else if(preference.getInt("keyboard", R.id.phonetic)==R.id.probhat){
            menu.findItem(R.id.menu_phonetic).setChecked(false);
            menu.findItem(R.id.menu_probhat).setChecked(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }



    /**
     * Maps the radio ids c15 through c60 to sizes in steps of five, so R.id.c35 gives 35; any
     * other id gives the default of 10.
     */
    static float getSizeFronId(int id)
    {

        float font_size = 10;

        switch(id)
        {
            case R.id.c15 : font_size = 15;break;
            case R.id.c20 : font_size = 20;break;
            case R.id.c25 : font_size = 25;break;
            case R.id.c30 : font_size = 30;break;
            case R.id.c35 : font_size = 35;break;
            case R.id.c40 : font_size = 40;break;
            case R.id.c45 : font_size = 45;break;
            case R.id.c50 : font_size = 50;break;
            case R.id.c55 : font_size = 55;break;
            case R.id.c60 : font_size = 60;break;

        }

        return font_size;
    }

}
