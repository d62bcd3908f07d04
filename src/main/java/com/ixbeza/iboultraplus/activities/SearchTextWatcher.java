package com.ixbeza.iboultraplus.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.Objects;

import p2.ContentRepository;

/**
 * Re-queries the current category on each edit of the search text.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final MovieActivity activity;

    public SearchTextWatcher(MovieActivity movieActivity) {
        this.activity = movieActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty text queries with "", which brings back the whole category.
        MovieActivity movieActivity = this.activity;
        String obj = editable.toString();
        int i = MovieActivity.defaultPosition;
        Objects.requireNonNull(movieActivity);
        // movies is reassigned as well as the adapter being updated. The fast-forward bound in
        // MovieActivity reads movies.size().
        movieActivity.movies = ContentRepository.getInstance().getMovies((CategoryModel) movieActivity.categories.get(movieActivity.categoryIndex), obj, movieActivity.settings.isM3uPlaylist(), movieActivity.sortOrder);
        movieActivity.movieAdapter.setData(movieActivity.movies);
        movieActivity.movieGrid.setSelectedPosition(0);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
