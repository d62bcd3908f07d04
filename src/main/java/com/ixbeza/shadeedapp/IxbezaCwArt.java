package com.ixbeza.shadeedapp;

import android.app.Activity;
import android.content.Context;

import network.JsonRequest;

import org.json.JSONObject;

import p2.LoginStore;

/**
 * Runs on a daemon thread: fetches the title and poster of the continue-watching movie from the
 * Xtream VOD info, caches them as "title\nposter" and shows them on the UI thread.
 */
public class IxbezaCwArt implements Runnable {
    private final Activity activity;
    private final String streamId;

    public IxbezaCwArt(Activity activity, String streamId) {
        this.activity = activity;
        this.streamId = streamId;
    }

    @Override
    public void run() {
        try {
            // Does nothing without an activity or a non-empty stream id.
            if (activity == null || streamId == null || streamId.length() <= 0) return;
            LoginStore store = new LoginStore(activity);
            String server = store.getServerUrl();
            // Plain M3U playlists have no VOD info call.
            if (store.isM3uPlaylist() || server == null || server.length() <= 0) return;
            // The id is encoded because it goes into the query string.
            String url = store.playerApi("get_vod_info&vod_id=" + JsonRequest.encode(streamId));
            JSONObject res = JsonRequest.getJson(url);
            if (res == null) return;
            JSONObject info = res.optJSONObject("info");
            JSONObject data = res.optJSONObject("movie_data");
            String title = info != null ? info.optString("name", "") : "";
            // Falls back to movie_data's name when info has none.
            if (title.length() <= 0 && data != null) title = data.optString("name", "");
            String poster = info != null ? info.optString("movie_image", "") : "";
            // cover_big is used only when movie_image is empty.
            if (poster.length() <= 0 && info != null) poster = info.optString("cover_big", "");
            final String t = title, p = poster;
            // Stored even when both parts are empty. A missing title gives a value that starts
            // with the newline.
            activity.getSharedPreferences("Ixbeza_cache", Context.MODE_PRIVATE).edit()
                    .putString("Ixbeza_vodinfo_" + streamId, t + "\n" + p).apply();
            // Views may only be touched on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    IxbezaHomeBinder.applyMovieInfo(activity, t, p);
                }
            });
        } catch (Throwable t) {
            // On any failure the panel keeps what it showed.
            IxbezaState.logError("cwArt", t);
        }
    }
}
