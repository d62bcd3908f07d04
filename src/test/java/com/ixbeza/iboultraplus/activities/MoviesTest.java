package com.ixbeza.iboultraplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.vallavel.CategoryReorderDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.MovieInfoFragment;
import app.ui.PinDialogFragment;
import p2.ContentRepository;

/** Movies: the browser, the category view, info, playback and the category order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoviesTest {
    /** Clicks a home tile (or any view) and sets up the screen it starts. */
    static Activity click(Activity from, View view) throws Exception {
        // Returns the activity set up from the next intent the source started.
        view.performClick();
        return AppHarness.open(shadowOf(from).getNextStartedActivity());
    }

    static MovieActivity movies() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        return (MovieActivity) click(home, home.findViewById(R.id.ly_movie));
    }

    /**
     * Scrolls first so the grid creates a holder for the position. Unlike LiveTest.at, this does
     * not rely on a tall layout.
     */
    static View item(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> shown(View view) {
        // Drains the looper so filter, sort and search results are bound before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppHarness.texts(view);
    }

    static List<String> names(List<CategoryModel> categories) {
        List<String> out = new ArrayList<>();
        for (CategoryModel category : categories) out.add(category.getName());
        return out;
    }

    static MovieModel movie(String streamId) {
        return ContentRepository.getInstance().realm.where(MovieModel.class).equalTo("stream_id", streamId).findFirst();
    }

    /** Types into the open PIN dialog and presses OK; returns the toast, or null. */
    static String pin(Activity activity, String typed) {
        shadowOf(Looper.getMainLooper()).idle();
        // Needs a FragmentActivity with the PIN dialog open under "fragment_lock". Otherwise the
        // cast or the field access throws.
        PinDialogFragment dialog = (PinDialogFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("fragment_lock");
        // Clearing old toasts means a null result shows an accepted PIN, not a missing toast from
        // an earlier step.
        ShadowToast.reset();
        dialog.etPin.setText(typed);
        dialog.btnOk.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void browserShowsCategoriesGridSortSearchDpadAndFavourites() throws Exception {
        MovieActivity movies = movies();
        // The fixed All, Favorites and Recently Watched come first, followed by the provider
        // categories.
        assertEquals(Arrays.asList("All", "Favorites", "Recently Watched", "Action", "Drama", "Comedy", "Adult"), names(movies.categories));
        item(movies.categoryGrid, 3).performClick();
        // Position 3 is Action.
        assertEquals(Arrays.asList("Iron Harbor (2021)", "Fast Lane"), shown(movies.movieGrid));
        movies.sortSpinner.setSelection(1);
        // Sort choice 1 gives A-Z and is saved under "vod_order".
        assertEquals(Arrays.asList("Fast Lane", "Iron Harbor (2021)"), shown(movies.movieGrid));
        assertEquals(1, AppHarness.prefs().getInt("vod_order", 0));
        // Search ignores case: "IRON" finds "Iron Harbor".
        movies.searchInput.setText("IRON");
        assertEquals(Arrays.asList("Iron Harbor (2021)"), shown(movies.movieGrid));
        AppHarness.savePng(movies, "movies");

        item(movies.categoryGrid, 3).requestFocus();
        // The activity moves focus from the category grid into the movie grid on D-pad right.
        movies.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(movies.movieGrid.hasFocus());

        // A long press toggles the favourite flag on the stored movie.
        item(movies.movieGrid, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(movie("1001").is_favorite);
        item(movies.categoryGrid, 1).performClick();
        assertEquals(Arrays.asList("Iron Harbor (2021)"), shown(movies.movieGrid));
        item(movies.movieGrid, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(movie("1001").is_favorite);
        // Removing a favourite while Favorites is shown takes it off the grid at once.
        assertTrue(shown(movies.movieGrid).isEmpty());
    }

    @Test
    public void lockedCategoryAndLockedMovieAskForThePin() throws Exception {
        MovieActivity movies = movies();
        // With parental control off the locked category, and in "All" the locked movie, open at once.
        item(movies.categoryGrid, 6).performClick();
        assertNull(movies.getSupportFragmentManager().findFragmentByTag("fragment_lock"));
        assertEquals(Arrays.asList("After Hours"), shown(movies.movieGrid));
        item(movies.categoryGrid, 0).performClick();
        // In All, position 4 is After Hours, stream 1005.
        item(movies.movieGrid, 4).performClick();
        assertEquals("1005", shadowOf(movies).getNextStartedActivity().getStringExtra("stream_id"));
        AppHarness.prefs().edit().putBoolean("parental_control", true).commit();
        // All is shown first, so a refused PIN can be seen to leave All on screen.
        item(movies.categoryGrid, 0).performClick();
        item(movies.categoryGrid, 6).performClick();
        assertEquals("Put PIN code", pin(movies, ""));
        assertEquals("PIN is incorrect", pin(movies, "1234"));
        assertEquals("All", movies.titleText.getText().toString());
        // The right PIN shows no toast, so pin() returns null.
        assertNull(pin(movies, "0000"));
        assertEquals(Arrays.asList("After Hours"), shown(movies.movieGrid));
        // A favourite cannot be removed while a locked category is shown.
        movie("1005").is_favorite = true;
        // A long press here must leave the flag set.
        item(movies.movieGrid, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(movie("1005").is_favorite);

        // In "All" the locked movie itself asks; the right PIN opens its info.
        item(movies.categoryGrid, 0).performClick();
        item(movies.movieGrid, 4).performClick();
        // No screen starts until the PIN is given.
        assertNull(shadowOf(movies).getNextStartedActivity());
        pin(movies, "0000");
        assertEquals("1005", shadowOf(movies).getNextStartedActivity().getStringExtra("stream_id"));
    }

    @Test
    public void categoryViewOpensTheCategoryGridAndActsOnItsResult() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        // Set after home is up but before the tile click, so the Movies tile opens the category
        // grid screen.
        AppHarness.prefs().edit().putBoolean("category_view", true).commit();
        CategoryActivity category = (CategoryActivity) click(home, home.findViewById(R.id.ly_movie));
        assertEquals("Movies", category.titleText.getText().toString());
        AppHarness.savePng(category, "movie_categories");
        // Position 4 is Drama.
        MovieSecondActivity second = (MovieSecondActivity) click(category, item(category.categoryGrid, 4));
        assertEquals("Drama", second.txtMovie.getText().toString());
        assertEquals(Arrays.asList("Quiet Shore (2019)"), shown(second.movieGrid));
        AppHarness.savePng(second, "movie_second");
        MovieInfoActivity info = (MovieInfoActivity) click(second, item(second.movieGrid, 0));
        assertEquals("Drama", info.txtCategory.getText().toString());

        second.txtLive.performClick();
        // txtLive finishes the screen with a result. Robolectric does not deliver results by
        // itself, so the next line passes it to the category screen.
        assertTrue(second.isFinishing());
        shadowOf(category).receiveResult(new Intent(category, MovieSecondActivity.class), Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertEquals("Live TV", category.titleText.getText().toString());
        // After switching to live, only the provider categories are listed, with no fixed entries.
        assertEquals(Arrays.asList("News", "Sports", "Kids", "Adult XXX"), names(category.categories));
    }

    @Test
    public void withParentalControlTheCategoryViewAsksForTheLockedCategorysPin() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        AppHarness.prefs().edit().putBoolean("category_view", true).putBoolean("parental_control", true).commit();
        CategoryActivity category = (CategoryActivity) click(home, home.findViewById(R.id.ly_movie));
        item(category.categoryGrid, 6).performClick();
        assertNull(shadowOf(category).getNextStartedActivity());
        assertEquals("PIN is incorrect", pin(category, "9999"));
        pin(category, "0000");
        // The locked category's id, 104, reaches the next screen only after the right PIN.
        assertEquals("104", shadowOf(category).getNextStartedActivity().getStringExtra("category_id"));
    }

    @Test
    public void recentlyWatchedPlaysAtOnceWithTheChosenPlayer() throws Exception {
        MovieActivity movies = movies();
        // Marks 1003 as recent so it is listed under Recently Watched.
        movie("1003").is_recent = true;
        // With device_type "tv", playback uses MoviePlayerActivity. Without it, the info test gets
        // the mobile player.
        AppHarness.prefs().edit().putString("device_type", "tv").commit();
        item(movies.categoryGrid, 2).performClick();
        View quietShore = item(movies.movieGrid, 0);
        // From Recently Watched, a click plays at once and skips the info screen.
        quietShore.performClick();
        Intent built = shadowOf(movies).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), built.getComponent().getClassName());
        assertEquals("Drama", built.getStringExtra("category_name"));

        // With external_player 1 and VLC installed, the built stream address goes to VLC's player
        // as intent data.
        AppHarness.prefs().edit().putInt("external_player", 1).commit();
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        shadowOf(movies.getPackageManager()).installPackage(vlc);
        quietShore.performClick();
        Intent toVlc = shadowOf(movies).getNextStartedActivity();
        assertEquals("org.videolan.vlc.gui.video.VideoPlayerActivity", toVlc.getComponent().getClassName());
        assertEquals(AppHarness.server.base() + "/movie/alice/secret/1003.mp4", toVlc.getDataString());

        // Choice 2 has no app installed, so an install dialog appears. Its positive button opens
        // the store page.
        AppHarness.prefs().edit().putInt("external_player", 2).commit();
        quietShore.performClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Install External Player", shadowOf(install).getTitle().toString());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", shadowOf(movies).getNextStartedActivity().getDataString());

        // Choice 3 opens the in-app mpv activity.
        AppHarness.prefs().edit().putInt("external_player", 3).commit();
        quietShore.performClick();
        assertEquals("com.vallavel.MpvPlayerActivity", shadowOf(movies).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoShowsTheVodInfoPlaysAndOffersDownload() throws Exception {
        MovieActivity movies = movies();
        item(movies.categoryGrid, 3).performClick();
        MovieInfoActivity info = (MovieInfoActivity) click(movies, item(movies.movieGrid, 0));
        // The VOD info loads after the screen opens, so the test waits for the plot text.
        AppHarness.waitUntil(() -> info.txtPlot.getText().length() > 0);
        List<String> texts = shown(info.getWindow().getDecorView());
        // The meta line joins genre, duration as hh:mm:ss and rating, with two spaces around each
        // middle dot.
        assertTrue(texts.containsAll(Arrays.asList("Iron Harbor (2021)", "Action", "Action  ·  01:52:00  ·  7.4",
                "A dock worker uncovers a smuggling ring.", "Download")));
        AppHarness.savePng(info, "movie_info");
        info.btnInfo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MovieInfoFragment details = (MovieInfoFragment) info.getSupportFragmentManager().findFragmentByTag("fragment_movie_info");
        assertEquals("A dock worker uncovers a smuggling ring.", details.txtDescription.getText().toString());
        info.btnPlay.performClick();
        // device_type is not set here, so Play opens the mobile player.
        assertEquals("com.ixbeza.iboultraplus.activities.mobile.MovieMobilePlayer", shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // Continue watching on home opens the info with autoplay: it plays at once.
        Intent fromHome = new Intent(movies, MovieInfoActivity.class).putExtra("name", "Fast Lane").putExtra("stream_id", "1002")
                .putExtra("category_name", "Action").putExtra("image_url", "").putExtra("Ixbeza_autoplay", true);
        // With Ixbeza_autoplay true, the info screen starts playback on creation, with no click.
        Activity autoplay = AppHarness.open(fromHome);
        assertEquals("1002", shadowOf(autoplay).getNextStartedActivity().getStringExtra("stream_id"));
    }

    @Test
    public void playerPlaysTheBuiltUrlAndRecordsContinueWatching() throws Exception {
        MovieActivity movies = movies();
        AppHarness.prefs().edit().putString("device_type", "tv").commit();
        item(movies.categoryGrid, 3).performClick();
        MovieInfoActivity info = (MovieInfoActivity) click(movies, item(movies.movieGrid, 0));
        info.btnPlay.performClick();
        org.robolectric.android.controller.ActivityController<MoviePlayerActivity> controller = org.robolectric.Robolectric
                .buildActivity(MoviePlayerActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        MoviePlayerActivity player = controller.get();
        assertEquals(AppHarness.server.base() + "/movie/alice/secret/1001.mp4",
                player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // time is kept in milliseconds: 65000 is 1:05.
        player.player.seekTo(65000);
        // The position and the recent flag are checked after pause, so pausing is where the
        // playback state is saved.
        controller.pause();
        MovieModel played = movie("1001");
        assertTrue(played.is_recent);
        assertEquals(65000, played.time);
        assertTrue(played.recent_mil > 0);
        assertEquals("1001", movies.getSharedPreferences("Ixbeza_cache", 0).getString("cw_last_id", null));
    }

    @Test
    public void m3uMoviesPlayTheirOwnUrl() throws Exception {
        AppHarness.start();
        Activity home = AppHarness.pick(AppHarness.launch(), "Family M3U");
        AppHarness.prefs().edit().putString("device_type", "tv").commit();
        MovieActivity movies = (MovieActivity) click(home, home.findViewById(R.id.ly_movie));
        // No category is clicked, so position 0 is the first movie of the initial grid.
        MovieInfoActivity info = (MovieInfoActivity) click(movies, item(movies.movieGrid, 0));
        info.btnPlay.performClick();
        MoviePlayerActivity player = (MoviePlayerActivity) AppHarness.open(shadowOf(info).getNextStartedActivity());
        assertEquals(info.movie.getUrl(), player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The M3U movie's own url is played unchanged.
        assertTrue(info.movie.getUrl().startsWith(AppHarness.server.base() + "/movie/"));
    }

    @Test
    public void longPressReordersCategoriesAndTheOrderIsAppliedOnLoad() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        MovieActivity movies = (MovieActivity) click(home, home.findViewById(R.id.ly_movie));
        // A long press on a movable category opens the reorder dialog. Position 4 is Drama.
        item(movies.categoryGrid, 4).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // moveUpButton is read statically from the dialog class.
        CategoryReorderDialog.moveUpButton.performClick();
        // Drama moves one place up, above Action.
        assertEquals(Arrays.asList("All", "Favorites", "Recently Watched", "Drama", "Action", "Comedy", "Adult"), names(movies.categories));
        // A fresh MovieActivity loads the saved order.
        MovieActivity again = (MovieActivity) click(home, home.findViewById(R.id.ly_movie));
        assertEquals(Arrays.asList("All", "Favorites", "Recently Watched", "Drama", "Action", "Comedy", "Adult"), names(again.categories));
    }

    @Test
    public void theFixedCategoriesNeverMove() throws Exception {
        MovieActivity movies = movies();
        // Clears earlier dialogs so the null check below covers only this test.
        ShadowDialog.reset();
        // Favorites is one of the fixed categories.
        item(movies.categoryGrid, 1).performLongClick();
        assertEquals("This system category cannot be moved", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        item(movies.categoryGrid, 3).performLongClick();
        // Action is the first movable category, so moving it up is refused, and no order is saved
        // under "vod".
        CategoryReorderDialog.moveUpButton.performClick();
        assertEquals("Action", movies.categories.get(3).getName());
        assertNull(movies.getSharedPreferences("ixbeza_category_order", 0).getString("vod", null));
    }
}
