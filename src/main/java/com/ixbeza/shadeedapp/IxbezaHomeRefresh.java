package com.ixbeza.shadeedapp;

import android.app.Activity;
import android.content.Context;

/**
 * Mode 0 runs on a daemon thread: rebuilds the catalogue indexes, prefetches the TMDB lists and
 * then posts mode 1, which rebinds the home rows on the UI thread.
 */
public class IxbezaHomeRefresh implements Runnable {
    private final Activity activity;
    private final int mode;

    public IxbezaHomeRefresh(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity == null) {
            // The finally below is not reached on this path, so the flag is cleared here.
            IxbezaState.homeRefreshing = false;
            return;
        }
        if (mode == 1) {
            // Mode 1 leaves homeRefreshing alone. Mode 0's finally may clear it before this rebind
            // runs.
            if (activity.isFinishing()) return;
            IxbezaHomeBinder.bindToActivity(activity);
            IxbezaHomeBinder.bindRecentlyAdded(activity);
            IxbezaHomeBinder.bindContinueWatching(activity);
            return;
        }
        try {
            // Indexes must be rebuilt before the TMDB prefetch, which matches against them.
            PrefetchLauncher.buildIndex();
            // The matched home JSON was built against the old indexes, so it is rebuilt.
            activity.getSharedPreferences("Ixbeza_cache", Context.MODE_PRIVATE).edit().remove("matched_at").apply();
            new TmdbPrefetch(activity).run();
            // The rows are rebuilt from the new catalogue on the next bind.
            IxbezaState.recentMoviesJson = null;
            IxbezaState.recentSeriesJson = null;
            // The rebind touches views, so it runs on the UI thread.
            activity.runOnUiThread(new IxbezaHomeRefresh(activity, 1));
        } catch (Throwable t) {
            IxbezaState.logError("homeRefresh", t);
        } finally {
            IxbezaState.homeRefreshing = false;
        }
    }
}
