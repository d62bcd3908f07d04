/*
 * Handles taps and favourite actions on movie grid items for MovieActivity, reading and writing
 * that activity's public state. A tap first passes a parental PIN gate. It then either starts
 * playback right away, when the current category has the id resume_id, or opens MovieInfoActivity
 * for the movie. Direct playback picks the built-in player, a VLC intent, a configured external
 * player or DownloadHelper's advanced URL handler by the stored player type. Favourite add and
 * remove go through ContentRepository.updateFavorite, with callbacks that get this listener and
 * the item position.
 */
package com.ixbeza.iboultraplus.activities;

import a0.FragmentUtils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixbeza.firetvultrap.Sec1a91aebc1b90ad8294b7c523b885d7;
import com.ixbeza.iboultraplus.activities.mobile.MovieMobilePlayer;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.vallavel.DownloadHelper;

import app.ui.PinDialogFragment;

import callbacks.ItemActionCallback;
import callbacks.ItemChangeCallback;
import callbacks.MoviePinListener;

import l2.MovieGridAdapter;

import m2.CategoryLists;

import p2.AppStorage;
import p2.ContentRepository;

import t2.DateUtils;

public final class MovieItemListener implements MovieGridAdapter.MovieGridListener {
    public final MovieActivity activity;

    public MovieItemListener(MovieActivity movieActivity) {
        this.activity = movieActivity;
    }

    @Override
    public final void onPositionSelected(int i) {
        this.activity.moviePosition = i;
    }

    @Override
    public final void onItemClick(MovieModel movieModel, int i) {
        MovieActivity movieActivity = this.activity;
        // The PIN check runs only with parental control on and when categoryIndex is 0 or 1. For
        // M3U the category name is matched against keywords. Otherwise the id is checked against
        // CategoryLists.movieLockedIds.
        if (movieActivity.categoryIndex <= 1 && movieActivity.settings.isParentalLockEnabled()) {
            String categoryName = movieModel.getCategory_name().toLowerCase();
            String categoryId = movieModel.getCategory_id();
            if (movieActivity.settings.isM3uPlaylist()) {
                // The match is made on the lower-cased name, so for example "Adult Movies" matches
                // "adult".
                if (categoryName.contains("xxx") || categoryName.contains("porn") || categoryName.contains("adult")) {
                    FragmentManager fragmentManager = movieActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment lockFragment = fragmentManager.findFragmentByTag("fragment_lock");
                    // If a fragment tagged fragment_lock is already present, it is handed to
                    // FragmentUtils.removeFragment and the tap ends there instead of opening a
                    // second PIN dialog.
                    if (lockFragment != null) {
                        FragmentUtils.removeFragment(transaction, lockFragment);
                        return;
                    }
                    PinDialogFragment pinDialog = PinDialogFragment.newInstance(movieActivity.settings.getParentalPin());
                    // MoviePinListener is given the activity, the position and the movie, and it
                    // is set before the dialog is shown.
                    pinDialog.listener = new MoviePinListener(movieActivity, i, movieModel);
                    pinDialog.show(fragmentManager, "fragment_lock");
                    return;
                }
            } else if (CategoryLists.movieLockedIds.contains(categoryId)) {
                FragmentManager fragmentManager = movieActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment lockFragment = fragmentManager.findFragmentByTag("fragment_lock");
                if (lockFragment != null) {
                    FragmentUtils.removeFragment(transaction, lockFragment);
                    return;
                }
                // Same PIN dialog flow as the M3U branch, reached here by the locked category id
                // instead of keywords.
                PinDialogFragment pinDialog = PinDialogFragment.newInstance(movieActivity.settings.getParentalPin());
                pinDialog.listener = new MoviePinListener(movieActivity, i, movieModel);
                pinDialog.show(fragmentManager, "fragment_lock");
                return;
            }
        }
        // Only the resume category plays straight away. Every other category opens the info screen
        // below.
        if (movieActivity.categories.get(movieActivity.categoryIndex).getId().equalsIgnoreCase("resume_id")) {
            int playerType = movieActivity.settings.getPlayerType();
            // For M3U the movie's own url is used. Otherwise AppStorage.buildMovieUrl builds one
            // from the stored server, username and password and the movie's stream id and
            // extension.
            String url = movieActivity.settings.isM3uPlaylist() ? movieModel.getUrl() : AppStorage.buildMovieUrl(movieActivity.settings.getServerUrl(), movieActivity.settings.getUsername(), movieActivity.settings.getPassword(), movieModel.getStream_id(), movieModel.getExtension());
            // Player type 0 is the built-in player, 1 uses VLC, 2 uses the chosen external player
            // and 3 the advanced player. Any other value does nothing.
            if (playerType == 3) {
                DownloadHelper.openAdvancedUrl(movieActivity, url);
            } else if (playerType != 0) {
                // The intent action comes from sckitDecrypt219. The VLC and external-player
                // branches both use it.
                String action = Sec1a91aebc1b90ad8294b7c523b885d7.sckitDecrypt219();
                if (playerType != 1) {
                    if (playerType == 2) {
                        // A null result also leads to the install dialog.
                        DateUtils.ExternalPlayerInfo playerInfo = DateUtils.findExternalPlayerInfo(movieActivity);
                        if (playerInfo != null) {
                            String packageName = playerInfo.packageName;
                            String className = playerInfo.className;
                            // If the external player cannot be launched, its install dialog is
                            // offered, as when none is set up.
                            try {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(action);
                                intent.setPackage(packageName);
                                intent.setClassName(packageName, className);
                                // The data type is always application/x-mpegURL, whatever the
                                // stream extension is.
                                intent.setDataAndType(uri, "application/x-mpegURL");
                                movieActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                movieActivity.showExternalPlayerDialog(playerType);
                            }
                        } else {
                            movieActivity.showExternalPlayerDialog(playerType);
                        }
                    }
                } else if (DateUtils.getVlcPlayer(movieActivity) != null) {
                    String name = movieModel.getName();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(action);
                    // This package string is used both for setPackage and for the explicit
                    // component with VLC's video player activity class.
                    String sckitDecrypt839 = Sec1a91aebc1b90ad8294b7c523b885d7.sckitDecrypt839();
                    intent.setPackage(sckitDecrypt839);
                    intent.setDataAndTypeAndNormalize(uri, "video/*");
                    intent.putExtra("title", name);
                    intent.putExtra("from_start", true);
                    // The extras carry the movie name as title, from_start true and a fixed
                    // position of 90000L.
                    intent.putExtra("position", 90000L);
                    intent.setComponent(new ComponentName(sckitDecrypt839, "org.videolan.vlc.gui.video.VideoPlayerActivity"));
                    movieActivity.startActivity(intent);
                } else {
                    movieActivity.showExternalPlayerDialog(playerType);
                }
            } else {
                // Built-in player: MoviePlayerActivity on TV, MovieMobilePlayer otherwise. The
                // description extra is always empty.
                Intent intent;
                if (AppStorage.isTv(movieActivity)) {
                    intent = new Intent(movieActivity, MoviePlayerActivity.class);
                } else {
                    intent = new Intent(movieActivity, MovieMobilePlayer.class);
                }
                intent.putExtra("name", movieModel.getName());
                intent.putExtra("stream_id", movieModel.getStream_id());
                intent.putExtra("description", "");
                // For M3U the category name comes from the movie. Otherwise it is looked up by id
                // through getCategoryNameById.
                intent.putExtra("category_name", movieActivity.settings.isM3uPlaylist() ? movieModel.getCategory_name() : movieActivity.getCategoryNameById(movieModel.getCategory_id()));
                movieActivity.startActivity(intent);
            }
            // Returning here keeps the info screen below from also opening after playback starts.
            return;
        }
        Intent intent = new Intent(this.activity, MovieInfoActivity.class);
        intent.putExtra("name", movieModel.getName());
        intent.putExtra("stream_id", movieModel.getStream_id());
        intent.putExtra("category_name", this.activity.settings.isM3uPlaylist() ? movieModel.getCategory_name() : this.activity.getCategoryNameById(movieModel.getCategory_id()));
        this.activity.startActivity(intent);
    }

    @Override
    public final void onItemFavoriteAdd(MovieModel movieModel, int i) {
        // Adding passes false and removing passes true as the second argument. ItemChangeCallback
        // gets this listener and the item position.
        ContentRepository.getInstance().updateFavorite(movieModel.getName(), false, new ItemChangeCallback(this, i));
    }

    @Override
    public final void onItemFavoriteRemove(MovieModel movieModel, int i) {
        // Removal is skipped while the current category id is in CategoryLists.movieLockedIds.
        if (!CategoryLists.movieLockedIds.contains(this.activity.categories.get(this.activity.categoryIndex).getId())) {
            // ItemActionCallback gets this listener and the position of the removed item.
            ContentRepository.getInstance().updateFavorite(movieModel.getName(), true, new ItemActionCallback(this, i));
        }
    }
}
