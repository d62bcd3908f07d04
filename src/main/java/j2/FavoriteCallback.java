package j2;

import com.ixbeza.iboultraplus.activities.MovieItemClickListener;

import p2.ContentRepository;

/**
 * Runs after a movie was added to the favourites from MovieSecondActivity's grid: the item at
 * position is redrawn, so its star shows the new state.
 */
public final class FavoriteCallback implements ContentRepository.Callback {
    public final MovieItemClickListener listener;
    public final int position;

    public FavoriteCallback(MovieItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onDone() {
        // Only this row is redrawn, so position must still point at the same movie when this runs.
        this.listener.activity.movieAdapter.notifyItemChanged(this.position);
    }
}
