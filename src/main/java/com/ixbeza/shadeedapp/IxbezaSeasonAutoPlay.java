package com.ixbeza.shadeedapp;

import com.ixbeza.iboultraplus.activities.SeasonActivity;

/**
 * Posted by SeasonActivity while it waits for its lists: each run is one more auto-play attempt.
 */
public final class IxbezaSeasonAutoPlay implements Runnable {
    public final SeasonActivity activity;

    public IxbezaSeasonAutoPlay(SeasonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The runnable keeps a reference to the activity until the handler drops the post.
        this.activity.IxbezaAutoPlayTick();
    }
}
