package com.ixbeza.iboultraplus.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixbeza.firetvultrap.R;

import p2.LoginStore;

/**
 * Full-screen WebView for the address stored as "sports_url", with JavaScript and DOM storage on.
 */
public class SportsWebActivity extends Activity {
    private WebView webView;
    private long lastBackPress;

    /**
     * The sports page address is the "sports_url" setting; while it is empty the page stays
     * blank.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_web);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView, so Back can step
        // through it.
        webView.setWebViewClient(new WebViewClient());
        String url = new LoginStore(this).sharedPreferences.getString("sports_url", "");
        if (!url.isEmpty()) webView.loadUrl(url);
        webView.requestFocus();
    }

    /** Back goes back in the page first; otherwise a second Back within 2 seconds closes. */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        long now = System.currentTimeMillis();
        // A second Back within 2000 ms of the previous one closes the screen.
        if (now - lastBackPress < 2000) {
            super.onBackPressed();
            return;
        }
        // The first press only records the time and shows the hint.
        lastBackPress = now;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
    }
}
