package com.ixbeza.iboultraplus.models;

/** The account of an Xtream login (the "user_info" part of player_api.php). */
public class LoginModel {
    public String username;
    public String password;
    public String status;
    /** Expiry, unix seconds as a string (may be null = unlimited). */
    public String exp_date;
    /**
     * All values are strings, so counts must be parsed before any comparison, and they may be
     * null.
     */
    public String active_cons;
    public String max_connections;

    public String getUsername() {
        return username;
    }

    public String getExp_date() {
        return exp_date;
    }

    public String getActive_cons() {
        return active_cons;
    }

    public String getMax_connections() {
        return max_connections;
    }
}
