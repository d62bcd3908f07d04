package app.listeners;

import android.view.View;

import app.ui.ChannelSortFragment;

/**
 * Button handler shared by several dialogs; the code picks the action: 4 is the account dialog's
 * payment button (always hidden, no payment flow exists, so nothing happens), 9 closes the sort
 * dialog without a choice (Cancel).
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final Object owner;
    public final int code;

    public ButtonClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        // Every code other than 9 does nothing. For code 9 the owner must be a
        // ChannelSortFragment, or the cast fails.
        if (this.code == 9) {
            ((ChannelSortFragment) this.owner).dismiss();
        }
    }
}
