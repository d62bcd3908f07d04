package com.vallavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.AppHarness;
import com.ixbeza.iboultraplus.activities.ChangePlaylistActivity;
import com.ixbeza.iboultraplus.activities.HomeActivity;
import com.ixbeza.iboultraplus.models.AppInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import p2.LoginStore;

/** Playlist requests: the request dialog and the poller that waits for the back end's answer. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRequestTest {

    /**
     * Types the name into the newest dialog and taps Add.
     */
    private static Dialog send(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.findViewById(R.id.btn_add).performClick();
        return dialog;
    }

    @Test
    public void settingsAddPlaylistSendsTheNameWithTheMac() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        home.findViewById(R.id.ly_setting).performClick();
        Activity settings = AppHarness.open(shadowOf(home).getNextStartedActivity());
        RecyclerView tiles = settings.findViewById(R.id.settings_list);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A blank name fails and leaves the dialog open.
        Dialog dialog = send("  ");
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        send("Sports Pack");
        assertFalse(dialog.isShowing());
        // The request is sent in the background, so its toast comes later.
        AppHarness.waitUntil(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast()));
        // The back end keeps the requested names under the device's MAC address.
        assertEquals(Arrays.asList("Sports Pack"), AppHarness.server.requests.get(new LoginStore(home).getMacAddress()));
    }

    @Test
    public void pollerShowsTheAnswerAndRefreshesThePicker() throws Exception {
        AppHarness.start();
        ChangePlaylistActivity picker = AppHarness.launch();
        picker.findViewById(R.id.btn_request_playlist).performClick();
        send("Kids");
        // The picker starts with three playlists; the answer adds the fourth.
        AppHarness.waitUntil(() -> picker.playlistAdapter.getCount() == 4);
        assertEquals("Kids", ((AppInfoModel.UrlModel) picker.playlistAdapter.getItem(3)).getName());
        assertEquals("Playlist added: Kids", ShadowToast.getTextOfLatestToast());
        assertFalse(PlaylistRequestPoller.running);
        // Once answered, the poller stops and the pending flag is removed.
        assertFalse(AppHarness.prefs().contains("playlist_request_pending"));
    }
}
