package com.ixbeza.iboultraplus.models;

/** A "continue watching" entry. */
public class ResumeModel {
    /**
     * Not a RealmObject, so entries are not kept in the store.
     */
    public String name;
    /** Percent watched. */
    public int pro;
    /** Saved position in ms. */
    public long last_position;

    public int getPro() {
        return pro;
    }

    public long getLast_position() {
        return last_position;
    }
}
