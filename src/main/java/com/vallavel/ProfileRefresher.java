/*
 * refresh starts a daemon thread that fetches the profile for the device MAC, fills in the
 * notification fields and saves the JSON under app_info. Apply then runs on the UI thread with the
 * model read back from the store, and updates the activity's notice, its playlist list with Demo
 * entries removed, and the adapter. Errors in either step are swallowed and leave the activity as
 * it was.
 */
package com.vallavel;

import com.ixbeza.iboultraplus.activities.ChangePlaylistActivity;
import com.ixbeza.iboultraplus.models.AppInfoModel;

import java.util.ArrayList;
import java.util.List;

import network.JsonRequest;

import org.json.JSONObject;

import p2.LoginStore;

/**
 * run fetches the device profile from "backend_url"/profile and stores it. Apply is what writes
 * the fresh profile onto the activity.
 */
public class ProfileRefresher implements Runnable {
    private final ChangePlaylistActivity activity;

    public ProfileRefresher(ChangePlaylistActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once and ignores a null activity; the daemon thread does not keep the process
     * alive.
     */
    public static void refresh(ChangePlaylistActivity activity) {
        if (activity == null) return;
        Thread t = new Thread(new ProfileRefresher(activity));
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void run() {
        try {
            LoginStore store = new LoginStore(activity);
            String backend = store.sharedPreferences.getString("backend_url", "");
            if (backend == null || backend.length() <= 0) return;
            // The MAC goes into the mac query parameter, URL-encoded.
            String body = JsonRequest.get(JsonRequest.join(backend, "profile")
                    + "?mac=" + JsonRequest.encode(store.getMacAddress()));
            if (body == null) return;
            JSONObject profile = new JSONObject(body);
            // An answer without a playlist list is an error and keeps the stored profile.
            if (profile.optJSONArray("result") == null) return;
            // The notice may come in several layouts; it is stored under the model's names.
            JsonNotificationCompat.flatten(profile);
            // note_title wins over noti_title, which wins over empty, so an answer with note_title
            // A and noti_title B stores A; the content field works the same way.
            profile.put("noti_title", profile.optString("note_title", profile.optString("noti_title", "")));
            profile.put("noti_content", profile.optString("note_content", profile.optString("noti_content", "")));
            store.sharedPreferences.edit().putString("app_info", profile.toString()).apply();
            // Apply gets the model read back from the stored string, not one built from this JSON
            // object.
            activity.runOnUiThread(new Apply(activity, store.getAppInfo()));
        } catch (Throwable ignored) {}
    }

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
                if (changePlaylistActivity == null || this.model == null) {
                    return;
                }
                // The activity's fields are written directly, which is possible because this runs
                // through runOnUiThread.
                changePlaylistActivity.appInfo = this.model;
                PlaylistNotificationBinder.bind(changePlaylistActivity, this.model);
                // removeDemo filters the model's own result list in place and returns it, and a
                // null result becomes an empty list.
                List fresh = this.model.getResult() == null ? new ArrayList() : PlaylistFilter.removeDemo(this.model.getResult());

                if (fresh == null) {
                    fresh = new ArrayList();
                }
                changePlaylistActivity.playlists = fresh;
                // The count is taken after filtering, so Demo entries are not included.
                changePlaylistActivity.IxbezaInitialCount = fresh.size();
                if (changePlaylistActivity.playlistAdapter != null) {
                    // The adapter's items are replaced before notifyDataSetChanged, so it redraws
                    // from the new list.
                    changePlaylistActivity.playlistAdapter.items = fresh;
                    changePlaylistActivity.playlistAdapter.notifyDataSetChanged();
                    // A single remaining playlist is chosen right away
                    if (fresh.size() == 1) {
                        // This is reached only when an adapter exists, so without one no playlist
                        // is selected automatically.
                        changePlaylistActivity.selectPlaylist((AppInfoModel.UrlModel) fresh.get(0));
                    }
                }
            } catch (Throwable th) {
            }
        }
    }
}
