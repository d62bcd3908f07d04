package com.ixbeza.shadeedapp;

import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import m2.CategoryLists;

import p2.ContentRepository;

/**
 * Home JSON built from the local catalogue when no TMDB list is available: the newest movies and
 * series with a poster (locked categories left out), the first five as hero items and the next
 * twelve as trending.
 */
public class LocalHomeFallback {
    private static final int MAX_HERO = 5;
    private static final int MAX_TRENDING = 12;

    /** Same shape as TmdbHomeFallback.build; null when the catalogue has nothing to show. */
    public static String build() {
        try {
            ContentRepository repo = ContentRepository.getInstance();
            Realm r = repo != null ? repo.realm : null;
            if (r == null) return null;
            JSONArray items = new JSONArray();
            // 5 + 12 = 17 items at most.
            int max = MAX_HERO + MAX_TRENDING;
            RealmResults<MovieModel> movies = r.where(MovieModel.class).sort("added", Sort.DESCENDING).findAll();
            // Movies fill first. Series only get the slots left, so 17 or more movies with posters
            // leave no series at all.
            for (int i = 0; i < movies.size() && items.length() < max; i++) {
                MovieModel m = movies.get(i);
                if (m == null || CategoryLists.movieLockedIds.contains(m.getCategory_id())) continue;
                add(items, "movie", m.getStream_id(), m.getName(), m.getCategory_name(), m.getStream_icon(), yearOf(m.getName()), "");
            }
            RealmResults<SeriesModel> series = r.where(SeriesModel.class).sort("added", Sort.DESCENDING).findAll();
            for (int i = 0; i < series.size() && items.length() < max; i++) {
                SeriesModel s = series.get(i);
                if (s == null || CategoryLists.seriesLockedIds.contains(s.getCategory_id())) continue;
                String rel = s.getReleaseDate();
                // Takes the first four characters of the release date: "2019-05-01" gives "2019".
                String year = rel != null && rel.length() >= 4 ? rel.substring(0, 4) : "";
                add(items, "series", s.getSeries_id(), s.getName(), s.getCategory_name(), s.getStream_icon(), year, s.getGenre());
            }
            // An empty catalogue gives null, the same as an error.
            if (items.length() == 0) return null;
            JSONArray hero = new JSONArray();
            JSONArray trending = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                // The first five become hero items and the rest trending. Five items or fewer
                // leave trending empty.
                if (i < MAX_HERO) hero.put(items.get(i));
                else trending.put(items.get(i));
            }
            JSONObject out = new JSONObject();
            out.put("hero", hero);
            out.put("trending", trending);
            return out.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    private static void add(JSONArray out, String kind, String id, String name, String cat, String icon,
                            String year, String genre) throws Exception {
        // Items without a poster or id are skipped and take no slot.
        if (icon == null || icon.trim().length() <= 0 || id == null || id.length() <= 0) return;
        JSONObject item = new JSONObject();
        item.put("title", name == null ? "" : name);
        // Empty overview and rating keep the keys of TmdbHomeFallback's items.
        item.put("overview", "");
        item.put("rating", "");
        item.put("year", year);
        // Series carry type "tv", matching TMDB's media type naming.
        item.put("type", kind.equals("series") ? "tv" : "movie");
        item.put("kind", kind);
        item.put("poster_url", icon.trim());
        item.put("item_id", id);
        item.put("item_name", name == null ? "" : name);
        item.put("item_category_name", cat == null ? "" : cat);
        item.put("genre_name", genre == null ? "" : genre);
        out.put(item);
    }

    private static String yearOf(String name) {
        if (name == null) return "";
        // Takes the first standalone year from 1900 to 2039: "Dune (2021)" gives "2021". A bare
        // number like "12000" gives none.
        Matcher m = Pattern.compile("\\b(19\\d{2}|20[0-3]\\d)\\b").matcher(name);
        return m.find() ? m.group() : "";
    }
}
