package j2;

import android.content.Intent;

import com.ixbeza.iboultraplus.activities.LiveActivity;
import com.ixbeza.iboultraplus.activities.SearchActivity;
import com.ixbeza.iboultraplus.activities.mobile.LiveMobileActivity;
import com.ixbeza.iboultraplus.models.EPGChannel;

import p2.AppStorage;

/** A live channel picked in the search results opens the live screen of the device type. */
public final class LiveClickListener {
    public final SearchActivity activity;
    public final int code;

    public LiveClickListener(SearchActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    public final void onChannelClick(EPGChannel channel) {
        Intent intent = AppStorage.isTv(activity)
                ? new Intent(activity, LiveActivity.class)
                : new Intent(activity, LiveMobileActivity.class);
        intent.putExtra("stream_id", channel.getStream_id());
        intent.putExtra("name", channel.getName());
        activity.startActivity(intent);
    }
}
