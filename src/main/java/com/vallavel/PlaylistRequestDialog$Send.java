package com.vallavel;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Dialog-button version of the send action. The dialog interface dismisses itself, so nothing is
 * dismissed here.
 */
public class PlaylistRequestDialog$Send implements DialogInterface.OnClickListener {
    public final Context context;
    public final EditText input;

    public PlaylistRequestDialog$Send(Context context, EditText input) {
        this.context = context;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String message = input.getText().toString().trim();

        // Input that is blank after trimming shows "Request failed" and is not sent.
        if (message.length() > 0) {
            new Thread(new PlaylistRequestDialog$Submit(context, message)).start();
        } else {
            Toast.makeText(context, "Request failed", Toast.LENGTH_SHORT).show();
        }
    }
}
