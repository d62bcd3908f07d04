/*
 * Turns a TMDB results array into a JSON string of the form {"hero":[...],"trending":[...]} for
 * the home screen. Entries are taken in order: the first five usable ones go to hero and the next
 * twelve to trending. Each entry is rewritten under several duplicate key names and then matched
 * against the local catalogue through IxbezaState's lookups. Null input or any exception yields
 * null.
 */
package com.ixbeza.shadeedapp;

import com.ixbeza.firetvultrap.SecureStrings;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import org.json.JSONObject;

public class TmdbHomeFallback {

    public static String build(org.json.JSONArray results) {
        if (results == null) return null;
        try {
            org.json.JSONArray hero = new org.json.JSONArray();
            org.json.JSONArray trending = new org.json.JSONArray();

            int maxHero = 5;
            int maxTrending = 12;

            int len = results.length();
            for (int i = 0; i < len; i++) {
                // Stops once both lists are full, so results past that point are not read.
                if (hero.length() >= maxHero && trending.length() >= maxTrending) break;
                JSONObject r = results.optJSONObject(i);
                if (r == null) continue;
                String title = r.optString("title", "");
                if (title.length() <= 0) title = r.optString("name", "");
                // Falls back to name when title is empty; an entry with neither is skipped.
                if (title.length() <= 0) continue;
                String poster = r.optString("poster_path", "");
                String backdrop = r.optString("backdrop_path", "");
                String base = "";

                String img = "";

                // Hero slots fill first. An entry skipped below leaves its slot open for the next
                // entry.
                boolean isHero = hero.length() < maxHero;
                if (isHero) {
                    // Hero prefers the backdrop and trending prefers the poster; each falls back
                    // to the other image with that image's own base.
                    if (backdrop.length() > 0) {
                        img = backdrop;
                        base = SecureStrings.backdropImageBase();
                    } else {
                        img = poster;
                        base = SecureStrings.posterImageBase();
                    }
                } else {
                    if (poster.length() > 0) {
                        img = poster;
                        base = SecureStrings.posterImageBase();
                    } else {
                        img = backdrop;
                        base = SecureStrings.backdropImageBase();
                    }
                }
                if (img.length() <= 0) continue;
                // Relative TMDB paths get the image base prepended; full http addresses are kept
                // as given.
                if (!img.startsWith("http")) img = base + img;

                JSONObject item = new JSONObject();
                int tmdbId = r.optInt("id", 0);
                item.put("id", tmdbId);
                item.put("tmdb_id", tmdbId);

                item.put("item_id", String.valueOf(tmdbId));

                item.put("title", title);
                item.put("name", title);
                item.put("item_name", title);
                String overview = r.optString("overview", "");
                item.put("overview", overview);
                item.put("description", overview);
                double rating = r.optDouble("vote_average", 0);
                item.put("rating", rating);
                item.put("poster_url", img);
                item.put("poster", img);
                String mediaType = r.optString("media_type", "");
                // Without media_type, a non-empty first_air_date marks a show, so "2019-05-03"
                // gives "tv"; anything else is treated as a movie.
                if (mediaType.length() <= 0) {
                    String firstAir = r.optString("first_air_date", "");
                    mediaType = (firstAir.length() > 0) ? "tv" : "movie";
                }
                item.put("type", mediaType);
                item.put("genre_ids", r.optJSONArray("genre_ids"));
                item.put("kind", mediaType.equals("tv") ? "series" : "movie");
                item.put("item_category_name", "TMDB");
                String year = "";
                String rel = r.optString("release_date", "");
                // The year is the first four characters of release_date, else of first_air_date,
                // so "2019-05-03" gives "2019". It stays empty when neither date has four
                // characters.
                if (rel.length() >= 4) year = rel.substring(0, 4);
                else {
                    String fd = r.optString("first_air_date", "");
                    if (fd.length() >= 4) year = fd.substring(0, 4);
                }
                item.put("year", year);
                // item_id is reset to empty here, so it stays empty unless a catalogue match below
                // fills it.
                item.put("item_id", "");
                String nameToMatch = item.optString("item_name", "");
                String kind = item.optString("kind", "movie");
                // Lookup order is TMDB id, then name and year, then the loose substring search.
                // The first non-null model wins and supplies the local id, name and category.
                if (kind.equals("series")) {
                    SeriesModel sm = IxbezaState.lookupSeriesByTmdb(item.optString("tmdb_id", ""));
                    if (sm == null) sm = IxbezaState.lookupSeriesByYear(nameToMatch, year);
                    if (sm == null) sm = IxbezaState.lookupSeriesLoose(nameToMatch);
                    if (sm != null) {
                        item.put("item_id", sm.getSeries_id());
                        item.put("item_name", sm.getName());
                        item.put("item_category_name", sm.getCategory_name());
                    }
                } else {
                    MovieModel mm = IxbezaState.lookupMovieByTmdb(item.optString("tmdb_id", ""));
                    if (mm == null) mm = IxbezaState.lookupMovieByYear(nameToMatch, year);
                    if (mm == null) mm = IxbezaState.lookupMovieLoose(nameToMatch);
                    if (mm != null) {
                        item.put("item_id", mm.getStream_id());
                        item.put("item_name", mm.getName());
                        item.put("item_category_name", mm.getCategory_name());
                    }
                }
                if (isHero) hero.put(item);
                else trending.put(item);
            }

            JSONObject out = new JSONObject();
            out.put("hero", hero);
            out.put("trending", trending);
            return out.toString();
        } catch (Throwable t) {
            return null;
        }
    }

}
