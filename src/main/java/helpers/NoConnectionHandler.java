package helpers;

import com.ixbeza.iboultraplus.activities.SettingActivity;

import ui.NoConnectionDialog;

/**
 * Retry action of the no-connection dialog shown by SettingActivity: loads the selected playlist
 * again.
 */
public final class NoConnectionHandler implements NoConnectionDialog.Listener {
    public final SettingActivity owner;

    public NoConnectionHandler(SettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry() {
        // Goes through the activity so that the playlist it has selected is the one loaded again.
        this.owner.reloadPlaylist();
    }
}
