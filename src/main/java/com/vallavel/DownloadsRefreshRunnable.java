package com.vallavel;

/**
 * Posted by DownloadsActivity to drive its periodic refresh loop.
 */
public final class DownloadsRefreshRunnable implements Runnable {
    private final DownloadsActivity activity;

   public DownloadsRefreshRunnable(DownloadsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.periodicRefresh();
    }
}
