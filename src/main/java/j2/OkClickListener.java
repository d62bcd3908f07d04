package j2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixbeza.firetvultrap.EncryptedStrings;

/**
 * OK of MovieSecondActivity's "install external player" dialog: opens the store page of the
 * player (1 VLC, 2 MX Player), on the web when no store app is installed.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {
    public final Activity owner;
    public final int playerId;
    public final int code;

    public OkClickListener(Activity owner, int playerId, int code) {
        this.owner = owner;
        this.playerId = playerId;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // VLC's package is the one MovieItemClickListener starts VLC with.
        String packageName = this.playerId == 1 ? EncryptedStrings.getPlayerPackage() : "com.mxtech.videoplayer.ad";
        try {
            this.owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                this.owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
