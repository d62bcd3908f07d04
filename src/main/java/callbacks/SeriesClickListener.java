package callbacks;

import com.ixbeza.iboultraplus.activities.SeriesInfoActivity;

import p2.ContentRepository;

/**
 * Despite its name, this runs after the info screen removed its series from the favourites. The
 * star was already updated before the call, so nothing is left to do.
 */
public final class SeriesClickListener implements ContentRepository.Callback {
    public final SeriesInfoActivity activity;

    public SeriesClickListener(SeriesInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty: the star was set before the repository call, so there is no view to refresh
     * here.
     */
    @Override
    public final void onDone() {
    }
}
