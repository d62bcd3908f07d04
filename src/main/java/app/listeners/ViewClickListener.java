package app.listeners;

import android.view.View;

import app.ui.AccountFragment;
import app.ui.ChannelSortFragment;
import app.ui.MovieInfoFragment;

/**
 * Click handler shared by several dialogs; the code picks the action: 6 closes the account dialog
 * (overlay tap), 11 reports the chosen group of the sort dialog and closes it (OK), 12 closes the
 * movie info dialog (overlay tap).
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object owner;
    public final int code;

    public ViewClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        // Each code casts the owner to its own dialog class, so a mismatched owner throws
        // ClassCastException.
        switch (this.code) {
            case 6:
                ((AccountFragment) this.owner).dismiss();
                break;
            case 11:
                ChannelSortFragment fragment = (ChannelSortFragment) this.owner;
                if (fragment.owner != null) {
                    // The choice is reported before the dialog is dismissed. With no owner set,
                    // the dialog still closes but reports nothing.
                    fragment.owner.onSelected(fragment.selectedIndex);
                }
                fragment.dismiss();
                break;
            case 12:
                ((MovieInfoFragment) this.owner).dismiss();
                break;
            default:
                break;
        }
    }
}
