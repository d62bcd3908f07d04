package com.vallavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.AppHarness;
import com.ixbeza.iboultraplus.activities.HomeActivity;
import com.ixbeza.iboultraplus.activities.MovieActivity;
import com.ixbeza.iboultraplus.activities.SeasonActivity;
import com.ixbeza.iboultraplus.activities.SeriesTest;
import com.ixbeza.iboultraplus.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;

/** Downloads, the downloads screen, the local and the advanced player, picture-in-picture. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Path under the Download folder: Series, show, season, then the show name, episode code and
     * title.
     */
    static final String PILOT = "Series/Harbor Police/Season 1/Harbor Police - S01E01 - Pilot.mp4";

    static ShadowDownloadManager.ShadowRequest request(Context c, String key) {
        // Each download id is stored under its relative path; -1 stands for none.
        long id = c.getSharedPreferences("ibo_downloads", 0).getLong(key, -1);
        return shadowOf(shadowOf((DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
    }

    /** What the DownloadManager would write: content at the request's destination. */
    static File write(ShadowDownloadManager.ShadowRequest request, int status, byte[] content) throws Exception {
        // Robolectric's DownloadManager writes no files, so the test sets the status and writes
        // the content itself.
        request.setStatus(status);
        File file = new File(request.getDestination().getPath());
        // The season folders may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /** Downloads the Pilot from its season row, writes it, and opens Downloads (Settings) on Series. */
    static DownloadsActivity downloads(HomeActivity home, byte[] content, int status) throws Exception {
        SeasonActivity season = SeriesTest.season(home);
        season.episodeGrid.getChildAt(0).findViewById(R.id.btn_download).performClick();
        // 50 of 100 bytes: the row shows 50%, while its size comes from the file written below.
        request(season, PILOT).setTotalSize(100);
        request(season, PILOT).setBytesSoFar(50);
        write(request(season, PILOT), status, content);
        home.findViewById(R.id.ly_setting).performClick();
        SettingActivity settings = (SettingActivity) SeriesTest.next(home);
        SeriesTest.row(settings.settingsList, "Downloads").performClick();
        DownloadsActivity downloads = (DownloadsActivity) SeriesTest.next(settings);
        // Shows only the Series tab.
        downloads.findViewById(R.id.btn_downloads_series).performClick();
        return downloads;
    }

    static ListView list(Activity downloads) {
        return downloads.findViewById(R.id.list_downloads);
    }

    static String row(Activity downloads) {
        return list(downloads).getAdapter().getItem(0).toString();
    }

    /** Long-presses the first download and picks the action at index. */
    static AlertDialog act(Activity downloads, int index) {
        // The listener gets a null view and position 0, so it must not depend on the row view.
        list(downloads).getOnItemLongClickListener().onItemLongClick(list(downloads), null, 0, 0);
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(actions).clickOnItem(index);
        return actions;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the first download and starts the player it opens. */
    static <T extends Activity> ActivityController<T> play(DownloadsActivity downloads, Class<T> type) {
        list(downloads).performItemClick(null, 0, 0);
        return start(type, shadowOf(downloads).getNextStartedActivity());
    }

    static SharedPreferences positions() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("local_playback_positions", 0);
    }

    static void showSurface(Activity mpv) {
        SurfaceView surface = mpv.findViewById(R.id.mpv_surface);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so each callback is told one was created to let the
        // player attach.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(holder);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aPhoneDownloadsAnEpisodeAndAMovieOnceAndTvHidesTheButton() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        SeasonActivity season = SeriesTest.season(home);
        View button = season.episodeGrid.getChildAt(0).findViewById(R.id.btn_download);
        button.performClick();
        // The request URL is built from the server, the login and the episode id.
        assertEquals(AppHarness.server.base() + "/series/alice/secret/50101.mp4", request(season, PILOT).getUri().toString());
        assertTrue(request(season, PILOT).getDestination().getPath().endsWith("/Download/" + PILOT));
        // A running download blocks a second request for the same file.
        request(season, PILOT).setStatus(DownloadManager.STATUS_RUNNING);
        button.performClick();
        assertEquals("Download is already in progress", getTextOfLatestToast());
        home.findViewById(R.id.ly_movie).performClick();
        MovieActivity movies = (MovieActivity) SeriesTest.next(home);
        SeriesTest.row(movies.movieGrid, "Iron Harbor (2021)").performClick();
        Activity movie = SeriesTest.next(movies);
        movie.findViewById(R.id.btn_download).performClick();
        // The parentheses in the title become underscores in the file name, as the colon in "A: B"
        // does below.
        write(request(movie, "Movies/Iron Harbor _2021_.mp4"), DownloadManager.STATUS_SUCCESSFUL, new byte[1]);
        movie.findViewById(R.id.btn_download).performClick();
        assertEquals("File already downloaded", getTextOfLatestToast());
        // On a TV (leanback) device the download button is hidden.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        SeriesTest.row(movies.movieGrid, "Iron Harbor (2021)").performClick();
        assertEquals(View.GONE, SeriesTest.next(movies).findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadsListsRefreshesOpensAndActsOnALongPress() throws Exception {
        DownloadsActivity downloads = downloads(AppHarness.home("Home Xtream"), new byte[3 << 20], DownloadManager.STATUS_RUNNING);
        AppHarness.savePng(downloads, "downloads");
        // 3 << 20 bytes on disk show as 3 MB; the path shown starts below the Series folder.
        assertEquals("\u2193 Downloading   \u2022   Harbor Police/Season 1/Harbor Police - S01E01 - Pilot.mp4   \u2022   50%   \u2022   3 MB",
                row(downloads));
        list(downloads).performItemClick(null, 0, 0);
        assertEquals("Download is still in progress", getTextOfLatestToast());
        act(downloads, 0);
        assertEquals("Download paused", getTextOfLatestToast());
        // Pausing is written to the download's row as control 1.
        assertEquals(1, shadowOf(downloads.getContentResolver()).getUpdateStatements().get(0).getContentValues().get("control"));
        assertTrue(row(downloads).startsWith("\u23f8 Paused"));
        act(downloads, 0);
        request(downloads, PILOT).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The list refreshes within a 2 s tick, so the new status shows without a reload.
        idle(2000);
        assertTrue(row(downloads).startsWith("\u2713 Completed"));
        list(downloads).performItemClick(null, 0, 0);
        Intent open = shadowOf(downloads).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("file_path").endsWith(PILOT));
        // On a completed download the first action deletes it.
        act(downloads, 0);
        assertEquals("No downloaded files", row(downloads));

        // A tick keeps the place in a long list.
        File show = new File(downloads.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "Series/Show");
        show.mkdirs();
        for (int i = 10; i < 40; i++) Files.write(new File(show, "E" + i + ".mp4").toPath(), new byte[1]);
        idle(2000);
        list(downloads).setSelection(25);
        idle(1);
        int first = list(downloads).getFirstVisiblePosition();
        assertTrue(first > 0);
        idle(2000);
        // A refresh tick must leave the list where it was scrolled.
        assertEquals(first, list(downloads).getFirstVisiblePosition());
        downloads.findViewById(R.id.btn_downloads_close).performClick();
        assertTrue(downloads.isFinishing());
    }

    @Test
    public void localPlayerPlaysAndSavesEveryFiveSecondsAndOnPauseAndDestroy() throws Exception {
        ActivityController<LocalPlayerActivity> player =
                play(downloads(AppHarness.home("Home Xtream"), StandInServer.wav(70), DownloadManager.STATUS_SUCCESSFUL), LocalPlayerActivity.class);
        String path = player.get().getIntent().getStringExtra("file_path");
        Player exo = ((StyledPlayerView) player.get().findViewById(R.id.player_view)).getPlayer();
        AppHarness.waitUntil(() -> exo.getCurrentPosition() == 70000);
        // Eight seconds covers at least one 5-second save.
        idle(8000);
        assertEquals(70000, positions().getLong(path, 0));
        // Clearing between steps proves that pause and destroy each save on their own.
        positions().edit().clear().commit();
        player.pause();
        assertEquals(70000, positions().getLong(path, 0));
        positions().edit().clear().commit();
        player.stop().destroy();
        assertEquals(70000, positions().getLong(path, 0));
        // Playing to the end must not hand over to the advanced player.
        assertNull(shadowOf(player.get()).getNextStartedActivity());
    }

    @Test
    public void advancedPlayerResumesTheFallbackPositionAndSaves() throws Exception {
        DownloadsActivity downloads = downloads(AppHarness.home("Home Xtream"), new byte[1000], DownloadManager.STATUS_SUCCESSFUL);
        String path = request(downloads, PILOT).getDestination().getPath();
        LocalPlayerActivity local = play(downloads, LocalPlayerActivity.class).get();
        // Nothing plays, so the local player hands over 8 s after it starts; the position saved earlier is resumed.
        idle(8000);
        // Written before the advanced player starts, so that player reads it at start.
        positions().edit().putLong(path, 60000).commit();
        ActivityController<MpvPlayerActivity> mpv = start(MpvPlayerActivity.class, shadowOf(local).getNextStartedActivity());
        showSurface(mpv.get());
        // The resume seek runs after a delay, hence the wait.
        idle(1500);
        assertEquals(60000, mpv.get().getCurrentPosition());
        assertTrue(mpv.get().isPlaying());
        mpv.get().seekTo(90000);
        idle(5000);
        assertEquals(90000, positions().getLong(path, 0));
        mpv.get().seekTo(95000);
        // Pausing saves at once, with no wait for the 5-second tick.
        mpv.pause();
        assertEquals(95000, positions().getLong(path, 0));
    }

    @Test
    public void playersEnterPictureInPictureAndTheExternalSettingOffersTheChoice() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        shadowOf(home.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
        // Setting 2 makes a tap offer a player choice; 0 below opens the local player directly.
        AppHarness.prefs().edit().putInt("external_player", 2).commit();
        DownloadsActivity downloads = downloads(home, StandInServer.wav(70), DownloadManager.STATUS_SUCCESSFUL);
        list(downloads).performItemClick(null, 0, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Advanced Player", choice.getListView().getAdapter().getItem(0).toString());
        shadowOf(choice).clickOnItem(0);
        ActivityController<MpvPlayerActivity> mpv = start(MpvPlayerActivity.class, shadowOf(downloads).getNextStartedActivity());
        assertTrue(mpv.userLeaving().get().isInPictureInPictureMode());
        AppHarness.prefs().edit().putInt("external_player", 0).commit();
        ActivityController<LocalPlayerActivity> local = play(downloads, LocalPlayerActivity.class);
        local.userLeaving().pause();
        assertTrue(local.get().isInPictureInPictureMode());
        // Playback keeps going in picture-in-picture.
        assertTrue(((StyledPlayerView) local.get().findViewById(R.id.player_view)).getPlayer().getPlayWhenReady());
    }

    @Test
    public void enqueueGuardsStatusLabelsAndActionMapping() throws Exception {
        DownloadsActivity downloads = start(DownloadsActivity.class, null).get();
        // An empty URL starts nothing.
        DownloadHelper.enqueue(downloads, "", "A", "Movies");
        assertEquals("Unable to start download", getTextOfLatestToast());
        DownloadHelper.enqueue(downloads, "http://host/a.mp4", "A: B", "Movies");
        write(request(downloads, "Movies/A_ B.mp4"), DownloadManager.STATUS_PAUSED, new byte[1]);
        downloads.findViewById(R.id.btn_downloads_movies).performClick();
        // Only pending and running rows count as downloading; a paused one offers resume, then delete.
        assertTrue(row(downloads).startsWith("\u2713 Completed   \u2022   A_ B.mp4"));
        // Action 0 on a paused download is Resume; index 1 deletes it.
        assertEquals("Resume Download", act(downloads, 1).getListView().getAdapter().getItem(0).toString());
        assertEquals("Download deleted", getTextOfLatestToast());
        assertEquals("No downloaded files", row(downloads));
        DownloadHelper.enqueue(downloads, "http://host/a.mp4", "A: B", "Movies");
        assertEquals("Download started", getTextOfLatestToast());
        shadowOf(downloads.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        DownloadHelper.enqueue(downloads, "http://host/c.mp4", "C", "Movies");
        // On a TV device enqueueing adds no request.
        assertEquals(1, shadowOf((DownloadManager) downloads.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        DownloadsActivity.open(downloads);
        assertEquals("Downloads are hidden on Android TV", getTextOfLatestToast());
    }

    @Test
    public void fallbackHappensOnceAndPositionsFollowTheirRules() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File bad = new File(app.getExternalFilesDir("Download"), "bad.mp4");
        Files.write(bad.toPath(), new byte[1000]);
        positions().edit().putLong(bad.getPath(), 4000).commit();
        Intent local = new Intent(app, LocalPlayerActivity.class).putExtra("file_path", bad.getPath());
        Activity player = start(LocalPlayerActivity.class, local).get();
        idle(9000);
        // The fallback (or an error before it) switches once, and 4 s is too little to resume from.
        assertEquals(0, shadowOf(player).getNextStartedActivity().getLongExtra("start_position", -1));
        assertNull(shadowOf(player).getNextStartedActivity());
        File silent = new File(app.getExternalFilesDir("Download"), "silent.wav");
        // An empty audio file also plays nothing, so it also hands over after 8 s.
        Files.write(silent.toPath(), StandInServer.wav(0));
        player = start(LocalPlayerActivity.class, local.putExtra("file_path", silent.getPath())).get();
        idle(8000);
        assertEquals(MpvPlayerActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // The advanced player takes the saved position when it is given none, and saves no zero.
        positions().edit().putLong(bad.getPath(), 30000).commit();
        ActivityController<MpvPlayerActivity> mpv =
                start(MpvPlayerActivity.class, new Intent(app, MpvPlayerActivity.class).putExtra("file_path", bad.getPath()));
        showSurface(mpv.get());
        // A pause right after start must not write the unplayed zero over the saved 30000.
        mpv.pause();
        assertEquals(30000, positions().getLong(bad.getPath(), 0));
        idle(1500);
        assertEquals(30000, mpv.get().getCurrentPosition());

        // A surface made again (back from the background) is attached again; a player closed before its seek seeks no more.
        android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(0));
        SurfaceHolder holder = (SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : null);
        mpv.get().surfaceDestroyed(holder);
        mpv.get().surfaceCreated(holder);
        // Reads the surface held by the player's private "mpv" field.
        assertEquals(surface, field(field(mpv.get(), "mpv"), "surface"));
        ActivityController<MpvPlayerActivity> closed =
                start(MpvPlayerActivity.class, new Intent(app, MpvPlayerActivity.class).putExtra("file_path", bad.getPath()));
        showSurface(closed.get());
        // Closed before the delayed seek runs, so the position stays 0.
        closed.pause().stop().destroy();
        idle(1500);
        assertEquals(0, closed.get().getCurrentPosition());
    }

    static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the object's own class, not on its superclasses.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
