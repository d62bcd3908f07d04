/*
 * Wraps the local player activity's checkAndFallback as a Runnable so it can be scheduled; the
 * activity reference is its only state.
 */
package com.vallavel;

public final class LocalPlayerFallbackRunnable implements Runnable {
    private final LocalPlayerActivity activity;
    public LocalPlayerFallbackRunnable(LocalPlayerActivity activity) { this.activity = activity; }
    @Override
    public void run() { activity.checkAndFallback(); }
}
