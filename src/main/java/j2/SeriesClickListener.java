package j2;

import android.content.Intent;

import com.ixbeza.iboultraplus.activities.SearchActivity;
import com.ixbeza.iboultraplus.activities.SeriesInfoActivity;
import com.ixbeza.iboultraplus.models.SeriesModel;

/** A series picked in the search results opens its info screen. */
public final class SeriesClickListener {
    public final SearchActivity activity;

    public SeriesClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public final void onSeriesClick(SeriesModel series) {
        Intent intent = new Intent(activity, SeriesInfoActivity.class);
        // Series open with no PIN check, and the category name comes straight from the series
        // record.
        intent.putExtra("series_id", series.getSeries_id());
        intent.putExtra("name", series.getName());
        intent.putExtra("category_name", series.getCategory_name());
        activity.startActivity(intent);
    }
}
