package com.vallavel;

import android.content.Context;

import brivanix.fox.sckit.VMPPBridge;

/**
 * Runs off the main thread, so any UI feedback must be posted back, for example via ToastRun.
 */
public class PlaylistRequestDialog$Submit implements Runnable {
    public final Context context;
    public final String message;

    public PlaylistRequestDialog$Submit(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        VMPPBridge.i__V(231, this);
    }
}
