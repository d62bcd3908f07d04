/*
 * Filters MovieActivity's movie grid again on every edit of the search box. It queries
 * ContentRepository with the current category, the typed text and the sort order, and moves the
 * grid's selection back to the first item.
 */
package com.ixbeza.iboultraplus.activities;

import android.text.Editable;
import android.text.TextWatcher;

import p2.ContentRepository;

public final class SearchTextWatcher implements TextWatcher {
    public final MovieActivity activity;

    public SearchTextWatcher(MovieActivity movieActivity) {
        this.activity = movieActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty text queries with "", which brings back the whole category.
        MovieActivity movieActivity = this.activity;
        String query = editable.toString();
        movieActivity.movies = ContentRepository.getInstance().getMovies(movieActivity.categories.get(movieActivity.categoryIndex), query, movieActivity.settings.isM3uPlaylist(), movieActivity.sortOrder);
        movieActivity.movieAdapter.setData(movieActivity.movies);
        // The selection goes back to the first item because the old position may not exist in the
        // filtered list.
        movieActivity.movieGrid.setSelectedPosition(0);
    }

    /**
     * Only afterTextChanged does work. The two other callbacks are empty because TextWatcher
     * requires them.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
