/*
 * Shows one series as a season list beside an episode list, with poster and backdrop images.
 * onCreate finds the series in Realm by id or by name. It then either fetches get_series_info on a
 * background thread or, for M3U, uses the playlist's episodes, and showSeasons fills items
 * (seasons) and episodeMap (episodes per season key) in matching order. selectSeason copies one
 * season's episodes into the list the episode adapter shows, and the key handler moves focus
 * between poster, seasons and episodes. When the Ixbeza_autoplay extra is set, the stored season
 * and episode positions are restored, and IxbezaAutoPlayTick starts that episode once the lists
 * are ready, retrying on a timer.
 */
package com.ixbeza.iboultraplus.activities;

import a0.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.EpisodeModel;
import com.ixbeza.iboultraplus.models.Season;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.ixbeza.iboultraplus.view.LiveVerticalGridView;
import com.ixbeza.shadeedapp.IxbezaSeasonAutoPlay;

import base.BaseActivity;

import eightbitlab.com.blurview.BlurView;

import j2.EpisodeClickListener;
import j2.SeasonCancelListener;
import j2.SeasonDialogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import l2.EpisodeAdapter;
import l2.SeasonAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import network.JsonRequest;

import p2.AppStorage;
import p2.ContentRepository;
import p2.LoginStore;

public class SeasonActivity extends BaseActivity {

    public TextView titleText;
    public ImageView backdropView, posterView;
    /**
     * Season objects in display order; position i pairs with the i-th key of episodeMap.
     */
    public ArrayList items = new ArrayList();
    public static final int DEFAULT_POSITION = 0;
    public String seriesName, seasonName, seriesId;
    public LoginStore prefs;
    public SeriesModel series;
    /**
     * Episodes of the selected season. The same list object is held by episodeAdapter and is
     * refilled in place.
     */
    public List<EpisodeModel> episodes = new ArrayList();
    public LiveVerticalGridView seasonGrid, episodeGrid;
    public BlurView blurView;
    public EpisodeAdapter episodeAdapter;
    public SeasonAdapter seasonAdapter;
    public WordModels words = new WordModels();
    public int seasonIndex = 0;
    public int episodeIndex = 0;
    /**
     * focusedIndex is also set to the season position in selectSeason, and the LEFT and RIGHT keys
     * pass it to episodeAdapter.setSelectedItem.
     */
    public int focusedIndex = 0;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up moves to the poster only from the first season or the first episode.
                    if (seasonGrid.hasFocus() && seasonIndex == 0 || episodeGrid.hasFocus() && episodeIndex == 0) {
                        posterView.setFocusable(true);
                        posterView.requestFocus();
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Leaving the poster makes it unfocusable again, so the grids can't reach it
                    // through normal focus search.
                    if (posterView.hasFocus()) {
                        posterView.setFocusable(false);
                        seasonGrid.requestFocus();
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (episodeGrid.hasFocus()) {
                        episodeAdapter.setSelectedItem(focusedIndex);
                        seasonGrid.requestFocus();
                        return true;
                    }
                    break;
                }
                // RIGHT from either the season grid or the poster goes to the episode grid. From
                // anywhere else, the break hands the key to the superclass.
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (seasonGrid.hasFocus()) {
                        episodeAdapter.setSelectedItem(focusedIndex);
                        episodeAdapter.notifyItemChanged(focusedIndex);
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

    /** Episodes of each season, keyed by the season number as the server sends it. */
    public Map<String, List<EpisodeModel>> episodeMap = new LinkedHashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season);
        prefs = new LoginStore(this);
        WordModels storedWords = AppStorage.getWords(this);
        if (storedWords != null) {
            words = storedWords;
        }

        titleText = findViewById(R.id.txt_title);
        backdropView = findViewById(R.id.image_backdrop);
        posterView = findViewById(R.id.image_poster);
        seasonGrid = findViewById(R.id.season_grid);
        episodeGrid = findViewById(R.id.episode_grid);
        blurView = findViewById(R.id.blur_view);

        Intent intent = getIntent();
        seriesName = intent.getStringExtra("series_name");
        seriesId = intent.getStringExtra("series_id");
        String imageUrl = intent.getStringExtra("image_url");
        // Auto-play is off unless the caller sets this extra.
        IxbezaAutoPlay = intent.getBooleanExtra("Ixbeza_autoplay", false);
        if (seriesName == null) {
            seriesName = "";
        }
        io.realm.Realm realm = ContentRepository.getInstance().realm;
        // The id lookup wins. The name lookup runs only when there is no id or no match, and a
        // series found either way fills in the missing id and image.
        if (seriesId != null && !seriesId.isEmpty()) {
            series = realm.where(SeriesModel.class).equalTo("series_id", seriesId).findFirst();
        }
        if (series == null) {
            series = realm.where(SeriesModel.class).equalTo("name", seriesName).findFirst();
        }
        if (series != null) {
            if (seriesId == null || seriesId.isEmpty()) {
                seriesId = series.getSeries_id();
            }
            if (imageUrl == null || imageUrl.isEmpty()) {
                imageUrl = series.getStream_icon();
            }
            // Auto-play resumes the last watched season (its zero-based position) and episode.
            pendingKey = String.valueOf(series.getSeason_pos());
            // While auto-play is on, episodeIndex keeps this value through selectSeason.
            // pendingKey is read and cleared once in showSeasons.
            episodeIndex = series.getEpisode_pos();
        }
        titleText.setText(seriesName);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(this).load(imageUrl).into(posterView);
            Glide.with(this).load(imageUrl).into(backdropView);
        }

        seasonAdapter = new SeasonAdapter(this, items);
        seasonGrid.setAdapter(seasonAdapter);
        episodeAdapter = new EpisodeAdapter(this, episodes, new EpisodeClickListener(this));
        episodeGrid.setAdapter(episodeAdapter);
        posterView.setFocusable(false);

        // Only non-M3U playlists with a known id ask the server; everything else builds seasons
        // from the playlist episodes, or shows none.
        if (!prefs.isM3uPlaylist() && seriesId != null && !seriesId.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The request runs off the main thread and the answer comes back through
                    // runOnUiThread. The isFinishing check skips updating the views of an activity
                    // that is closing.
                    final JSONObject result = JsonRequest.getJson(prefs.playerApi("get_series_info&series_id=" + JsonRequest.encode(seriesId)));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                showSeasons(result);
                            }
                        }
                    });
                }
            }).start();
        } else {
            showSeasons(null);
        }
    }

    /**
     * Builds the season list and the episode lists from a get_series_info answer (null = none),
     * or for M3U playlists from the playlist's episodes, shows the first season, or the last
     * watched one when auto-playing, and starts auto-play.
     */
    public final void showSeasons(JSONObject result) {
        items.clear();
        episodeMap.clear();
        List<EpisodeModel> playlistEpisodes = seriesId != null
                ? ContentRepository.getInstance().playlistEpisodes.get(seriesId) : null;
        if (prefs.isM3uPlaylist() && playlistEpisodes != null) {
            // M3U episodes carry their season's name ("Season 2"); seasons keep playlist order.
            for (EpisodeModel episode : playlistEpisodes) {
                // The key is the digits of the season name: "Season 2" gives "2" and "S01" gives
                // "01" (parsed as 1). A name with no digits, or no name at all, goes to "1".
                String key = episode.getSeason_name() != null ? episode.getSeason_name().replaceAll("\\D", "") : "";
                if (key.isEmpty()) {
                    key = "1";
                }
                List<EpisodeModel> seasonEpisodes = episodeMap.get(key);
                // A new key creates its episode list and its Season in the same step, which keeps
                // items and episodeMap in the same order.
                if (seasonEpisodes == null) {
                    seasonEpisodes = new ArrayList<>();
                    episodeMap.put(key, seasonEpisodes);
                    items.add(new Season(episode.getSeason_name(), Integer.parseInt(key), ""));
                }
                seasonEpisodes.add(episode);
            }
        } else if (result != null) {
            List<Season> seasonList = new ArrayList<>();
            // The seasons array only supplies names and covers. What is shown is driven by the
            // episodes object, so a season without episodes is not listed.
            JSONArray seasonsJson = result.optJSONArray("seasons");
            if (seasonsJson != null) {
                for (int i = 0; i < seasonsJson.length(); i++) {
                    JSONObject season = seasonsJson.optJSONObject(i);
                    if (season != null) {
                        seasonList.add(new Season(season.optString("name"), season.optInt("season_number"), season.optString("cover")));
                    }
                }
            }
            JSONObject episodesJson = result.optJSONObject("episodes");
            if (episodesJson != null) {
                Iterator<String> keys = episodesJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Season season;
                    // A key that matches no season and is not an integer makes findSeason throw,
                    // and that key's episodes are dropped.
                    try {
                        season = findSeason(seasonList, key);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    JSONArray list = episodesJson.optJSONArray(key);
                    List<EpisodeModel> seasonEpisodes = new ArrayList<>();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        EpisodeModel episode = new EpisodeModel();
                        episode.id = item.optString("id");
                        episode.title = item.optString("title");
                        // Each episode gets only an id, a title, an extension (mp4 when absent)
                        // and the series and season names.
                        episode.container_extension = item.optString("container_extension", "mp4");
                        episode.series_name = seriesName;
                        episode.season_name = season.getName();
                        seasonEpisodes.add(episode);
                    }
                    // Season order follows the order in which episodesJson.keys() returns the
                    // keys.
                    items.add(season);
                    episodeMap.put(key, seasonEpisodes);
                }
            }
        }
        seasonAdapter.notifyDataSetChanged();
        int start = DEFAULT_POSITION;
        // The stored season position is applied once. With season_pos 2 and three seasons, start
        // is 2; with only two seasons it stays 0. Clearing pendingKey makes any later call start
        // at the first season.
        if (IxbezaAutoPlay && !pendingKey.isEmpty()) {
            int pending = Integer.parseInt(pendingKey);
            if (pending >= 0 && pending < items.size()) {
                start = pending;
            }
            pendingKey = "";
        }
        selectSeason(start);
        seasonGrid.setSelectedPosition(start);
        seasonGrid.requestFocus();
        // This does nothing unless auto-play is still on.
        IxbezaAutoPlayTick();
    }

    /** Shows the episodes of the season at position; the episode selection goes back to the first. */
    public final void selectSeason(int position) {
        // Because the list is cleared first, an out-of-range position leaves an empty episode list
        // while seasonIndex keeps its old value.
        episodes.clear();
        if (position >= 0 && position < items.size()) {
            seasonIndex = position;
            focusedIndex = position;
            Season season = (Season) items.get(position);
            seasonName = season.getName();
            // The seasons and the episode lists were added in the same order.
            selectedKey = new ArrayList<>(episodeMap.keySet()).get(position);
            episodes.addAll(episodeMap.get(selectedKey));
        }
        // While auto-play is pending, the restored episodeIndex is kept so the tick can play it.
        if (!IxbezaAutoPlay) {
            episodeIndex = DEFAULT_POSITION;
        }
        seasonAdapter.setSelectedItem(seasonIndex);
        episodeAdapter.setSelectedItem(episodeIndex);
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the season whose number equals seasonNumber. If none matches, it builds a placeholder
     * named "Season  " plus seasonNumber. If that is not an integer, Integer.parseInt throws
     * NumberFormatException.
     */
    public final Season findSeason(List<Season> list, String seasonNumber) {
        for (Season season : list) {
            // The comparison is on text, so key "01" does not match season number 1 and gets a
            // placeholder.
            if (seasonNumber.equals(String.valueOf(season.getSeason_number()))) {
                return season;
            }
        }
        return new Season(StringUtils.concat("Season  ", seasonNumber), Integer.parseInt(seasonNumber), "");
    }


    /**
     * This is the same install dialog as on the movie screen, but its OK button uses
     * SeasonDialogListener with the player type.
     */
    public final void showExternalPlayerDialog(final int playerType) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(words.getInstall_external_player());
        builder.setMessage(words.getWant_external_player());
        builder.setCancelable(false);
        builder.setPositiveButton(words.getOk(), new SeasonDialogListener(this, playerType));
        builder.setNegativeButton(words.getCancel(), SeasonCancelListener.INSTANCE);
        builder.create().show();
    }
    /**
     * Cleared by IxbezaAutoPlayTick just before it starts the episode, so playback is triggered
     * once.
     */
    public boolean IxbezaAutoPlay;
    /**
     * Number of delayed retries used so far, capped at 20.
     */
    public int IxbezaAutoTries;
    public String pendingKey = "";
    /**
     * Key of the selected season in episodeMap, set by selectSeason.
     */
    public String selectedKey = "";
    public final void IxbezaAutoPlayTick() {
        if (!IxbezaAutoPlay) {
            return;
        }
        try {
            // Playback needs a valid season position and an episode index inside the current
            // season's list. Until the data has arrived, this check fails and a retry is
            // scheduled.
            if (items != null && episodes != null
                    && this.focusedIndex >= 0 && this.focusedIndex < this.items.size()
                    && this.episodeIndex >= 0 && this.episodeIndex < this.episodes.size()) {
                IxbezaAutoPlay = false;

                EpisodeModel episodeModel = episodes.get(this.episodeIndex);
                // Starts the episode through a new EpisodeClickListener, the same listener class
                // given to the episode adapter, with true as the third argument.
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
