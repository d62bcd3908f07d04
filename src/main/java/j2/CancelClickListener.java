package j2;

import android.content.DialogInterface;

/**
 * Cancel of MovieSecondActivity's "install external player" dialog: nothing to do, the dialog
 * closes itself.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * One instance serves every dialog, since onClick reads no state.
     */
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
