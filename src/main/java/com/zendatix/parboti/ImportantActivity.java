/*
 * Shows a themed screen that loads a local HTML page into a WebView, picking the light or dark
 * asset through Essentials. Scripts in that page can call back into the app through a
 * JavaScriptFunction object bound under the name RoughCoder. The toolbar's up arrow and the back
 * key both close the screen, and the back key also plays a custom transition.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.uitheme.Essentials;

public class ImportantActivity extends AppCompatActivity {



    public ImportantActivity() {

    }

    WebView wb=null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so this open/close animation pair replaces the default one for the
        // finish that super started.
        overridePendingTransition(R.anim.open, R.anim.close);
    }

    private MaterialToolbar toolbar=null;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the theme whenever a configuration change is delivered to this activity, for
        // example a switch between light and dark mode.
        Essentials.setTheme(this,true,true);
    }

    @SuppressLint({"SetJavaScriptEnabled", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Essentials.setTheme(this,false,true);
        EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(), getTheme());
        // On API 30 and later the window no longer fits system windows, so content draws behind
        // the bars and the Helper calls below add the insets back as padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView(R.layout.activity_important);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Helper.handeEdgeToEdgeView(findViewById(R.id.main));
        Helper.handeEdgeToEdgeViewTop(toolbar);
        setTitle("পারবতী কীবোর্ড");
        wb=findViewById(R.id.webView_important);
        // Color 0 is fully transparent, so the themed window background shows through the page.
        wb.setBackgroundColor(0);
        wb.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before the URL loads so the page's scripts can reach RoughCoder from
        // the start.
        wb.addJavascriptInterface(new JavaScriptFunction(this),"RoughCoder");
        Essentials.setWebViewUrlBasedOnTheme(this,wb,"file:///android_asset/important.htm","file:///android_asset/important_dark.htm");

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow finishes the screen; the event is still passed on to super.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

}
