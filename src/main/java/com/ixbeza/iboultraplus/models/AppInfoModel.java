package com.ixbeza.iboultraplus.models;

import java.util.List;

/** The device profile from the app's back end: licence state and the device's playlists. */
public class AppInfoModel {
    /** "yyyy-MM-dd". */
    public String expiredDate;
    public int is_trial;
    public String device_key;
    public String price;
    public String noti_title;
    public String noti_content;
    /** The device's playlists (may be null). */
    public List<UrlModel> result;

    public String getExpiredDate() {
        return expiredDate;
    }

    public int getIs_trial() {
        return is_trial;
    }

    public String getDevice_key() {
        return device_key;
    }

    public String getPrice() {
        return price;
    }

    public String getNoti_title() {
        return noti_title;
    }

    public String getNoti_content() {
        return noti_content;
    }

    public List<UrlModel> getResult() {
        return result;
    }

    /** One playlist of the device. */
    public static class UrlModel {
        /**
         * Read directly, because there is no getter.
         */
        public String id;
        public String name;
        public String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
