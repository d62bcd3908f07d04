/*
 * Runnable that calls the local player activity's runPeriodicSave each time it runs.
 */
package com.vallavel;

public final class PositionSaveRunnable implements Runnable {
    private final LocalPlayerActivity activity;
    public PositionSaveRunnable(LocalPlayerActivity activity) { this.activity = activity; }
    @Override
    public void run() { activity.runPeriodicSave(); }
}
