package com.ixbeza.iboultraplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.EPGChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.ChannelListFragment;
import app.ui.ChannelPickerFragment;
import app.ui.ChannelSortFragment;
import app.ui.PinDialogFragment;
import p2.ContentRepository;

/** Live TV: categories and channels, in-app playback with the short EPG, locked channels, the picker, the sort. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Clicks the Live tile and sets up the activity it started. The cast fails if the tile starts
     * any other screen.
     */
    static LiveActivity live(HomeActivity home) throws Exception {
        home.findViewById(R.id.ly_live).performClick();
        return (LiveActivity) AppHarness.open(shadowOf(home).getNextStartedActivity());
    }

    /** Lays the list out (tall enough for every row) and returns the row at the position. */
    static View at(RecyclerView list, int position) {
        // Drains pending main-looper work so adapter updates are bound before the list is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 800 by 4000 box is tall enough for every row in these lists. Without it
        // findViewHolderForAdapterPosition would return null for a row not laid out, and the
        // caller would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The idle after the click lets posted work run before the caller asserts, such as fragment
     * transactions or starting playback.
     */
    static void row(RecyclerView list, int position) {
        at(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches the exact name and returns -1 when it is absent, so row() then fails instead of
     * clicking a wrong category.
     */
    static int category(LiveActivity live, String name) {
        for (int i = 0; i < live.categories.size(); i++) if (live.categories.get(i).getName().equals(name)) return i;
        return -1;
    }

    /**
     * Reads the stored channel from the repository's Realm by stream_id. Returns the first match,
     * or null.
     */
    static EPGChannel channel(String id) {
        return ContentRepository.getInstance().realm.where(EPGChannel.class).equalTo("stream_id", id).findFirst();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void channelPlaysInAppMarkedRecentWithItsShortEpg() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        LiveActivity live = live(home);
        row(live.categoryList, category(live, "News"));
        row(live.channelList, 0);
        // The address is the server base, then /live/, the account's user name and password, then
        // the stream id with .ts.
        assertEquals(AppHarness.server.base() + "/live/alice/secret/11.ts", live.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(channel("11").is_recent);
        assertTrue(channel("11").recent_pos > 0);
        // Continue watching keeps the last played id in the "Ixbeza_cache" preferences file.
        assertEquals("11", home.getSharedPreferences("Ixbeza_cache", 0).getString("cw_last_id", null));
        // The short EPG text arrives after the click, so the test waits for the programme title
        // rather than reading it at once.
        AppHarness.waitUntil(() -> live.txtEpg.getText().toString().contains("Markets Today"));
        AppHarness.savePng(live, "live");
    }

    @Test
    public void lockedChannelAsksForThePinInTheChannelList() throws Exception {
        AppHarness.start();
        // commit() writes before the activity opens, so Live starts with parental control already
        // on.
        AppHarness.prefs().edit().putBoolean("parental_control", true).commit();
        LiveActivity live = live(AppHarness.home("Home Xtream"));
        row(live.categoryList, category(live, "Adult XXX"));
        // With parental control on, a locked category's channels open in a separate list fragment,
        // not in the activity's own list.
        ChannelListFragment list = (ChannelListFragment) live.getSupportFragmentManager().findFragmentByTag("fragment_channel_list");
        row(list.recyclerChannels, 0);
        PinDialogFragment pin = (PinDialogFragment) live.getSupportFragmentManager().findFragmentByTag("fragment_lock");
        // An empty PIN is refused with its own toast before any comparison.
        pin.btnOk.performClick();
        assertEquals("Put PIN code", ShadowToast.getTextOfLatestToast());
        pin.etPin.setText("1111");
        pin.btnOk.performClick();
        assertEquals("PIN is incorrect", ShadowToast.getTextOfLatestToast());
        // A wrong PIN starts no playback.
        assertNull(live.player);
        pin.etPin.setText("0000");
        pin.btnOk.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The right PIN closes the list fragment and shows the category on the main screen,
        // playing its first channel.
        assertNull(live.getSupportFragmentManager().findFragmentByTag("fragment_channel_list"));
        assertEquals("Adult XXX", live.txtCategory.getText().toString());
        assertEquals("Late Night", live.channels.get(0).getName());
        assertTrue(live.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/41.ts"));
        // Listed in All, the locked channel asks too, while an unlocked one plays at once.
        row(live.categoryList, 0);
        // Channel 11 is unlocked, so it plays without a dialog.
        row(live.channelList, 0);
        assertTrue(live.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/11.ts"));
        // Finds Late Night by name, because its position in All depends on the sort.
        for (int i = 0; i < live.channels.size(); i++) if (live.channels.get(i).getName().equals("Late Night")) row(live.channelList, i);
        // A wrong PIN keeps channel 11 playing.
        assertEquals("PIN is incorrect", MoviesTest.pin(live, "1111"));
        assertTrue(live.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/11.ts"));
        MoviesTest.pin(live, "0000");
        assertTrue(live.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/41.ts"));
    }

    @Test
    public void pickerAddsTheChosenChannelsToTheFavourites() throws Exception {
        LiveActivity live = live(AppHarness.home("Home Xtream"));
        live.findViewById(R.id.btn_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChannelPickerFragment picker = (ChannelPickerFragment) live.getSupportFragmentManager().findFragmentByTag("fragment_channel_picker");
        // With nothing selected, the selection bar stays hidden.
        assertEquals(View.GONE, picker.selectionView.getVisibility());
        row(picker.recyclerChannels, 0);
        row(picker.recyclerChannels, 2);
        assertEquals("2/300", picker.txtSelectedCount.getText().toString());
        assertEquals(View.VISIBLE, picker.selectionView.getVisibility());
        assertEquals(View.GONE, picker.defaultView.getVisibility());
        // A second tap on row 0 deselects it, leaving only row 2.
        row(picker.recyclerChannels, 0);
        assertEquals("1/300", picker.txtSelectedCount.getText().toString());
        // A selected row shows a check mark in place of its number.
        assertEquals("\u2713", ((TextView) at(picker.recyclerChannels, 2).findViewById(R.id.txt_number)).getText().toString());
        picker.getView().findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(live.categoryList, category(live, "Favorites"));
        // Only the row 2 channel was still selected at Done, so Favorites holds just that one.
        assertEquals(1, live.channels.size());
        assertEquals("Sports Arena", live.channels.get(0).getName());
    }

    @Test
    public void liveSortIsChosenInTheSettingsAndSaved() throws Exception {
        SettingActivity settings = SettingsTest.settings(AppHarness.home("Home Xtream"));
        // Settings item 11 opens the live sort dialog.
        SettingsTest.tap(settings, 11);
        ChannelSortFragment sort = (ChannelSortFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_live_sort");
        assertEquals(Arrays.asList("Default", "A-Z", "Z-A"), sort.groupNames);
        assertEquals(0, sort.adapter.selectedIndex);
        row(sort.recyclerGroups, 2);
        sort.btnOk.performClick();
        // The index is saved as is under "live_sort": 0 is Default, 1 is A-Z, 2 is Z-A.
        assertEquals(2, AppHarness.prefs().getInt("live_sort", 0));
        SettingsTest.tap(settings, 11);
        sort = (ChannelSortFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_live_sort");
        assertEquals(2, sort.adapter.selectedIndex);
        row(sort.recyclerGroups, 1);
        // Cancel closes the dialog and keeps the saved 2, dropping the pick of row 1.
        sort.btnCancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sort.isAdded());
        assertEquals(2, AppHarness.prefs().getInt("live_sort", 0));
    }

    @Test
    public void sortFormatAutomaticAndM3uRules() throws Exception {
        AppHarness.start();
        // With these values the test expects Z-A order, .m3u8 addresses, 12-hour times, and
        // autoplay of the latest recent channel.
        AppHarness.prefs().edit().putInt("live_sort", 2).putInt("live_format", 1).putInt("time_format", 1).putInt("automatic", 1).commit();
        LiveActivity live = live(AppHarness.home("Home Xtream"));
        List<String> names = new ArrayList<>();
        for (CategoryModel c : live.categories) names.add(c.getName());
        // The three fixed categories stay first. Only the provider categories follow Z-A.
        assertEquals(Arrays.asList("Live TV", "Favorites", "Recently watched", "Sports", "News", "Kids", "Adult XXX"), names);
        assertEquals("World News HD", live.channels.get(0).getName());
        row(live.channelList, 0);
        // live_format 1 replaces the .ts extension with .m3u8.
        assertTrue(live.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/11.m3u8"));
        // (?s) lets .* span line breaks in the EPG text. The 12-hour time is followed by two
        // spaces and the title.
        AppHarness.waitUntil(() -> live.txtEpg.getText().toString().matches("(?s).*\\d:\\d\\d [AP]M  Morning Brief.*"));
        // An M3U channel plays its own address; with "automatic" on, the latest recent one plays at the start.
        HomeActivity home = AppHarness.home("Family M3U");
        LiveActivity m3u = live(home);
        // No recent channel exists yet, so nothing plays on entry even with automatic on.
        assertNull(m3u.player);
        row(m3u.channelList, 3);
        String url = m3u.player.getCurrentMediaItem().localConfiguration.uri.toString();
        // The M3U channel's stored url is played unchanged.
        assertEquals(channel("12").url, url);
        // Opening Live again plays the latest recent channel at once, because automatic is on.
        assertEquals(url, live(home).player.getCurrentMediaItem().localConfiguration.uri.toString());
    }
}
