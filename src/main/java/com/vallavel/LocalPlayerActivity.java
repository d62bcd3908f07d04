package com.vallavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import brivanix.fox.sckit.VMPPBridge;

import tuning.BufferPolicy;
import tuning.TrackPicker;

import selection.TrackRules;

import playback.VideoPlayer;
import playback.PlayerBase;

public class LocalPlayerActivity extends Activity {

    private VideoPlayer player;
    private TrackRules.Settings trackParameters;
    private StyledPlayerView playerView;
    private String filePath;
    private TrackPicker trackSelector;
    private BufferPolicy loadControl;
    private boolean advancedStarted;
    private Handler handler = new Handler();
    private Runnable saveRunnable = new PositionSaveRunnable((LocalPlayerActivity) this);
    private Runnable fallbackRunnable;
    private Runnable resumeRunnable;

    protected void onCreate(Bundle s) { VMPPBridge.i_L_V(173, this, s); };

    protected void onResume() {
        super.onResume();
            if (player != null) player.setPlayWhenReady(true);
    }

    protected void onPause() {
        savePosition();
            if (player != null) player.setPlayWhenReady(false);
            super.onPause();
    }

    protected void onDestroy() {
        handler.removeCallbacks(saveRunnable);
        if (fallbackRunnable != null) handler.removeCallbacks(fallbackRunnable);
        savePosition();
        if (player != null) player.release();
        super.onDestroy();
    }

    /**
     * The advancedStarted guard makes this run once, even when fallback and error paths both fire.
     * The advanced player resumes at the current position.
     */
    public void switchToAdvancedPlayer() {
        if (advancedStarted) return;
        advancedStarted = true;
        long position = player != null ? player.getCurrentPosition() : 0;
        Toast.makeText(this, "Switching to Advanced Player", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, MpvPlayerActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("start_position", position);
        startActivity(intent); finish();
    };


    public void checkAndFallback() {
        if (advancedStarted) return;
        if (player == null) { switchToAdvancedPlayer(); return; }
        // Falls back if playback has not started and is still within the first second.
        if (!player.isPlaying() && player.getCurrentPosition() <= 1000) {switchToAdvancedPlayer();}
    }

    public void savePosition() {
        if (player == null || filePath == null) return;
        long p = player.getCurrentPosition();
        // A position of 0 is not saved, so an earlier saved position is not overwritten by a fresh
        // start.
        if (p > 0) getSharedPreferences("local_playback_positions", MODE_PRIVATE).edit().putLong(filePath, p).apply();
    }

    public void seekToSaved(long p) {
        PlayerBase player = this.player;
        // Positions of 5 s or less are ignored, so the file restarts from the beginning.
        if (player != null && p > 5000) player.seekTo(p, 5);
    }

    public void runPeriodicSave() {
        // Saves every 5000 ms and reschedules itself through saveRunnable. onDestroy removes the
        // callback.
        savePosition(); handler.postDelayed(saveRunnable, 5000);
    }
}
