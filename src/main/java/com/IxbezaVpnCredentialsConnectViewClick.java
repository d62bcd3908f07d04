package com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Routes the custom connect button to the credentials action, passing BUTTON_POSITIVE, and then
 * always dismisses the dialog.
 */
public class IxbezaVpnCredentialsConnectViewClick implements View.OnClickListener {
    private AlertDialog mDialog;
    private IxbezaVpnCredentialsClick mAction;

    public IxbezaVpnCredentialsConnectViewClick(IxbezaVpnCredentialsClick action, AlertDialog dialog) {
        mAction = action;
        mDialog = dialog;
    }

    public void onClick(View v) {
        mAction.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
        mDialog.dismiss();
    }
}
