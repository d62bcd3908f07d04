package com;

import android.content.Context;

/**
 * Carries the dialog arguments so showCredentialsDialog can be re-run on the UI thread with the
 * same context, config and prefilled values.
 */
public class IxbezaVpnCredentialsPromptRunnable implements Runnable {
    private Context mContext;
    private String mName;
    private String mConfig;
    private String mUsername;
    private String mPassword;

    public IxbezaVpnCredentialsPromptRunnable(Context context, String name, String openvpnConfig, String username, String password) {
        mContext = context;
        mName = name;
        mConfig = openvpnConfig;
        mUsername = username;
        mPassword = password;
    }

    public void run() {
        IxbezaVpn.showCredentialsDialog(mContext, mName, mConfig, mUsername, mPassword);
    }
}
