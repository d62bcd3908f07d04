package com.ixbeza.iboultraplus.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.WordModels;

import app.ui.PinDialogFragment;

import io.realm.RealmQuery;
import io.realm.Sort;

import m2.CategoryLists;
import p2.AppStorage;
import p2.ContentRepository;
import p2.LoginStore;
import ui.HideCategoryDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Live TV screen (TV layout): the live categories on the left, the channels of the selected
 * category on the right. Categories hidden in the settings are left out; a locked category asks
 * for the parental PIN before its channels are shown. Picking a channel plays it.
 */
public class LiveActivity extends FragmentActivity implements PinDialogFragment.PinListener {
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
    public int selectedCategory = -1;
    /** Category waiting for the PIN dialog's answer. */
    public int pendingCategory = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        store = new LoginStore(this);
        words = AppStorage.getWords(this);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtCategory = (TextView) findViewById(R.id.txt_category);
        categoryList = (RecyclerView) findViewById(R.id.recyclerCategories);
        channelList = (RecyclerView) findViewById(R.id.recyclerChannels);
        txtTitle.setText(words.getLive_tv());
        loadCategories();
        categoryAdapter = new CategoryAdapter();
        channelAdapter = new ChannelAdapter();
        categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        categoryList.setAdapter(categoryAdapter);
        channelList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        channelList.setAdapter(channelAdapter);
        // The first category that needs no PIN is opened at start.
        for (int i = 0; i < categories.size(); i++) {
            if (!isLocked(categories.get(i))) {
                showCategory(i);
                break;
            }
        }
        categoryList.requestFocus();
    }

    /** "All channels" first, then the loaded live categories minus the hidden ones. */
    public final void loadCategories() {
        categories.clear();
        List<CategoryModel> loaded = LTVApp.liveCategories;
        boolean hasAll = false;
        if (loaded != null) {
            for (CategoryModel category : loaded) if ("all".equals(category.getId())) hasAll = true;
        }
        if (!hasAll) categories.add(new CategoryModel("all", words.getLive_tv()));
        Set<String> hidden = HideCategoryDialog.getHiddenIds(this, 0);
        if (loaded != null) {
            for (CategoryModel category : loaded) {
                if (!hidden.contains(category.getId())) categories.add(category);
            }
        }
    }

    public final boolean isLocked(CategoryModel category) {
        return store.isParentalLockEnabled() && CategoryLists.liveLockedIds != null
                && CategoryLists.liveLockedIds.contains(category.getId());
    }

    /** Channels of a category from the store, ordered by the "live_sort" setting. */
    public final List<EPGChannel> queryChannels(CategoryModel category) {
        List<EPGChannel> result = new ArrayList<>();
        ContentRepository repository = ContentRepository.getInstance();
        if (repository == null || repository.realm == null) return result;
        RealmQuery<EPGChannel> query = repository.realm.where(EPGChannel.class);
        String id = category.getId();
        if ("fav_id".equals(id)) query.equalTo("is_favorite", Boolean.TRUE);
        else if ("resume_id".equals(id)) query.equalTo("is_recent", Boolean.TRUE);
        else if (!"all".equals(id)) {
            if (store.isM3uPlaylist()) query.equalTo("category_name", category.getName());
            else query.equalTo("category_id", id);
        }
        int sort = store.sharedPreferences.getInt("live_sort", 0);
        if (sort == 1) query.sort("name", Sort.ASCENDING);
        else if (sort == 2) query.sort("name", Sort.DESCENDING);
        result.addAll(query.findAll());
        return result;
    }

    public final void onCategoryClick(int position) {
        if (isLocked(categories.get(position))) {
            pendingCategory = position;
            PinDialogFragment pinDialog = PinDialogFragment.newInstance(store.getParentalPin());
            pinDialog.listener = this;
            pinDialog.show(getSupportFragmentManager(), "fragment_lock");
            return;
        }
        showCategory(position);
    }

    public final void showCategory(int position) {
        int previous = selectedCategory;
        selectedCategory = position;
        CategoryModel category = categories.get(position);
        txtCategory.setText(category.getName());
        channels = queryChannels(category);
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
        String ext = store.sharedPreferences.getInt("live_format", 0) == 1 ? "m3u8" : "ts";
        return server + "/live/" + store.getUsername() + "/" + store.getPassword() + "/" + channel.getStream_id() + "." + ext;
    }

    /** Hands the stream to a video player app. */
    public void playChannel(EPGChannel channel) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(channelUrl(channel)), "video/*");
        intent.putExtra("title", channel.getName());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No video player is available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPinAccepted() {
        if (pendingCategory >= 0) showCategory(pendingCategory);
        pendingCategory = -1;
    }

    @Override
    public void onPinEmpty() {
        Toast.makeText(this, words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinIncorrect() {
        Toast.makeText(this, words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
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
                this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
                itemView.setOnClickListener(this);
                itemView.setOnFocusChangeListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) onCategoryClick(position);
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundColor(hasFocus ? Color.parseColor("#1565C0") : Color.TRANSPARENT);
            }
        }
    }

    public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.txtNumber.setText(String.valueOf(position + 1));
            holder.txtName.setText(channels.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
            public TextView txtNumber;
            public TextView txtName;

            public Holder(View itemView) {
                super(itemView);
                this.txtNumber = (TextView) itemView.findViewById(R.id.txt_number);
                this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
                itemView.setOnClickListener(this);
                itemView.setOnFocusChangeListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) playChannel(channels.get(position));
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundColor(hasFocus ? Color.parseColor("#1565C0") : Color.TRANSPARENT);
            }
        }
    }
}
