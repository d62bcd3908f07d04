package listeners;

import com.ixbeza.iboultraplus.activities.HomeActivity;

import ui.NoConnectionDialog;

/**
 * Retry from the no-connection dialog on home: reloads the playlist as the reload tile does.
 */
public final class SeriesClickListener implements NoConnectionDialog.Listener {
    public final HomeActivity owner;

    public SeriesClickListener(HomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onRetry() {
        owner.onClick(owner.reloadLayout);
    }
}
