package com.ixbeza.shadeedapp;

import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import org.json.JSONArray;
import org.json.JSONObject;

import m2.CategoryLists;

/**
 * Builds the "recently added" rows of the home screen from the local catalogue, newest "added"
 * first. Items of locked (adult) categories are left out.
 */
public class IxbezaRecent {
    /**
     * At most five cards per row.
     */
    private static final int ROW_SIZE = 5;

    /**
     * kind 0 gives movies, 1 gives series. Only items with a poster are taken. Never returns
     * null: a missing Realm or any error gives an empty array.
     */
    public static JSONArray rowJson(Realm r, int kind) {
        JSONArray out = new JSONArray();
        if (r == null) return out;
        try {
            if (kind == 0) {
                // "added" is the Realm field name. Sorting falls back to the catch if it is
                // renamed.
                RealmResults<MovieModel> rows = r.where(MovieModel.class).sort("added", Sort.DESCENDING).findAll();
                // The loop stops at five kept items, not five rows read, so skipped rows do not
                // count.
                for (int i = 0; i < rows.size() && out.length() < ROW_SIZE; i++) {
                    MovieModel m = rows.get(i);
                    // Locked (adult) categories are left out.
                    if (m == null || CategoryLists.movieLockedIds.contains(m.getCategory_id())) continue;
                    put(out, "movie", m.getStream_id(), m.getName(), m.getCategory_name(), m.getStream_icon());
                }
            } else {
                RealmResults<SeriesModel> rows = r.where(SeriesModel.class).sort("added", Sort.DESCENDING).findAll();
                for (int i = 0; i < rows.size() && out.length() < ROW_SIZE; i++) {
                    SeriesModel s = rows.get(i);
                    if (s == null || CategoryLists.seriesLockedIds.contains(s.getCategory_id())) continue;
                    put(out, "series", s.getSeries_id(), s.getName(), s.getCategory_name(), s.getStream_icon());
                }
            }
        } catch (Throwable ignored) {}
        return out;
    }

    private static void put(JSONArray out, String kind, String id, String name, String cat, String icon) throws Exception {
        // Items without a poster are dropped and do not count toward ROW_SIZE.
        if (icon == null || icon.trim().length() <= 0) return;
        JSONObject item = new JSONObject();
        item.put("kind", kind);
        // Nulls become "", so every key is always present.
        item.put("item_id", id == null ? "" : id);
        item.put("item_name", name == null ? "" : name);
        item.put("item_category_name", cat == null ? "" : cat);
        item.put("poster_url", icon.trim());
        out.put(item);
    }
}
