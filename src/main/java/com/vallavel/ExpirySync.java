package com.vallavel;

import android.content.Context;

import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.LoginModel;

import network.JsonRequest;

import p2.LoginStore;

public final class ExpirySync implements Runnable {
    private String exp;
    private String username;
    private String password;
    private String portal;

    private ExpirySync(String exp, String username, String password, String portal) {
        this.exp = exp;
        this.username = username;
        this.password = password;
        this.portal = portal;
    }

    /**
     * Tells the app's back end the expiry of the account just logged in, on a daemon thread. A
     * null model sends nothing.
     */
    public static void push(LoginModel model, String username, String password, String portal) {
        if (model == null) return;
        Thread t = new Thread(new ExpirySync(model.getExp_date(), username, password, portal));
        t.setDaemon(true);
        t.start();
    }

    /** POSTs to "backend_url"/expiry; an empty "backend_url" setting sends nothing. */
    public void run() {
        try {
            Context context = LTVApp.getInstance();
            if (context == null) return;
            LoginStore store = new LoginStore(context);
            String backend = store.sharedPreferences.getString("backend_url", "");
            if (backend == null || backend.length() <= 0) return;
            JsonRequest.post(JsonRequest.join(backend, "expiry"), "mac", store.getMacAddress(),
                    "exp_date", exp, "username", username, "password", password, "portal", portal);
        } catch (Throwable ignored) {}
    };
}
