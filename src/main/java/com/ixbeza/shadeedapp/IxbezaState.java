/*
 * Holds app-wide home-screen state in static volatile fields and resolves titles to local
 * MovieModel and SeriesModel entries. The lookup methods read cached index maps and lists that
 * other code fills. They normalize the query so it can match keys stored in that form, and return
 * null on a miss, a null map or any exception. checkAndInvalidate and isMatchedCacheFresh apply a
 * twelve-hour window to timestamps in the Ixbeza_cache preferences. homeNeedsRefresh overrides
 * both: it forces the clear, and it makes the matched cache count as stale until the clear resets
 * it.
 */
package com.ixbeza.shadeedapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class IxbezaState {
    public static volatile JSONArray recentMoviesJson = null;
    public static volatile JSONArray recentSeriesJson = null;
    public static volatile boolean homeRefreshing = false;
    /**
     * Keys must be in normalize form, because lookupMovie and lookupMovieByYear normalize the
     * query before reading this map.
     */
    public static volatile HashMap cachedMovieIndexMap = null;
    public static volatile HashMap cachedSeriesIndexMap = null;
    /**
     * Keyed by the normalized title, a space and a four-character year, such as "the matrix 1999",
     * as lookupMovieByYear builds it.
     */
    public static volatile HashMap cachedMovieIndexMapWithYear = null;
    public static volatile HashMap cachedSeriesIndexMapWithYear = null;
    /**
     * Parallel lists for lookupMovieLoose: the name at index i belongs to the model at the same
     * index in cachedMovieIndexRefs. Only the shorter of the two lengths is scanned.
     */
    public static volatile List cachedMovieIndexNames = null;
    public static volatile List cachedMovieIndexRefs = null;

    public static volatile HashMap cachedMovieTmdbMap = null;

    public static volatile HashMap cachedSeriesTmdbMap = null;

    public static volatile JSONObject cwItem = null;

    public static boolean cwAutoPlay = false;

    public static volatile JSONObject heroItem = null;

    public static volatile com.ixbeza.iboultraplus.models.MovieModel heroMovie = null;

    public static volatile com.ixbeza.iboultraplus.models.MovieModel[] trendingMovies = null;

    /**
     * When set, checkAndInvalidate clears the cache and resets this to false. Until that happens,
     * isMatchedCacheFresh returns false.
     */
    public static volatile boolean homeNeedsRefresh = false;

    public static void checkAndInvalidate(Context ctx) {
        if (ctx == null) return;
        try {
            SharedPreferences cache = ctx.getSharedPreferences("Ixbeza_cache", Context.MODE_PRIVATE);
            long prefetchTime = cache.getLong("prefetch_at", 0);
            long now = System.currentTimeMillis();
            // Twelve hours is 43,200,000 ms. A prefetch_at of 0 means nothing was stored, so in
            // that case only the flag can trigger the clear.
            if (homeNeedsRefresh || (prefetchTime > 0 && (now - prefetchTime) > 12L * 3600L * 1000L)) {
                SharedPreferences.Editor editor = cache.edit();
                editor.remove("tmdb_day");
                editor.remove("tmdb_week");
                editor.remove("prefetch_at");
                // Removing matched_at along with the data makes the next isMatchedCacheFresh call
                // return false.
                editor.remove("matched_data_json_v14");
                editor.remove("matched_at");
                editor.apply();
                homeNeedsRefresh = false;
                android.util.Log.d("IxbezaPrefetch", "cache_invalidated");
            }
        } catch (Throwable t) {}
    }

    public static boolean isMatchedCacheFresh(Context ctx) {
        if (ctx == null) return false;
        try {
            if (homeNeedsRefresh) return false;
            SharedPreferences cache = ctx.getSharedPreferences("Ixbeza_cache", Context.MODE_PRIVATE);
            long matchedAt = cache.getLong("matched_at", 0);
            // A missing timestamp counts as stale, and so does one older than the twelve-hour
            // window that checkAndInvalidate also uses.
            if (matchedAt == 0) return false;
            long now = System.currentTimeMillis();
            if ((now - matchedAt) > 12L * 3600L * 1000L) return false;
            String cached = cache.getString("matched_data_json_v14", null);
            return cached != null;
        } catch (Throwable t) {
            return false;
        }
    }
    
    public static void logError(String where, Throwable t) {
        Log.e("IxbezaTrace", where, t);
    }

    
    public static MovieModel lookupMovie(String name) {
        try {
            if (name == null || cachedMovieIndexMap == null) return null;
            String key = normalize(name);
            // A name made only of quality tags, punctuation or non-Latin letters normalizes to an
            // empty string and matches nothing.
            if (key.length() <= 0) return null;
            Object o = cachedMovieIndexMap.get(key);
            return (o instanceof MovieModel) ? (MovieModel) o : null;
        } catch (Throwable t) {
            return null;
        }
    }

    
    public static MovieModel lookupMovieByTmdb(String tmdbId) {
        try {
            if (tmdbId == null || cachedMovieTmdbMap == null) return null;
            // Trimmed so that " 123 " finds an entry keyed "123"; an id that is empty after
            // trimming matches nothing.
            String key = tmdbId.trim();
            if (key.length() <= 0) return null;
            Object o = cachedMovieTmdbMap.get(key);
            return (o instanceof MovieModel) ? (MovieModel) o : null;
        } catch (Throwable t) {
            return null;
        }
    }

    
    public static MovieModel lookupMovieByYear(String name, String year) {
        try {
            if (name == null) return null;
            String key = normalize(name);
            if (key.length() <= 0) return null;
            // A year shorter than four characters skips the year map. A hit in the year map wins
            // over the plain title, so two films that share a title resolve to the one from that
            // year.
            if (year != null && year.length() >= 4 && cachedMovieIndexMapWithYear != null) {
                Object o = cachedMovieIndexMapWithYear.get(key + " " + year);
                if (o != null) return (MovieModel) o;
            }

            // Falls back to the title alone when no year was given or the year map holds no key
            // for that title and year.
            if (cachedMovieIndexMap == null) return null;
            Object o = cachedMovieIndexMap.get(key);
            return (o instanceof MovieModel) ? (MovieModel) o : null;
        } catch (Throwable t) {
            return null;
        }
    }

    
    public static MovieModel lookupMovieLoose(String name) {
        try {
            if (name == null) return null;
            String key = normalize(name);
            // Queries under three characters are refused, because a substring test on them is too
            // broad; stored names under three characters are skipped for the same reason.
            if (key.length() < 3) return null;
            List names = cachedMovieIndexNames;
            List refs = cachedMovieIndexRefs;
            if (names == null || refs == null) return null;
            int n = Math.min(names.size(), refs.size());
            for (int i = 0; i < n; i++) {
                String k = names.get(i) == null ? "" : names.get(i).toString();
                if (k.length() < 3) continue;
                // Matches in either direction, so the query "matrix" matches the stored name "the
                // matrix reloaded". The first matching index in list order wins.
                if (k.equals(key) || k.contains(key) || key.contains(k)) {
                    Object ref = refs.get(i);
                    if (ref instanceof MovieModel) return (MovieModel) ref;
                }
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    public static SeriesModel lookupSeries(String name) {
        try {
            if (name == null || cachedSeriesIndexMap == null) return null;
            String key = normalize(name);
            if (key.length() <= 0) return null;
            Object o = cachedSeriesIndexMap.get(key);
            return (o instanceof SeriesModel) ? (SeriesModel) o : null;
        } catch (Throwable t) {
            return null;
        }
    }

    public static SeriesModel lookupSeriesByTmdb(String tmdbId) {
        try {
            if (tmdbId == null || cachedSeriesTmdbMap == null) return null;
            String key = tmdbId.trim();
            if (key.length() <= 0) return null;
            Object o = cachedSeriesTmdbMap.get(key);
            return (o instanceof SeriesModel) ? (SeriesModel) o : null;
        } catch (Throwable t) {
            return null;
        }
    }

    public static SeriesModel lookupSeriesByYear(String name, String year) {
        try {
            if (name == null) return null;
            String key = normalize(name);
            if (key.length() <= 0) return null;
            // Same year-first order as lookupMovieByYear, applied to the series maps.
            if (year != null && year.length() >= 4 && cachedSeriesIndexMapWithYear != null) {
                Object o = cachedSeriesIndexMapWithYear.get(key + " " + year);
                if (o != null) return (SeriesModel) o;
            }

            if (cachedSeriesIndexMap == null) return null;
            Object o = cachedSeriesIndexMap.get(key);
            return (o instanceof SeriesModel) ? (SeriesModel) o : null;
        } catch (Throwable t) {
            return null;
        }
    }

    public static SeriesModel lookupSeriesLoose(String name) {
        try {
            if (name == null) return null;
            String key = normalize(name);
            if (key.length() < 3) return null;
            // Scans the exact-title map itself rather than a name list. When several keys match,
            // the one returned depends on HashMap iteration order.
            HashMap map = cachedSeriesIndexMap;
            if (map == null) return null;
            Set entries = map.entrySet();
            for (Object e : entries) {
                if (!(e instanceof Map.Entry)) continue;
                Map.Entry entry = (Map.Entry) e;
                String k = entry.getKey() == null ? "" : entry.getKey().toString();
                if (k.length() < 3) continue;
                if (k.equals(key) || k.contains(key) || key.contains(k)) {
                    Object v = entry.getValue();
                    if (v instanceof SeriesModel) return (SeriesModel) v;
                }
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }
    public static String normalize(String s) {
        if (s == null) return "";
        try {

            // Example: "The Matrix (1999) 1080p" becomes "the matrix 1999 1080p" after lowercasing
            // and punctuation removal, then "the matrix 1999" once the tag is dropped. Spaces are
            // collapsed a second time because removed tags leave gaps.
            String cleaned = s.toLowerCase()
                    .replaceAll("[^a-z0-9 ]", " ")
                    .replaceAll("\\s+", " ")
                    .replaceAll("\\b(4k|uhd|fhd|hd|sd|hdr|webdl|web|bluray|blu ray|brrip|dvdrip|x264|x265|h264|h265|hevc|1080p|720p|480p|2160p|dubbed|multi audio)\\b", " ")
                    .replaceAll("\\s+", " ")
                    .trim();
            // Drops a trailing year from 1900 to 2039, leaving "the matrix"; a year anywhere else
            // in the title is kept.
            cleaned = cleaned.replaceAll("\\s+(19\\d{2}|20[0-3]\\d)$", " ").trim();
            return cleaned;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Same cleaning as normalize without removing the trailing year, so "The Matrix (1999) 1080p"
     * gives "the matrix 1999".
     */
    public static String normalizeKeepYear(String s) {
        if (s == null) return "";
        try {
            String cleaned = s.toLowerCase()
                    .replaceAll("[^a-z0-9 ]", " ")
                    .replaceAll("\\s+", " ")
                    .replaceAll("\\b(4k|uhd|fhd|hd|sd|hdr|webdl|web|bluray|blu ray|brrip|dvdrip|x264|x265|h264|h265|hevc|1080p|720p|480p|2160p|dubbed|multi audio)\\b", " ")
                    .replaceAll("\\s+", " ")
                    .trim();
            return cleaned;
        } catch (Throwable t) {
            return "";
        }
    }

}
