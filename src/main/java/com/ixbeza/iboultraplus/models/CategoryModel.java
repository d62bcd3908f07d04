package com.ixbeza.iboultraplus.models;

/**
 * A category of live, movie or series items. Special ids: "all", "fav_id" (favourites) and
 * "resume_id" (recently watched). Equality is identity.
 */
public class CategoryModel {
    /**
     * Since equality is identity, compare categories by id.
     */
    public String id;
    public String name;

    public CategoryModel() {
    }

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
