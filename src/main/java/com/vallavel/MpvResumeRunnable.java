/*
 * Holds a saved position in milliseconds and, when run, seeks the mpv activity to it through
 * seekToSaved.
 */
package com.vallavel;

public final class MpvResumeRunnable implements Runnable {
    private final MpvPlayerActivity activity;
    private final long position;
    public MpvResumeRunnable(MpvPlayerActivity activity, long position) {
        this.activity = activity;
        this.position = position;
    }
    @Override
    public void run() { activity.seekToSaved(position); }
}
