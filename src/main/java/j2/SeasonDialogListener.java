package j2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixbeza.firetvultrap.EncryptedStrings;
import com.ixbeza.iboultraplus.activities.SeasonActivity;

/**
 * OK button of the season screen's "install external player" dialog: opens the store page of the
 * player that was not found (1 = VLC, 2 = MX Player).
 */
public final class SeasonDialogListener implements DialogInterface.OnClickListener {
    public final SeasonActivity activity;
    public final int playerId;
    public final int code;

    public SeasonDialogListener(SeasonActivity activity, int playerId, int code) {
        this.activity = activity;
        this.playerId = playerId;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String packageName = playerId == 1 ? EncryptedStrings.getPlayerPackage() : "com.mxtech.videoplayer.ad";
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Exception ignored) {
                Toast.makeText(activity, "No app store is available", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
