package com.ixbeza.shadeedapp;

import android.view.View;
import android.view.ViewGroup;

/**
 * Posted to the progress track so it runs after layout: sizes the fill to the watched percentage
 * of the track's width.
 */
public class IxbezaCwProgress implements Runnable {
    private final View fill;
    private final View track;
    private final int percent;

    public IxbezaCwProgress(View fill, View track, int percent) {
        this.fill = fill;
        this.track = track;
        this.percent = percent;
    }

    @Override
    public void run() {
        try {
            // Clamped to 0..100, so a bad percent never overflows the track.
            int p = Math.max(0, Math.min(100, percent));
            ViewGroup.LayoutParams lp = fill.getLayoutParams();
            if (lp == null) return;
            // Multiplies before dividing: a 400 px track at 37% gives 400*37/100 = 148 px.
            // Dividing first would give 0.
            lp.width = track.getWidth() * p / 100;
            fill.setLayoutParams(lp);
        } catch (Throwable ignored) {}
    }
}
