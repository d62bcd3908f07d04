package com.vallavel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import network.JsonRequest;

import org.json.JSONObject;

import p2.LoginStore;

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
        // POSTs the device MAC and the requested name to "backend_url"/playlist_request; an empty
        // setting counts as a failure. On success the poller waits for the answer.
        boolean ok = false;
        try {
            LoginStore store = new LoginStore(context);
            String backend = store.sharedPreferences.getString("backend_url", "");
            if (backend != null && backend.length() > 0) {
                String body = JsonRequest.post(JsonRequest.join(backend, "playlist_request"),
                        "mac", store.getMacAddress(), "name", message);
                ok = body != null && "ok".equals(new JSONObject(body).optString("status"));
            }
        } catch (Throwable ignored) {}
        new Handler(Looper.getMainLooper()).post(new PlaylistRequestDialog$ToastRun(context, ok));
        if (ok) PlaylistRequestPoller.start(context);
    }
}
