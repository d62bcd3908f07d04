package j2;

import android.content.DialogInterface;

import com.ixbeza.firetvultrap.EncryptedStrings;
import com.ixbeza.iboultraplus.activities.SeasonActivity;

import t2.DateUtils;

/**
 * OK button of the season screen's "install external player" dialog: opens the store page of the
 * player that was not found (1 = VLC, 2 = MX Player).
 */
public final class SeasonDialogListener implements DialogInterface.OnClickListener {
    public final SeasonActivity activity;
    public final int playerId;

    public SeasonDialogListener(SeasonActivity activity, int playerId) {
        this.activity = activity;
        this.playerId = playerId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Same package as the VLC launch in EpisodeClickListener, so the store page matches the
        // app that was looked for.
        DateUtils.openPlayerStorePage(activity, this.playerId, EncryptedStrings.getPlayerPackage());
    }
}
