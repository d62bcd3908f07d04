package com.ixbeza.iboultraplus.activities;

import android.graphics.Color;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.WordModels;

import com.ixbeza.shadeedapp.IxbezaHomeBinder;

import app.ui.ChannelListFragment;
import app.ui.ChannelPickerFragment;

import io.realm.RealmQuery;
import io.realm.Sort;

import network.JsonRequest;

import org.json.JSONArray;

import m2.CategoryLists;
import p2.AppStorage;
import p2.ContentRepository;
import p2.LoginStore;
import ui.HideCategoryDialog;
import ui.SettingsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Live TV screen (TV layout): the live categories on the left, the channels of the selected
 * category on the right. Categories hidden in the settings are left out; a locked category asks
 * for the parental PIN, channel by channel, in ChannelListFragment. Picking a channel plays it in
 * the player beside the lists, with its short EPG below.
 */
public class LiveActivity extends FragmentActivity implements ChannelListFragment.ChannelListener, View.OnClickListener {
    public TextView txtTitle;
    public TextView txtCategory;
    public RecyclerView categoryList;
    public RecyclerView channelList;
    public LoginStore store;
    public WordModels words = new WordModels();
    public List<CategoryModel> categories = new ArrayList<>();
    public List<EPGChannel> channels = new ArrayList<>();
    public CategoryAdapter categoryAdapter;
    public ChannelAdapter channelAdapter;
    /**
     * -1 means no category is selected yet; showCategory skips refreshing the previous row while
     * it is negative.
     */
    public int selectedCategory = -1;
    public StyledPlayerView playerView;
    public ExoPlayer player;
    public TextView txtEpg;
    /**
     * The channel last started; the EPG thread writes its text only while this still refers to the
     * same channel.
     */
    public EPGChannel playing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        store = new LoginStore(this);
        words = AppStorage.getWords(this);
        txtTitle = findViewById(R.id.txt_title);
        txtCategory = findViewById(R.id.txt_category);
        categoryList = findViewById(R.id.recyclerCategories);
        channelList = findViewById(R.id.recyclerChannels);
        playerView = findViewById(R.id.player_view);
        txtEpg = findViewById(R.id.txt_epg);
        findViewById(R.id.btn_favorites).setOnClickListener(this);
        findViewById(R.id.ly_search).setOnClickListener(this);
        SettingsDialog.applyTheme(this);
        txtTitle.setText(words.getLive_tv());
        // Categories must be loaded before the adapters are attached and the start category is
        // chosen below.
        loadCategories();
        categoryAdapter = new CategoryAdapter();
        // The adapter shares this list; showCategory replaces both references together.
        channelAdapter = new ChannelAdapter(channels, this::onChannelClick);
        categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        categoryList.setAdapter(categoryAdapter);
        channelList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        channelList.setAdapter(channelAdapter);
        // The first category that needs no PIN is opened at start.
        for (int i = 0; i < categories.size(); i++) {
            // If every category is locked, none is shown and selectedCategory stays -1.
            if (!isLocked(categories.get(i))) {
                showCategory(i);
                break;
            }
        }
        // The category screen hands over a category, the search a channel; with "automatic" on,
        // the latest recent channel plays.
        for (int i = 0; i < categories.size(); i++) {
            // There is no break, so every match runs. A locked match opens the PIN channel list
            // instead of the category, and a missing extra matches nothing.
            if (categories.get(i).getId().equals(getIntent().getStringExtra("category_id"))) onCategoryClick(i);
        }
        ContentRepository repository = ContentRepository.getInstance();
        String streamId = getIntent().getStringExtra("stream_id");
        // A channel handed over by stream_id wins over "automatic". The latest recent channel is
        // the one with the largest recent_pos.
        EPGChannel start = streamId != null
                ? repository.realm.where(EPGChannel.class).equalTo("stream_id", streamId).findFirst()
                : store.sharedPreferences.getInt("automatic", 0) == 1
                ? repository.realm.where(EPGChannel.class).equalTo("is_recent", Boolean.TRUE).sort("recent_pos", Sort.DESCENDING).findFirst() : null;
        if (start != null) playChannel(start);
        categoryList.requestFocus();
    }

    /**
     * The favourites button: a picker over the shown channels; its choice joins the favourites.
     * Search opens the search screen with "is_live", which hands a picked channel back here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_search) {
            startActivityForResult(new Intent(this, SearchActivity.class).putExtra("is_live", true), 1);
            return;
        }
        // Every other click target is the favourites button; the picker gets the channels shown
        // now.
        ChannelPickerFragment.newInstance(channels, null).show(getSupportFragmentManager(), "fragment_channel_picker");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, a missing extra or an unknown stream_id plays nothing.
        String streamId = data == null ? null : data.getStringExtra("stream_id");
        EPGChannel channel = streamId == null ? null
                : ContentRepository.getInstance().realm.where(EPGChannel.class).equalTo("stream_id", streamId).findFirst();
        if (resultCode == RESULT_OK && channel != null) playChannel(channel);
    }

    /**
     * "All channels", favourites and recently watched first, then the loaded live categories minus
     * the hidden ones, in the "live_sort" order.
     */
    public final void loadCategories() {
        categories.clear();
        List<CategoryModel> loaded = LTVApp.liveCategories;
        boolean hasAll = false;
        if (loaded != null) {
            // When the loaded categories carry their own "all", the built-in one is left out, so
            // only one All row appears.
            for (CategoryModel category : loaded) if ("all".equals(category.getId())) hasAll = true;
        }
        if (!hasAll) categories.add(new CategoryModel("all", words.getLive_tv()));
        categories.add(new CategoryModel("fav_id", "Favorites"));
        categories.add(new CategoryModel("resume_id", "Recently watched"));
        // 3 when the built-in All was added, otherwise 2. Only rows from this index on are sorted,
        // so the fixed rows stay first.
        int fixed = categories.size();
        Set<String> hidden = HideCategoryDialog.getHiddenIds(this, 0);
        if (loaded != null) {
            for (CategoryModel category : loaded) {
                if (!hidden.contains(category.getId())) categories.add(category);
            }
        }
        int sort = store.sharedPreferences.getInt("live_sort", 0);
        if (sort > 0) {
            // subList is a view, so sorting it reorders categories in place. 2 gives Z–A; any
            // other value above 0 gives A–Z.
            List<CategoryModel> named = categories.subList(fixed, categories.size());
            Collections.sort(named, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            if (sort == 2) Collections.reverse(named);
        }
    }

    public final boolean isLocked(CategoryModel category) {
        // A category is locked only while parental lock is on and its id is in the locked list.
        return store.isParentalLockEnabled() && CategoryLists.liveLockedIds != null
                && CategoryLists.liveLockedIds.contains(category.getId());
    }

    /** Channels of a category from the store, ordered by the "live_sort" setting. */
    public final List<EPGChannel> queryChannels(CategoryModel category) {
        List<EPGChannel> result = new ArrayList<>();
        ContentRepository repository = ContentRepository.getInstance();
        // Without a repository an empty list is returned, so the channel list just shows nothing.
        if (repository == null || repository.realm == null) return result;
        RealmQuery<EPGChannel> query = repository.realm.where(EPGChannel.class);
        String id = category.getId();
        // "fav_id", "resume_id" and "all" are the built-in rows. M3U playlists match loaded
        // categories by name, the others by id.
        if ("fav_id".equals(id)) query.equalTo("is_favorite", Boolean.TRUE);
        else if ("resume_id".equals(id)) query.equalTo("is_recent", Boolean.TRUE);
        else if (!"all".equals(id)) {
            if (store.isM3uPlaylist()) query.equalTo("category_name", category.getName());
            else query.equalTo("category_id", id);
        }
        int sort = store.sharedPreferences.getInt("live_sort", 0);
        // 0 keeps the store's order.
        if (sort == 1) query.sort("name", Sort.ASCENDING);
        else if (sort == 2) query.sort("name", Sort.DESCENDING);
        result.addAll(query.findAll());
        return result;
    }

    public final void onCategoryClick(int position) {
        CategoryModel category = categories.get(position);
        if (isLocked(category)) {
            // A locked category leaves the current selection alone; the fragment asks for the PIN
            // per channel and reports back through onChannelUnlocked.
            ChannelListFragment.newInstance(this, category.getName(), queryChannels(category), this)
                    .show(getSupportFragmentManager(), "fragment_channel_list");
            return;
        }
        showCategory(position);
    }

    /** A channel of a locked category asks for the PIN before it plays, also where All, Favorites or Recently watched list it. */
    public final void onChannelClick(EPGChannel channel) {
        if (store.isParentalLockEnabled() && CategoryLists.liveLockedIds != null
                && CategoryLists.liveLockedIds.contains(channel.getCategory_id())) {
            CategoryActivity.askPin(this, words, () -> playChannel(channel));
        } else {
            playChannel(channel);
        }
    }

    /** A channel unlocked in ChannelListFragment: its category's list is shown and it plays. */
    @Override
    public void onChannelUnlocked(EPGChannel channel) {
        for (int i = 0; i < categories.size(); i++) {
            // With no break the last match stays shown; if the category is hidden, the list is
            // unchanged but the channel still plays.
            if (categories.get(i).getId().equals(channel.getCategory_id())) showCategory(i);
        }
        playChannel(channel);
    }

    public final void showCategory(int position) {
        // The previous row is rebound so its yellow highlight clears.
        int previous = selectedCategory;
        selectedCategory = position;
        CategoryModel category = categories.get(position);
        txtCategory.setText(category.getName());
        channels = queryChannels(category);
        channelAdapter.channels = channels;
        channelAdapter.notifyDataSetChanged();
        if (previous >= 0) categoryAdapter.notifyItemChanged(previous);
        categoryAdapter.notifyItemChanged(position);
    }

    /**
     * M3U channels carry their own address; otherwise the Xtream live address is built, with the
     * extension from the "live_format" setting (0 ts, 1 m3u8).
     */
    public final String channelUrl(EPGChannel channel) {
        if (channel.url != null && !channel.url.isEmpty()) return channel.url;
        String server = store.getServerUrl();
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        // Only 1 selects m3u8; every other value gives ts.
        String ext = store.sharedPreferences.getInt("live_format", 0) == 1 ? "m3u8" : "ts";
        return server + "/live/" + store.getUsername() + "/" + store.getPassword() + "/" + channel.getStream_id() + "." + ext;
    }

    /**
     * Plays the channel in the built-in player (subtitles off when the "subtitles" setting is 1),
     * marks it recently watched (the largest recent_pos is the latest) and records the launch for
     * the home screen's continue watching.
     */
    public void playChannel(final EPGChannel channel) {
        // One player is created lazily, reused for later channels and released in onDestroy.
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
        }
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, store.sharedPreferences.getInt("subtitles", 0) == 1).build());
        player.setMediaItem(MediaItem.fromUri(channelUrl(channel)));
        player.prepare();
        player.setPlayWhenReady(true);
        playing = channel;
        // The channel comes from Realm queries, and a managed object's fields may only change
        // inside a write transaction.
        ContentRepository.getInstance().realm.executeTransaction(realm -> {
            channel.is_recent = true;
            // Epoch milliseconds, so a later play always sorts after an earlier one in the
            // descending recent query.
            channel.recent_pos = System.currentTimeMillis();
        });
        IxbezaHomeBinder.recordCwLaunch(this, "live", channel.getStream_id());
        txtEpg.setText(channel.getName());
        // The short EPG comes from the player API, so M3U channels show only their name.
        if (!store.isM3uPlaylist()) loadShortEpg(channel);
    }

    /**
     * Fetches the channel's short EPG (player API get_short_epg) off the main thread and lists its
     * programmes under the name, times in the "time_format" setting (0 24-hour, 1 12-hour).
     */
    public final void loadShortEpg(final EPGChannel channel) {
        // The stream id is URL-encoded, and the request asks for at most four programmes.
        final String url = store.playerApi("get_short_epg&limit=4&stream_id=" + JsonRequest.encode(channel.getStream_id()));
        final SimpleDateFormat format = new SimpleDateFormat(store.sharedPreferences.getInt("time_format", 0) == 1 ? "h:mm a" : "HH:mm");
        final StringBuilder text = new StringBuilder(channel.getName());
        new Thread(() -> {
            try {
                // Any failure is swallowed. The text keeps what was appended so far, at least the
                // channel name, and is still shown.
                JSONArray rows = JsonRequest.getJson(url).getJSONArray("epg_listings");
                for (int i = 0; i < rows.length(); i++) {
                    // start_timestamp is in seconds, so 3600 becomes 3,600,000 ms. Titles arrive
                    // Base64-encoded and are decoded as UTF-8.
                    text.append('\n').append(format.format(new Date(rows.getJSONObject(i).getLong("start_timestamp") * 1000L))).append("  ")
                            .append(new String(Base64.decode(rows.getJSONObject(i).getString("title"), Base64.DEFAULT), "UTF-8"));
                }
            } catch (Exception ignored) {
            }
            runOnUiThread(() -> {
                // Drops the result if another channel started while the request ran.
                if (playing == channel) txtEpg.setText(text);
            });
        }).start();
    }

    @Override
    protected void onStop() {
        // Only pauses, so the player and its item survive a return to this screen; release happens
        // in onDestroy.
        if (player != null) player.setPlayWhenReady(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }

    public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_category, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.txtName.setText(categories.get(position).getName());
            holder.txtName.setTextColor(position == selectedCategory ? Color.YELLOW : Color.WHITE);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
            public TextView txtName;

            public Holder(View itemView) {
                super(itemView);
                this.txtName = itemView.findViewById(R.id.txt_name);
                itemView.setOnClickListener(this);
                itemView.setOnFocusChangeListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // Clicks that arrive while the row has no adapter position are ignored.
                if (position != RecyclerView.NO_POSITION) onCategoryClick(position);
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus colour marks the row reached with D-pad navigation.
                v.setBackgroundColor(hasFocus ? Color.parseColor("#1565C0") : Color.TRANSPARENT);
            }
        }
    }

    /**
     * Channel rows (number and name) of the live screen, its channel list and its picker; a click
     * hands the channel on.
     */
    public static class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {
        public interface OnChannel {
            void onChannel(EPGChannel channel);
        }

        public List<EPGChannel> channels;
        public final OnChannel onChannel;

        public ChannelAdapter(List<EPGChannel> channels, OnChannel onChannel) {
            this.channels = channels;
            this.onChannel = onChannel;
        }

        /**
         * Subclasses can override open and mark to change the click action and the row prefix.
         */
        protected void open(int position) {
            onChannel.onChannel(channels.get(position));
        }

        /** What the row shows before the name: its number. */
        protected String mark(int position, EPGChannel channel) {
            // 1-based: the first row shows "1".
            return String.valueOf(position + 1);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            EPGChannel channel = channels.get(position);
            holder.txtNumber.setText(mark(position, channel));
            holder.txtName.setText(channel.getName());
        }

        @Override
        public int getItemCount() {
            return channels == null ? 0 : channels.size();
        }

        public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
            public TextView txtNumber;
            public TextView txtName;

            public Holder(View itemView) {
                super(itemView);
                this.txtNumber = itemView.findViewById(R.id.txt_number);
                this.txtName = itemView.findViewById(R.id.txt_name);
                itemView.setOnClickListener(this);
                itemView.setOnFocusChangeListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) open(position);
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundColor(hasFocus ? Color.parseColor("#1565C0") : Color.TRANSPARENT);
            }
        }
    }
}
