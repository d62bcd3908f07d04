package com.vallavel;

import android.content.Context;
import android.widget.Toast;

/**
 * Posted to the main thread to report the outcome of a submit.
 */
public class PlaylistRequestDialog$ToastRun implements Runnable {
    public final Context context;
    public final boolean success;

    public PlaylistRequestDialog$ToastRun(Context context, boolean success) {
        this.context = context;
        this.success = success;
    }

    @Override
    public void run() {
        String message = success ? "Request sent" : "Request failed";
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
