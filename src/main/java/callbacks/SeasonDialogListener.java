package callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixbeza.firetvultrap.Sec1a91aebc1b90ad8294b7c523b885d7;

import t2.DateUtils;

/**
 * OK of MovieActivity's "install external player" dialog: opens the store page of the player
 * (1 VLC, 2 MX Player), on the web when no store app is installed.
 */
public final class SeasonDialogListener implements DialogInterface.OnClickListener {
    public final Activity owner;
    public final int playerId;

    /**
     * owner starts the store or web page, so it should be the activity that showed the dialog.
     * playerId is passed on to openPlayerStorePage unchanged.
     */
    public SeasonDialogListener(Activity owner, int playerId) {
        this.owner = owner;
        this.playerId = playerId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // VLC's package is the one MovieItemListener starts VLC with.
        DateUtils.openPlayerStorePage(this.owner, this.playerId, Sec1a91aebc1b90ad8294b7c523b885d7.sckitDecrypt839());
    }
}
