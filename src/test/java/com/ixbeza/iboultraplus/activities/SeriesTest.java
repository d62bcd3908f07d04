package com.ixbeza.iboultraplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.Season;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.shadeedapp.IxbezaSeasonAutoPlay;
import com.vallavel.LocalPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import p2.ContentRepository;
import p2.LoginStore;

/** The series browser, info, seasons and episodes, episode playback and autoplay. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    /**
     * Opens what the activity started last. Robolectric's getNextStartedActivity removes the
     * intent it returns, so repeated calls walk the started intents in order.
     */
    public static Activity next(Activity from) throws Exception {
        return AppHarness.open(shadowOf(from).getNextStartedActivity());
    }

    /** The row of a grid or list that shows the text. */
    public static View row(ViewGroup grid, String text) {
        // Only direct children are checked, so the row must be one of the views the grid has
        // already created.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppHarness.texts(grid.getChildAt(i)).contains(text)) return grid.getChildAt(i);
        }
        // The failure message lists every text in the grid, so it shows what was there instead.
        throw new AssertionError(text + " not in " + AppHarness.texts(grid));
    }

    /**
     * Sends only the down event. The result is true when the activity consumed the key.
     */
    static boolean key(Activity a, int code) {
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /**
     * The cast throws ClassCastException if the series tile starts any screen other than the
     * browser.
     */
    static SeriesActivity browser(HomeActivity home) throws Exception {
        home.findViewById(R.id.ly_series).performClick();
        return (SeriesActivity) next(home);
    }

    static SeriesInfoActivity info(HomeActivity home, String name) throws Exception {
        SeriesActivity browser = browser(home);
        row(browser.seriesGrid, name).performClick();
        return (SeriesInfoActivity) next(browser);
    }

    /** Home, series, "Harbor Police", Play: its season screen with the seasons loaded. */
    public static SeasonActivity season(HomeActivity home) throws Exception {
        SeriesInfoActivity info = info(home, "Harbor Police");
        info.playRow.performClick();
        SeasonActivity season = (SeasonActivity) next(info);
        // The season screen fills its lists after it opens. The wait needs both seasons loaded and
        // both episode rows created before a test touches them.
        AppHarness.waitUntil(() -> season.items.size() == 2 && season.episodeGrid.getChildCount() == 2);
        return season;
    }

    static SeriesModel model(String name) {
        // Reads the stored row, so checks see what was persisted. findFirst gives null when no
        // series has the name.
        return ContentRepository.getInstance().realm.where(SeriesModel.class).equalTo("name", name).findFirst();
    }

    @Test
    public void browserFiltersSortsSearchesKeepsFavouritesAndOpensInfo() throws Exception {
        SeriesActivity s = browser(AppHarness.home("Home Xtream"));
        assertEquals("3", s.txtCount.getText().toString());
        row(s.categoryGrid, "Crime").performClick();
        assertEquals("1", s.txtCount.getText().toString());
        s.txtAll.performClick();
        // The selection reaches sortOrder through the spinner's listener, so the test waits for
        // it.
        s.sortSpinner.setSelection(2);
        AppHarness.waitUntil(() -> s.sortOrder == 2);
        assertEquals("Wild Rivers", s.seriesResults.get(0).getName());
        assertEquals(2, AppHarness.prefs().getInt("series_order", 0));
        s.searchInput.setText("orbit");
        assertEquals(1, s.seriesResults.size());
        // Up from the grid is consumed and moves focus to the top row.
        assertTrue(key(s, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(s.topRowLeft.hasFocus());
        // A long click toggles the favourite. The star appears only after the update, hence the
        // wait.
        row(s.seriesGrid, "Orbit Nine").performLongClick();
        AppHarness.waitUntil(() -> row(s.seriesGrid, "Orbit Nine").findViewById(R.id.image_fav).getVisibility() == View.VISIBLE);
        // With the favourite filter on, only the one starred series is counted.
        s.txtFavorite.performClick();
        assertEquals("1", s.txtCount.getText().toString());
        // A second long click clears the stored flag.
        row(s.seriesGrid, "Orbit Nine").performLongClick();
        AppHarness.waitUntil(() -> !model("Orbit Nine").is_favorite);
        row(s.seriesGrid, "Orbit Nine").performClick();
        // The click is checked through its intent without opening the screen, so the extras can be
        // read.
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals(SeriesInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("502", open.getStringExtra("series_id"));
        assertEquals("Sci-Fi", open.getStringExtra("category_name"));
    }

    @Test
    public void infoShowsDetailsTogglesTheStarOpensTheTrailerAndPlays() throws Exception {
        SeriesInfoActivity info = info(AppHarness.home("Home Xtream"), "Harbor Police");
        // Details arrive after the screen opens. The other texts are read only once the plot is
        // filled.
        AppHarness.waitUntil(() -> info.plotText.getText().length() > 0);
        assertTrue(AppHarness.texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Harbor Police", "2018",
                "Crime", "7.9", "Detectives patrol a busy port.", "Cast: Ana Ruiz, Tom Bell", "Director: K. Mori", "2 seasons",
                "3 episodes", "2018-03-02")));
        // Each click flips both the stored flag and the star icon. The second click restores the
        // unfavourited state.
        info.favRow.performClick();
        assertTrue(model("Harbor Police").is_favorite);
        assertEquals(R.drawable.ic_star_selected, shadowOf(info.favIcon.getDrawable()).getCreatedFromResId());
        info.favRow.performClick();
        assertFalse(model("Harbor Police").is_favorite);
        info.trailerRow.performClick();
        Intent trailer = shadowOf(info).getNextStartedActivity();
        assertEquals("trailerIntentAction", trailer.getAction());
        assertEquals("vnd.youtube:trailer501", trailer.getDataString());
        info.playRow.performClick();
        Intent play = shadowOf(info).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Harbor Police", play.getStringExtra("series_name"));
        assertEquals("501", play.getStringExtra("series_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEpisodeClickPlaysItAndRecordsContinueWatching() throws Exception {
        SeasonActivity season = season(AppHarness.home("Home Xtream"));
        AppHarness.savePng(season, "season");
        // Right moves focus from the seasons to the episodes and left moves it back. Both keys
        // must be consumed.
        assertTrue(key(season, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(season.episodeGrid.hasFocus());
        assertTrue(key(season, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(season.seasonGrid.hasFocus());
        row(season.seasonGrid, "Season 2").performClick();
        // Picking Season 2 replaces the episode list. Its single episode is the wait condition.
        AppHarness.waitUntil(() -> season.episodeGrid.getChildCount() == 1);
        View episode = row(season.episodeGrid, "Harbor Police - S02E01 - New Captain");
        assertEquals(View.VISIBLE, episode.findViewById(R.id.btn_download).getVisibility());
        episode.performClick();
        Intent play = shadowOf(season).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The address is the server base, the series path with the login, the episode id and that
        // episode's own extension.
        assertEquals(AppHarness.server.base() + "/series/alice/secret/50201.mkv", play.getStringExtra("file_path"));
        SeriesModel series = model("Harbor Police");
        assertTrue(series.is_recent);
        // Positions count from zero: the first episode of Season 2 is stored as season 1, episode
        // 0.
        assertEquals(1, series.season_pos);
        assertEquals(0, series.episode_pos);
        assertEquals("Harbor Police", new LoginStore(season).getResumeList().get(0).name);
        assertEquals("Harbor Police", season.getSharedPreferences("Ixbeza_cache", 0).getString("cw_last_id", ""));
    }

    @Test
    public void continueWatchingAutoplaysTheSavedEpisodeOnce() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        SeasonActivity watched = season(home);
        row(watched.seasonGrid, "Season 2").performClick();
        AppHarness.waitUntil(() -> watched.episodeGrid.getChildCount() == 1);
        watched.episodeGrid.getChildAt(0).performClick();
        // Drains the player intent of the first click, so the next read sees only what autoplay
        // starts.
        shadowOf(watched).getNextStartedActivity();
        // Home refreshes its continue-watching panel when its window gains focus.
        home.onWindowFocusChanged(true);
        home.findViewById(R.id.continue_panel).performClick();
        Intent resume = shadowOf(home).getNextStartedActivity();
        assertTrue(resume.getBooleanExtra("Ixbeza_autoplay", false));
        SeasonActivity season = (SeasonActivity) AppHarness.open(resume);
        Intent[] play = new Intent[1];
        // Autoplay starts the player by itself once the seasons load. The loop captures that
        // intent.
        AppHarness.waitUntil(() -> (play[0] = shadowOf(season).getNextStartedActivity()) != null);
        assertTrue(play[0].getStringExtra("file_path").endsWith("/50201.mkv"));
        // Running the autoplay task a second time starts nothing.
        new IxbezaSeasonAutoPlay(season).run();
        assertNull(shadowOf(season).getNextStartedActivity());
    }

    @Test
    public void seriesRules() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        SeasonActivity season = season(home);
        // findSeason: a number with no season gives the placeholder; a non-number throws.
        Season placeholder = season.findSeason(new ArrayList<Season>(), "3");
        // The placeholder name has two spaces before the number.
        assertEquals("Season  3", placeholder.getName());
        assertEquals(3, placeholder.getSeason_number());
        try {
            season.findSeason(new ArrayList<Season>(), "x");
            throw new AssertionError("no NumberFormatException");
        } catch (NumberFormatException expected) {
        }
        // The external app setting without the app asks to install it.
        AppHarness.prefs().edit().putInt("external_player", 2).commit();
        season.episodeGrid.getChildAt(0).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A watched series is in the browser's Resume category, whose click opens the seasons.
        SeriesActivity browser = browser(home);
        browser.txtResume.performClick();
        row(browser.seriesGrid, "Harbor Police").performClick();
        assertEquals(SeasonActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // The favourite flag is what the info screen's star shows; no trailer id gives the toast.
        model("Orbit Nine").is_favorite = true;
        SeriesInfoActivity info = info(home, "Orbit Nine");
        assertTrue(info.isFavorite);
        info.trailerRow.performClick();
        assertEquals("No trailer available", ShadowToast.getTextOfLatestToast());
        // On TV with no YouTube app the trailer asks for one.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        SeriesInfoActivity tv = info(home, "Harbor Police");
        tv.trailerRow.performClick();
        assertEquals("Please install youtube App.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anM3uEpisodePlaysItsOwnAddress() throws Exception {
        HomeActivity home = AppHarness.home("Family M3U");
        SeriesInfoActivity info = info(home, "Harbor Police");
        info.playRow.performClick();
        SeasonActivity season = (SeasonActivity) next(info);
        AppHarness.waitUntil(() -> season.episodeGrid.getChildCount() == 2);
        // In an M3U playlist the second episode plays from its entry's own address and extension.
        season.episodeGrid.getChildAt(1).performClick();
        assertEquals(AppHarness.server.base() + "/series/alice/secret/50102.mp4",
                shadowOf(season).getNextStartedActivity().getStringExtra("file_path"));
    }
}
