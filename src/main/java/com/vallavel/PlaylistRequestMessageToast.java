/*
 * Shows a message from the server as a short toast; the playlist request poller passes it to
 * runOnUiThread.
 */
package com.vallavel;

import android.content.Context;
import android.widget.Toast;

public class PlaylistRequestMessageToast implements Runnable {
    public final Context context;
    public final String message;

    public PlaylistRequestMessageToast(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
