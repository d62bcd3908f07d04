package com.ixbeza.iboultraplus.models;

import io.realm.RealmObject;

/** A series of the catalogue, kept in the Realm store. Field names are the query names. */
public class SeriesModel extends RealmObject {
    /**
     * No constructor is declared, so the implicit no-arg constructor that Realm needs stays. Text,
     * so queries must match it as a string.
     */
    public String series_id;
    public String name;
    public String category_id;
    public String category_name;
    public String stream_icon;
    /** "yyyy-MM-dd"; the first four characters are the year. */
    public String releaseDate;
    public String genre;
    /** Trailer id on YouTube. */
    public String youtube;
    /** Last watched season and episode, zero-based. */
    public int season_pos;
    /**
     * Both positions are zero-based, so 0 and 0 is also the value of a series never watched.
     */
    public int episode_pos;
    /** When it was last changed on the server (epoch seconds), for the "newest first" order. */
    public long added;
    /** TMDB id from the server's list ("tmdb"), for matching the trending list. */
    public String tmdb;
    /**
     * is_recent and is_favorite are plain flags that can be set independently of each other.
     */
    public boolean is_recent;
    public boolean is_favorite;

    public String getSeries_id() {
        return series_id;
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

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getGenre() {
        return genre;
    }

    public String getYoutube() {
        return youtube;
    }

    public int getSeason_pos() {
        return season_pos;
    }

    public int getEpisode_pos() {
        return episode_pos;
    }
}
