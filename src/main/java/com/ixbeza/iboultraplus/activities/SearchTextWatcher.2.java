package com.ixbeza.iboultraplus.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import io.realm.RealmQuery;

import j2.LiveClickListener;
import j2.SeriesClickListener;

import java.util.ArrayList;
import java.util.Locale;

import l0.MovieClickListener;

import l2.LiveSearchAdapter;
import l2.MovieSearchAdapter;
import l2.SeriesSearchAdapter;

import m2.CategoryLists;

import p2.ContentRepository;

public final class SearchTextWatcher implements TextWatcher {

    public final SearchActivity activity;

    public SearchTextWatcher(SearchActivity activity) {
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
        // An empty query performs no search and leaves the previous results visible.
        if (s.toString().isEmpty()) {
            return;
        }
        SearchActivity activity = this.activity;
        String query = s.toString();
        ContentRepository repository = ContentRepository.getInstance();
        // Despite its name, this flag holds whether the playlist is M3U. For M3U, adult channels
        // are excluded by matching keywords in the category name.
        boolean isAdult = activity.prefs.isM3uPlaylist();
        RealmQuery channelQuery;
        if (isAdult) {
            channelQuery = repository.realm.S(EPGChannel.class);
            channelQuery.a("name", query.toLowerCase(Locale.ROOT), 1);
            channelQuery.f();
            channelQuery.a("category_name", "xxx", 2);
            channelQuery.f();
            channelQuery.a("category_name", "adult", 2);
            channelQuery.f();
            channelQuery.a("category_name", "porn", 2);
        } else {
            channelQuery = repository.realm.S(EPGChannel.class);
            // For non-M3U playlists, only the first locked category id is passed to g(); any
            // further locked ids are not used in this query.
            channelQuery.a("name", query.toLowerCase(Locale.ROOT), 2);
            if (CategoryLists.liveLockedIds.size() <= 0) {
                query = "";
            } else {
                query = (String) CategoryLists.liveLockedIds.get(0);
            }
            channelQuery.g(query);
        }
        activity.liveResults = channelQuery.d();
        ContentRepository moviRepository = ContentRepository.getInstance();
        boolean isM3uMovies = activity.prefs.isM3uPlaylist();
        // The variable query is reused to hold a field name here; the search text is read again
        // from s afterwards.
        query = isM3uMovies ? "category_name" : "category_id";
        RealmQuery movieQuery;
        if (isM3uMovies) {
            movieQuery = moviRepository.realm.S(MovieModel.class);
            movieQuery.a("name", s.toString().toLowerCase(Locale.ROOT), 1);
            movieQuery.f();
            movieQuery.a(query, "xxx", 2);
            movieQuery.f();
            movieQuery.a(query, "adult", 2);
            movieQuery.f();
            movieQuery.a(query, "porn", 2);
        } else {
            movieQuery = moviRepository.realm.S(MovieModel.class);
            movieQuery.a("name", s.toString().toLowerCase(Locale.ROOT), 2);
            if (CategoryLists.movieLockedIds.size() <= 0) {
                query = "";
            } else {
                query = (String) CategoryLists.movieLockedIds.get(0);
            }
            movieQuery.g(query);
        }
        activity.movieResults = movieQuery.d();
        // Series results go through no lock or keyword filter.
        RealmQuery seriesQuery = ContentRepository.getInstance().realm.S(SeriesModel.class);
        seriesQuery.a("name", s.toString().toLowerCase(Locale.ROOT), 2);
        activity.seriesResults = seriesQuery.d();

        if (activity.liveResults != null && activity.liveResults.size() > 0) {
            activity.liveTitle.setVisibility(View.VISIBLE);
            activity.liveGrid.setVisibility(View.VISIBLE);
            // A new adapter is built on every keystroke with the fresh results, instead of
            // updating the existing adapter.
            activity.liveAdapter = new LiveSearchAdapter(activity, new ArrayList(), new LiveClickListener(activity, 6));
            activity.liveAdapter.results = activity.liveResults;
            activity.liveAdapter.d();
            activity.liveGrid.setAdapter(activity.liveAdapter);
        } else {
            activity.liveTitle.setVisibility(View.GONE);
            activity.liveGrid.setVisibility(View.GONE);
        }
        if (activity.movieResults != null && activity.movieResults.size() > 0) {
            activity.movieTitle.setVisibility(View.VISIBLE);
            activity.movieGrid.setVisibility(View.VISIBLE);
            activity.movieAdapter = new MovieSearchAdapter(activity, new ArrayList(), new MovieClickListener(activity, 7));
            activity.movieAdapter.results = activity.movieResults;
            activity.movieAdapter.d();
            activity.movieGrid.setAdapter(activity.movieAdapter);
        } else {
            activity.movieTitle.setVisibility(View.GONE);
            activity.movieGrid.setVisibility(View.GONE);
        }
        if (activity.seriesResults != null && activity.seriesResults.size() > 0) {
            activity.seriesTitle.setVisibility(View.VISIBLE);
            activity.seriesGrid.setVisibility(View.VISIBLE);
            activity.seriesGrid.setAdapter(new SeriesSearchAdapter(activity, activity.seriesResults, new SeriesClickListener(activity, 8)));
        } else {
            activity.seriesTitle.setVisibility(View.GONE);
            activity.seriesGrid.setVisibility(View.GONE);
        }
    }
}
