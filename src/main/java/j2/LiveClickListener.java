package j2;

import android.app.Activity;
import android.content.Intent;

import com.ixbeza.iboultraplus.activities.LiveActivity;
import com.ixbeza.iboultraplus.activities.SearchActivity;
import com.ixbeza.iboultraplus.activities.mobile.LiveMobileActivity;
import com.ixbeza.iboultraplus.models.EPGChannel;

import p2.AppStorage;

/**
 * A live channel picked in the search results opens the live screen of the device type; when the
 * search was opened from the live screen ("is_live"), the channel goes back to it instead.
 */
public final class LiveClickListener {
    public final SearchActivity activity;

    public LiveClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public final void onChannelClick(EPGChannel channel) {
        // Opened from the live screen: the channel goes back as the result instead of stacking a
        // second live screen.
        if (activity.getIntent().getBooleanExtra("is_live", false)) {
            Intent result = new Intent();
            // The calling screen reads stream_id and name from this result.
            result.putExtra("stream_id", channel.getStream_id());
            result.putExtra("name", channel.getName());
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
            return;
        }
        // Same extras as the result path, so both live screens read stream_id and name.
        Intent intent = AppStorage.isTv(activity)
                ? new Intent(activity, LiveActivity.class)
                : new Intent(activity, LiveMobileActivity.class);
        intent.putExtra("stream_id", channel.getStream_id());
        intent.putExtra("name", channel.getName());
        activity.startActivity(intent);
    }
}
