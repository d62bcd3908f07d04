package com.vallavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixbeza.firetvultrap.R;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.ExoPlayer;

public class LocalPlayerActivity extends Activity {

    private ExoPlayer player;
    private DefaultTrackSelector.Parameters trackParameters;
    private StyledPlayerView playerView;
    private String filePath;
    private DefaultTrackSelector trackSelector;
    private DefaultLoadControl loadControl;
    private boolean advancedStarted;
    private Handler handler = new Handler();
    private Runnable saveRunnable = new PositionSaveRunnable(this);
    private Runnable fallbackRunnable;
    private Runnable resumeRunnable;

    /**
     * Plays the file given as "file_path" with ExoPlayer, resuming from the position saved for
     * that path. If playback has not started after a few seconds, or fails, the advanced player
     * takes over.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_player);
        playerView = (StyledPlayerView) findViewById(R.id.player_view);
        filePath = getIntent().getStringExtra("file_path");
        if (filePath == null) {
            Toast.makeText(this, "No file to play", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        trackParameters = DefaultTrackSelector.Parameters.getDefaults(this);
        trackSelector = new DefaultTrackSelector(this, trackParameters);
        loadControl = new DefaultLoadControl();
        player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        player.addListener(new LocalPlayerErrorListener(this));
        playerView.setPlayer(player);
        // A path plays as a local file; an episode's stream address plays as it is.
        player.setMediaItem(MediaItem.fromUri(filePath));
        player.prepare();
        final long saved = getSharedPreferences("local_playback_positions", MODE_PRIVATE).getLong(filePath, 0);
        resumeRunnable = () -> seekToSaved(saved);
        handler.post(resumeRunnable);
        player.setPlayWhenReady(true);
        fallbackRunnable = new LocalPlayerFallbackRunnable(this);
        handler.postDelayed(fallbackRunnable, 8000);
        handler.postDelayed(saveRunnable, 5000);
    }

    protected void onResume() {
        super.onResume();
            if (player != null) player.setPlayWhenReady(true);
    }

    protected void onPause() {
        savePosition();
            // In picture-in-picture the window stays visible, so playback goes on.
            if (player != null && !PipCompat.isActive(this)) player.setPlayWhenReady(false);
            super.onPause();
    }

    /** Leaving with Home turns the player into a picture-in-picture window where allowed. */
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        PipCompat.enter(this);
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
        // Positions of 5 s or less are ignored, so the file restarts from the beginning.
        if (player != null && p > 5000) player.seekTo(p);
    }

    public void runPeriodicSave() {
        // Saves every 5000 ms and reschedules itself through saveRunnable. onDestroy removes the
        // callback.
        savePosition(); handler.postDelayed(saveRunnable, 5000);
    }
}
