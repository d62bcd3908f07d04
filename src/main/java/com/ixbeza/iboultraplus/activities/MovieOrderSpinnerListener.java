/*
 * Applies a new sort order chosen in the movie screen's spinner. It saves the choice as vod_order,
 * reloads the current category's movies in that order and moves the selection back to the first
 * item.
 */
package com.ixbeza.iboultraplus.activities;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.ixbeza.iboultraplus.models.CategoryModel;

import io.realm.RealmResults;

import l2.MovieAdapterHolder;

import p2.ContentRepository;

// Handles sort order spinner change in movie screen
public final class MovieOrderSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MovieSecondActivity activity;

    public MovieOrderSpinnerListener(MovieSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reselecting the current order does nothing, such as the first callback after onCreate
        // has set the saved order.
        if (activity.sortIndex == position) {
            return;
        }
        activity.sortIndex = position;
        SharedPreferences.Editor editor = activity.prefs.sharedPreferences.edit();
        editor.putInt("vod_order", position);
        editor.apply();

        MovieAdapterHolder adapter = activity.movieAdapter;
        ContentRepository repository = ContentRepository.getInstance();
        // The reload uses an empty search string, so text in the search box is not applied to the
        // re-sorted list.
        RealmResults data = repository.getMovies(
            (CategoryModel) activity.categories.get(activity.categoryIndex),
            "",
            activity.prefs.isM3uPlaylist(),
            activity.sortIndex
        );
        activity.movies = data;
        adapter.setData(data);
        activity.movieGrid.setSelectedPosition(0);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
