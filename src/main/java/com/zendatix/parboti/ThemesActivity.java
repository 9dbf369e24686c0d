/*
 * Shows the keyboard themes in an IntelligentViewGroup and saves the one the user picks. onCreate
 * sets up the views and reads the saved theme name. It then posts a task that loads every theme
 * from ThemeManager's bucket; 120 ms later, through the main-thread handler, that list is handed
 * to the view. A pick comes back through onThemeSelected, which maps a child theme to its parent's
 * name. That name is written on a single-thread executor, and THEME_CHANGE is broadcast only if
 * the manager has the theme locally.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendatix.parboti.constants.ParbotiConstants;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.custom.view.IntelligentViewGroup;
import com.zendatix.parboti.theme.Theme;
import com.zendatix.parboti.theme.ThemeManager;
import com.zendatix.parboti.theme.uitheme.Essentials;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({"ConstantConditions", "unused"})
public class ThemesActivity extends AppCompatActivity implements IntelligentViewGroup.ThemeSelectionListener {


    // Message codes for the handler: SET_THEME pushes the loaded list into the view, and the other
    // three only show a short toast.
    private static final int SET_THEME = -1000 ;
    private static final int MSG_SENDING = -100 ;
    private static final int FAILED = -102 ;
    private static final int SUCCESS = -101;
     SpannableString spannableString = null;

    // Filled in onCreate's posted task and read by setTheme; both run on the UI thread.
    ArrayList<Theme>themes = new ArrayList<>();
    private SharedPreferences preferences = null;
    private ThemeManager manager = null;
    private IntelligentViewGroup keyboard_holder = null;
    // Bound to the main looper, so setTheme and the toasts run on the UI thread whichever thread
    // sends the message.
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case SET_THEME:
                    setTheme();
                    break;

                case MSG_SENDING:

                    Toast.makeText(ThemesActivity.this,"sending",Toast.LENGTH_SHORT).show();
                    break;

                case FAILED:
                    Toast.makeText(ThemesActivity.this,"failed",Toast.LENGTH_SHORT).show();
                    break;

                case SUCCESS:
                    Toast.makeText(ThemesActivity.this,"success",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    // Created in onCreate; one worker thread runs the saves in submission order, so the last pick
    // is written last.
    private ExecutorService service = null;
    private MaterialToolbar toolbar = null;

    // Returns the name saved under "keyboard_theme", or ThemeManager.DEFAULT_THEME when nothing
    // has been saved yet.
    private String getActiveTheme(){
        return preferences.getString("keyboard_theme", ThemeManager.DEFAULT_THEME);
    }
    // Resolves colorOnSurface from the context's theme, following references; if the attribute is
    // absent, the fresh TypedValue keeps data 0 and 0 is returned.
    public static int getColorOnSurface(Context context) {
        TypedValue color_value = new TypedValue();
        context.getTheme().resolveAttribute(com.google.android.material.R.attr.colorOnSurface, color_value, true);
        return color_value.data;
    }
    // A child theme is saved under its parent's name, and a null selection is ignored. The toast
    // is shown at once, without waiting for the background task.
    private void setActiveTheme(Theme theme){
        if(theme!=null){
            if(theme.isChildTheme()){
                setActiveTheme(theme.getParentThemeName());
            }
            else {
                setActiveTheme(theme.getUniqueThemeName());
            }
            Toast.makeText(getApplicationContext(),"Theme Activated Successfully.",Toast.LENGTH_SHORT).show();
        }
    }
    private void setTheme() {
        keyboard_holder.setThemes(themes);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown still lets an already queued save finish but takes no new tasks.
        if (service != null) {
            service.shutdown();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Essentials.setTheme(this,true, true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);


        service = Executors.newSingleThreadExecutor();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        manager = ThemeManager.getThemeManager(this.getApplicationContext());
        Essentials.setTheme(this,false, true);
        EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(),getTheme());
        // From API 30 on, the decor no longer fits system windows, so content is laid out behind
        // the system bars.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
            WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
        setContentView(R.layout.fragment_theme);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Helper.handeEdgeToEdgeView(findViewById(R.id.locked_theme_view));
        Helper.handeEdgeToEdgeViewTop(toolbar);
        keyboard_holder= findViewById(R.id.holder);
        // The saved name is given before the theme list arrives; the list itself comes from the
        // posted task below.
        keyboard_holder.setActiveTheme(getActiveTheme());
        keyboard_holder.setListener(this);
        int color = getColorOnSurface(this);
        keyboard_holder.setIconColor(color);
        keyboard_holder.setTextColor(color);


        // Queues the load behind work already on the UI thread, and the extra 120 ms delay
        // postpones setThemes further.
        keyboard_holder.post(new Runnable() {
            @Override
            public void run() {
                themes.addAll(manager.getThemeBucket().getThemes().values());
                handler.sendMessageDelayed(handler.obtainMessage(SET_THEME),120);

            }

        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes the activity; the event is still passed to the superclass.
        if (itemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }





    // The preference receives the parent name for a child theme, while the view is told the
    // selected theme's own name.
    @Override
    public void onThemeSelected(Theme theme) {
        setActiveTheme(theme);
        keyboard_holder.setActiveTheme(theme.getUniqueThemeName());
    }

    // Runs on the executor because commit() writes to disk synchronously; a name that is not
    // locally available is neither saved nor broadcast.
    private void setActiveTheme(String themeName){
        service.execute(new Runnable() {
            @Override
            public void run() {
                if(manager.isLocallyAvailableTheme(themeName)) {
                    preferences.edit().putString("keyboard_theme",themeName).commit();
                    Helper.sendBroadcast(ThemesActivity.this,ParbotiConstants.THEME_CHANGE);
                }
            }
        });
    }
}
