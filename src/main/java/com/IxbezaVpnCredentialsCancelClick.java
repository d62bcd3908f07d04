package com;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the credentials dialog without connecting.
 */
public class IxbezaVpnCredentialsCancelClick implements View.OnClickListener {
    private AlertDialog mDialog;

    public IxbezaVpnCredentialsCancelClick(AlertDialog dialog) {
        mDialog = dialog;
    }

    public void onClick(View v) {
        mDialog.dismiss();
    }
}
