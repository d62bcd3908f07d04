package j2;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixbeza.firetvultrap.EncryptedStrings;

import t2.DateUtils;

/**
 * OK of MovieSecondActivity's "install external player" dialog: opens the store page of the
 * player (1 VLC, 2 MX Player), on the web when no store app is installed.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {
    public final Activity owner;
    public final int playerId;

    /**
     * playerId names the missing player, 1 or 2, and picks which store page opens.
     */
    public OkClickListener(Activity owner, int playerId) {
        this.owner = owner;
        this.playerId = playerId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // VLC's package is the one MovieItemClickListener starts VLC with.
        DateUtils.openPlayerStorePage(this.owner, this.playerId, EncryptedStrings.getPlayerPackage());
    }
}
