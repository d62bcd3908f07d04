package callbacks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixbeza.firetvultrap.Sec1a91aebc1b90ad8294b7c523b885d7;

/**
 * OK of MovieActivity's "install external player" dialog: opens the store page of the player
 * (1 VLC, 2 MX Player), on the web when no store app is installed.
 */
public final class SeasonDialogListener implements DialogInterface.OnClickListener {
    public final Activity owner;
    public final int playerId;
    public final int code;

    public SeasonDialogListener(Activity owner, int playerId, int code) {
        this.owner = owner;
        this.playerId = playerId;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // VLC's package is the one MovieItemListener starts VLC with.
        String packageName = this.playerId == 1 ? Sec1a91aebc1b90ad8294b7c523b885d7.sckitDecrypt839() : "com.mxtech.videoplayer.ad";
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
