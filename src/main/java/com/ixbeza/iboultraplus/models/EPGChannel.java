package com.ixbeza.iboultraplus.models;

import io.realm.RealmObject;

/** A live channel, kept in the Realm store. Field names are the query names. */
public class EPGChannel extends RealmObject {
    /**
     * No constructor is declared, so the implicit no-arg constructor that Realm needs stays.
     * Declaring another constructor would remove it. The id is text, so queries must compare it as
     * a string.
     */
    public String stream_id;
    public String name;
    public String category_id;
    public String category_name;
    public String stream_icon;
    /** Direct stream address (M3U playlists only). */
    public String url;
    /** Position in the recently watched list. */
    public long recent_pos;
    public boolean is_recent;
    public boolean is_favorite;

    public String getStream_id() {
        return stream_id;
    }

    public String getName() {
        return name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public long getRecent_pos() {
        return recent_pos;
    }
}
