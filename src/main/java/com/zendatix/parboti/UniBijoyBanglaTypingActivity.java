/*
 * Shows the page whose URL comes in the intent's "link" extra in a WebView. JavaScript is on, file
 * access is off, and a JavaScriptFunction object is exposed to the page as RoughCoder. For links
 * that contain "google", a spinning loading icon stays up until the page reports it is complete;
 * any other link shows the WebView at once. The window is set to draw edge to edge behind the
 * system bars.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.view.WindowCompat;

import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;

public class UniBijoyBanglaTypingActivity extends Activity {
    WebView webView = null;
    ImageView loadingView = null;
    Animation loadingAnimation = null;
    @SuppressLint({"SetJavaScriptEnabled", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roughcoder_layout);

        // From Android 11 (VERSION_CODES.R), the decor view also stops fitting the system windows,
        // so content extends under the bars before Helper.handeEdgeToEdgeView is applied to the
        // content root.
        EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(), getTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        Helper.handeEdgeToEdgeView(this.findViewById(android.R.id.content));

        webView = (WebView) findViewById(R.id.roughCoderWEbView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // Page scripts can call the exposed methods as RoughCoder.<method>(); this relies on
        // JavaScript having been enabled just above.
        webView.addJavascriptInterface(new JavaScriptFunction(this), "RoughCoder");
        loadingView = findViewById(R.id.loading_icon);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);

        // The same extra is read again by loadUrl below; the substring check alone decides whether
        // the loader is shown.
        if (getIntent().getStringExtra("link").contains("google")) {
            loadingView.startAnimation(loadingAnimation);
            // Two hooks hide the loader: onPageFinished and progress reaching 100. Whichever runs
            // first swaps the icon for the WebView, and the second repeats the same calls with no
            // further change.
            final WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }
            };
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == 100) {
                        loadingView.clearAnimation();
                        loadingView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        } else {
            // Without the loader, the WebView is made visible before loading begins.
            loadingView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        // Loading starts only after both clients are installed, so their completion callbacks
        // cover this load.
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
