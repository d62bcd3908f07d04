/*
 * Fetches the TMDB trending list address stored in LoginStore and saves the response, plus a week
 * list when one can be derived, in the Ixbeza_cache preferences.
 */
package com.ixbeza.shadeedapp;

import android.content.Context;
import android.content.SharedPreferences;

import network.JsonRequest;

import org.json.JSONObject;

import p2.LoginStore;

public class TmdbPrefetch implements Runnable {

    private final Context ctx;

    public TmdbPrefetch(Context c) {
        this.ctx = c;
    }

    private static String fetch(String url) {
        return JsonRequest.get(url);
    }

    @Override
    public void run() {
        if (ctx == null) return;
        try {
            // Runs first so that a stale or flagged cache is cleared, which lets the tmdb_day
            // check below allow a new fetch.
            IxbezaState.checkAndInvalidate(ctx);
            SharedPreferences cache = ctx.getSharedPreferences("Ixbeza_cache", Context.MODE_PRIVATE);
            if (cache.getString("tmdb_day", null) != null) return;
            // The trending list address is a setting; empty means no TMDB data.
            String url = new LoginStore(ctx).sharedPreferences.getString("tmdb_url", "");
            if (url == null || url.length() <= 0) return;
            String body = fetch(url);
            // A body without a results array is not stored, so the next run tries again.
            if (body == null || new JSONObject(body).optJSONArray("results") == null) return;
            // The week list is TMDB's same address with "week" in place of the closing "day".
            String week = url.endsWith("/day") ? fetch(url.substring(0, url.length() - 3) + "week") : null;
            // A null week removes tmdb_week. Removing matched_at makes isMatchedCacheFresh report
            // stale for the new data.
            cache.edit()
                    .putString("tmdb_day", body)
                    .putString("tmdb_week", week)
                    .putLong("prefetch_at", System.currentTimeMillis())
                    .remove("matched_at")
                    .apply();
        } catch (Throwable t) {
            IxbezaState.logError("tmdbPrefetch", t);
        }
    }
}
