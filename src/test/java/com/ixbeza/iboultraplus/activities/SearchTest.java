package com.ixbeza.iboultraplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ixbeza.firetvultrap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import m2.CategoryLists;

/** Search across live channels, movies and series, opened from the movie screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    static SearchActivity search(String playlist) throws Exception {
        // Starts from fresh app state, picks the playlist, then opens search from the Movies
        // screen.
        AppHarness.start();
        Activity home = AppHarness.pick(AppHarness.launch(), playlist);
        MovieActivity movies = (MovieActivity) MoviesTest.click(home, home.findViewById(R.id.ly_movie));
        return (SearchActivity) MoviesTest.click(movies, movies.findViewById(R.id.ly_search));
    }

    /** The names in a result row, or null when the row is hidden. */
    static List<String> row(View grid) {
        // Reading the texts first drains the looper before visibility is checked. null means
        // hidden, which differs from a visible empty row.
        List<String> names = MoviesTest.shown(grid);
        return grid.getVisibility() == View.VISIBLE ? names : null;
    }

    @Test
    public void typingShowsTheMatchingRowsAndHidesEmptyOnes() throws Exception {
        SearchActivity search = search("Home Xtream");
        // Results update on each text change, with no submit.
        search.searchEdit.setText("harbor");
        // With no live match, the live row is hidden entirely.
        assertEquals(null, row(search.liveGrid));
        assertEquals(Arrays.asList("Iron Harbor (2021)"), row(search.movieGrid));
        assertEquals(Arrays.asList("Harbor Police"), row(search.seriesGrid));
        AppHarness.savePng(search, "search");
        search.searchEdit.setText("news");
        assertEquals(Arrays.asList("World News HD", "City News"), row(search.liveGrid));
        assertEquals(null, row(search.movieGrid));
    }

    @Test
    public void queriesLeaveOutAdultCategoriesAndIgnoreCase() throws Exception {
        SearchActivity xtream = search("Home Xtream");
        xtream.searchEdit.setText("a");
        // Matching ignores case: "a" finds the capital A in "Sports Arena".
        assertTrue(row(xtream.liveGrid).containsAll(Arrays.asList("Sports Arena", "Cartoon Time")));
        // Adult categories are left out even though parental control is not turned on here.
        assertTrue(!row(xtream.liveGrid).contains("Late Night") && !row(xtream.movieGrid).contains("After Hours"));
        // Every locked category is left out, not only the first.
        CategoryLists.liveLockedIds.add("2");
        // Category 101 holds Iron Harbor, so it drops out of the "r" results below.
        CategoryLists.movieLockedIds.add("101");
        xtream.searchEdit.setText("r");
        assertEquals(Arrays.asList("World News HD", "Cartoon Time"), row(xtream.liveGrid));
        assertEquals(Arrays.asList("Quiet Shore (2019)", "Laugh Track"), row(xtream.movieGrid));

        SearchActivity m3u = search("Family M3U");
        m3u.searchEdit.setText("a");
        // The M3U playlist leaves adult groups out too.
        assertTrue(!row(m3u.liveGrid).contains("Late Night") && !row(m3u.movieGrid).contains("After Hours"));
        m3u.searchEdit.setText("iron");
        assertEquals(Arrays.asList("Iron Harbor (2021)"), row(m3u.movieGrid));
        m3u.searchEdit.setText("sports");
        assertEquals(Arrays.asList("Sports Arena"), row(m3u.liveGrid));
    }

    @Test
    public void aResultOpensItsScreen() throws Exception {
        SearchActivity search = search("Home Xtream");
        search.searchEdit.setText("harbor");
        MoviesTest.item(search.seriesGrid, 0).performClick();
        Intent series = shadowOf(search).getNextStartedActivity();
        assertEquals(SeriesInfoActivity.class.getName(), series.getComponent().getClassName());
        // A series result opens SeriesInfoActivity with its series_id.
        assertEquals("501", series.getStringExtra("series_id"));
        MoviesTest.item(search.movieGrid, 0).performClick();
        assertEquals("1001", shadowOf(search).getNextStartedActivity().getStringExtra("stream_id"));

        // A movie shown before its category was locked asks for the PIN.
        CategoryLists.movieLockedIds.add("101");
        // The lock is checked on click, not when the row was bound.
        MoviesTest.item(search.movieGrid, 0).performClick();
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        MoviesTest.pin(search, "0000");
        assertEquals(MovieInfoActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        search.searchEdit.setText("arena");
        MoviesTest.item(search.liveGrid, 0).performClick();
        Intent live = shadowOf(search).getNextStartedActivity();
        // Only checks that the class name contains "Live".
        assertTrue(live.getComponent().getClassName().contains("Live"));
        assertEquals("21", live.getStringExtra("stream_id"));

        // Opened from the live screen, the channel goes back to it and plays there.
        LiveActivity liveScreen = (LiveActivity) AppHarness.open(new Intent(search, LiveActivity.class));
        liveScreen.findViewById(R.id.ly_search).performClick();
        Intent opened = shadowOf(liveScreen).getNextStartedActivity();
        SearchActivity fromLive = (SearchActivity) AppHarness.open(opened);
        fromLive.searchEdit.setText("arena");
        MoviesTest.item(fromLive.liveGrid, 0).performClick();
        assertTrue(fromLive.isFinishing());
        // Robolectric does not return results by itself, so the test hands the result back with
        // the intent it started.
        shadowOf(liveScreen).receiveResult(opened, shadowOf(fromLive).getResultCode(), shadowOf(fromLive).getResultIntent());
        // The live screen plays the channel from the result, stream 21.
        assertEquals("21", liveScreen.playing.getStream_id());
    }

    @Test
    public void backReturnsAnEmptyIsChangedAndCloses() throws Exception {
        SearchActivity search = search("Home Xtream");
        // Back with nothing chosen still finishes with RESULT_OK and an empty is_changed extra.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("", shadowOf(search).getResultIntent().getStringExtra("is_changed"));
    }
}
