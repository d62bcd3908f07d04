/*
 * Re-filters the movie grid on each edit of the search field by querying the current category with
 * the typed text and the current sort order, then selecting the first item.
 */
package com.ixbeza.iboultraplus.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixbeza.iboultraplus.models.CategoryModel;

import p2.ContentRepository;

// Updates movie grid as user types in the search field
public final class MovieSearchTextWatcher implements TextWatcher {

    public final MovieSecondActivity activity;

    public MovieSearchTextWatcher(MovieSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A cleared field queries with "", which brings back the whole category.
        MovieSecondActivity activity = this.activity;
        String query = s.toString();
        // Selection returns to the first item each time, since the old position may be past the
        // end of the filtered list.
        final int DEFAULT_POSITION = 0;
        activity.movies = ContentRepository.getInstance().getMovies(
            (CategoryModel) activity.categories.get(activity.categoryIndex),
            query,
            activity.prefs.isM3uPlaylist(),
            activity.sortIndex
        );
        activity.movieAdapter.setData(activity.movies);
        activity.movieGrid.setSelectedPosition(DEFAULT_POSITION);
    }
}
