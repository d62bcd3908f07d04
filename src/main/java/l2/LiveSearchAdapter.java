package l2;

import android.content.Context;

import com.ixbeza.iboultraplus.models.EPGChannel;

import j2.LiveClickListener;

import java.util.ArrayList;

/** Result row of the search screen for live channels. */
public class LiveSearchAdapter extends SearchResultAdapter<EPGChannel> {
    public final LiveClickListener listener;

    public LiveSearchAdapter(Context context, ArrayList items, LiveClickListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    protected String name(EPGChannel item) {
        return item.getName();
    }

    @Override
    protected String icon(EPGChannel item) {
        return item.getStream_icon();
    }

    @Override
    protected void open(EPGChannel item) {
        // The listener decides between returning the channel to the live screen and starting one.
        listener.onChannelClick(item);
    }
}
