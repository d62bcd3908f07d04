/*
 * Applies a sort order picked in MovieActivity's spinner. It stores the position as sortOrder and
 * under vod_order in the shared preferences. Then it reloads the current category without a filter
 * in that order and scrolls the grid back to the top.
 */
package com.ixbeza.iboultraplus.activities;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import p2.ContentRepository;

public final class SortSelectionListener implements AdapterView.OnItemSelectedListener {
    public final MovieActivity activity;

    public SortSelectionListener(MovieActivity movieActivity) {
        this.activity = movieActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        MovieActivity movieActivity = this.activity;
        // A position equal to the current order is ignored, so only a real change writes
        // preferences and reloads.
        if (movieActivity.sortOrder != position) {
            movieActivity.sortOrder = position;
            SharedPreferences.Editor editor = movieActivity.settings.sharedPreferences.edit();
            editor.putInt("vod_order", position);
            // apply writes in the background. sortOrder was already updated in memory, so the
            // query below uses the new order.
            editor.apply();
            // The query passes an empty filter, so the grid shows the whole category in the new
            // order whatever the search box holds.
            movieActivity.movieAdapter.setData(movieActivity.movies = ContentRepository.getInstance().getMovies(movieActivity.categories.get(movieActivity.categoryIndex), "", movieActivity.settings.isM3uPlaylist(), movieActivity.sortOrder));
            movieActivity.movieGrid.smoothScrollToPosition(0);
        }
    }

    /**
     * With nothing selected, the current order is kept.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
