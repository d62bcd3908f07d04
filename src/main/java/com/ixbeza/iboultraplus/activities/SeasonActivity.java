package com.ixbeza.iboultraplus.activities;

import a0.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.ixbeza.iboultraplus.models.EpisodeModel;
import com.ixbeza.iboultraplus.models.Season;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.ixbeza.iboultraplus.view.LiveVerticalGridView;
import com.ixbeza.shadeedapp.IxbezaSeasonAutoPlay;

import e.BaseActivity;

import eightbitlab.com.blurview.BlurView;

import j2.EpisodeClickListener;
import j2.SeasonCancelListener;
import j2.SeasonDialogListener;

import java.util.ArrayList;
import java.util.List;

import l2.EpisodeAdapter;
import l2.SeasonAdapter;

import brivanix.fox.sckit.VMPPBridge;

import p2.LoginStore;

public class SeasonActivity extends BaseActivity {

    public TextView titleText;
    public ImageView backdropView, posterView;
    public ArrayList items = new ArrayList();
    public static final int DEFAULT_POSITION = 0;
    public String seriesName, seasonName, seriesId;
    public LoginStore prefs;
    public SeriesModel series;
    public List<EpisodeModel> episodes = new ArrayList();
    public LiveVerticalGridView seasonGrid, episodeGrid;
    public BlurView blurView;
    public EpisodeAdapter episodeAdapter;
    public SeasonAdapter seasonAdapter;
    public WordModels words = new WordModels();
    public int seasonIndex = 0;
    public int episodeIndex = 0;
    public int focusedIndex = 0;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == 0) {
            switch (event.getKeyCode()) {
                case 19: {
                    // UP (19) moves to the poster only from the first season or the first episode.
                    if (seasonGrid.hasFocus() && seasonIndex == 0 || episodeGrid.hasFocus() && episodeIndex == 0) {
                        posterView.setFocusable(true);
                        posterView.requestFocus();
                        return true;
                    }
                    break;
                }
                case 20: {
                    if (posterView.hasFocus()) {
                        posterView.setFocusable(false);
                        seasonGrid.requestFocus();
                        return true;
                    }
                    break;
                }
                case 21: {
                    if (episodeGrid.hasFocus()) {
                        // Before moving focus back to the seasons, the episode selection is reset
                        // to the focused season's index.
                        episodeAdapter.setSelectedItem(focusedIndex);
                        seasonGrid.requestFocus();
                        return true;
                    }
                    break;
                }
                case 22: {
                    if (seasonGrid.hasFocus()) {
                        EpisodeAdapter episodeAdapter = this.episodeAdapter;
                        int i = focusedIndex;
                        episodeAdapter.setSelectedItem(i);
                        episodeAdapter.e(i);
                    } else if (posterView.hasFocus()) {
                        posterView.setFocusable(false);
                    } else break;
                    episodeGrid.requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        VMPPBridge.i_L_V(723, this, savedInstanceState);
    }

    /**
     * Returns the season whose number equals str. If none matches, it builds a placeholder named
     * "Season  " plus str. If str is not an integer, Integer.parseInt throws
     * NumberFormatException.
     */
    public final Season findSeason(List<Season> list, String str) {
        for (Season next : list) {
            if (str.equals(String.valueOf(next.getSeason_number()))) {
                return next;
            }
        }
        return new Season(StringUtils.concat("Season  ", str), Integer.parseInt(str), "");
    }


    public final void showExternalPlayerDialog(final int previous_playerId) {
        final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this);
        builder.setTitle(words.getInstall_external_player());
        AlertController.b_2 params = builder.a;
        params.f = words.getWant_external_player();
        params.k = false;
        builder.b(words.getOk(), new SeasonDialogListener(this, previous_playerId, 1));
        builder.a(words.getCancel(), SeasonCancelListener.INSTANCE);
        builder.create().show();
    }
    public boolean IxbezaAutoPlay;
    public int IxbezaAutoTries;
    public String pendingKey = "";
    public String selectedKey = "";
    /**
     * Auto-play starts the current episode once the lists are ready. The flag is cleared before
     * playing, so the episode is launched only once.
     */
    public final void IxbezaAutoPlayTick() {
        if (!IxbezaAutoPlay) {
            return;
        }
        try {
            if (items != null && episodes != null
                    && this.focusedIndex >= 0 && this.focusedIndex < this.items.size()
                    && this.episodeIndex >= 0 && this.episodeIndex < this.episodes.size()) {
                IxbezaAutoPlay = false;

                EpisodeModel episodeModel = episodes.get(this.episodeIndex);
                new EpisodeClickListener(this).onEpisodeClick(episodeModel, this.episodeIndex, true);
                return;
            }
        } catch (Throwable ignored) {
            return;
        }
        // Retry up to 20 times, 400 ms apart
        if (IxbezaAutoTries < 20) {
            IxbezaAutoTries++;
            new Handler(Looper.getMainLooper()).postDelayed(new IxbezaSeasonAutoPlay(this), 400L);
        }
    }

}
