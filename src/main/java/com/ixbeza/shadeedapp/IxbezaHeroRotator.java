package com.ixbeza.shadeedapp;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONArray;

/**
 * One step of the hero rotation: shows the next hero item and re-posts itself. It stops when the
 * activity is finishing or there is nothing to rotate.
 */
public class IxbezaHeroRotator implements Runnable {
    /**
     * 7.5 seconds between hero items.
     */
    private static final long INTERVAL_MS = 7500L;
    private final Activity activity;
    private final Handler handler;

    public IxbezaHeroRotator(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            if (activity == null || activity.isFinishing()) return;
            JSONArray arr = IxbezaHomeBinder.heroResults;
            if (arr == null || arr.length() == 0) return;
            // Wraps round: with 5 items, index 4 goes to 0.
            int next = (IxbezaHomeBinder.heroIndex + 1) % arr.length();
            IxbezaHomeBinder.heroIndex = next;
            IxbezaHomeBinder.bindHeroAt(activity, next);
            // Re-posted only after a successful bind. An early return or any error ends the chain
            // until someone posts it again.
            handler.postDelayed(this, INTERVAL_MS);
        } catch (Throwable ignored) {}
    }
}
