package com;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import de.blinkt.openvpn.R;

/**
 * Reads the two fields from the dialog layout, trims them, and requires both to be non-empty. It
 * then records them as pending and starts the connection.
 */
public class IxbezaVpnCredentialsClick implements DialogInterface.OnClickListener {
    private Context mContext;
    private String mName;
    private String mConfig;
    private View mView;

    public IxbezaVpnCredentialsClick(Context context, String name, String openvpnConfig, View view) {
        mContext = context;
        mName = name;
        mConfig = openvpnConfig;
        mView = view;
    }

    public void onClick(DialogInterface dialog, int which) {
        String username = ((EditText) mView.findViewById(R.id.username)).getText().toString().trim();
        String password = ((EditText) mView.findViewById(R.id.password)).getText().toString().trim();
        // When either field is empty, a toast is shown and no connection starts, but the calling
        // view click still dismisses the dialog.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            android.widget.Toast.makeText(mContext, "Username and password are required", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // The values are recorded as pending first, so status can save them on success or drop
        // them on failure. connect receives non-empty values and therefore does not prompt again.
        IxbezaVpn.setPendingCredentials(mContext, mName, username, password);
        IxbezaVpn.connect(mContext, mName, mConfig, username, password);
    }
}
