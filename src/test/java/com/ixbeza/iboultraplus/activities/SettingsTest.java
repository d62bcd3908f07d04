package com.ixbeza.iboultraplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.vallavel.DownloadsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ui.PinDialogFragment;
import common.SettingItem;
import p2.AppStorage;
import p2.ContentRepository;
import p2.LoginStore;
import ui.HideCategoryDialog;

/** Settings as the home screen opens them: every item family, and the sports page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The cast throws if the settings tile starts any other screen.
     */
    static SettingActivity settings(HomeActivity home) throws Exception {
        home.findViewById(R.id.ly_setting).performClick();
        return (SettingActivity) AppHarness.open(shadowOf(home).getNextStartedActivity());
    }

    /** Clicks the tile of the setting id. */
    static void tap(SettingActivity settings, int id) {
        for (int i = 0; i < settings.settingItems.size(); i++) {
            // Ids are not positions, so the items are searched. Every item that has the id is
            // clicked.
            if (((SettingItem) settings.settingItems.get(i)).getId() == id) LiveTest.row(settings.settingsList, i);
        }
    }

    /** Clicks the tile, then the option at the index of its choice dialog. */
    static void choose(SettingActivity settings, int id, int index) {
        tap(settings, id);
        // settingsDialog.dialog is the choice dialog the tap opened. The index is the option's
        // position in it.
        shadowOf(settings.settingsDialog.dialog).clickOnItem(index);
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the OK handler finishes before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(SettingActivity settings, int id) {
        for (Object item : settings.settingItems) if (((SettingItem) item).getId() == id) return ((SettingItem) item).getTitle();
        // Gives null when no item has the id.
        return null;
    }

    @Test
    public void playlistItemsOpenTheRequestDialogAndThePicker() throws Exception {
        SettingActivity settings = settings(AppHarness.home("Home Xtream"));
        tap(settings, 0);
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Request Playlist"));
        settings.footerButtonLeft.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePlaylistActivity.class.getName(), next.getComponent().getClassName());
        // The left footer opens the picker marked as coming from home and finishes settings.
        assertTrue(next.getBooleanExtra("is_home", false));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void parentControlChangesThePinAfterTheCurrentOne() throws Exception {
        SettingActivity settings = settings(AppHarness.home("Home Xtream"));
        tap(settings, 1);
        PinDialogFragment pin = (PinDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_lock");
        // The current PIN must be accepted before the new-PIN dialog appears.
        pin.etPin.setText("0000");
        pin.btnOk.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("4321");
        ok(dialog);
        assertEquals("4321", new LoginStore(settings).getParentalPin());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void languageSwitchesTheWords() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        SettingActivity settings = settings(home);
        tap(settings, 3);
        // Only two languages are offered. Picking one relabels the title, the item titles and the
        // footer at once, and changes the words other screens read.
        assertEquals(2, settings.settingsDialog.dialog.getListView().getCount());
        shadowOf(settings.settingsDialog.dialog).clickOnItem(1);
        assertEquals("Ajustes", settings.settingsTitle.getText().toString());
        assertEquals("Cambiar idioma", title(settings, 3));
        assertEquals("Cambiar lista", settings.footerButtonLeft.getText().toString());
        assertEquals("TV en vivo", AppStorage.getWords(home).getLive_tv());
        AppHarness.savePng(settings, "settings");
    }

    @Test
    public void choicesAreStoredAndReadByTheirScreens() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        SettingActivity settings = settings(home);
        choose(settings, 4, 1);
        choose(settings, 12, 1);
        choose(settings, 13, 3);
        choose(settings, 14, 1);
        choose(settings, 15, 1);
        choose(settings, 16, 1);
        choose(settings, 17, 0);
        choose(settings, 21, 1);
        // Each choice is stored as soon as it is clicked. The checks read the stored player type,
        // the TV flag and five int keys that are all set to 1.
        LoginStore store = new LoginStore(home);
        assertEquals(3, store.getPlayerType());
        assertTrue(AppStorage.isTv(home));
        for (String key : new String[]{"live_format", "automatic", "time_format", "subtitles", "theme"}) assertEquals(key, 1, store.sharedPreferences.getInt(key, 0));
        home.findViewById(R.id.ly_live).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The theme choice shows as a black background when settings is opened again.
        View root = ((ViewGroup) settings(home).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void hiddenCategoriesLeaveTheLiveAndMovieScreens() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        SettingActivity settings = settings(home);
        tap(settings, 5);
        // Each tap opens a hide-category dialog. Item 1 is checked and OK saves it.
        AlertDialog dialog = (AlertDialog) ((HideCategoryDialog) settings.getSupportFragmentManager().findFragmentByTag("fragment_hide_category")).getDialog();
        shadowOf(dialog).clickOnItem(1);
        ok(dialog);
        tap(settings, 6);
        dialog = (AlertDialog) ((HideCategoryDialog) settings.getSupportFragmentManager().findFragmentByTag("fragment_hide_category")).getDialog();
        shadowOf(dialog).clickOnItem(1);
        ok(dialog);
        // Names from the live and movie screens opened afterwards must leave out both hidden
        // categories.
        List<String> names = new ArrayList<>();
        for (CategoryModel c : LiveTest.live(home).categories) names.add(c.getName());
        home.findViewById(R.id.ly_movie).performClick();
        for (Object c : ((MovieActivity) AppHarness.open(shadowOf(home).getNextStartedActivity())).categories) names.add(((CategoryModel) c).getName());
        assertTrue(names.contains("News") && names.contains("Action"));
        assertFalse(names.contains("Sports") || names.contains("Drama"));
    }

    @Test
    public void clearChannelHistoryEmptiesContinueWatching() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        LiveActivity live = LiveTest.live(home);
        // Playing a channel first marks it recent, so clearing the history has something to
        // remove.
        LiveTest.row(live.channelList, 0);
        tap(settings(home), 8);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, ContentRepository.getInstance().realm.where(EPGChannel.class).equalTo("is_recent", Boolean.TRUE).findAll().size());
        // Home re-reads the history only when its window gains focus.
        home.onWindowFocusChanged(true);
        assertTrue(AppHarness.texts(home.getWindow().getDecorView()).contains("No watch history yet"));
    }

    @Test
    public void parentalToggleDecidesWhetherAdultMoviesAskForThePin() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        SettingActivity settings = settings(home);
        // After one tap the adult title asks for the PIN. After a second tap it opens its info
        // screen directly.
        tap(settings, 18);
        assertEquals("Parent Control Off", title(settings, 18));
        MovieSecondActivity movies = (MovieSecondActivity) AppHarness.open(new Intent(home, MovieSecondActivity.class).putExtra("category_id", "all"));
        int adult = 0;
        while (!movies.movies.get(adult).getName().equals("After Hours")) adult++;
        LiveTest.row(movies.movieGrid, adult);
        assertNotNull(movies.getSupportFragmentManager().findFragmentByTag("fragment_lock"));
        tap(settings, 18);
        movies = (MovieSecondActivity) AppHarness.open(new Intent(home, MovieSecondActivity.class).putExtra("category_id", "all"));
        LiveTest.row(movies.movieGrid, adult);
        assertNull(movies.getSupportFragmentManager().findFragmentByTag("fragment_lock"));
        assertEquals(MovieInfoActivity.class.getName(), shadowOf(movies).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateDownloadsTheFileAndOffersItsInstall() throws Exception {
        SettingActivity settings = settings(AppHarness.home("Home Xtream"));
        settings.footerButtonRight.performClick();
        Intent[] install = new Intent[1];
        // The download runs in the background. The install intent is waited for.
        AppHarness.waitUntil(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.khjqrtzv.sampleapp.provider", install[0].getData().getAuthority());
        // The package is saved in the external files directory under the name in the URI's last
        // segment.
        File file = new File(settings.getExternalFilesDir(null), install[0].getData().getLastPathSegment());
        assertEquals("stand-in update package 2.0", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void vpnDownloadsAndClearCacheItems() throws Exception {
        SettingActivity settings = settings(AppHarness.home("Home Xtream"));
        tap(settings, 20);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("VPN"));
        tap(settings, 23);
        assertEquals("RAM Cache cleared successfully", ShadowToast.getTextOfLatestToast());
        tap(settings, 22);
        assertEquals(DownloadsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failuresToastOrOfferARetryThatReloads() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        SettingActivity settings = settings(home);
        tap(settings, 1);
        PinDialogFragment pin = (PinDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_lock");
        pin.btnOk.performClick();
        // An empty PIN and a wrong PIN each give a toast and leave the dialog open.
        assertEquals("Put PIN code", ShadowToast.getTextOfLatestToast());
        pin.etPin.setText("9999");
        pin.btnOk.performClick();
        assertEquals("PIN is incorrect", ShadowToast.getTextOfLatestToast());
        pin.etPin.setText("0000");
        pin.btnOk.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("12");
        // A two-digit new PIN is not stored, so the old PIN remains.
        ok(dialog);
        assertEquals("0000", new LoginStore(home).getParentalPin());
        // An update address with no file behind it makes the update end in the failure toast.
        AppHarness.prefs().edit().putString("update_url", AppHarness.server.base() + "/missing.apk").commit();
        tap(settings, 19);
        AppHarness.waitUntil(() -> "Update failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load offers a retry; the retry loads the playlist again and restarts home.
        settings.onPortalLoaded(false);
        shadowOf(Looper.getMainLooper()).idle();
        settings.getSupportFragmentManager().findFragmentByTag("fragment_no_connection").getView().findViewById(R.id.btn_retry).performClick();
        // Back is refused with a toast while the retry reloads the playlist.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Playlist is loading, please wait", ShadowToast.getTextOfLatestToast());
        Intent[] next = new Intent[1];
        // The reload ends by starting home again.
        AppHarness.waitUntil(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void sportsPageLoadsItsAddressAndClosesOnASecondBack() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        home.findViewById(R.id.ly_account).performClick();
        SportsWebActivity sports = (SportsWebActivity) AppHarness.open(shadowOf(home).getNextStartedActivity());
        WebView web = (WebView) sports.findViewById(R.id.web_view);
        assertEquals(AppHarness.server.base() + "/sports", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        // Back first steps through the page history. With no history left, the first back keeps
        // the page open and the second finishes it.
        sports.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        sports.onBackPressed();
        assertFalse(sports.isFinishing());
        sports.onBackPressed();
        assertTrue(sports.isFinishing());
    }
}
