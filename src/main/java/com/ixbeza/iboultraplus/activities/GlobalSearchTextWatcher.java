/*
 * Runs one global search on every edit of the search field. It queries Realm for live channels,
 * movies and series whose name contains the typed text, stores the three result sets on the
 * SearchActivity, then shows or hides each row with a fresh adapter. Live channels and movies are
 * filtered against locked content: by category-name keywords for M3U playlists and by the locked
 * category ids in CategoryLists otherwise. Series are matched by name only. It reads the
 * activity's prefs and views, so it is attached after SearchActivity.onCreate has found them.
 */
package com.ixbeza.iboultraplus.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import io.realm.Case;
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

public final class GlobalSearchTextWatcher implements TextWatcher {

    public final SearchActivity activity;

    public GlobalSearchTextWatcher(SearchActivity activity) {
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
        // An empty field returns before any query, so clearing the text leaves the previous rows
        // and adapters on screen.
        if (s.toString().isEmpty()) {
            return;
        }
        SearchActivity activity = this.activity;
        String query = s.toString();
        ContentRepository repository = ContentRepository.getInstance();
        // For M3U, adult channels are excluded by matching keywords in the category name.
        boolean isM3u = activity.prefs.isM3uPlaylist();
        RealmQuery channelQuery;
        if (isM3u) {
            channelQuery = repository.realm.where(EPGChannel.class);
            channelQuery.contains("name", query.toLowerCase(Locale.ROOT), Case.INSENSITIVE);
            // Realm ANDs successive conditions, and each not() negates only the condition right
            // after it. A channel therefore matches when its name contains the text and its
            // category name contains none of the three keywords.
            channelQuery.not();
            channelQuery.contains("category_name", "xxx", Case.INSENSITIVE);
            channelQuery.not();
            channelQuery.contains("category_name", "adult", Case.INSENSITIVE);
            channelQuery.not();
            channelQuery.contains("category_name", "porn", Case.INSENSITIVE);
        } else {
            channelQuery = repository.realm.where(EPGChannel.class);
            // For non-M3U playlists, every locked category id is left out.
            channelQuery.contains("name", query.toLowerCase(Locale.ROOT), Case.INSENSITIVE);
            // query is reused here and now holds the first locked id. With no locked ids it
            // becomes "", so the query still excludes channels whose category_id equals "". With
            // ids ["7","9"] the result is name match AND category_id != 7 AND category_id != 9.
            if (CategoryLists.liveLockedIds.size() <= 0) {
                query = "";
            } else {
                query = CategoryLists.liveLockedIds.get(0);
            }
            channelQuery.notEqualTo("category_id", query);
            for (int i = 1; i < CategoryLists.liveLockedIds.size(); i++) {
                channelQuery.notEqualTo("category_id", CategoryLists.liveLockedIds.get(i));
            }
        }
        activity.liveResults = channelQuery.findAll();
        ContentRepository movieRepository = ContentRepository.getInstance();
        boolean isM3uMovies = activity.prefs.isM3uPlaylist();
        // query now holds the field name that the M3U keyword filter tests, which is
        // category_name. The non-M3U branch overwrites it with a locked id, which is why the
        // search text is read again from s below.
        query = isM3uMovies ? "category_name" : "category_id";
        RealmQuery movieQuery;
        if (isM3uMovies) {
            movieQuery = movieRepository.realm.where(MovieModel.class);
            movieQuery.contains("name", s.toString().toLowerCase(Locale.ROOT), Case.INSENSITIVE);
            movieQuery.not();
            movieQuery.contains(query, "xxx", Case.INSENSITIVE);
            movieQuery.not();
            movieQuery.contains(query, "adult", Case.INSENSITIVE);
            movieQuery.not();
            movieQuery.contains(query, "porn", Case.INSENSITIVE);
        } else {
            movieQuery = movieRepository.realm.where(MovieModel.class);
            movieQuery.contains("name", s.toString().toLowerCase(Locale.ROOT), Case.INSENSITIVE);
            // This is the same locked-id chain as for channels, using movieLockedIds. With none
            // locked, only category_id "" is excluded.
            if (CategoryLists.movieLockedIds.size() <= 0) {
                query = "";
            } else {
                query = CategoryLists.movieLockedIds.get(0);
            }
            movieQuery.notEqualTo("category_id", query);
            for (int i = 1; i < CategoryLists.movieLockedIds.size(); i++) {
                movieQuery.notEqualTo("category_id", CategoryLists.movieLockedIds.get(i));
            }
        }
        activity.movieResults = movieQuery.findAll();
        // Series get only the name condition, with no keyword or locked-id filter.
        RealmQuery seriesQuery = ContentRepository.getInstance().realm.where(SeriesModel.class);
        seriesQuery.contains("name", s.toString().toLowerCase(Locale.ROOT), Case.INSENSITIVE);
        activity.seriesResults = seriesQuery.findAll();

        // Each non-empty result set gets a new adapter on every edit. The live and movie adapters
        // start from an empty list and are pointed at the Realm results through their results
        // field before being attached.
        if (activity.liveResults != null && activity.liveResults.size() > 0) {
            activity.liveTitle.setVisibility(View.VISIBLE);
            activity.liveGrid.setVisibility(View.VISIBLE);
            activity.liveAdapter = new LiveSearchAdapter(activity, new ArrayList(), new LiveClickListener(activity));
            activity.liveAdapter.results = activity.liveResults;
            activity.liveAdapter.notifyDataSetChanged();
            activity.liveGrid.setAdapter(activity.liveAdapter);
        } else {
            activity.liveTitle.setVisibility(View.GONE);
            activity.liveGrid.setVisibility(View.GONE);
        }
        if (activity.movieResults != null && activity.movieResults.size() > 0) {
            activity.movieTitle.setVisibility(View.VISIBLE);
            activity.movieGrid.setVisibility(View.VISIBLE);
            activity.movieAdapter = new MovieSearchAdapter(activity, new ArrayList(), new MovieClickListener(activity));
            activity.movieAdapter.results = activity.movieResults;
            activity.movieAdapter.notifyDataSetChanged();
            activity.movieGrid.setAdapter(activity.movieAdapter);
        } else {
            activity.movieTitle.setVisibility(View.GONE);
            activity.movieGrid.setVisibility(View.GONE);
        }
        if (activity.seriesResults != null && activity.seriesResults.size() > 0) {
            activity.seriesTitle.setVisibility(View.VISIBLE);
            activity.seriesGrid.setVisibility(View.VISIBLE);
            // The series adapter takes the results through its constructor and is not kept in a
            // field of the activity.
            activity.seriesGrid.setAdapter(new SeriesSearchAdapter(activity, activity.seriesResults, new SeriesClickListener(activity)));
        } else {
            activity.seriesTitle.setVisibility(View.GONE);
            activity.seriesGrid.setVisibility(View.GONE);
        }
    }
}
