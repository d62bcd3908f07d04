package com.ixbeza.iboultraplus.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.AppInfoModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.vallavel.PlaylistFilter;
import com.vallavel.PlaylistNotificationBinder;
import com.vallavel.PlaylistRequestDialog;
import com.vallavel.PlaylistRequestPoller;
import com.vallavel.ProfileRefresher;

import java.util.ArrayList;
import java.util.List;

import a0.FragmentUtils;

import base.BaseActivity;

import p2.AppStorage;
import p2.LoginStore;

import ui.NoConnectionDialog;

/**
 * Start screen: lists the device's playlists from the stored profile (refreshed from the back end
 * by ProfileRefresher). Picking one loads its catalogue and opens the home screen.
 */
public class ChangePlaylistActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener, NoConnectionDialog.Listener {

    public AppInfoModel appInfo;
    public List playlists = new ArrayList();
    public int IxbezaInitialCount;
    public PlaylistAdapter playlistAdapter;
    public LoginStore store;
    public WordModels words = new WordModels();
    public ListView playlistList;
    public TextView macText;
    public View loadingView;
    /** The playlist being loaded, for a retry after a failure. */
    public AppInfoModel.UrlModel selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_playlist);
        playlistList = findViewById(R.id.list_playlists);
        macText = findViewById(R.id.txt_mac_address);
        loadingView = findViewById(R.id.loading_playlist);
        findViewById(R.id.btn_request_playlist).setOnClickListener(this);
        store = new LoginStore(this);
        words = AppStorage.getWords(this);
        appInfo = store.getAppInfo();
        PlaylistNotificationBinder.bind(this, appInfo);
        List result = appInfo.getResult() == null ? new ArrayList() : PlaylistFilter.removeDemo(appInfo.getResult());
        playlists = result == null ? new ArrayList() : result;
        IxbezaInitialCount = playlists.size();
        playlistAdapter = new PlaylistAdapter(playlists);
        playlistList.setAdapter(playlistAdapter);
        playlistList.setOnItemClickListener(this);
        macText.setText("MAC: " + store.getMacAddress());
        ProfileRefresher.refresh(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlaylistRequestPoller.resume(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPlaylist((AppInfoModel.UrlModel) playlistAdapter.items.get(position));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_request_playlist) PlaylistRequestDialog.show(this);
    }

    /**
     * Stores the choice ("playlist_position", its index in the stored profile's list) and loads
     * it with the loader its URL calls for, as the home screen's reload does.
     */
    public void selectPlaylist(AppInfoModel.UrlModel model) {
        // A model without a URL cannot be loaded, so it is ignored; this also covers a retry when
        // nothing was picked yet.
        if (model == null || model.getUrl() == null) return;
        // The visible loading view marks a load in progress, so a second pick only shows a toast
        // until onPortalLoaded hides it.
        if (loadingView.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, words.getPlaylist_is_loading(), Toast.LENGTH_SHORT).show();
            return;
        }
        selected = model;
        List<AppInfoModel.UrlModel> stored = store.getAppInfo().getResult();
        // Fallback index from the list read at start; indexOf gives -1 when absent, which Math.max
        // turns into 0.
        int index = appInfo.getResult() == null ? 0 : Math.max(0, appInfo.getResult().indexOf(model));
        if (stored != null) {
            // The freshly stored profile decides the saved index, matched on URL and name.
            // String.valueOf makes two null names match, since both become "null".
            for (int i = 0; i < stored.size(); i++) {
                AppInfoModel.UrlModel row = stored.get(i);
                if (model.getUrl().equals(row.getUrl()) && String.valueOf(model.getName()).equals(String.valueOf(row.getName()))) {
                    index = i;
                    break;
                }
            }
        }
        // The saved index counts rows of the stored profile, not rows of the shown list, which may
        // be shorter.
        store.sharedPreferences.edit().putInt("playlist_position", index).apply();
        playlistChanged = true;
        loadingView.setVisibility(View.VISIBLE);
        // Reset to 0 while loading; only a successful load writes the current time, in seconds, in
        // onPortalLoaded.
        store.setLastLoadTime(0L);
        String url = model.getUrl();
        // Order matters: any URL containing "username" takes the Xtream loader even if
        // isPlaylistUrl would also accept it. Anything neither branch accepts is loaded as a
        // portal, the only case that sets portal mode.
        if (url.contains("username")) {
            store.setPortal(false);
            loadXtream(url, words);
        } else if (AppStorage.isPlaylistUrl(url)) {
            store.setPortal(false);
            loadPlaylist(url, words);
        } else {
            store.setPortal(true);
            loadPortal(url, words);
        }
    }

    @Override
    public void onPortalLoaded(boolean ok) {
        loadingView.setVisibility(View.GONE);
        if (ok) {
            store.setLastLoadTime(System.currentTimeMillis() / 1000L);
            startActivity(new Intent(this, HomeActivity.class));
            // finish() takes this screen off the back stack, so Back from the home screen does not
            // return here.
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("fragment_no_connection");
        if (prev != null) {
            FragmentUtils.removeFragment(fm.beginTransaction(), prev);
        } else {
            NoConnectionDialog dialog = NoConnectionDialog.newInstance(this, words.getPlaylist_is_not_working());
            dialog.listener = this;
            dialog.show(fm, "fragment_no_connection");
        }
    }

    @Override
    public void onRetry() {
        // Re-runs the whole selection with the last picked model, including the in-progress check
        // and the index lookup.
        selectPlaylist(selected);
    }

    /** One row per playlist, showing its name (or its URL when it has none). */
    public static class PlaylistAdapter extends BaseAdapter {
        public List items;

        public PlaylistAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is already a TextView.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            AppInfoModel.UrlModel model = (AppInfoModel.UrlModel) items.get(position);
            String name = model.getName();
            row.setText(name == null || name.length() <= 0 ? model.getUrl() : name);
            row.setTextColor(Color.WHITE);
            row.setTextSize(20);
            // 16 dp in pixels, e.g. 32 px at density 2.0.
            int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            return row;
        }
    }
}
