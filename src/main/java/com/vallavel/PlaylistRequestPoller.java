package com.vallavel;

import android.content.Context;

import com.ixbeza.iboultraplus.activities.ChangePlaylistActivity;

import network.JsonRequest;

import org.json.JSONObject;

import p2.LoginStore;

/**
 * Waits for the back end's answer to a playlist request: run polls "backend_url"/playlist_request
 * on a daemon thread until the request is no longer pending, shows the answer's message and
 * refreshes the profile when the device's playlists changed.
 */
public class PlaylistRequestPoller implements Runnable {

    /**
     * A shared static flag visible to every instance. It is not synchronized.
     */
    public static boolean running = false;
    public final ChangePlaylistActivity activity;
    private static final String PENDING_KEY = "playlist_request_pending";
    private static final long POLL_MS = 10000L;

    public PlaylistRequestPoller(ChangePlaylistActivity activity) {
        this.activity = activity;
    }

    public static void start(Context context) {
        // A request was filed: remembered in the settings, so polling resumes after a restart.
        new LoginStore(context).sharedPreferences.edit().putBoolean(PENDING_KEY, true).apply();
        if (context instanceof ChangePlaylistActivity) resume((ChangePlaylistActivity) context);
    }

    public static void resume(ChangePlaylistActivity activity) {
        if (activity == null || running) return;
        if (!new LoginStore(activity).sharedPreferences.getBoolean(PENDING_KEY, false)) return;
        running = true;
        Thread t = new Thread(new PlaylistRequestPoller(activity));
        t.setDaemon(true);
        t.start();
    }

    public final void poll() {
        LoginStore store = new LoginStore(activity);
        String backend = store.sharedPreferences.getString("backend_url", "");
        if (backend == null || backend.length() <= 0) {
            running = false;
            return;
        }
        JSONObject res = JsonRequest.getJson(JsonRequest.join(backend, "playlist_request")
                + "?mac=" + JsonRequest.encode(store.getMacAddress()));
        // No answer: tried again on the next tick.
        if (res == null || res.optBoolean("pending", false)) return;
        running = false;
        store.sharedPreferences.edit().remove(PENDING_KEY).apply();
        String message = res.optString("message", "");
        if (message.length() > 0) activity.runOnUiThread(new PlaylistRequestMessageToast(activity, message));
        if (res.optBoolean("playlists_changed", false)) ProfileRefresher.refresh(activity);
    }

    @Override
    public void run() {
        try {
            while (running && !activity.isFinishing()) {
                poll();
                if (!running) break;
                Thread.sleep(POLL_MS);
            }
        } catch (Throwable ignored) {
        } finally {
            running = false;
        }
    }
}
