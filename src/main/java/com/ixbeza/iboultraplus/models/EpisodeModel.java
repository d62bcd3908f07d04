package com.ixbeza.iboultraplus.models;

/** One episode of a series season. */
public class EpisodeModel {
    /**
     * Not a RealmObject, so episodes are not kept in the store.
     */
    public String id;
    public String title;
    public String container_extension;
    /** Direct stream address (M3U playlists only). */
    public String url;
    public String series_name;
    public String season_name;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public String getUrl() {
        return url;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getSeason_name() {
        return season_name;
    }
}
