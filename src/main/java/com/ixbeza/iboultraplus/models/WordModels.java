package com.ixbeza.iboultraplus.models;

/**
 * The app's words in the chosen language. Every field starts with its English word; a words
 * JSON (keys = field names) overrides them through AppStorage.getWords.
 */
public class WordModels {
    /**
     * Field names are the JSON keys. Renaming a field stops the words JSON from overriding it, and
     * the English default is shown instead.
     */
    public String account = "Account";
    public String add_playlist = "Add Playlist";
    public String app_status = "App Status";
    public String automatic = "Automatic";
    public String cancel = "Cancel";
    /**
     * This is the only camelCase key, so a words JSON must spell it "changeLayout" exactly.
     */
    public String changeLayout = "Change Layout";
    public String change_language = "Change Language";
    public String change_playlist = "Change Playlist";
    public String clear_history_channels = "Clear History Channels";
    public String clear_history_movies = "Clear History Movies";
    public String clear_history_series = "Clear History Series";
    public String device_key = "Device Key";
    public String exit = "Exit";
    public String exit_description = "Do you want to exit the app?";
    public String expire_date = "Expire Date";
    public String hide_live_category = "Hide Live Category";
    public String hide_series_category = "Hide Series Category";
    /**
     * The key says vod while the English text says Movie. The JSON key is still hide_vod_category.
     */
    public String hide_vod_category = "Hide Movie Category";
    public String install_external_player = "Install External Player";
    public String live_sort = "Live Sort";
    public String live_stream_format = "Live Stream Format";
    public String live_tv = "Live TV";
    public String mac_address = "Mac Address";
    public String movies = "Movies";
    /**
     * "no" pairs with str_yes below. The yes key carries a str_ prefix and this one does not.
     */
    public String no = "No";
    public String no_trailer = "No trailer available";
    public String ok = "OK";
    public String parent_control = "Parent Control";
    public String parent_control_off = "Parent Control Off";
    public String parent_control_on = "Parent Control On";
    public String pay_with_google_pay = "Pay with Google Pay";
    public String pin_incorrect = "PIN is incorrect";
    public String playlist_expire_date = "Playlist Expire Date";
    public String playlist_is_loading = "Playlist is loading, please wait";
    public String playlist_is_not_working = "Playlist is not working";
    public String portal_loaded_successfully = "Portal loaded successfully";
    public String put_pin_code = "Put PIN code";
    public String reload_portal = "Reload Portal";
    public String request_download = "Request Download";
    public String select_device_type = "Select Device Type";
    public String series = "Series";
    public String settings = "Settings";
    /**
     * The key is str_yes, not yes. A words JSON that uses "yes" leaves this English.
     */
    public String str_yes = "Yes";
    public String subtitle_settings = "Subtitle Settings";
    public String update_failed = "Update failed";
    public String update_now = "Update Now";
    public String username = "Username";
    /**
     * This is a whole question rather than a label, so a translation must keep it answerable with
     * yes or no.
     */
    public String want_external_player = "The external player is not installed. Do you want to install it?";

    /**
     * Each getter returns the current field value: the English default until an override has set
     * it. A key missing from the JSON keeps the default.
     */
    public String getAccount() {
        return account;
    }

    public String getAdd_playlist() {
        return add_playlist;
    }

    public String getApp_status() {
        return app_status;
    }

    public String getAutomatic() {
        return automatic;
    }

    public String getCancel() {
        return cancel;
    }

    public String getChangeLayout() {
        return changeLayout;
    }

    public String getChange_language() {
        return change_language;
    }

    public String getChange_playlist() {
        return change_playlist;
    }

    public String getClear_history_channels() {
        return clear_history_channels;
    }

    public String getClear_history_movies() {
        return clear_history_movies;
    }

    public String getClear_history_series() {
        return clear_history_series;
    }

    public String getDevice_key() {
        return device_key;
    }

    public String getExit() {
        return exit;
    }

    public String getExit_description() {
        return exit_description;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getHide_live_category() {
        return hide_live_category;
    }

    public String getHide_series_category() {
        return hide_series_category;
    }

    public String getHide_vod_category() {
        return hide_vod_category;
    }

    public String getInstall_external_player() {
        return install_external_player;
    }

    public String getLive_sort() {
        return live_sort;
    }

    public String getLive_stream_format() {
        return live_stream_format;
    }

    public String getLive_tv() {
        return live_tv;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getMovies() {
        return movies;
    }

    public String getNo() {
        return no;
    }

    public String getNo_trailer() {
        return no_trailer;
    }

    public String getOk() {
        return ok;
    }

    public String getParent_control() {
        return parent_control;
    }

    public String getParent_control_off() {
        return parent_control_off;
    }

    public String getParent_control_on() {
        return parent_control_on;
    }

    public String getPay_with_google_pay() {
        return pay_with_google_pay;
    }

    public String getPin_incorrect() {
        return pin_incorrect;
    }

    public String getPlaylist_expire_date() {
        return playlist_expire_date;
    }

    public String getPlaylist_is_loading() {
        return playlist_is_loading;
    }

    public String getPlaylist_is_not_working() {
        return playlist_is_not_working;
    }

    public String getPortal_loaded_successfully() {
        return portal_loaded_successfully;
    }

    public String getPut_pin_code() {
        return put_pin_code;
    }

    public String getReload_portal() {
        return reload_portal;
    }

    public String getRequest_download() {
        return request_download;
    }

    public String getSelect_device_type() {
        return select_device_type;
    }

    public String getSeries() {
        return series;
    }

    public String getSettings() {
        return settings;
    }

    public String getStr_yes() {
        return str_yes;
    }

    public String getSubtitle_settings() {
        return subtitle_settings;
    }

    public String getUpdate_failed() {
        return update_failed;
    }

    public String getUpdate_now() {
        return update_now;
    }

    public String getUsername() {
        return username;
    }

    public String getWant_external_player() {
        return want_external_player;
    }
}
