package com;

import android.app.AlertDialog;
import android.view.View;

/**
 * Runs the connect action, then always dismisses, even when validation failed.
 */
public class IxbezaVpnCredentialsConnectViewClick implements View.OnClickListener {
    private AlertDialog mDialog;
    private IxbezaVpnCredentialsClick mAction;

    public IxbezaVpnCredentialsConnectViewClick(IxbezaVpnCredentialsClick action, AlertDialog dialog) {
        mAction = action;
        mDialog = dialog;
    }

    public void onClick(View v) {
        IxbezaVpnCredentialsClick action = mAction;
        AlertDialog dialog = mDialog;
        // -1 stands in for the positive button index the action expects.
        action.onClick(dialog, -1);
        dialog.dismiss();
    }
}
