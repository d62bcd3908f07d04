package com.ixbeza.shadeedapp;

import android.content.Context;

import brivanix.fox.sckit.VMPPBridge;

/**
 * Runnable that prefetches TMDB data for the home screen, run off the main thread.
 */
public class TmdbPrefetch implements Runnable {

    private final Context ctx;

    public TmdbPrefetch(Context c) {
        this.ctx = c;
    }

    private static String fetch(String url) {
        return (String) VMPPBridge.s_L_L(880, url);
    }

    @Override
    public void run() {
        VMPPBridge.i__V(881, this);
    }
}
