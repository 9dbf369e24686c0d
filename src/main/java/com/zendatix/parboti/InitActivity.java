/*
 * Acts as the main hub: each button starts another screen of this app, and one opens a tutorial
 * web page. On every resume it asks ImeChecker whether this keyboard is enabled and currently
 * selected, and if not it shows an ImeActivator prompt over the content view. onCreate must run
 * first, because the click listeners, the prompt and the InputMethodManager used by that check are
 * all created there. A flag in the default shared preferences wipes every stored preference once,
 * the first time the screen is created.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendatix.parboti.converter.activity.ConverterActivity;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.ThemeManager;
import com.zendatix.parboti.theme.uitheme.Essentials;
import com.zendatix.parboti.utils.ImeChecker;

public class InitActivity extends AppCompatActivity {

    Button software_keyboard_button = null;
    Button of = null;
    Button hardware_keyboard_button = null;
    /**
     * Passed to SoftwareKeyboard as the link extra; onCreate sets it to an empty string.
     */
    String online = null;
    String offline = null;
    Button set_keyboard = null;
    Button jogajog = null;
    Button download = null;

    SharedPreferences preferences = null;


    private Button online_tutorial = null;
    private Button offline_totorial = null;
    private Button converter_button = null;
    private View parent = null;
    /**
     * Prompt used by showKeyboardActivator; it is built in onCreate, so onResume depends on
     * onCreate having run.
     */
    private ImeActivator activator = null;

    private InputMethodManager manager=null;


    private Button fonts = null;
    private Button themes = null;

    private MaterialToolbar toolbar=null;

    /**
     * The condition holds when the keyboard is not enabled, or is enabled but is not the current
     * input method. The task re-checks the enabled state when it actually runs and passes 1 if the
     * keyboard is enabled and 0 otherwise.
     */
    private void showKeyboardActivator() {
        if (!ImeChecker.isThisImeEnabled(this, manager) || !ImeChecker.isThisImeCurrent(this, manager)) {
            // Posting to parent defers the prompt to the view's message queue, so it runs after
            // the current pass instead of inside onResume.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    int enabled = ImeChecker.isThisImeEnabled(InitActivity.this, manager) ? 1 : 0;
                    activator.show(parent, enabled);

                }
            });
        }
    }




    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Essentials.setTheme(this,true,true);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Essentials.setTheme(this,false,true);
        EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(), getTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        offline = "file:///android_asset/Main.html";
        online = "";
        // Called only for its side effect of creating or fetching the theme manager for this
        // context; the return value is not kept.
        ThemeManager.getThemeManager(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Key 73 defaults to true, so when it is absent every stored preference is removed and the
        // key is written as false. Later launches then skip the clear.
        if(preferences.getBoolean("73",true)) {
            // Two separate synchronous commits: the clear is written to storage before the flag is
            // stored as false.
            preferences.edit().clear().commit();
            preferences.edit().putBoolean("73",false).commit();
        }



        setContentView(R.layout.activity_init);


        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Helper.handeEdgeToEdgeViewTop(toolbar);
        Helper.handeEdgeToEdgeView(findViewById(R.id.container_init));
        setTitle("পারবতী কীবোর্ড");
        software_keyboard_button = findViewById(R.id.software_keyboard_button_init);
        converter_button = findViewById(R.id.converter_button);
        online_tutorial = findViewById(R.id.button7);
        offline_totorial = findViewById(R.id.button6);
        parent = findViewById(R.id.container_init);
        hardware_keyboard_button = findViewById(R.id.hardware_keyboard);
        activator = new ImeActivator(this);
        jogajog = findViewById(R.id.button5);
        download = findViewById(R.id.download);
        fonts = findViewById(R.id.getFonts);
        themes = findViewById(R.id.buttonThemes);
        set_keyboard = findViewById(R.id.set_keyboard);
        // Needed by showKeyboardActivator, which onResume calls right after onCreate.
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InitActivity.this, DownloadActivity.class);
                // setPackage limits each of these intents to this app, so only its own activity
                // can receive them.
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        });


        fonts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitActivity.this, FontsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        });


        themes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitActivity.this, ThemesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        });


        converter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitActivity.this, ConverterActivity.class);
                intent.setPackage(getPackageName());
                startActivity(intent);

            }
        });


        online_tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOnlineTutorialUrl();
            }
        });
        offline_totorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitActivity.this, HelpActivity.class);
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        });


        jogajog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitActivity.this, JogajogActivity.class);
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        });

        software_keyboard_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitActivity.this, SoftwareKeyboard.class);
                intent.setPackage(getPackageName());
                // online is the empty string set above, so SoftwareKeyboard receives an empty
                // link.
                intent.putExtra("link", online);
                startActivity(intent);
            }
        });
        hardware_keyboard_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitActivity.this, ExternalBanglaKeyboard.class);
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        });
        set_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitActivity.this, SetKeyboardActivity.class);
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the system keyboard settings re-checks the
        // state. The prompt keeps reappearing until the keyboard is both enabled and current.
        showKeyboardActivator();

    }

    public void openOnlineTutorialUrl() {
        // ACTION_VIEW with a web URI hands the page to whichever app handles web links, usually a
        // browser.
        Intent BROWSER = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/tutorial/"));
        startActivity(BROWSER);
    }



}
