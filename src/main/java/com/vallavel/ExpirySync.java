package com.vallavel;

import com.ixbeza.iboultraplus.models.LoginModel;

import brivanix.fox.sckit.VMPPBridge;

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

    public static void push(LoginModel model, String username, String password, String portal) {
        VMPPBridge.s_LLLL_V(883, model, username, password, portal);
    }

    public void run() { VMPPBridge.i__V(887, this); };
}
