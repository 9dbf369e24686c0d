/*
 * Shows text handed over by a text-selection action, converted from the Bijoy encoding to Unicode,
 * in an editable view using the default typeface. onCreate applies the theme and edge-to-edge
 * layout, installs the layout's toolbar as the action bar, builds the converter and converts the
 * text only for ACTION_PROCESS_TEXT intents. The theme is reapplied on a configuration change only
 * when the night-mode bits differ from the last ones seen. The options menu clears, copies or
 * shares the viewer's text, resizes its font through a bottom sheet that calls back onFontChange,
 * or opens help and keyboard screens.
 */
package com.zendatix.parboti.converter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendatix.parboti.FontChangeListener;
import com.zendatix.parboti.FontSizeChangerBottomSheet;
import com.zendatix.parboti.HelpActivity;
import com.zendatix.parboti.Helper;
import com.zendatix.parboti.KeyBoardActivity;
import com.zendatix.parboti.R;
import com.zendatix.parboti.RoughCoder;
import com.zendatix.parboti.converter.lib.BijoyToUnicodeConverter;
import com.zendatix.parboti.converter.lib.MODE;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.uitheme.Essentials;

public class ConvertToUnicodeActivity extends AppCompatActivity implements FontChangeListener{

    /**
     * Holds the Unicode result despite its name; all menu actions work on its current text.
     */
    private EditText bijoy_viewer=null;
    private String input="";
    /**
     * Remains null if construction throws, in which case the conversion in onCreate falls into its
     * catch block.
     */
    private BijoyToUnicodeConverter converter=null;
    private BottomNavigationView bottomNavigationView=null;
    private SharedPreferences preference=null;
    /**
     * -10 matches no night-mode mask value, so the first configuration change always reapplies the
     * theme.
     */
    private int last_theme_mode=-10;
    private MaterialToolbar toolbar=null;


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Compares only the night bits: going from UI_MODE_NIGHT_NO to UI_MODE_NIGHT_YES reapplies
        // the theme, while a rotation keeps the same bits and skips it.
        if(last_theme_mode!=(newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK))
            Essentials.setTheme(this,true,true);

        // Recorded after the comparison so the next change is measured against this one.
        last_theme_mode=(newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK);

    }
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Essentials.setTheme(this,false,true);
        EdgeToEdgeSupport.setUpEdgeToEdge(this.getWindow(),this.getTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        try
        {
            // Exceptions from the constructor are swallowed.
            converter =new BijoyToUnicodeConverter(MODE.BIJOY);
        }catch (Exception r)
        {

        }

        setTitle("Unicode");

        preference= PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_bijoy_output);
        toolbar=(MaterialToolbar) this.findViewById(R.id.toolBar);
        // Must come before getSupportActionBar so the up arrow is placed on this toolbar.
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar takes the top inset and contentView takes the others, because the window
        // draws behind the system bars.
        Helper.handeEdgeToEdgeViewTop(toolbar);
        Helper.handeEdgeToEdgeView(this.findViewById(R.id.contentView));


        bijoy_viewer=(EditText) findViewById(R.id.bijoy_output);
        bottomNavigationView=(BottomNavigationView)findViewById(R.id.bottom_navigator);
        // The bottom navigation bar in the shared layout is not used on this screen.
        bottomNavigationView.setVisibility(View.GONE);
        // Restores the saved "s_font_size" value, or 16 sp by default.
        bijoy_viewer.setTextSize(TypedValue.COMPLEX_UNIT_SP, preference.getInt("s_font_size",16));
        // Any other action leaves the viewer empty.
        if(getIntent().getAction().equalsIgnoreCase(Intent.ACTION_PROCESS_TEXT))
        {
            CharSequence process_text=getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            // A missing extra becomes null and is still handed to the converter.
            input=process_text!=null?process_text.toString():null;

            // A conversion error leaves the viewer empty and shows a short message.
            try
            {
                // No special font is set, because Unicode output renders with the default
                // typeface.
                input= converter.parseFromBijoyToUnicode(input);
                bijoy_viewer.setText(input);
            }catch (Exception r)
            {
                Toast.makeText(this,"Could not convert the text", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.out_menu,menu);
        menu.removeItem(R.id.navigation_home);
        // Drops the home and clipboard entries of the shared menu.
        menu.removeItem(R.id.clipboard);
        return true;
    }

    @Override
    public void onFontChange(float new_font_size) {

        // Ignores the callback if the viewer has not been found yet.
        if(bijoy_viewer!=null)
        {
            bijoy_viewer.setTextSize(TypedValue.COMPLEX_UNIT_SP, new_font_size);
        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Returns true for every item, so nothing is passed to the superclass.
        switch(item.getItemId())
        {

            case R.id.clear:

                bijoy_viewer.setText("");
                Toast.makeText(this,"Text Cleared", Toast.LENGTH_LONG).show();

                break;
            case R.id.copy:

                new RoughCoder(this).copy(bijoy_viewer.getText().toString());
                Toast.makeText(this,"Text Copied into Clipboard", Toast.LENGTH_LONG).show();


                break;
            case R.id.extras_copy_clear:

                // Copies first, then empties the viewer, with no confirmation toast.
                new RoughCoder(this).copy(bijoy_viewer.getText().toString());
                bijoy_viewer.setText("");

                break;

            case R.id.extras_share:

                new RoughCoder(this).share(bijoy_viewer.getText().toString());

                break;
            case R.id.extras_font_size:
                // The activity serves as both context and listener, so the new size arrives
                // through onFontChange.
                FontSizeChangerBottomSheet bottom_sheet=new FontSizeChangerBottomSheet(this, this);
                bottom_sheet.show(this.getSupportFragmentManager(),"font_size");
                break;
            case R.id.extras_help:

                Intent i=new Intent(this, HelpActivity.class);
                // Limits the intent to this app's own package.
                i.setPackage(this.getPackageName());
                startActivity(i);

                break;
            case R.id.extras_redifine_keyboard:

                Intent r=new Intent(this, KeyBoardActivity.class);
                r.setPackage(this.getPackageName());
                startActivity(r);

                break;
            case android.R.id.home:
                // The up arrow just finishes the activity.
                finish();
                break;
        }
        return true;
    }


}
