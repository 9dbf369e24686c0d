/*
 * A screen that shows a help page from the app assets in a WebView, choosing a light or dark page
 * through Essentials. The layout is drawn edge to edge, and Helper's inset listeners pad the
 * toolbar and the scrolling container so neither one sits under the system bars. The toolbar's up
 * arrow closes the activity.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.uitheme.Essentials;

public class HelpActivity extends AppCompatActivity
{
	WebView webView = null;
	private MaterialToolbar toolbar = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies the theme again whenever the configuration changes, for example a switch between
		// day and night mode.
		Essentials.setTheme(this, true, true);
	}


	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Essentials.setTheme(this, false, true);
		EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(), getTheme());
		// From Android R on, the window stops fitting itself to the system bars, which leaves the
		// padding to the Helper inset handlers set up below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);  
		}
		setContentView(R.layout.help_view);
		
		toolbar = (MaterialToolbar) findViewById(R.id.help_view_toolbar);
		setSupportActionBar(toolbar);
		if(getSupportActionBar()!=null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		Helper.handeEdgeToEdgeViewTop(toolbar);
		Helper.handeEdgeToEdgeView(findViewById(R.id.help_view_horizontal_scroll));
		setTitle("\u09aa\u09be\u09b0\u09cd\u09ac\u09a4\u09c0 \u0995\u09c0\u09ac\u09cb\u09b0\u09cd\u09a1");
		webView =(WebView) findViewById(R.id.help_view_h1);
		// A colour value of 0 is fully transparent, so the activity background shows through the
		// page.
		webView.setBackgroundColor(0);
	    webView.getSettings().setJavaScriptEnabled(true);
		// Scripts in the loaded page can call into a JavaScriptFunction bound to this activity
		// under the name "RoughCoder". This only works because JavaScript was enabled on the line
		// above.
		webView.addJavascriptInterface(new JavaScriptFunction(HelpActivity.this), "RoughCoder");
        Essentials.setWebViewUrlBasedOnTheme(this, webView, "file:///android_asset/help.htm", "file:///android_asset/help_dark.htm");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if(item.getItemId()==android.R.id.home) {
			// Only the toolbar's home item closes the screen, and every item is still passed on to
			// super.
			finish();
		}
	    return super.onOptionsItemSelected(item);
	}


}
