/*
 * Plays the file named by the file_path intent extra through the mpv library, drawing onto a
 * SurfaceView and exposing mpv to an Android MediaController through the MediaPlayerControl
 * methods. onCreate builds the controller and mpv. surfaceCreated attaches the surface, loads the
 * file and, when a position over 5 s is known, schedules a resume seek 1.5 s later. It also starts
 * a cycle that saves the position to the local_playback_positions preferences every 5 s. Positions
 * are kept in milliseconds and converted to mpv's seconds. onPause and onDestroy also save, and
 * onDestroy cancels pending tasks before releasing mpv.
 */
package com.vallavel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;

import dev.jdtech.mpv.MPVLib;

import com.ixbeza.firetvultrap.R;

public class MpvPlayerActivity extends Activity
        implements SurfaceHolder.Callback, MediaController.MediaPlayerControl, View.OnClickListener {

    private MPVLib mpv;
    private String filePath;
    private SurfaceView surface;
    private MediaController controller;
    /**
     * Bound to the looper of the thread that constructs the activity; it runs both the save cycle
     * and the delayed resume seek.
     */
    private Handler handler = new Handler();
    /**
     * runPeriodicSave reposts this same instance on every cycle, which is what makes the save
     * repeat.
     */
    private Runnable saveRunnable = new MpvSaveRunnable(this);
    /**
     * Set when the first surface triggers the load, and never cleared.
     */
    private boolean loaded;
    /**
     * Milliseconds from the caller; a value of 5000 or less is treated as no position, and the
     * stored one is used instead.
     */
    private long startPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up mpv, filePath, surface, controller and startPosition. The other methods rely on
        // it, and most of them null-check mpv, which stays null when the player cannot start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpv_player);
        filePath = getIntent().getStringExtra("file_path");
        startPosition = getIntent().getLongExtra("start_position", 0L);
        surface = (SurfaceView) findViewById(R.id.mpv_surface);
        surface.setOnClickListener(this);
        controller = new MediaController(this);
        controller.setMediaPlayer(this);
        controller.setAnchorView(surface);
        // The controller is already built at this point, but without a path there is nothing to
        // load, so the activity finishes before mpv is created.
        if (filePath == null) {
            Toast.makeText(this, "Advanced Player could not open this file", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            // create may also return null without throwing; either way mpv stays null and every
            // player call below becomes a no-op.
            mpv = MPVLib.create(this);
            if (mpv != null) {
                // mpv renders through the GPU onto the Android surface attached in surfaceCreated.
                mpv.setOptionString("vo", "gpu");
                mpv.setOptionString("gpu-context", "android");
                mpv.init();
            }
        } catch (Throwable e) {
            // The activity stays open after this toast; surfaceCreated finds mpv null and loads
            // nothing.
            mpv = null;
            Toast.makeText(this, "Advanced Player is not available", Toast.LENGTH_SHORT).show();
        }
        // The callback is registered only after mpv is configured, so surfaceCreated sees the
        // initialised player.
        surface.getHolder().addCallback(this);
    }

    /**
     * Saves first, then reposts itself through MpvSaveRunnable in 5000 ms, so saving repeats until
     * onDestroy removes the handler's callbacks; surfaceCreated starts the cycle.
     */
    public void runPeriodicSave() {
        savePosition();
        handler.postDelayed(saveRunnable, 5000);
    }

    /**
     * Converts milliseconds to the seconds mpv uses, so 90500 ms becomes a time-pos of 90.5;
     * MpvResumeRunnable calls this.
     */
    public void seekToSaved(long pos) {
        double seconds = pos / 1000.0;
        if (mpv != null) {
            mpv.setPropertyDouble("time-pos", seconds);
        }
    }

    /**
     * Zero is skipped, so a player that has not started yet, or a null mpv, never overwrites a
     * stored position. The stored value is in milliseconds.
     */
    public void savePosition() {
        int pos = getCurrentPosition();
        if (pos > 0) {
            if (filePath != null) {
                // The key is the file path, so each file keeps its own position in the same store
                // surfaceCreated reads; apply writes asynchronously.
                getSharedPreferences("local_playback_positions", MODE_PRIVATE)
                        .edit()
                        .putLong(filePath, pos)
                        .apply();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The loaded flag keeps the file from reloading when the surface is recreated, for example
        // after returning from the background; the new surface is only attached.
        if (mpv != null && loaded) {
            mpv.attachSurface(holder.getSurface());
        } else if (mpv != null) {
            loaded = true;
            try {
                mpv.attachSurface(holder.getSurface());
                // The replace flag makes mpv drop whatever is loaded and play this file.
                mpv.command(new String[]{"loadfile", filePath, "replace"});

                long saved = startPosition;
                // An intent position of 5 s or less falls back to the stored one; for example,
                // start_position 3000 with a stored 120000 resumes at 120 s.
                if (saved <= 5000) {
                    saved = getSharedPreferences("local_playback_positions", MODE_PRIVATE)
                            .getLong(filePath, 0);
                }
                // Only positions beyond 5 s are resumed, and the seek is posted 1500 ms after
                // loadfile instead of being set at once.
                if (saved > 5000) {
                    MpvResumeRunnable seekRun = new MpvResumeRunnable(this, saved);
                    handler.postDelayed(seekRun, 1500);
                }

                // The first periodic save comes 5 s after loading.
                handler.postDelayed(saveRunnable, 5000);
                controller.show(3000);
            } catch (Throwable e) {
                Toast.makeText(this, "Advanced Player could not open this file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mpv != null) {
            try {
                // This releases mpv's hold on the outgoing surface; the next surfaceCreated
                // attaches the new one, and any error is ignored.
                mpv.detachSurface();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the surface shows the playback controls for 3000 ms.
        if (controller != null) controller.show(3000);
    }

    @Override
    protected void onDestroy() {
        // Removes the repeating save and a pending resume seek before the final save, so no
        // callback runs after destroy.
        handler.removeCallbacksAndMessages(null);
        // This runs before mpv.destroy, while getCurrentPosition can still read time-pos.
        savePosition();
        if (mpv != null) {
            try {
                mpv.destroy();
            } catch (Throwable ignored) {
            }
        }
        super.onDestroy();
    }

    /** Leaving with Home turns the player into a picture-in-picture window where allowed. */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // PipCompat returns without effect below API 26, while the activity is finishing, or on
        // devices without the picture-in-picture feature.
        PipCompat.enter(this);
    }

    @Override
    protected void onPause() {
        savePosition();
        super.onPause();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void start() {
        if (mpv != null) {
            mpv.setPropertyBoolean("pause", false);
        }
    }

    @Override
    public void pause() {
        if (mpv != null) {
            mpv.setPropertyBoolean("pause", true);
        }
    }

    @Override
    public int getDuration() {
        if (mpv != null) {
            Double duration = mpv.getPropertyDouble("duration");
            // mpv reports seconds, so 5423.75 becomes 5423750 ms, truncated to int; an unavailable
            // property gives 0.
            if (duration != null) return (int) (duration * 1000.0);
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mpv != null) {
            Double position = mpv.getPropertyDouble("time-pos");
            if (position != null) return (int) (position * 1000.0);
        }
        return 0;
    }

    @Override
    public void seekTo(int position) {
        double seconds = position / 1000.0;
        if (mpv != null) {
            mpv.setPropertyDouble("time-pos", seconds);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mpv != null) {
            Boolean paused = mpv.getPropertyBoolean("pause");
            // Playing means mpv's pause property is false; an unknown state reports false.
            if (paused != null) return !paused;
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        // This and the two seek methods below always return true, so the controller enables pause
        // and seeking in both directions.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

}
