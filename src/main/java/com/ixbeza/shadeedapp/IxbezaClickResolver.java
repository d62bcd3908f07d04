package com.ixbeza.shadeedapp;

import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import org.json.JSONObject;

/**
 * Matches a hero or trending item that has no local id against the cached catalogue indexes, in
 * the same order as TmdbHomeFallback: TMDB id, then name plus year, then the loose scan.
 */
public class IxbezaClickResolver {

    /**
     * On a match the item's item_id, item_name and item_category_name are replaced with the
     * catalogue values and true is returned.
     */
    public static boolean resolve(JSONObject item) {
        if (item == null) return false;
        try {
            String name = item.optString("item_name", "");
            // Items without item_name, such as TMDB entries, are matched by their title.
            if (name.length() <= 0) name = item.optString("title", "");
            String year = item.optString("year", "");
            String tmdbId = item.optString("tmdb_id", "");
            // A missing "kind" is treated as a movie.
            if (item.optString("kind", "movie").equals("series")) {
                SeriesModel sm = IxbezaState.lookupSeriesByTmdb(tmdbId);
                if (sm == null) sm = IxbezaState.lookupSeriesByYear(name, year);
                if (sm == null) sm = IxbezaState.lookupSeriesLoose(name);
                // A match without a series id counts as no match. The item is left unchanged and
                // false is returned.
                if (sm == null || sm.getSeries_id() == null || sm.getSeries_id().length() <= 0) return false;
                // The caller's object is changed in place, so later clicks on it use the local id.
                item.put("item_id", sm.getSeries_id());
                item.put("item_name", sm.getName());
                item.put("item_category_name", sm.getCategory_name());
            } else {
                MovieModel mm = IxbezaState.lookupMovieByTmdb(tmdbId);
                if (mm == null) mm = IxbezaState.lookupMovieByYear(name, year);
                if (mm == null) mm = IxbezaState.lookupMovieLoose(name);
                if (mm == null || mm.getStream_id() == null || mm.getStream_id().length() <= 0) return false;
                item.put("item_id", mm.getStream_id());
                item.put("item_name", mm.getName());
                item.put("item_category_name", mm.getCategory_name());
            }
            return true;
        } catch (Throwable t) {
            // Any lookup or JSON error reports no match.
            return false;
        }
    }
}
