package app.listeners;

import android.view.View;

import app.ui.PinDialogFragment;

/**
 * OK of the PIN dialog: compares the typed PIN with the stored one and tells the
 * dialog's listener; an accepted PIN also closes the dialog.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final PinDialogFragment owner;

    public SubmitClickListener(PinDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PinDialogFragment fragment = this.owner;
        String pin = fragment.etPin.getText().toString();
        // Without a listener the click does nothing and the dialog stays open.
        if (fragment.listener == null) {
            return;
        }
        if (pin.isEmpty()) {
            fragment.listener.onPinEmpty();
        } else if (pin.equals(fragment.message)) {
            fragment.listener.onPinAccepted();
            fragment.dismiss();
        } else {
            fragment.listener.onPinIncorrect();
        }
    }
}
