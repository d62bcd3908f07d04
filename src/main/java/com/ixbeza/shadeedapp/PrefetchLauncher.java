package com.ixbeza.shadeedapp;

import android.app.Activity;

import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import p2.ContentRepository;

/**
 * Starts the home prefetch on a daemon thread: the catalogue indexes used to match TMDB items,
 * then the TMDB lists, then a rebind of the home screen.
 */
public class PrefetchLauncher implements Runnable {
    private final Activity activity;

    public PrefetchLauncher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Daemon, so the prefetch never keeps the process alive.
            Thread t = new Thread(new IxbezaHomeRefresh(activity, 0));
            t.setName("IxbezaPrefetch");
            t.setDaemon(true);
            t.start();
        } catch (Throwable ignored) {}
    }

    /**
     * Rebuilds the IxbezaState movie and series indexes from the local catalogue. Each map is
     * built aside and published whole. Items whose server list gave a TMDB id are also indexed by
     * it, since matching tries the TMDB id first.
     */
    public static void buildIndex() {
        try {
            ContentRepository repo = ContentRepository.getInstance();
            Realm r = repo != null ? repo.realm : null;
            // Without a Realm the previous indexes stay in place.
            if (r == null) return;
            HashMap movieMap = new HashMap(), movieYear = new HashMap(), movieTmdb = new HashMap();
            ArrayList names = new ArrayList(), refs = new ArrayList();
            RealmResults<MovieModel> movies = r.where(MovieModel.class).findAll();
            for (int i = 0; i < movies.size(); i++) {
                MovieModel m = movies.get(i);
                if (m == null || m.getName() == null) continue;
                String key = IxbezaState.normalize(m.getName());
                // Names that normalize to nothing go into no index, not even the TMDB one.
                if (key.length() <= 0) continue;
                // For duplicate names the first item read wins.
                if (!movieMap.containsKey(key)) movieMap.put(key, m);
                String keyYear = IxbezaState.normalizeKeepYear(m.getName());
                if (!movieYear.containsKey(keyYear)) movieYear.put(keyYear, m);
                // For a duplicate TMDB id the last item read wins, unlike the name maps.
                if (m.tmdb != null && m.tmdb.length() > 0) movieTmdb.put(m.tmdb, m);
                // names and refs are parallel: names[i] is the key of refs[i].
                names.add(key);
                refs.add(m);
            }
            HashMap seriesMap = new HashMap(), seriesYear = new HashMap(), seriesTmdb = new HashMap();
            RealmResults<SeriesModel> series = r.where(SeriesModel.class).findAll();
            for (int i = 0; i < series.size(); i++) {
                SeriesModel s = series.get(i);
                if (s == null || s.getName() == null) continue;
                String key = IxbezaState.normalize(s.getName());
                if (key.length() <= 0) continue;
                if (!seriesMap.containsKey(key)) seriesMap.put(key, s);
                // Series year keys are the normalized name plus the release year, e.g. key + "
                // 2019". Movies use normalizeKeepYear on the name instead.
                String year = s.getReleaseDate() != null && s.getReleaseDate().length() >= 4
                        ? " " + s.getReleaseDate().substring(0, 4) : "";
                String keyYear = key + year;
                if (!seriesYear.containsKey(keyYear)) seriesYear.put(keyYear, s);
                if (s.tmdb != null && s.tmdb.length() > 0) seriesTmdb.put(s.tmdb, s);
            }
            // Maps are published one by one after both loops, so a reader between these
            // assignments can see old and new indexes mixed.
            IxbezaState.cachedMovieIndexMapWithYear = movieYear;
            IxbezaState.cachedMovieIndexNames = names;
            IxbezaState.cachedMovieIndexRefs = refs;
            IxbezaState.cachedMovieTmdbMap = movieTmdb;
            IxbezaState.cachedMovieIndexMap = movieMap;
            IxbezaState.cachedSeriesIndexMapWithYear = seriesYear;
            IxbezaState.cachedSeriesTmdbMap = seriesTmdb;
            IxbezaState.cachedSeriesIndexMap = seriesMap;
        } catch (Throwable t) {
            // On an error nothing is published and the old indexes remain.
            IxbezaState.logError("buildIndex", t);
        }
    }
}
