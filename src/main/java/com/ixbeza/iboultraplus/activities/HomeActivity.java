/*
 * Runs the home screen of the player. It wires eight menu tiles and an expiry pill to one click
 * handler, fills their labels from the stored word set, and shows the selected playlist name and
 * the device MAC. Tile clicks lead to live, series, movie or category screens, settings, playlist
 * change, reload or exit. While the loading gif is visible it acts as a busy flag that blocks most
 * tiles until onPortalLoaded hides it. Home rows and the hero card are bound through
 * IxbezaHomeBinder at creation and again whenever the window regains focus, and poster clicks pass
 * JSON items through IxbezaLaunchItem, with IxbezaState holding the shared hero item,
 * continue-watching item and one-shot autoplay flag.
 */
package com.ixbeza.iboultraplus.activities;

import a0.FragmentUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.IxbezaVpn;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.mobile.LiveMobileActivity;
import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.AppInfoModel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.ixbeza.shadeedapp.PrefetchLauncher;
import com.ixbeza.shadeedapp.IxbezaClickResolver;
import com.ixbeza.shadeedapp.IxbezaHomeBinder;
import com.ixbeza.shadeedapp.IxbezaState;

import base.BaseActivity;

import app.ui.AccountFragment;
import ui.ConfirmDialog;
import ui.NoConnectionDialog;

import org.json.JSONObject;

import p2.AppStorage;
import p2.LoginStore;

import pl.droidsonroids.gif.GifImageView;

import com.vallavel.HomeBackdropLoader;

import network.JsonRequest;

/**
 * Acts as the single click listener for every tile and as the JsonRequest.Callback whose
 * onPortalLoaded clears the loading state that a reload sets.
 */
public class HomeActivity extends BaseActivity
        implements View.OnClickListener, JsonRequest.Callback {

    public ConstraintLayout liveLayout, seriesLayout, movieLayout, accountLayout,
            changeLayout, settingLayout, reloadLayout, exitLayout;
    public TextView    liveTvLabel, seriesLabel, moviesLabel, accountLabel,
            changePlaylistLabel, settingsLabel, reloadLabel, exitLabel;
    /**
     * Supplies the app info, MAC address, category-view setting, portal flag and last load time
     * used across the screen.
     */
    public LoginStore  portalStore;
    public AccountFragment accountFragment;
    /**
     * Replaced from AppStorage in onCreate and again in bindLabels, so this empty model only
     * covers use before those calls.
     */
    public WordModels  words = new WordModels();
    public AppInfoModel appInfo;
    /**
     * Its visibility doubles as the reload-in-progress flag that the tile clicks check.
     */
    public GifImageView loadingGif;
    public String      statusText = "";
    public TextView    titleText, subtitleText;

    public ActivityResultLauncher<Intent> settingsLauncher;
    public static final int NO_FLAGS = 0;

    public HomeActivity() {
        // Registered in the constructor because result launchers must be registered before the
        // activity is started; results go to a listeners.LiveClickListener bound to this activity.
        settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new listeners.LiveClickListener(this));
    }

    // ────────────────────────────────────────────────────────────────
    // onCreate
    // ────────────────────────────────────────────────────────────────

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        liveLayout = findViewById(R.id.ly_live);
        seriesLayout = findViewById(R.id.ly_series);
        movieLayout = findViewById(R.id.ly_movie);
        accountLayout = findViewById(R.id.ly_account);
        changeLayout = findViewById(R.id.ly_change);
        settingLayout = findViewById(R.id.ly_setting);
        reloadLayout = findViewById(R.id.ly_reload);
        exitLayout = findViewById(R.id.ly_exit);
        liveTvLabel = findViewById(R.id.lbl_live);
        seriesLabel = findViewById(R.id.lbl_series);
        moviesLabel = findViewById(R.id.lbl_movies);
        accountLabel = findViewById(R.id.lbl_account);
        changePlaylistLabel = findViewById(R.id.lbl_change);
        settingsLabel = findViewById(R.id.lbl_setting);
        reloadLabel = findViewById(R.id.lbl_reload);
        exitLabel = findViewById(R.id.lbl_exit);
        loadingGif = findViewById(R.id.loading_gif);
        titleText = findViewById(R.id.txt_home_title);
        subtitleText = findViewById(R.id.txt_home_subtitle);
        ConstraintLayout[] tiles = {liveLayout, seriesLayout, movieLayout, accountLayout,
                changeLayout, settingLayout, reloadLayout, exitLayout};
        // All tiles share this activity as listener, so onClick dispatches on the view id.
        for (ConstraintLayout tile : tiles) tile.setOnClickListener(this);
        // The expiry pill is the home control that speaks of the account: it opens the details.
        findViewById(R.id.pill_playlist_value).setOnClickListener(this);
        portalStore = new LoginStore(this);
        appInfo = portalStore.getAppInfo();
        words = AppStorage.getWords(this);
        bindLabels();
        // The title names the selected playlist; the subtitle shows the device MAC.
        int index = AppStorage.getPlaylistIndex(this);
        // The range check keeps a stale or negative index from throwing; without a match the title
        // is left unchanged.
        if (appInfo != null && appInfo.getResult() != null && index >= 0 && index < appInfo.getResult().size())
            titleText.setText(appInfo.getResult().get(index).getName());
        subtitleText.setText(portalStore.getMacAddress());
        // Runs only after every view and portalStore are set, since the binders work on this
        // activity.
        IxbezaRunHomeInit();
        HomeBackdropLoader.load(this);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of Back is consumed, so one press opens or closes the exit dialog
        // instead of leaving the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void showExitDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("fragment_exit");
        // An exit dialog that is already showing is removed instead, so a second Back press
        // dismisses it.
        if (prev != null) {
            FragmentUtils.removeFragment(fm.beginTransaction(), prev);
            return;
        }
        ConfirmDialog frag = ConfirmDialog.newInstance(
                words.getExit(),
                words.getExit_description(),
                words.getStr_yes(),
                words.getNo());
        frag.listener = new ConfirmDialog.Listener() {
            @Override public void onYes() {
                // The VPN is disconnected before finishAffinity closes every activity in this
                // task.
                IxbezaVpn.disconnect(HomeActivity.this);
                HomeActivity.this.finishAffinity();
            }
            @Override public void onNo() {}
        };
        frag.show(fm, "fragment_exit");
    }

    public void IxbezaRunHomeInit() {
        // VPN UI
        boolean vpnMenuAttached = com.IxbezaVpnMenu.attach(this);
        // The indicator is a fallback, attached only when the VPN menu could not be attached.
        if (!vpnMenuAttached) com.IxbezaVpnIndicator.attach(this);

        // Playlist change check
        IxbezaHomeBinder.checkPlaylistChange(this);

        // Expiry
        com.ixbeza.shadeedapp.IxbezaHomeBinder.bindExpiry(this);

        // Recently added
        IxbezaHomeBinder.bindRecentlyAdded(this);

        // Hero banner — only if layout present
        if (findViewById(com.ixbeza.firetvultrap.R.id.hero_card) == null) return;
        IxbezaHomeBinder.bindToActivity(this);
        IxbezaHomeBinder.bindContinueWatching(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time focus returns, for example after a launched screen or a dialog closes, so
        // the playlist check, expiry, continue-watching and recently-added rows pick up changes
        // made elsewhere.
        if (hasFocus) {
            android.util.Log.d("IxbezaCW", "onWindowFocusChanged_rebind");
            com.ixbeza.shadeedapp.IxbezaHomeBinder.checkPlaylistChange(this);
            IxbezaHomeBinder.bindExpiry(this);
            IxbezaHomeBinder.bindContinueWatching(this);
            com.ixbeza.shadeedapp.IxbezaHomeBinder.refreshHomeIfEmpty(this);
            IxbezaHomeBinder.bindRecentlyAdded(this);
        }
    }

    // ────────────────────────────────────────────────────────────────
    // onClick
    // ────────────────────────────────────────────────────────────────

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.ly_live:
                // A visible loading gif means a reload is running, so navigation is refused with a
                // toast.
                if (loadingGif.getVisibility() == View.VISIBLE) { showLoadingToast(); break; }
                if (portalStore.isCategoryView()) {
                    // categoryType is set on the shared LTVApp before CategoryActivity starts;
                    // this switch uses 1 for live, 3 for series and 2 for movies.
                    LTVApp.categoryType = 1;
                    intent = new Intent(this, CategoryActivity.class);
                } else {
                    // Without category view, the device type picks the TV or the mobile live
                    // screen.
                    intent = AppStorage.isTv(this)
                            ? new Intent(this, LiveActivity.class)
                            : new Intent(this, LiveMobileActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.ly_series:
                if (loadingGif.getVisibility() == View.VISIBLE) { showLoadingToast(); break; }
                if (portalStore.isCategoryView()) {
                    LTVApp.categoryType = 3;
                    intent = new Intent(this, CategoryActivity.class);
                } else {
                    intent = new Intent(this, SeriesActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.ly_movie:
                if (loadingGif.getVisibility() == View.VISIBLE) { showLoadingToast(); break; }
                if (portalStore.isCategoryView()) {
                    LTVApp.categoryType = 2;
                    intent = new Intent(this, CategoryActivity.class);
                } else {
                    intent = new Intent(this, MovieActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.ly_account:
                // The account tile opens SportsWebActivity, the same screen that onSportsClick
                // starts.
                startActivity(new Intent(this, SportsWebActivity.class));
                break;

            case R.id.ly_change:
                // Home sets playlistChanged and finishes, so the chooser is started with is_home
                // and CLEAR_TOP rather than returning to this instance.
                playlistChanged = true;
                intent = new Intent(this, ChangePlaylistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_home", true);
                startActivity(intent);
                finish();
                break;

            case R.id.ly_setting:
                if (loadingGif.getVisibility() == View.VISIBLE) { showLoadingToast(); break; }
                // Launched through settingsLauncher so the result reaches the listener registered
                // in the constructor.
                settingsLauncher.launch(
                        new Intent(this, SettingActivity.class));
                break;

            case R.id.ly_reload:
                if (loadingGif.getVisibility() == View.VISIBLE) { showLoadingToast(); break; }
                int selIdx = AppStorage.getPlaylistIndex(this);
                AppInfoModel model = portalStore.getAppInfo();
                // With no playlist at the stored index (an empty list, or a removed playlist) no
                // load starts and the loading gif stays hidden.
                if (selIdx < model.getResult().size()) {
                    loadingGif.setVisibility(View.VISIBLE);
                    AppInfoModel.UrlModel m = model.getResult().get(selIdx);
                    // The last load time is zeroed here and set again to epoch seconds only on
                    // success in onPortalLoaded.
                    portalStore.setLastLoadTime(0L);
                    // The loader is chosen by URL: any URL containing "username", such as one with
                    // a username query parameter, goes to loadXtream; otherwise a URL that
                    // AppStorage accepts as a playlist goes to loadPlaylist; anything else is
                    // loaded as a portal with the portal flag set.
                    if (m.getUrl().contains("username")) {
                        portalStore.setPortal(false);
                        loadXtream(m.getUrl(), words);
                    } else if (AppStorage.isPlaylistUrl(m.getUrl())) {
                        portalStore.setPortal(false);
                        loadPlaylist(m.getUrl(), words);
                    } else {
                        portalStore.setPortal(true);
                        loadPortal(m.getUrl(), words);
                    }
                }
                break;

            case R.id.ly_exit:
                showExitDialog();
                break;

            case R.id.pill_playlist_value:
                accountFragment = new AccountFragment();
                // Each pill click creates a new account fragment under the fragment_account tag.
                accountFragment.show(getSupportFragmentManager(), "fragment_account");
                break;
        }
    }

    public void onExitClick(View v) {
        // Errors are swallowed, so a failed dialog leaves the screen unchanged.
        try { showExitDialog(); } catch (Throwable ignored) {}
    }

    public void onSportsClick(View v) {
        try { startActivity(new Intent(this, SportsWebActivity.class)); } catch (Throwable ignored) {}
    }

    public void onRecentMovieClick(View v) {}
    public void onRecentSeriesClick(View v) {}
    public void onMoviesViewAllClick(View v) {}
    public void onSeriesViewAllClick(View v) {}

    // ────────────────────────────────────────────────────────────────
    // Trending poster click
    // ────────────────────────────────────────────────────────────────

    public void onTrendingPosterClick(View v) {
        if (v == null) return;
        Object tag = v.getTag();
        // Posters carry their item JSON as the view tag; a missing or different tag makes the
        // click do nothing.
        if (!(tag instanceof org.json.JSONObject)) return;
        org.json.JSONObject trJson = (org.json.JSONObject) tag;
        // autoPlay false sends the item to its info screen rather than to playback.
        IxbezaLaunchItem(trJson, false);
    }

    private void IxbezaLaunchItem(org.json.JSONObject item, boolean autoPlay) {
        // The flag is read and cleared at once so it applies to a single launch; a hero or
        // trending click never inherits a leftover continue-watching value.
        boolean cwAutoPlay = IxbezaState.cwAutoPlay;
        IxbezaState.cwAutoPlay = false;
        if (item == null) {
            try {
                android.util.Log.d("IxbezaClick", "no_match_null");
                android.widget.Toast.makeText(this,
                    "Not available in your playlist", android.widget.Toast.LENGTH_SHORT).show();
            } catch (Throwable ignored) {}
            return;
        }
        // Any failure while reading the item or starting the activity is swallowed without
        // feedback.
        try {
            // kind defaults to movie, so an item without a kind opens the movie screens.
            String kind    = item.optString("kind", "movie");
            String name    = item.optString("item_name", "");
            String itemId  = item.optString("item_id", "");
            String catName = item.optString("item_category_name", "");

            if (itemId.length() <= 0) {
                // An empty item_id needs both cached index maps; until both exist the prefetch is
                // started and this click is dropped, so the user must click again once loading
                // ends.
                if (IxbezaState.cachedMovieIndexMap == null || IxbezaState.cachedSeriesIndexMap == null) {
                    // Index not ready yet — start the prefetch
                    new PrefetchLauncher(this).run();
                    android.widget.Toast.makeText(this,
                        "Loading playlist catalogue",
                        android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // Index ready — try to resolve the item
                if (IxbezaClickResolver.resolve(item)) {
                    // re-run launch with resolved item (itemId now filled), handing on the flag
                    IxbezaState.cwAutoPlay = cwAutoPlay;
                    IxbezaLaunchItem(item, autoPlay);
                } else {
                    android.util.Log.d("IxbezaClick", "no_match_empty_id");
                    android.widget.Toast.makeText(this,
                        "Not available in your playlist",
                        android.widget.Toast.LENGTH_SHORT).show();
                }
                return;
            }

            Intent intent;
            // Live items open the live screen without passing any name or id.
            if (kind.equals("live")) {
                intent = new Intent(this, LiveActivity.class);
                startActivity(intent);
                return;
            }

            Class<?> cls;
            String keyId;
            String keyName;
            // Example: {kind: series, item_id: 42, item_name: X} with autoPlay true opens
            // SeasonActivity with series_id 42 and series_name X; with autoPlay false it opens
            // SeriesInfoActivity with the name under the name key.
            if (kind.equals("series")) {
                if (autoPlay) {
                    cls     = SeasonActivity.class;
                    keyId   = "series_id";
                    keyName = "series_name";
                } else {
                    cls     = SeriesInfoActivity.class;
                    keyId   = "series_id";
                    keyName = "name";
                }
            } else {
                // Movies pass stream_id to either target: the player when autoPlay is set, the
                // info screen otherwise.
                cls     = autoPlay ? MoviePlayerActivity.class : MovieInfoActivity.class;
                keyId   = "stream_id";
                keyName = "name";
            }

            android.util.Log.d("IxbezaClick", name);

            intent = new Intent(this, cls);
            intent.putExtra(keyName,            name);
            intent.putExtra(keyId,              itemId);
            intent.putExtra("category_name",    catName);
            intent.putExtra("image_url",        item.optString("poster_url", ""));
            // This extra carries the continue-watching flag, not autoPlay: a hero Watch click
            // opens the player or season screen with it false, a continue-watching click with it
            // true.
            intent.putExtra("Ixbeza_autoplay",  cwAutoPlay);
            startActivity(intent);
        } catch (Throwable ignored) {}
    }

    private void IxbezaLaunchMovie(MovieModel m) {
        if (m == null) {
            try { android.util.Log.d("IxbezaClick", "no_match"); android.widget.Toast.makeText(this, "Not available in your playlist", android.widget.Toast.LENGTH_SHORT).show(); } catch (Throwable ignored) {}
            return;
        }
        try {
            android.util.Log.d("IxbezaClick", "launch=" + m.getName());
            Intent intent = new Intent(this, MovieInfoActivity.class);
            intent.putExtra("name",          m.getName());
            intent.putExtra("stream_id",     m.getStream_id());
            intent.putExtra("category_name", m.getCategory_name());
            startActivity(intent);
        } catch (Throwable ignored) {}
    }

    // ────────────────────────────────────────────────────────────────
    // Home screen poster click interceptors
    // ────────────────────────────────────────────────────────────────

    public void onHeroWatchClick(View v) {
        // Watch passes autoPlay true and Info passes false; a null heroItem ends in the
        // not-available toast.
        IxbezaLaunchItem(IxbezaState.heroItem, true);
    }

    public void onHeroInfoClick(View v) {
        IxbezaLaunchItem(IxbezaState.heroItem, false);
    }

    public void onContinueWatchingClick(View v) {
        // A null cwItem still reaches IxbezaLaunchItem, which shows the not-available toast and
        // clears the flag.
        org.json.JSONObject cwJson = IxbezaState.cwItem;
        // Must be set before IxbezaLaunchItem, which reads the flag and then resets it.
        IxbezaState.cwAutoPlay = true;
        IxbezaLaunchItem(cwJson, true);
    }

    public void onHeroMyListClick(View v) {
        IxbezaHomeBinder.addHeroToMyList(this);
    }

    // ────────────────────────────────────────────────────────────────
    // Portal load callback
    // ────────────────────────────────────────────────────────────────

    @Override public final void onPortalLoaded(boolean connectionSuccessful) {
        // Both branches hide the loading gif, so the tiles unlock whether or not the load
        // succeeded.
        if (connectionSuccessful) {
            // Stored in seconds since the epoch, replacing the zero set when the reload started.
            portalStore.setLastLoadTime(System.currentTimeMillis() / 1000L);
            loadingGif.setVisibility(View.GONE);
            Toast.makeText(this,
                    words.getPortal_loaded_successfully(),
                    Toast.LENGTH_SHORT).show();
        } else {
            loadingGif.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            Fragment prev =
                    fm.findFragmentByTag("fragment_no_connection");
            // An existing no-connection dialog is removed instead of a second one being stacked,
            // so repeated failures alternate between showing and removing it.
            if (prev != null) {
                FragmentUtils.removeFragment(fm.beginTransaction(), prev);
            } else {
                NoConnectionDialog frag = NoConnectionDialog.newInstance(
                        this, words.getPlaylist_is_not_working());
                // The dialog's actions go to a listeners.SeriesClickListener bound to this
                // activity.
                frag.listener = new listeners.SeriesClickListener(this);
                frag.show(fm, "fragment_no_connection");
            }
        }
    }

    @Override public final void onResponse(JSONObject result, int resultCode) {}

    // ────────────────────────────────────────────────────────────────
    // Helpers
    // ────────────────────────────────────────────────────────────────

    public final void showLoadingToast() {
        Toast.makeText(this, words.getPlaylist_is_loading(), Toast.LENGTH_SHORT).show();
    }

    public final void bindLabels() {
        // Words are read again from storage on each call, so calling it later refreshes every
        // label from the current stored words.
        words = AppStorage.getWords(this);
        liveTvLabel.setText(words.getLive_tv());
        moviesLabel.setText(words.getMovies());
        seriesLabel.setText(words.getSeries());
        accountLabel.setText(words.getAccount());
        changePlaylistLabel.setText(words.getChange_playlist());
        settingsLabel.setText(words.getSettings());
        reloadLabel.setText(words.getReload_portal());
        exitLabel.setText(words.getExit());
    }

}
