package l2;

import android.content.Context;

import com.ixbeza.iboultraplus.models.SeriesModel;

import j2.SeriesClickListener;

import java.util.List;

/** Result row of the search screen for series. */
public class SeriesSearchAdapter extends SearchResultAdapter<SeriesModel> {
    public final SeriesClickListener listener;

    public SeriesSearchAdapter(Context context, List<SeriesModel> items, SeriesClickListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    protected String name(SeriesModel item) {
        return item.getName();
    }

    @Override
    protected String icon(SeriesModel item) {
        return item.getStream_icon();
    }

    @Override
    protected void open(SeriesModel item) {
        // Series open straight to the info screen, with no PIN check.
        listener.onSeriesClick(item);
    }
}
