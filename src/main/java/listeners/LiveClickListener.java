package listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ixbeza.iboultraplus.activities.HomeActivity;

/**
 * Result of the settings screen opened from home: the labels are rebound, since the language may
 * have changed there.
 */
public final class LiveClickListener implements ActivityResultCallback<ActivityResult> {
    public final HomeActivity owner;

    public LiveClickListener(HomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (owner.liveTvLabel != null) owner.bindLabels();
    }
}
