package com.ixbeza.shadeedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.AppHarness;
import com.ixbeza.iboultraplus.activities.HomeActivity;
import com.ixbeza.iboultraplus.activities.HomeTest;
import com.ixbeza.iboultraplus.models.MovieModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import p2.ContentRepository;

/** The rules under the home screen: matching, fallback, time formats, cache freshness, rotation. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * Builds one result the way the TMDB list gives it: a tv entry carries "name" and
     * "first_air_date", a movie "title" and "release_date", and the year becomes January 1 of that
     * year.
     */
    private static JSONObject tmdb(int id, String type, String title, String year) throws Exception {
        return new JSONObject().put("id", id).put("media_type", type).put(type.equals("tv") ? "name" : "title", title)
                .put(type.equals("tv") ? "first_air_date" : "release_date", year + "-01-01").put("poster_path", "/p.jpg");
    }

    /**
     * The cache the home screen keeps its TMDB lists and timestamps in; the tests edit it directly
     * to age or replace entries.
     */
    private static SharedPreferences cache(Context c) {
        return c.getSharedPreferences("Ixbeza_cache", Context.MODE_PRIVATE);
    }

    @Test
    public void matchingTriesTheTmdbIdThenNameAndYearThenTheLooseScan() throws Exception {
        HomeTest.loaded();
        // Order matters: each result tests one matching step, and the hero takes the first five.
        JSONArray results = new JSONArray()
                .put(tmdb(9002, "movie", "Iron Harbor", "2021"))
                .put(tmdb(1, "movie", "Iron Harbor", "2021"))
                .put(tmdb(2, "movie", "Iron Harbor Returns", "2024"))
                .put(tmdb(7001, "tv", "Police Story", "2018"))
                .put(tmdb(3, "tv", "Orbit Nine", "2021"))
                .put(tmdb(4, "movie", "Nowhere", "2020"));
        JSONObject home = new JSONObject(TmdbHomeFallback.build(results));
        JSONArray hero = home.getJSONArray("hero");
        // 9002 is found by its TMDB id even though a second "Iron Harbor (2021)" follows.
        assertEquals("1003", hero.getJSONObject(0).getString("item_id"));
        // No TMDB id matches, so title and year pick 1001.
        assertEquals("1001", hero.getJSONObject(1).getString("item_id"));
        // Neither id nor title and year match "Iron Harbor Returns", so the loose scan lands on
        // 1001.
        assertEquals("1001", hero.getJSONObject(2).getString("item_id"));
        assertEquals("501", hero.getJSONObject(3).getString("item_id"));
        assertEquals("Orbit Nine", hero.getJSONObject(4).getString("item_name"));
        // A result that matches nothing keeps an empty item_id rather than being dropped.
        assertEquals("", home.getJSONArray("trending").getJSONObject(0).getString("item_id"));

        // The title is ignored when a tmdb_id is present; the resolver fills in the library item's
        // name.
        JSONObject click = new JSONObject().put("kind", "movie").put("title", "Heat").put("tmdb_id", "9001").put("item_id", "");
        assertTrue(IxbezaClickResolver.resolve(click));
        assertEquals("Iron Harbor (2021)", click.getString("item_name"));
        // With no tmdb_id and a title missing from the library, resolving fails.
        assertFalse(IxbezaClickResolver.resolve(new JSONObject().put("kind", "series").put("title", "Heat")));
    }

    @Test
    public void withoutTmdbDataTheHeroAndTrendingComeFromTheNewestUnlockedItems() throws Exception {
        AppHarness.start();
        // An empty TMDB address means no TMDB data, which forces the fallback.
        AppHarness.prefs().edit().putString("tmdb_url", "").commit();
        HomeActivity home = (HomeActivity) AppHarness.pick(AppHarness.launch(), "Home Xtream");
        AppHarness.waitUntil(() -> IxbezaState.cachedMovieIndexMap != null && !IxbezaState.homeRefreshing);
        // Runs the UI work posted once the refresh ends.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Laugh Track", HomeTest.text(home, R.id.hero_title));
        assertEquals("1004", IxbezaState.heroItem.getString("item_id"));
        // After Hours must be kept out of the hero even though it is among the newest.
        assertFalse(IxbezaHomeBinder.heroResults.toString().contains("After Hours"));
        assertEquals("Wild Rivers", IxbezaHomeBinder.heroResults.getJSONObject(4).getString("item_name"));
        assertEquals("Orbit Nine", ((JSONObject) home.findViewById(R.id.trending_card_1).getTag()).getString("item_name"));
        assertEquals(View.GONE, home.findViewById(R.id.trending_card_3).getVisibility());
    }

    @Test
    public void continueWatchingTimesAreHoursAndMinutesOrThePercentWatched() throws Exception {
        HomeActivity home = HomeTest.loaded();
        MovieModel movie = ContentRepository.getInstance().realm.where(MovieModel.class).equalTo("stream_id", "1001").findFirst();
        movie.is_recent = true;
        movie.pro = 50;
        movie.time = 300000;
        home.onWindowFocusChanged(true);
        // At 50% watched with 300000 ms (5 min), the full length is 10 min and 5 min remain.
        assertEquals("10m", HomeTest.text(home, R.id.continue_meta_c));
        assertEquals("5m left", HomeTest.text(home, R.id.continue_time_left));
        assertEquals("2021", HomeTest.text(home, R.id.continue_meta_b));

        movie.pro = 0;
        home.onWindowFocusChanged(true);
        assertEquals("0% watched", HomeTest.text(home, R.id.continue_time_left));
        // With 0% no length can be derived, so the percent is shown and the length is cleared.
        assertNull(HomeTest.text(home, R.id.continue_meta_c));

        IxbezaHomeBinder.recordCwLaunch(home, "series", "Orbit Nine");
        AppHarness.prefs().edit().putString("resume_list", "[{\"pro\":40,\"last_position\":5400000}]").commit();
        home.onWindowFocusChanged(true);
        assertEquals("Orbit Nine · S1 E1", HomeTest.text(home, R.id.continue_item_title));
        // 5400000 ms is 90 min at 40%, so the length is 225 min (3h 45m) and 135 min (2h 15m)
        // remain.
        assertEquals("3h 45m", HomeTest.text(home, R.id.continue_meta_c));
        assertEquals("2h 15m left", HomeTest.text(home, R.id.continue_time_left));
    }

    @Test
    public void aMatchedHomeIsReusedForTwelveHoursAndTheTmdbListIsFetchedAgainAfterThat() throws Exception {
        HomeActivity home = HomeTest.loaded();
        String glass = new JSONObject().put("results", new JSONArray().put(tmdb(9100, "movie", "Glass Mountain", "2024"))).toString();
        cache(home).edit().putString("tmdb_day", glass).commit();
        // The matched home is less than 12 hours old, so the newer tmdb_day list is not used yet.
        IxbezaHomeBinder.bindToActivity(home);
        assertEquals("Iron Harbor", HomeTest.text(home, R.id.hero_title));

        long thirteenHoursAgo = System.currentTimeMillis() - 13L * 3600L * 1000L;
        // Thirteen hours puts the matched home past its 12-hour limit, so the next bind matches
        // tmdb_day again.
        cache(home).edit().putLong("matched_at", thirteenHoursAgo).commit();
        IxbezaHomeBinder.bindToActivity(home);
        assertEquals("Glass Mountain", HomeTest.text(home, R.id.hero_title));

        new TmdbPrefetch(home).run();
        // This first run must leave the cached day list as it was.
        assertEquals(glass, cache(home).getString("tmdb_day", ""));
        cache(home).edit().putLong("prefetch_at", thirteenHoursAgo).commit();
        AppHarness.prefs().edit().putString("tmdb_url", AppHarness.server.base() + "/tmdb/trending/all/day").commit();
        new TmdbPrefetch(home).run();
        assertTrue(cache(home).getString("tmdb_day", "").contains("Iron Harbor"));
        assertTrue(cache(home).getString("tmdb_week", "").contains("Paper Crowns"));
        assertFalse(IxbezaState.isMatchedCacheFresh(home));
    }

    @Test
    public void theHeroAdvancesEverySevenAndAHalfSecondsWrapsAroundAndStopsWithTheScreen() throws Exception {
        HomeActivity home = HomeTest.loaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        IxbezaHomeBinder.bindToActivity(home);
        // Rebinding restarts the timer: 7499 ms after it the hero has not moved, and 1 ms more
        // advances it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7499));
        assertEquals("Iron Harbor", HomeTest.text(home, R.id.hero_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("Harbor Police", HomeTest.text(home, R.id.hero_title));
        // Four more steps from index 1 reach index 5, which wraps to 0 over five heroes.
        for (int i = 0; i < 4; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
        assertEquals("Iron Harbor", HomeTest.text(home, R.id.hero_title));
        assertEquals(0, IxbezaHomeBinder.heroIndex);
        assertEquals(1.0f, home.findViewById(R.id.hero_dot_1).getAlpha(), 0f);
        assertEquals(0.4f, home.findViewById(R.id.hero_dot_5).getAlpha(), 0f);
        home.finish();
        // Once the activity finishes, the timer must not advance the index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        assertEquals(0, IxbezaHomeBinder.heroIndex);
    }
}
