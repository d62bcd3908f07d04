package com.ixbeza.iboultraplus.models;

import io.realm.RealmObject;

/** A film of the catalogue, kept in the Realm store. Field names are the query names. */
public class MovieModel extends RealmObject {
    /**
     * Text, so findMovie and other queries must match it as a string.
     */
    public String stream_id;
    public String name;
    public String category_id;
    public String category_name;
    public String stream_icon;
    /** Direct stream address (M3U playlists only). */
    public String url;
    /** Container extension of the stream, e.g. "mp4". */
    public String extension;
    /** Percent watched. */
    public int pro;
    /** Saved position in ms. */
    public long time;
    /** When it was last watched (epoch ms). */
    public long recent_mil;
    /** When it was added to the server (epoch seconds), for the "newest first" order. */
    public long added;
    /** TMDB id from the server's list ("tmdb"), for matching the trending list. */
    public String tmdb;
    /**
     * Set together with recent_mil on every save of the position, and never cleared here.
     */
    public boolean is_recent;
    public boolean is_favorite;

    /**
     * Realm needs this public no-arg constructor.
     */
    public MovieModel() {
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    public int getPro() {
        return pro;
    }

    public long getTime() {
        return time;
    }

    public long getRecent_mil() {
        return recent_mil;
    }
}
