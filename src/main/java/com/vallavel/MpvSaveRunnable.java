/*
 * Posted by the mpv activity; each run saves the position and schedules the next run.
 */
package com.vallavel;

public final class MpvSaveRunnable implements Runnable {
    private final MpvPlayerActivity activity;
    public MpvSaveRunnable(MpvPlayerActivity activity) { this.activity = activity; }
    @Override
    public void run() { activity.runPeriodicSave(); }
}
