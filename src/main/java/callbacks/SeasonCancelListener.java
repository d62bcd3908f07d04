package callbacks;

import android.content.DialogInterface;

/**
 * Cancel of MovieActivity's "install external player" dialog: nothing to do, the dialog closes
 * itself.
 */
public final class SeasonCancelListener implements DialogInterface.OnClickListener {
    /**
     * The listener holds no state, so one shared instance serves every dialog.
     */
    public static final SeasonCancelListener INSTANCE = new SeasonCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
