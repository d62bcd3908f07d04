package com.ixbeza.iboultraplus.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import brivanix.fox.sckit.VMPPBridge;

public class SportsWebActivity extends Activity {
    private WebView webView;
    private long lastBackPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VMPPBridge.i_L_V(819, this, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        VMPPBridge.i__V(816, this);
    }
}
