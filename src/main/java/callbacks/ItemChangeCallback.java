package callbacks;

import com.ixbeza.iboultraplus.activities.MovieItemListener;

import p2.ContentRepository;

/**
 * Runs after a movie was added to the favourites from MovieActivity's grid: the item at index is
 * redrawn, so its star shows the new state.
 */
public final class ItemChangeCallback implements ContentRepository.Callback {
    public final MovieItemListener listener;
    public final int index;

    public ItemChangeCallback(MovieItemListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void onDone() {
        // Unlike the removal callback, no category is reloaded here; only the row at index is
        // redrawn to update its star.
        this.listener.activity.movieAdapter.notifyItemChanged(this.index);
    }
}
