package com.vallavel;

import com.ixbeza.iboultraplus.activities.ChangePlaylistActivity;
import com.ixbeza.iboultraplus.models.AppInfoModel;

import java.util.ArrayList;
import java.util.List;

import brivanix.fox.sckit.VMPPBridge;

/**
 * run goes through the bridge. Apply is what writes the fresh profile onto the activity.
 */
public class ProfileRefresher implements Runnable {
    private final ChangePlaylistActivity activity;

    public ProfileRefresher(ChangePlaylistActivity activity) {
        this.activity = activity;
    }

    public static void refresh(ChangePlaylistActivity activity) {
        VMPPBridge.s_L_V(269, activity);
    }

    @Override
    public void run() {
        VMPPBridge.i__V(272, this);
    }

    /**
     * Meant to run on the main thread: it updates views and notifies the adapter.
     */
    public static class Apply implements Runnable {
        private final ChangePlaylistActivity activity;
        private final AppInfoModel model;

        public Apply(ChangePlaylistActivity activity, AppInfoModel model) {
            this.activity = activity;
            this.model = model;
        }

        @Override
        public void run() {
            try {
                ChangePlaylistActivity changePlaylistActivity = this.activity;
                // A missing activity or model leaves the current state untouched.
                if (changePlaylistActivity == null || this.model == null) {
                    return;
                }
                changePlaylistActivity.appInfo = this.model;
                PlaylistNotificationBinder.bind(changePlaylistActivity, this.model);
                // A null result becomes an empty list, and Demo entries are removed in place from
                // the model's own list.
                List fresh = this.model.getResult() == null ? new ArrayList() : PlaylistFilter.removeDemo(this.model.getResult());

                if (fresh == null) {
                    fresh = new ArrayList();
                }
                changePlaylistActivity.playlists = fresh;
                // The count matches the filtered list, not the raw server result.
                changePlaylistActivity.IxbezaInitialCount = fresh.size();
                // With no adapter, the data fields still update but nothing is auto-selected.
                if (changePlaylistActivity.playlistAdapter != null) {
                    changePlaylistActivity.playlistAdapter.items = fresh;
                    changePlaylistActivity.playlistAdapter.notifyDataSetChanged();
                    // A single remaining playlist is chosen right away
                    if (fresh.size() == 1) {
                        changePlaylistActivity.selectPlaylist((AppInfoModel.UrlModel) fresh.get(0));
                    }
                }
            } catch (Throwable th) {
            }
        }
    }
}
