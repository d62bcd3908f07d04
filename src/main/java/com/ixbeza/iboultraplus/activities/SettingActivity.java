/*
 * Shows the app's settings as a three-column grid of tiles and carries out each one. onCreate
 * reads the login store, the word table and the app info, then builds the tiles with
 * buildSettingItems. A tile click goes to onSettingClick, which opens a picker through choose, a
 * dialog, another activity or a download, and onSettingChosen writes a chosen index into
 * SharedPreferences. Language and parental changes call refreshItems to rebuild the tiles in
 * place, and dispatchKeyEvent moves D-pad focus between the back button, the grid and the footer
 * buttons. UpdateDownloadTask fetches a file from the stored update URL and opens it with an
 * intent for the package-archive MIME type.
 */
package com.ixbeza.iboultraplus.activities;

import a0.FragmentUtils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.IxbezaVpnPicker;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.firetvultrap.Sec1a91aebc1b90ad8294b7c523b885d7;
import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.AppInfoModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.vallavel.DownloadHelper;
import com.vallavel.DownloadsActivity;
import com.vallavel.PlaylistRequestDialog;

import app.ui.ChannelSortFragment;
import app.ui.PinDialogFragment;

import helpers.NoConnectionHandler;
import helpers.SharedData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.SettingsAdapter;

import base.BaseActivity;
import common.SettingItem;

import ui.ClearHistoryDialog;
import ui.HideCategoryDialog;
import ui.NoConnectionDialog;
import ui.SettingsDialog;

import p2.AppStorage;
import p2.LoginStore;

import pl.droidsonroids.gif.GifImageView;

public class SettingActivity extends BaseActivity implements View.OnClickListener, PinDialogFragment.PinListener {

    public ImageButton backButton;
    public RecyclerView settingsList;
    public Button footerButtonLeft, footerButtonRight;
    public GifImageView loadingView;
    /**
     * Backing list of the grid. refreshItems clears and refills this same list object rather than
     * replacing it, then notifies the adapter that was built over it.
     */
    public ArrayList settingItems;
    public SettingsAdapter listAdapter;
    public TextView settingsTitle, summaryText;
    public SettingsDialog settingsDialog;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Grid position that the D-pad rules in dispatchKeyEvent test. At 0 (top-left), Left is
     * swallowed and Up jumps to the back button.
     */
    public int focusedIndex = DEFAULT_INDEX;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stamped with the wall-clock time on every tile click, including clicks that are refused
     * while loading.
     */
    public long lastActionTime = 0;
    public LoginStore preferenceHelper;
    public AppInfoModel appInfo;
    public double touchStartY, touchStartX;
    public WordModels words = new WordModels();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The login store and the word table are read before any label is set, because the footer,
        // summary and tile titles all come from them.
        preferenceHelper = new LoginStore(this);
        appInfo = preferenceHelper.getAppInfo();
        words = AppStorage.getWords(this);
        backButton = findViewById(R.id.btn_back);
        settingsList = findViewById(R.id.settings_list);
        footerButtonLeft = findViewById(R.id.btn_footer_left);
        footerButtonRight = findViewById(R.id.btn_footer_right);
        loadingView = findViewById(R.id.loading_view);
        settingsTitle = findViewById(R.id.txt_settings_title);
        summaryText = findViewById(R.id.txt_summary);
        SettingsDialog.applyTheme(this);
        // Visibility of this view means a playlist is loading. Tile clicks, the Back key and the
        // back button all check it and refuse while it is shown.
        loadingView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        footerButtonLeft.setText(words.getChange_playlist());
        footerButtonRight.setText(words.getUpdate_now());
        footerButtonLeft.setOnClickListener(this);
        footerButtonRight.setOnClickListener(this);
        // The footer buttons only take focus when D-pad down leaves the last row (dispatchKeyEvent).
        footerButtonLeft.setFocusable(false);
        footerButtonRight.setFocusable(false);
        // The expiry line is only set when the date is present and non-empty; otherwise the
        // layout's own text stays.
        if (appInfo != null && appInfo.getExpiredDate() != null && !appInfo.getExpiredDate().isEmpty())
            summaryText.setText(words.getExpire_date() + ": " + appInfo.getExpiredDate());
        settingItems = new ArrayList<>(buildSettingItems(words));
        listAdapter = new SettingsAdapter(this, settingItems);
        // Three tiles a row, as the D-pad edges in dispatchKeyEvent expect.
        settingsList.setLayoutManager(new GridLayoutManager(this, 3));
        settingsList.setAdapter(listAdapter);
        settingsList.requestFocus();
    }

    /**
     * A tile click does what the setting's id stands for; nothing is opened while a playlist is
     * loading. Ids without an action here do nothing.
     */
    public final void onSettingClick(SettingItem item) {
        // The stamp is taken before the loading check, so it records refused clicks too.
        lastActionTime = System.currentTimeMillis();
        if (loadingView.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, words.getPlaylist_is_loading(), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (item.getId()) {
            case 0:
                PlaylistRequestDialog.show(this);
                break;
            case 1: {
                // The current PIN first; onPinAccepted then asks for the new one.
                PinDialogFragment pinDialog = PinDialogFragment.newInstance(preferenceHelper.getParentalPin());
                pinDialog.listener = this;
                pinDialog.show(getSupportFragmentManager(), "fragment_lock");
                break;
            }
            // Opens ChangePlaylistActivity with is_home set and CLEAR_TOP, then finishes this
            // screen, so Back from there does not land here again.
            case 2:
                Intent intent = new Intent(this, ChangePlaylistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_home", true);
                startActivity(intent);
                finish();
                break;
            case 5:
            case 6:
            case 7:
                // Picks the category list by id and passes it through SharedData. For example, id
                // 6 selects movieCategories and calls showHideCategoryDialog(1), since 6 - 5 = 1.
                SharedData.categoryList = item.getId() == 5 ? LTVApp.liveCategories
                        : item.getId() == 6 ? LTVApp.movieCategories : LTVApp.seriesCategories;
                showHideCategoryDialog(item.getId() - 5);
                break;
            case 3: {
                // Builds the picker from the stored languages. checked stays -1 when no code
                // matches the saved "language" (default "en"), so no option starts selected.
                JSONArray languages = languages();
                String[] names = new String[languages.length()];
                int checked = -1;
                for (int i = 0; i < names.length; i++) {
                    names[i] = languages.optJSONObject(i).optString("name");
                    if (languages.optJSONObject(i).optString("code").equals(preferenceHelper.sharedPreferences.getString("language", "en"))) checked = i;
                }
                choose(item, names, checked);
                break;
            }
            case 4:
                // Index 1 ("On") stands for category view on, matching the index == 1 test in
                // onSettingChosen.
                choose(item, new String[]{"Off", "On"}, preferenceHelper.isCategoryView() ? 1 : 0);
                break;
            case 14:
            case 15:
            case 16:
            case 21:
                // The option list is chosen by id and the selected index is read from intKey's
                // key. Id 21 falls to the default key "theme", so a stored theme of 1 preselects
                // "Black".
                choose(item, item.getId() == 14 ? new String[]{"Off", "On"} : item.getId() == 15 ? new String[]{"24-hour", "12-hour"}
                        : item.getId() == 16 ? new String[]{"Subtitles on", "Subtitles off"} : new String[]{"Default", "Black"},
                        preferenceHelper.sharedPreferences.getInt(intKey(item.getId()), 0));
                break;
            case 17:
                // The preselected index comes from AppStorage.isTv, not from a stored index;
                // onSettingChosen maps it back to "tv" or "mobile".
                choose(item, new String[]{"TV", "Phone"}, AppStorage.isTv(this) ? 0 : 1);
                break;
            case 20:
                IxbezaVpnPicker.showDefault(this);
                break;
            case 8:
            case 9:
            case 10:
                // The history type is the id minus 8: 8 gives 0, 9 gives 1 and 10 gives 2.
                showClearHistoryDialog(item.getId() - 8);
                break;
            case 11: {
                List<String> sorts = new ArrayList<>();
                sorts.add("Default");
                sorts.add("A-Z");
                sorts.add("Z-A");
                // A SettingsDialog for id 11 is built and handed to the sort fragment. The list
                // order Default, A-Z, Z-A matches the index stored under "live_sort".
                settingsDialog = new SettingsDialog(this, 11);
                ChannelSortFragment.newInstance(this, sorts, preferenceHelper.sharedPreferences.getInt("live_sort", 0),
                        words.getLive_sort(), settingsDialog).show(getSupportFragmentManager(), "fragment_live_sort");
                break;
            }
            case 12:
                choose(item, new String[]{"TS", "M3U8"}, preferenceHelper.sharedPreferences.getInt("live_format", 0));
                break;
            case 13:
                choose(item, new String[]{"Built-in player", "VLC", "External player", "Advanced player"}, preferenceHelper.getPlayerType());
                break;
            case 18:
                // Flips the stored parental flag. refreshItems then rebuilds the tiles so tile 18
                // shows the opposite label.
                preferenceHelper.sharedPreferences.edit()
                        .putBoolean("parental_control", !preferenceHelper.isParentalLockEnabled()).apply();
                refreshItems();
                break;
            case 19: {
                // With no stored update URL the download is not started and the failure toast is
                // shown instead.
                String url = preferenceHelper.sharedPreferences.getString("update_url", "");
                if (url.isEmpty())
                    Toast.makeText(this, words.getUpdate_failed(), Toast.LENGTH_SHORT).show();
                else
                    new UpdateDownloadTask().execute(url);
                break;
            }
            case 22:
                DownloadsActivity.open(this);
                break;
            case 23:
                DownloadHelper.clearCache(this);
                break;
        }
    }

    /**
     * Each call builds a fresh SettingsDialog for the tile's id and keeps it in settingsDialog,
     * replacing any earlier one. A checked value of -1 is passed through unchanged.
     */
    public final void choose(SettingItem item, String[] options, int checked) {
        settingsDialog = new SettingsDialog(this, item.getId());
        settingsDialog.show(item.getTitle(), options, checked);
    }

    /**
     * Saves the choice made in a SettingsDialog (or the live sort picker) for the setting id: 3 the
     * language and its words, 4 the category view, 17 the device type, the others an index.
     */
    public final void onSettingChosen(int settingId, int index) {
        SharedPreferences.Editor edit = preferenceHelper.sharedPreferences.edit();
        if (settingId == 3) {
            JSONObject language = languages().optJSONObject(index);
            edit.putString("language", language.optString("code"));
            // The language's word table, when present, is stored as JSON text under "words_" plus
            // its code, for example "words_fr".
            if (language.has("words")) edit.putString("words_" + language.optString("code"), language.optJSONObject("words").toString());
        } else if (settingId == 4) {
            // Index 1 is "On" in the list that onSettingClick offers for id 4.
            edit.putBoolean("category_view", index == 1);
        } else if (settingId == 17) {
            // Index 0 is "TV" and any other index is "mobile", matching the TV/Phone order of the
            // picker.
            edit.putString("device_type", index == 0 ? "tv" : "mobile");
        } else {
            // Every other id stores its raw index under intKey's key; for example, id 13 with
            // index 1 writes external_player = 1.
            edit.putInt(intKey(settingId), index);
        }
        edit.apply();
        // apply runs first, so the new language is already in the in-memory preferences when the
        // words are read again and the tiles rebuilt.
        if (settingId == 3) {
            words = AppStorage.getWords(this);
            refreshItems();
        }
    }

    /** Where an index choice is kept, by setting id. */
    public static String intKey(int settingId) {
        // Any id not listed, such as 21, maps to "theme".
        switch (settingId) {
            case 11: return "live_sort";
            case 12: return "live_format";
            case 13: return "external_player";
            case 14: return "automatic";
            case 15: return "time_format";
            case 16: return "subtitles";
            default: return "theme";
        }
    }

    /** The languages the back end's profile offers, each {code, name, words}. */
    public final JSONArray languages() {
        try {
            // A missing "app_info" parses as "{}" with no "languages" array, and malformed JSON is
            // caught; both cases give an empty array, so the language picker shows no options.
            JSONArray list = new JSONObject(preferenceHelper.sharedPreferences.getString("app_info", "{}")).optJSONArray("languages");
            if (list != null) return list;
        } catch (JSONException ignored) {
        }
        return new JSONArray();
    }

    /** Rebuilds the tiles and footer in the current words and parental state. */
    public final void refreshItems() {
        // Because buildSettingItems also sets the title, one call updates the title, tiles and
        // footer to the current words.
        settingItems.clear();
        settingItems.addAll(buildSettingItems(words));
        listAdapter.notifyDataSetChanged();
        footerButtonLeft.setText(words.getChange_playlist());
        footerButtonRight.setText(words.getUpdate_now());
    }

    /** The current PIN was right: the new one is asked for and kept when it has four digits. */
    @Override
    public void onPinAccepted() {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this).setTitle(words.getParent_control()).setView(input)
                .setPositiveButton(words.getOk(), (dialog, which) -> {
                    // Only an entry of exactly four characters is kept. "123", for example, shows
                    // the put-PIN toast and leaves the old PIN in place.
                    if (input.length() == 4) preferenceHelper.sharedPreferences.edit().putString("parental_pin", input.getText().toString()).apply();
                    else Toast.makeText(this, words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(words.getCancel(), null).show();
    }

    @Override
    public void onPinEmpty() {
        Toast.makeText(this, words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinIncorrect() {
        Toast.makeText(this, words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
    }

    /** Loads the selected playlist again, picking the loader from its URL as HomeActivity does. */
    public final void reloadPlaylist() {
        // Quietly does nothing when there are no rows or the saved index is out of range, and in
        // that case the loading view is not shown.
        List<AppInfoModel.UrlModel> rows = preferenceHelper.getAppInfo().getResult();
        int index = AppStorage.getPlaylistIndex(this);
        if (rows == null || index < 0 || index >= rows.size()) return;
        String url = rows.get(index).getUrl();
        loadingView.setVisibility(View.VISIBLE);
        // The stored last load time is set to 0 before any loader starts.
        preferenceHelper.setLastLoadTime(0L);
        // Loader choice: a URL containing "username" goes to loadXtream, a URL that
        // AppStorage.isPlaylistUrl accepts goes to loadPlaylist, and anything else is treated as a
        // portal. The portal flag is set to match before each load.
        if (url.contains("username")) {
            preferenceHelper.setPortal(false);
            loadXtream(url, words);
        } else if (AppStorage.isPlaylistUrl(url)) {
            preferenceHelper.setPortal(false);
            loadPlaylist(url, words);
        } else {
            preferenceHelper.setPortal(true);
            loadPortal(url, words);
        }
    }

    public final List<SettingItem> buildSettingItems(WordModels w) {
        // Has a side effect: it also sets the screen title in the given words.
        settingsTitle.setText(w.getSettings());
        ArrayList<SettingItem> items = new ArrayList<>();
        
        // Tile order sets grid positions; ids, not positions, decide the action. This list builds
        // 24 tiles, so the grid has 8 full rows of 3.
        items.add(new SettingItem(w.getAdd_playlist(), 0, R.drawable.image_playlist));
        
        items.add(new SettingItem("VPN", 20, R.drawable.vpn));
        items.add(new SettingItem("Themes", 21, R.drawable.ic_widget));
        items.add(new SettingItem("Downloads", 22, R.drawable.ic_update));
        items.add(new SettingItem("Clear Cache", 23, R.drawable.ic_delete));
        items.add(new SettingItem(w.getParent_control(), 1, R.drawable.ic_lock));
        items.add(new SettingItem(w.getChange_playlist(), 2, R.drawable.image_playlist));
        items.add(new SettingItem(w.getChange_language(), 3, R.drawable.image_languange));
        items.add(new SettingItem(w.getChangeLayout(), 4, R.drawable.ic_widget));
        items.add(new SettingItem(w.getHide_live_category(), 5, R.drawable.image_hiding));
        items.add(new SettingItem(w.getHide_vod_category(), 6, R.drawable.image_hiding));
        items.add(new SettingItem(w.getHide_series_category(), 7, R.drawable.image_hiding));
        items.add(new SettingItem(w.getClear_history_channels(), 8, R.drawable.ic_delete));
        items.add(new SettingItem(w.getClear_history_movies(), 9, R.drawable.ic_delete));
        items.add(new SettingItem(w.getClear_history_series(), 10, R.drawable.ic_delete));
        items.add(new SettingItem(w.getLive_sort(), 11, R.drawable.image_sort));
        items.add(new SettingItem(w.getLive_stream_format(), 12, R.drawable.icon_live));
        items.add(new SettingItem("Player Selection", 13, R.drawable.ic_external_player));
        items.add(new SettingItem(w.getAutomatic(), 14, R.drawable.ic_auto));
        items.add(new SettingItem("Format & Units", 15, R.drawable.ic_timmer));

        items.add(new SettingItem(w.getSubtitle_settings(), 16, R.drawable.image_subtitle));
        items.add(new SettingItem(w.getSelect_device_type(), 17, R.drawable.ic_devices));

        // Id 18 is always present; only its label changes, offering to turn the lock off while it
        // is on and on while it is off.
        if (preferenceHelper.isParentalLockEnabled())
            items.add(new SettingItem(w.getParent_control_off(), 18, R.drawable.ic_lock));
        else
            items.add(new SettingItem(w.getParent_control_on(), 18, R.drawable.ic_lock));
        items.add(new SettingItem(w.getUpdate_now(), 19, R.drawable.ic_update));
        
        return items;
    }

    public final void showClearHistoryDialog(final int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // If a dialog with this tag still exists, it is handed to FragmentUtils.removeFragment and
        // this call opens nothing new.
        Fragment prev = fragmentManager.findFragmentByTag("fragment_clear_history");
        if (prev != null) {
            FragmentUtils.removeFragment(transaction, prev);
            return;
        }
        ClearHistoryDialog dialog = new ClearHistoryDialog();
        dialog.listener = this;
        // historyType is 0, 1 or 2, as derived from ids 8 to 10 in onSettingClick.
        dialog.historyType = index;
        dialog.show(fragmentManager, "fragment_clear_history");
    }
    
    public final void showHideCategoryDialog(final int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Same pattern as showClearHistoryDialog: an existing dialog with this tag is passed to
        // removeFragment instead of opening a second one.
        Fragment prev = fragmentManager.findFragmentByTag("fragment_hide_category");
        if (prev != null) {
            FragmentUtils.removeFragment(transaction, prev);
            return;
        }
        HideCategoryDialog dialog = new HideCategoryDialog();
        dialog.listener = this;
        dialog.categoryType = index;
        // The list is read from SharedData, so onSettingClick must set SharedData.categoryList
        // before calling this method.
        dialog.categoryList = SharedData.categoryList;
        dialog.show(fragmentManager, "fragment_hide_category");
    }

    /**
     * Only key-down events are handled here; returning true swallows the key, and everything else
     * falls through to the default focus search.
     */
    public final boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            switch (ev.getKeyCode()) {
                // Back is refused while loading; otherwise the screen closes with RESULT_OK and an
                // empty "is_changed" extra.
                case KeyEvent.KEYCODE_BACK:
                    if (loadingView.getVisibility() == View.VISIBLE)
                        Toast.makeText(this, words.getPlaylist_is_loading(), Toast.LENGTH_SHORT).show();
                    else{
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("is_changed", "");
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // focusedIndex % 3 == 0 is the left column (0, 3, 6 and so on), so Left stops
                    // there instead of leaving the grid.
                    if (settingsList.hasFocus() && focusedIndex % 3 == 0)
                        return true;
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (backButton.hasFocus())
                        return true;
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // Indices 0 to 2 are the top row; Up from there makes the back button
                    // focusable and moves focus to it.
                    if (focusedIndex < 3) {
                        backButton.setFocusable(true);
                        backButton.requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (backButton.hasFocus()) {
                        // The back button is made unfocusable again on the way down, so the
                        // default focus search cannot land on it from the grid.
                        backButton.setFocusable(false);
                        settingsList.requestFocus();
                        return true;
                    } else if (focusedIndex > settingItems.size() - 4) {
                        footerButtonRight.setFocusable(true);
                        footerButtonLeft.setFocusable(true);
                        footerButtonLeft.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(ev);
    }
    
    public void onClick(View v) {
        if (v.getId() == R.id.btn_footer_left) {
            // The footer buttons reuse the tile path with ids 2 and 19, so the same loading guard
            // and actions apply.
            onSettingClick(new SettingItem(words.getChange_playlist(), 2, R.drawable.image_playlist));
            return;
        }
        if (v.getId() == R.id.btn_footer_right) {
            onSettingClick(new SettingItem(words.getUpdate_now(), 19, R.drawable.ic_update));
            return;
        }
        // Same close rule as the Back key: refused while loading, otherwise RESULT_OK with an
        // empty "is_changed" extra.
        if (v.getId() == R.id.btn_back) {
            if (loadingView.getVisibility() == View.VISIBLE)
                Toast.makeText(this, words.getPlaylist_is_loading(), Toast.LENGTH_SHORT).show();
            else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("is_changed", "");
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    @Override
    public final void onPortalLoaded(boolean isSuccess) {
        // Either way the loading view that reloadPlaylist showed is hidden.
        if (isSuccess) {
            loadingView.setVisibility(View.GONE);
            SharedPreferences.Editor edit = preferenceHelper.sharedPreferences.edit();
            // On success the playlist position is reset to 0 before HomeActivity starts and this
            // screen finishes.
            edit.putInt("playlist_position", 0);
            edit.apply();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            loadingView.setVisibility(View.GONE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment prevFrag = fragmentManager.findFragmentByTag("fragment_no_connection");
            // An existing no-connection dialog is removed rather than stacked, so a repeat failure
            // does not open a second one.
            if (prevFrag != null) FragmentUtils.removeFragment(transaction, prevFrag);
            else {
                NoConnectionDialog dialog = NoConnectionDialog.newInstance(this, words.getPlaylist_is_not_working());
                dialog.listener = new NoConnectionHandler(this);
                dialog.show(fragmentManager, "fragment_no_connection");
            }
        }
    }

    /**
     * Result is null on success or the exception text on failure. Progress values are percentages
     * from 0 to 100.
     */
    public final class UpdateDownloadTask extends AsyncTask<String, Integer, String> {
        public File downloadedFile;
        public ProgressDialog progressDialog;

        public final void onPreExecute() {
            progressDialog = new ProgressDialog(SettingActivity.this);
            progressDialog.setMessage(words.getRequest_download());
            // Starts indeterminate; onProgressUpdate only switches to a 0–100 bar once a
            // percentage arrives, which needs a known content length.
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        public final String doInBackground(String[] urls) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            HttpURLConnection urlConnection = null;
            String error_str = null;
            try {
                urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Only the connect timeout is set, to 60 seconds; reads use the connection's
                // default.
                urlConnection.setConnectTimeout(60000);
                urlConnection.connect();
                // getContentLength is -1 when the server gives no length, and then no progress is
                // published.
                final int fileLength = urlConnection.getContentLength();
                inputStream = urlConnection.getInputStream();
                String profile = Environment.getExternalStorageDirectory() + "/";
                String name = Sec1a91aebc1b90ad8294b7c523b885d7.sckitDecrypt983();

                String path = profile + name;
                // From API 30 the file goes to the app's own external files directory; earlier
                // versions write it to the root of external storage. Both use the name from
                // sckitDecrypt983.
                if (Build.VERSION.SDK_INT >= 30) {
                    File dir = LTVApp.getInstance().getExternalFilesDir(null);
                    downloadedFile = new File(dir, name);
                } else
                    downloadedFile = new File(path);
                // An old file of the same name is deleted, and the stream then opens in overwrite
                // mode.
                if(downloadedFile.exists()) downloadedFile.delete();
                fileOutputStream = new FileOutputStream(downloadedFile, false);
                byte[] buffer = new byte[4096];
                long total = 0;
                while (true) {
                    final int read = inputStream.read(buffer);
                    if (read == -1) break;
                    // The cancel check comes after a read, so the chunk just read is not written
                    // when the task is cancelled.
                    if (isCancelled()) {
                        inputStream.close();
                        break;
                    }
                    total += read;
                    if (fileLength > 0)
                        publishProgress((int) ((total * 100) / fileLength));
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                error_str = e.toString();
            } finally {
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException ignored) {}
                // Streams are closed before the connection is released, whether the download
                // succeeded or not.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return error_str;
        }

        public final void onProgressUpdate(Integer[] values) {
            // Each update leaves indeterminate mode and sets the bar to the published percentage.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(values[0]);
        }

        public final void onPostExecute(String error) {
            progressDialog.dismiss();
            // Any non-null result only shows the failure toast; no install is attempted.
            if (error != null)
                Toast.makeText(getApplicationContext(), words.getUpdate_failed(),Toast.LENGTH_SHORT).show();
            else {
                Intent intent = new Intent(Sec1a91aebc1b90ad8294b7c523b885d7.sckitDecrypt219());
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setDataAndType(FileProvider.getUriForFile(SettingActivity.this, "com.khjqrtzv.sampleapp.provider", downloadedFile),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setDataAndType(Uri.fromFile(downloadedFile), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The intent's action comes from sckitDecrypt219, and NEW_TASK is set on both
                // paths before it is started.
                startActivity(intent);
            }
        }
    }
}
