/*
 * Reacts to taps, favourite changes and focus moves in the movie grid of MovieSecondActivity. A
 * tap first passes a parental check. Then it either opens the info screen for normal categories
 * or, in the resume category, builds a play URL and starts the player chosen in preferences: a URL
 * handler, the built-in player, or one of two external players whose failure shows the install
 * dialog. Favourite changes go to ContentRepository with a callback that carries the grid
 * position. Position changes are recorded for the activity's paging keys.
 */
package com.ixbeza.iboultraplus.activities;

import a0.FragmentUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixbeza.firetvultrap.EncryptedStrings;
import com.ixbeza.iboultraplus.activities.mobile.MovieMobilePlayer;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.vallavel.DownloadHelper;

import j2.FavoriteCallback;
import j2.ItemActionCallback;
import j2.PinResultListener;

import java.util.ArrayList;

import l2.MovieGridAdapter;

import m2.CategoryLists;

import app.ui.PinDialogFragment;

import p2.AppStorage;
import p2.ContentRepository;

import t2.DateUtils;

// Handler for movie item clicks, with a parental PIN check for the first two categories
public final class MovieItemClickListener implements MovieGridAdapter.MovieGridListener {

    public final MovieSecondActivity activity;

    public MovieItemClickListener(MovieSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(MovieModel model, int position) {
        // Parental lock check applies to the first two categories
        if (activity.categoryIndex <= 1) {
            String name = model.getCategory_name().toLowerCase();
            String categoryId = model.getCategory_id();
            // Adult is decided by keywords in the lower-cased category name for M3U playlists, and
            // by membership of the category id in movieLockedIds otherwise. For example, "Adult
            // Films" matches "adult" only after toLowerCase.
            boolean isAdult = activity.prefs.isM3uPlaylist()
                ? (name.contains("xxx") || name.contains("porn") || name.contains("adult"))
                : CategoryLists.movieLockedIds.contains(categoryId);

            // An adult item needs the PIN only when parental lock is on; otherwise it falls
            // through to the normal open or play path.
            if (isAdult && activity.prefs.isParentalLockEnabled()) {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction tx = fm.beginTransaction();
                Fragment existing = fm.findFragmentByTag("fragment_lock");
                // If a lock dialog is already attached under the tag, the tap only hands it to
                // FragmentUtils.removeFragment and returns, so no second dialog is shown.
                if (existing != null) {
                    FragmentUtils.removeFragment(tx, existing);
                    return;
                }
                // The dialog is created with the stored PIN, and its listener is given the
                // position and model of the tapped movie.
                PinDialogFragment newInstance = PinDialogFragment.newInstance(activity.prefs.getParentalPin());
                newInstance.listener = new PinResultListener(activity, position, model);
                newInstance.show(fm, "fragment_lock");
                return;
            }
        }

        // Any category except the one with id "resume_id" opens the info screen; only resume
        // entries play directly.
        if (!((CategoryModel) activity.categories.get(activity.categoryIndex)).getId().equalsIgnoreCase("resume_id")) {
            // Open movie info page
            Intent intent = new Intent(activity, MovieInfoActivity.class);
            intent.putExtra("name", model.getName());
            intent.putExtra("stream_id", model.getStream_id());
            // For M3U the model's own category name is sent. For other playlists the id is looked
            // up in the app's movie category list, giving "UnNamed Category" when nothing matches.
            intent.putExtra("category_name", activity.prefs.isM3uPlaylist()
                ? model.getCategory_name()
                : activity.getCategoryName(model.getCategory_id()));
            activity.startActivity(intent);
            return;
        }

        // Direct playback
        int playerId = activity.prefs.getPlayerType();
        // M3U entries already carry a full URL. Other playlists build one through
        // AppStorage.buildMovieUrl from the server, credentials, stream id and extension.
        String playUrl = activity.prefs.isM3uPlaylist()
            ? model.getUrl()
            : AppStorage.buildMovieUrl(
                activity.prefs.getServerUrl(),
                activity.prefs.getUsername(),
                activity.prefs.getPassword(),
                model.getStream_id(),
                model.getExtension()
            );

        // Player type 3 hands the URL to DownloadHelper, 0 uses the built-in player, and 1 and 2
        // use external apps. Any other value does nothing.
        if (playerId == 3) {
            DownloadHelper.openAdvancedUrl(activity, playUrl);
        } else if (playerId == 0) {
            // Built-in player
            Intent intent = AppStorage.isTv(activity)
                ? new Intent(activity, MoviePlayerActivity.class)
                : new Intent(activity, MovieMobilePlayer.class);
            intent.putExtra("name", model.getName());
            intent.putExtra("stream_id", model.getStream_id());
            intent.putExtra("description", "");
            intent.putExtra("category_name", activity.prefs.isM3uPlaylist()
                ? model.getCategory_name()
                : activity.getCategoryName(model.getCategory_id()));
            activity.startActivity(intent);

        } else {
            String action = EncryptedStrings.getPlayerIntentAction();
            if (playerId == 1) {
                // If no app for player 1 is found, or starting it throws any exception, the
                // install dialog for type 1 is shown instead.
                if (DateUtils.getVlcPlayer(activity) != null) {
                    try {
                        Intent vlc = new Intent(action);
                        vlc.setPackage(EncryptedStrings.getPlayerPackage());
                        vlc.setDataAndTypeAndNormalize(Uri.parse(playUrl), "video/*");
                        // The external player starts in its own task.
                        vlc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(vlc);
                    } catch (Exception e) { activity.showExternalPlayerDialog(1); }
                } else {
                    activity.showExternalPlayerDialog(1);
                }

            } else if (playerId == 2) {
                // Player 2 is addressed by an explicit package and class found on the device. Only
                // ActivityNotFoundException is caught here, and a player that isn't found also
                // leads to the dialog for type 2.
                DateUtils.ExternalPlayerInfo info = DateUtils.findExternalPlayerInfo(activity);
                if (info != null) {
                    String pkg = info.packageName;
                    String cls = info.className;
                    try {
                        Uri uri = Uri.parse(playUrl);
                        Intent mxIntent = new Intent(action);
                        mxIntent.setPackage(pkg);
                        mxIntent.setClassName(pkg, cls);
                        mxIntent.setDataAndType(uri, "application/x-mpegURL");
                        activity.startActivity(mxIntent);
                    } catch (ActivityNotFoundException e) { activity.showExternalPlayerDialog(2); }
                } else {
                    activity.showExternalPlayerDialog(2);
                }
            }
        }
    }

    @Override
    public final void onItemFavoriteAdd(MovieModel model, int pos) {
        // The movie is identified by its name. The flag passed is false here and true in the
        // removal path, and the callback gets this listener and the grid position.
        ContentRepository.getInstance()
            .updateFavorite(model.getName(), false, new FavoriteCallback(this, pos));
    }

    @Override
    public final void onItemFavoriteRemove(MovieModel model, int pos) {
        // Removal is skipped entirely while the current category's id is one of the locked movie
        // ids.
        ArrayList lockedIds = CategoryLists.movieLockedIds;
        if (!lockedIds.contains(((CategoryModel) activity.categories.get(activity.categoryIndex)).getId())) {
            ContentRepository.getInstance()
                .updateFavorite(model.getName(), true, new ItemActionCallback(this, pos));
        }
    }

    @Override
    public final void onPositionSelected(int position) {
        // Stores the selected position so MovieSecondActivity's key handling can test for the
        // first row and the page bounds.
        activity.gridPosition = position;
    }
}
