package com.ixbeza.iboultraplus.models;

/** One season of a series. */
public class Season {
    public String name;
    public int season_number;
    public String cover;

    /**
     * The only constructor, and none of its values is checked for null.
     */
    public Season(String name, int season_number, String cover) {
        this.name = name;
        this.season_number = season_number;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public int getSeason_number() {
        return season_number;
    }
}
