/*
 * Connects an ExoPlayer player's error reporting to the local player activity. When the player
 * reports an error through onPlayerError, the listener calls the activity's
 * switchToAdvancedPlayer, and no other callback in the interface has any effect. The listener
 * keeps no state besides the activity reference, so each reported error makes its own call.
 */
package com.vallavel;

import com.google.android.exoplayer2.text.CueGroup;

import java.util.List;

import com.google.android.exoplayer2.metadata.Metadata;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Tracks;

import com.google.android.exoplayer2.video.VideoSize;

import com.google.android.exoplayer2.audio.AudioAttributes;

/**
 * Forwards only one playback callback, onPlayerError, to the activity; every other listener method
 * is left empty on purpose.
 */
public final class LocalPlayerErrorListener implements Player.Listener {
    /**
     * The activity to notify; it is set once in the constructor and never reassigned.
     */
    private final LocalPlayerActivity activity;

    public LocalPlayerErrorListener(LocalPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * The error object is not inspected, so any failure, whatever its type or error code, leads to
     * the same switch.
     */
    @Override public void onPlayerError(PlaybackException error) { activity.switchToAdvancedPlayer(); }

    /**
     * These overrides all have empty bodies, so state changes, track changes, metadata and the
     * other events leave the activity untouched.
     */
    @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
    @Override public void onPlaybackStateChanged(int playbackState) {}
    @Override public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}
    @Override public void onIsLoadingChanged(boolean isLoading) {}
    @Override public void onRenderedFirstFrame() {}
    @Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
    @Override public void onTracksChanged(Tracks tracks) {}
    @Override public void onEvents(Player player, Player.Events events) {}
    @Override public void onAudioAttributesChanged(AudioAttributes audioAttributes) {}
    @Override public void onMediaItemTransition(MediaItem mediaItem, int reason) {}
    /**
     * This callback also receives an error but does nothing, so only onPlayerError triggers the
     * switch.
     */
    @Override public void onPlayerErrorChanged(PlaybackException error) {}
    @Override public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}
    @Override public void onVideoSizeChanged(VideoSize videoSize) {}
    @Override public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}
    /**
     * Both cue overloads, this raw-List one and the CueGroup one further down, are empty, so
     * subtitles never reach the activity through this listener.
     */
    @Override public void onCues(List cues) {}
    @Override public void onAvailableCommandsChanged(Player.Commands availableCommands) {}
    @Override public void onIsPlayingChanged(boolean isPlaying) {}
    @Override public void onCues(CueGroup cueGroup) {}
    @Override public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}
    @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
    @Override public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}
    @Override public void onDeviceInfoChanged(DeviceInfo deviceInfo) {}
    @Override public void onSurfaceSizeChanged(int w, int h) {}
    @Override public void onMetadata(Metadata metadata) {}
    @Override public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}
    @Override public void onAudioSessionIdChanged(int audioSessionId) {}
    @Override public void onDeviceVolumeChanged(int volume, boolean muted) {}
    @Override public void onRepeatModeChanged(int repeatMode) {}
}
