package com.vallavel;

import android.content.Context;

import com.ixbeza.iboultraplus.activities.ChangePlaylistActivity;

import brivanix.fox.sckit.VMPPBridge;

/**
 * Poll logic runs inside bridge calls. Both poll and run delegate there.
 */
public class PlaylistRequestPoller implements Runnable {

    /**
     * A shared static flag visible to every instance. It is not synchronized.
     */
    public static boolean running = false;
    public final ChangePlaylistActivity activity;

    public PlaylistRequestPoller(ChangePlaylistActivity activity) {
        this.activity = activity;
    }

    public static void start(Context context) {
        VMPPBridge.s_L_V(257, context);
    }

    public static void resume(ChangePlaylistActivity activity) {
        VMPPBridge.s_L_V(262, activity);
    }

    public final void poll() {
        VMPPBridge.i__V(265, this);
    }

    @Override
    public void run() {
        VMPPBridge.i__V(266, this);
    }
}
