package com.ixbeza.iboultraplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.AppInfoModel;
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.EpisodeModel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import m2.CategoryLists;
import p2.ContentRepository;
import p2.LoginStore;

/** The start: the launcher lists the back end's playlists, and picking one loads it by its kind. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server and keeps its base address for the expected URLs.
        base = AppHarness.start();
    }

    private static Realm realm() {
        return ContentRepository.getInstance().realm;
    }

    @Test
    public void pickerListsTheBackEndsPlaylistsWithoutDemo() throws Exception {
        ChangePlaylistActivity picker = AppHarness.launch();
        List<String> names = new ArrayList<>();
        for (Object row : picker.playlistAdapter.items) names.add(((AppInfoModel.UrlModel) row).getName());
        // The names must match the back end's list in its order, with no demo entry.
        assertEquals(Arrays.asList("Home Xtream", "Family M3U", "Living Room Portal"), names);
        assertTrue(AppHarness.texts(picker.getWindow().getDecorView()).contains("Welcome"));
    }

    @Test
    public void xtreamPlaylistFillsTheCatalogueAndOpensHome() throws Exception {
        Activity home = AppHarness.pick(AppHarness.launch(), "Home Xtream");
        assertTrue(home instanceof HomeActivity);
        assertEquals(5, realm().where(EPGChannel.class).findAll().size());
        MovieModel movie = realm().where(MovieModel.class).equalTo("stream_id", "1002").findFirst();
        assertEquals("mkv", movie.getExtension());
        assertEquals("Action", movie.getCategory_name());
        assertEquals(3, realm().where(SeriesModel.class).findAll().size());
        assertEquals(4, LTVApp.movieCategories.size());
        // Xtream locks categories by id, while an M3U playlist locks them by group name.
        assertEquals(Arrays.asList("104"), CategoryLists.movieLockedIds);
        assertEquals(Arrays.asList("4"), CategoryLists.liveLockedIds);
        LoginStore store = new LoginStore(home);
        assertEquals("2", store.getLoginModel().max_connections);
        assertEquals("pl-xtream", store.getPlaylistId());
        // The expiry report is sent in the background and keyed by the device MAC.
        AppHarness.waitUntil(() -> AppHarness.server.expiries.containsKey(store.getMacAddress()));
        assertEquals("1830297600", AppHarness.server.expiries.get(store.getMacAddress()).optString("exp_date"));
    }

    @Test
    public void m3uPlaylistTakesGroupLogoAndKindFromEachEntry() throws Exception {
        Activity home = AppHarness.pick(AppHarness.launch(), "Family M3U");
        assertTrue(home instanceof HomeActivity);
        assertTrue(new LoginStore(home).isM3uPlaylist());
        MovieModel movie = realm().where(MovieModel.class).equalTo("name", "Quiet Shore (2019)").findFirst();
        assertEquals("Drama", movie.getCategory_name());
        assertEquals(base + "/movie/alice/secret/1003.mp4", movie.getUrl());
        assertEquals("mp4", movie.getExtension());
        EPGChannel channel = realm().where(EPGChannel.class).equalTo("name", "Sports Arena").findFirst();
        assertEquals(base + "/img/live/21.png", channel.getStream_icon());
        assertEquals(3, realm().where(SeriesModel.class).findAll().size());
        // M3U episodes are grouped by series name in entry order, so the third one belongs to
        // Season 2.
        List<EpisodeModel> episodes = ContentRepository.getInstance().playlistEpisodes.get("Harbor Police");
        assertEquals(3, episodes.size());
        assertEquals("Season 2", episodes.get(2).season_name);
        assertTrue(CategoryLists.liveLockedIds.contains("Adult XXX"));
    }

    @Test
    public void portalPlaylistLoadsThroughTheDevicesMac() throws Exception {
        Activity home = AppHarness.pick(AppHarness.launch(), "Living Room Portal");
        assertTrue(home instanceof HomeActivity);
        LoginStore store = new LoginStore(home);
        // The portal logs in with the device MAC as its username.
        assertEquals(store.getMacAddress(), store.getLoginModel().getUsername());
        assertTrue(store.sharedPreferences.getBoolean("is_portal", false));
        EPGChannel channel = realm().where(EPGChannel.class).equalTo("stream_id", "11").findFirst();
        assertEquals(base + "/live/alice/secret/11.ts", channel.url);
        assertEquals("News", channel.getCategory_name());
        assertEquals(5, realm().where(MovieModel.class).findAll().size());
        assertEquals(3, LTVApp.seriesCategories.size());
    }

    @Test
    public void aFailedLoadShowsTheNoConnectionDialog() throws Exception {
        // With an empty backend_url the picker uses the stored app_info list. Its one playlist has
        // a wrong password, so the load fails.
        AppHarness.prefs().edit().putString("backend_url", "").putString("app_info", "{\"result\":[{\"name\":\"Broken\",\"url\":\""
                + base + "/get.php?username=alice&password=wrong\"}]}").commit();
        ChangePlaylistActivity picker = AppHarness.launch();
        // Clicks position 0 without a row view.
        picker.playlistList.performItemClick(null, 0, 0);
        AppHarness.waitUntil(() -> picker.getSupportFragmentManager().findFragmentByTag("fragment_no_connection") != null);
        assertNotNull(picker.getSupportFragmentManager().findFragmentByTag("fragment_no_connection"));
        // A failed load starts no screen.
        assertTrue(org.robolectric.Shadows.shadowOf(picker).getNextStartedActivity() == null);
    }
}
