package callbacks;

import com.ixbeza.iboultraplus.activities.SeriesInfoActivity;

import p2.ContentRepository;

/**
 * Runs after the info screen added its series to the favourites. The star was already updated
 * before the call, so nothing is left to do.
 */
public final class FavoriteAddedCallback implements ContentRepository.Callback {
    public final SeriesInfoActivity activity;

    /**
     * The screen is held but never read here, since the info screen updates its star itself before
     * calling the repository.
     */
    public FavoriteAddedCallback(SeriesInfoActivity activity) {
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
