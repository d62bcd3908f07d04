package com.vallavel;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HomeBackdropClient extends WebViewClient {
    private final View target;
    private final View loader;
    public HomeBackdropClient(View target, View loader) {
        this.target = target;
        this.loader = loader;
    };

    /**
     * The target is revealed and the loader hidden only once the page has finished, so a
     * half-loaded page is never shown.
     */
    public void onPageFinished(WebView v, String u) {
        super.onPageFinished(v, u);
        if (target != null) target.setVisibility(View.VISIBLE);
        if (loader != null) loader.setVisibility(View.GONE);
    }
}
