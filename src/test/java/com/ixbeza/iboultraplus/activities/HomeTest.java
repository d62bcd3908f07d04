package com.ixbeza.iboultraplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.shadeedapp.IxbezaState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.realm.Realm;
import p2.ContentRepository;
import p2.LoginStore;

/** What the home screen does, each case driven from the launcher as the app starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /** The home screen of "Home Xtream" once the TMDB week list is matched and bound. */
    public static HomeActivity loaded() throws Exception {
        String base = AppHarness.start();
        AppHarness.prefs().edit().putString("tmdb_url", base + "/tmdb/trending/all/week").commit();
        HomeActivity home = (HomeActivity) AppHarness.pick(AppHarness.launch(), "Home Xtream");
        // Loading counts as done once the hero shows the first matched TMDB title.
        AppHarness.waitUntil(() -> "Iron Harbor".equals(text(home, R.id.hero_title)));
        return home;
    }

    public static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Returns null for a view that is not VISIBLE, so a hidden view asserts as null. A view
        // that is not a TextView throws ClassCastException.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** The view showing the given text (the hero's buttons have no id). */
    static View labelled(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = labelled(((android.view.ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Intent next(Activity a) {
        // Clicks post their work, so the looper is drained before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    static String target(Activity a) {
        Intent i = next(a);
        // Null when nothing was started.
        return i == null ? null : i.getComponent().getClassName();
    }

    static Realm realm() {
        return ContentRepository.getInstance().realm;
    }

    static SharedPreferences cache() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Ixbeza_cache", Context.MODE_PRIVATE);
    }

    @Test
    public void tilesOpenTheirScreensAndToastWhileALoadRuns() throws Exception {
        HomeActivity home = loaded();
        // With category_view on, the live tile goes through CategoryActivity and sets category
        // type 1.
        AppHarness.prefs().edit().putBoolean("category_view", true).commit();
        home.liveLayout.performClick();
        assertEquals(CategoryActivity.class.getName(), target(home));
        assertEquals(1, LTVApp.categoryType);
        AppHarness.prefs().edit().putBoolean("category_view", false).commit();
        home.movieLayout.performClick();
        assertEquals(MovieActivity.class.getName(), target(home));
        home.accountLayout.performClick();
        assertEquals(SportsWebActivity.class.getName(), target(home));

        home.settingLayout.performClick();
        Intent settings = next(home);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings result makes home reread its words, so changed labels show without
        // restarting.
        AppHarness.prefs().edit().putString("words_en", "{\"live_tv\":\"Direct TV\"}").commit();
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, new Intent());
        assertEquals("Direct TV", home.liveTvLabel.getText().toString());

        // While the loading image is visible, tiles do not navigate; they toast instead.
        home.loadingGif.setVisibility(View.VISIBLE);
        home.seriesLayout.performClick();
        assertNull(next(home));
        assertEquals(home.words.getPlaylist_is_loading(), ShadowToast.getTextOfLatestToast());
        home.loadingGif.setVisibility(View.GONE);

        home.changeLayout.performClick();
        Intent change = next(home);
        assertEquals(ChangePlaylistActivity.class.getName(), change.getComponent().getClassName());
        // The picker is told it came from home, and home finishes behind it.
        assertTrue(change.getBooleanExtra("is_home", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitAsksBackClosesTheQuestionAndYesDisconnectsTheVpnAndFinishes() throws Exception {
        HomeActivity home = loaded();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back opens the exit question, and a second Back closes it again.
        home.dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("fragment_exit"));
        home.dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragment_exit"));

        home.exitLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_exit");
        assertTrue(AppHarness.texts(dialog.getView()).contains(home.words.getExit_description()));
        dialog.getView().findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
        // Yes also stops the VPN through the DISCONNECT_VPN service intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("de.blinkt.openvpn.DISCONNECT_VPN", service.getAction());
    }

    @Test
    public void reloadLoadsTheSelectedPlaylistByItsKindAndAFailureOffersRetry() throws Exception {
        HomeActivity home = loaded();
        // Both kind flags are forced on; the reload clears them and stamps last_load_time.
        AppHarness.prefs().edit().putBoolean("is_m3u", true).putBoolean("is_portal", true).commit();
        home.reloadLayout.performClick();
        assertEquals(View.VISIBLE, home.loadingGif.getVisibility());
        AppHarness.waitUntil(() -> home.loadingGif.getVisibility() == View.GONE);
        assertEquals(home.words.getPortal_loaded_successfully(), ShadowToast.getTextOfLatestToast());
        LoginStore store = new LoginStore(home);
        assertFalse(store.isM3uPlaylist());
        assertFalse(store.sharedPreferences.getBoolean("is_portal", true));
        assertTrue(store.sharedPreferences.getLong("last_load_time", 0) > 0);

        String info = store.sharedPreferences.getString("app_info", "");
        // A wrong password in the stored app info makes the next load fail and raise the retry
        // dialog.
        store.sharedPreferences.edit().putString("app_info", info.replace("password=secret", "password=wrong")).commit();
        home.reloadLayout.performClick();
        AppHarness.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_no_connection") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_no_connection");
        assertTrue(AppHarness.texts(dialog.getView()).contains(home.words.getPlaylist_is_not_working()));
        // Retry starts the new load at once, so the loading image is visible before any idling.
        dialog.getView().findViewById(R.id.btn_retry).performClick();
        assertEquals(View.VISIBLE, home.loadingGif.getVisibility());
        AppHarness.waitUntil(() -> home.loadingGif.getVisibility() == View.GONE);

        // No playlist at the stored index (one was removed): no load starts and no tile is blocked.
        AppHarness.prefs().edit().putInt("playlist_position", 9).commit();
        home.reloadLayout.performClick();
        assertEquals(View.GONE, home.loadingGif.getVisibility());
    }

    @Test
    public void heroAndTrendingComeFromTheTmdbListMatchedToTheCatalogueAndTheHeroRotates() throws Exception {
        HomeActivity home = loaded();
        // Rating, year and genre come from the first matched TMDB entry, catalogue item 1001.
        assertEquals("7.4", text(home, R.id.hero_rating_value));
        assertEquals("2021", text(home, R.id.hero_meta_year));
        assertEquals("Action", text(home, R.id.hero_meta_genre));
        assertEquals("1001", IxbezaState.heroItem.getString("item_id"));
        JSONObject first = (JSONObject) home.findViewById(R.id.trending_card_1).getTag();
        JSONObject second = (JSONObject) home.findViewById(R.id.trending_card_2).getTag();
        assertEquals("Paper Crowns", first.getString("title"));
        // A TMDB entry with no catalogue match keeps an empty item_id. Card slots with nothing to
        // show are GONE.
        assertEquals("", first.getString("item_id"));
        assertEquals("1002", second.getString("item_id"));
        assertEquals(View.GONE, home.findViewById(R.id.trending_card_3).getVisibility());
        AppHarness.savePng(home, "home");

        // 7.5 s passes one hero rotation. The active dot is fully opaque and the others sit at
        // 0.4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        assertEquals("Harbor Police", text(home, R.id.hero_title));
        assertEquals(1.0f, home.findViewById(R.id.hero_dot_2).getAlpha(), 0f);
        assertEquals(0.4f, home.findViewById(R.id.hero_dot_1).getAlpha(), 0f);
    }

    @Test
    public void heroPostersCardsOpenTheirItemAndUnmatchedOnesToast() throws Exception {
        HomeActivity home = loaded();
        View root = home.getWindow().getDecorView();
        // The hero's buttons have no ids, so they are found by label.
        labelled(root, "Watch").performClick();
        Intent watch = next(home);
        assertEquals(MoviePlayerActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("1001", watch.getStringExtra("stream_id"));
        assertEquals("Iron Harbor (2021)", watch.getStringExtra("name"));
        // Watch opens the player without autoplay; the continue panel below opens it with
        // autoplay.
        assertFalse(watch.getBooleanExtra("Ixbeza_autoplay", true));
        labelled(root, "Info").performClick();
        assertEquals(MovieInfoActivity.class.getName(), target(home));

        home.findViewById(R.id.trending_card_2).performClick();
        Intent poster = next(home);
        assertEquals(MovieInfoActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("1002", poster.getStringExtra("stream_id"));
        home.findViewById(R.id.series_card_1).performClick();
        Intent card = next(home);
        assertEquals(SeriesInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("503", card.getStringExtra("series_id"));
        assertEquals("Wild Rivers", card.getStringExtra("name"));

        // An unmatched card toasts and starts nothing.
        home.findViewById(R.id.trending_card_1).performClick();
        assertNull(next(home));
        assertEquals("Not available in your playlist", ShadowToast.getTextOfLatestToast());
        // With the index map gone, a click toasts that the catalogue is loading and rebuilds the
        // map in the background.
        IxbezaState.cachedMovieIndexMap = null;
        home.findViewById(R.id.trending_card_1).performClick();
        assertEquals("Loading playlist catalogue", ShadowToast.getTextOfLatestToast());
        AppHarness.waitUntil(() -> IxbezaState.cachedMovieIndexMap != null);
    }

    @Test
    public void myListAddsTheHeroItemToTheFavourites() throws Exception {
        HomeActivity home = loaded();
        labelled(home.getWindow().getDecorView(), "My List").performClick();
        assertEquals("Added to My List", ShadowToast.getTextOfLatestToast());
        // My List marks the Realm row itself as a favourite.
        assertTrue(realm().where(MovieModel.class).equalTo("stream_id", "1001").findFirst().is_favorite);
    }

    @Test
    public void recentlyAddedRowsShowTheNewestItemsAndViewAllOpensTheList() throws Exception {
        HomeActivity home = loaded();
        // Rows run newest first. Only four movies exist, so the fifth card is GONE.
        assertEquals("Laugh Track", text(home, R.id.movie_title_1));
        assertEquals("Iron Harbor (2021)", text(home, R.id.movie_title_4));
        assertEquals(View.GONE, home.findViewById(R.id.movie_card_5).getVisibility());
        assertEquals("Wild Rivers", text(home, R.id.series_title_1));
        assertEquals("Harbor Police", text(home, R.id.series_title_3));
        home.findViewById(R.id.movies_view_all_t5).performClick();
        assertEquals(MovieActivity.class.getName(), target(home));
        home.findViewById(R.id.series_view_all_t5).performClick();
        assertEquals(SeriesActivity.class.getName(), target(home));
    }

    @Test
    public void continueWatchingShowsTheLastMovieSeriesOrChannel() throws Exception {
        HomeActivity home = loaded();
        assertEquals("No watch history yet", text(home, R.id.continue_item_title));

        // Played a minute into its three from the info screen, the movie's card shows the percent and the time left.
        AppHarness.prefs().edit().putString("device_type", "tv").commit();
        MovieInfoActivity info = (MovieInfoActivity) AppHarness.open(new Intent(home, MovieInfoActivity.class)
                .putExtra("name", "Quiet Shore (2019)").putExtra("stream_id", "1003"));
        info.btnPlay.performClick();
        ActivityController<MoviePlayerActivity> player = Robolectric.buildActivity(MoviePlayerActivity.class, next(info)).setup();
        AppHarness.waitUntil(() -> player.get().player.getDuration() > 0);
        // 60 s into a 180 s film is 60 / 180 = 33 %, stored as pro. The panel then shows "3m" long
        // with "2m left".
        player.get().player.seekTo(60000);
        // Pausing the player is what stores the progress.
        player.pause();
        MovieModel movie = realm().where(MovieModel.class).equalTo("stream_id", "1003").findFirst();
        assertEquals(33, movie.pro);
        // Focus returning to home rebuilds the continue panel.
        home.onWindowFocusChanged(true);
        assertEquals("Quiet Shore (2019)", text(home, R.id.continue_item_title));
        assertEquals("3m", text(home, R.id.continue_meta_c));
        assertEquals("2m left", text(home, R.id.continue_time_left));
        // The cache entry is the name, a newline, then the poster URL, written in the background.
        AppHarness.waitUntil(() -> cache().contains("Ixbeza_vodinfo_1003"));
        assertEquals("Quiet Shore (2019)\n" + AppHarness.server.base() + "/img/movie/1003.png",
                cache().getString("Ixbeza_vodinfo_1003", ""));
        home.findViewById(R.id.continue_panel).performClick();
        Intent play = next(home);
        assertEquals(MoviePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1003", play.getStringExtra("stream_id"));
        assertTrue(play.getBooleanExtra("Ixbeza_autoplay", false));

        // With no launch recorded, the recent marks choose.
        cache().edit().remove("cw_last_kind").commit();
        // With no cw_last_kind recorded, whichever item carries the recent mark fills the panel.
        movie.is_recent = false;
        SeriesModel series = realm().where(SeriesModel.class).equalTo("series_id", "502").findFirst();
        series.is_recent = true;
        // episode_pos counts from 0, so position 1 shows as "E2".
        series.episode_pos = 1;
        home.onWindowFocusChanged(true);
        assertEquals("Orbit Nine", text(home, R.id.continue_item_title));
        assertEquals("S1 • E2", text(home, R.id.continue_time_left));

        series.is_recent = false;
        EPGChannel channel = realm().where(EPGChannel.class).equalTo("stream_id", "11").findFirst();
        channel.is_recent = true;
        channel.recent_pos = 1;
        home.onWindowFocusChanged(true);
        assertEquals("World News HD", text(home, R.id.continue_item_title));
        assertEquals("LIVE", text(home, R.id.continue_time_left));
        // A channel shows "LIVE" first; the current programme title arrives later from the guide.
        AppHarness.waitUntil(() -> "Morning Brief".equals(text(home, R.id.continue_meta_b)));
    }

    @Test
    public void expiryPillShowsTheAccountsDateAndAPlaylistChangeWipesTheCaches() throws Exception {
        HomeActivity home = loaded();
        // The pill shows the account's expiry date.
        assertEquals("2028-01-01", text(home, R.id.pill_playlist_value));
        assertEquals("pl-xtream", cache().getString("Ixbeza_pl_id", ""));
        // Cache entries belong to the playlist id stored in Ixbeza_pl_id.
        cache().edit().putString("Ixbeza_vodinfo_1001", "Iron Harbor\n").commit();

        home.changeLayout.performClick();
        ChangePlaylistActivity picker = (ChangePlaylistActivity) AppHarness.open(next(home));
        AppHarness.waitUntil(() -> picker.playlistAdapter.getCount() > 0);
        HomeActivity other = (HomeActivity) AppHarness.pick(picker, "Family M3U");
        assertEquals("pl-m3u", cache().getString("Ixbeza_pl_id", ""));
        // Switching to a playlist with another id wipes the old entries, and the TMDB match is
        // rebuilt for the new playlist.
        assertFalse(cache().contains("Ixbeza_vodinfo_1001"));
        AppHarness.waitUntil(() -> cache().contains("matched_data_json_v14"));
        assertEquals("Iron Harbor", text(other, R.id.hero_title));
    }

    @Test
    public void expiryPillOpensTheAccountDetails() throws Exception {
        HomeActivity home = loaded();
        home.findViewById(R.id.pill_playlist_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.accountFragment.isVisible());
        View view = home.accountFragment.getView();
        assertEquals("alice", ((TextView) view.findViewById(R.id.txt_username)).getText().toString());
        assertEquals(new LoginStore(home).getMacAddress(), ((TextView) view.findViewById(R.id.txt_mac)).getText().toString());
        assertEquals("Activate", ((TextView) view.findViewById(R.id.txt_state)).getText().toString());
        assertEquals("483920", ((TextView) view.findViewById(R.id.txt_device_key)).getText().toString());
        // With the state "Activate", the pay button is GONE.
        assertEquals(View.GONE, view.findViewById(R.id.btn_pay).getVisibility());
        // The dialog keeps its width, so each value is laid out wide enough to read.
        for (int id : new int[] {R.id.txt_username, R.id.txt_mac, R.id.txt_state, R.id.txt_expire, R.id.txt_device_key,
                R.id.txt_connections, R.id.txt_max_connections, R.id.txt_playlist_expire}) {
            assertTrue(view.findViewById(id).getWidth() > 0);
        }
        assertEquals("Max connections", ((TextView) view.findViewById(R.id.str_max_connections)).getText().toString());
    }
}
