/*
 * Page hosting a WebView with a back button. The orientation is fixed from the intent before the
 * layout is inflated, back presses walk the page history first, and the WebView is destroyed
 * together with the activity.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 网页页面: extras "url" 为地址, "isLandscape" 为横屏
 */
public class WebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means portrait; the sensor variants let the screen flip within the
        // chosen orientation.
        setRequestedOrientation(getIntent().getBooleanExtra("isLandscape", false)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(ResourcesUtil.getLayout(this, "dl_launcher_activity_web"));
        findViewById(ResourcesUtil.getId("dl_launcher_web_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(ResourcesUtil.getId("dl_launcher_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接在本页面打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first and leaves the activity only when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources when the page closes.
        webView.destroy();
        super.onDestroy();
    }
}
