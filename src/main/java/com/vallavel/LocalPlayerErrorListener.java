package com.vallavel;

import h4.c_2;

import java.util.List;

import q3.a_2;

import r4.l_2;

import v2.c1_2;
import v2.e1_2;
import v2.f1_2;
import v2.m0_2;
import v2.m_2;
import v2.n0_2;
import v2.s1_2;

import w4.s_2;

import x2.d;

/**
 * Forwards only one playback callback, d0, to the activity; every other listener method is left
 * empty on purpose.
 */
public final class LocalPlayerErrorListener implements f1_2.c_2 {
    private final LocalPlayerActivity activity;

    public LocalPlayerErrorListener(LocalPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Any error reported through this callback makes the activity switch to the advanced player.
     * No retry is attempted here.
     */
    @Override public void d0(c1_2 error) { activity.switchToAdvancedPlayer(); }

    @Override public void D(boolean playWhenReady, int playbackState) {}
    @Override public void E(int playbackState) {}
    @Override public void H(f1_2.d oldPosition, f1_2.d newPosition, int reason) {}
    @Override public void K(boolean isLoading) {}
    @Override public void L() {}
    @Override public void O(e1_2 playbackParameters) {}
    @Override public void Q(s1_2 timeline) {}
    @Override public void R(f1_2.b_2 events) {}
    @Override public void S(d trackSelections) {}
    @Override public void U(m0_2 tracks, int reason) {}
    /**
     * This callback also receives an error but does nothing, so only d0 triggers the switch.
     */
    @Override public void V(c1_2 error) {}
    @Override public void X(boolean playWhenReady, int reason) {}
    @Override public void e(s_2 videoSize) {}
    @Override public void g() {}
    @Override public void h0(l_2 cues) {}
    @Override public void k() {}
    @Override public void m(List cues) {}
    @Override public void m0(f1_2.a_2 availableCommands) {}
    @Override public void q0(boolean isPlaying) {}
    @Override public void z(c_2 flags) {}
    @Override public void J(n0_2 mediaMetadata) {}
    @Override public void b(boolean shuffleModeEnabled) {}
    @Override public void d() {}
    @Override public void e0(boolean isPlaying) {}
    @Override public void F(m_2 mediaItem) {}
    @Override public void g0(int w, int h) {}
    @Override public void s(a_2 deviceInfo) {}
    @Override public void W(int playbackSuppressionReason) {}
    @Override public void w(int volume) {}
    @Override public void p0(int repeatMode, boolean shuffleModeEnabled) {}
    @Override public void I(int playbackState) {}
}
