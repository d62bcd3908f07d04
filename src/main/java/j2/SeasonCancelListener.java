package j2;

import android.content.DialogInterface;

/** Cancel button of the season screen's "install external player" dialog: it only closes. */
public final class SeasonCancelListener implements DialogInterface.OnClickListener {
    /**
     * One instance serves every dialog; the button only lets the dialog close.
     */
    public static final SeasonCancelListener INSTANCE = new SeasonCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
