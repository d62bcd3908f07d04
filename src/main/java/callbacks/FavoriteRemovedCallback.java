package callbacks;

import com.ixbeza.iboultraplus.activities.SeriesItemListener;

import p2.ContentRepository;

/**
 * Runs after a series was removed from the favourites from the series grid: the item at index is
 * redrawn, so its star shows the new state.
 */
public final class FavoriteRemovedCallback implements ContentRepository.Callback {
    public final SeriesItemListener listener;
    public final int index;

    public FavoriteRemovedCallback(SeriesItemListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void onDone() {
        // Only the one row is rebound, so the other rows and the scroll position stay as they are.
        this.listener.seriesActivity.seriesAdapter.notifyItemChanged(this.index);
    }
}
