package callbacks;

import com.ixbeza.iboultraplus.activities.MovieActivity;
import com.ixbeza.iboultraplus.activities.MovieItemListener;

import p2.ContentRepository;

/**
 * Runs after a movie was removed from the favourites from MovieActivity's grid. In the favourites
 * category the list is loaded again, so the movie leaves it; elsewhere only the item is redrawn.
 */
public final class ItemActionCallback implements ContentRepository.Callback {
    public final MovieItemListener listener;
    public final int index;

    public ItemActionCallback(MovieItemListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void onDone() {
        MovieActivity activity = this.listener.activity;
        // Matches the category by id. "fav_id" is the fixed favourites category that
        // CategoryActivity puts at the head of movie lists.
        if ("fav_id".equals(activity.categories.get(activity.categoryIndex).getId())) {
            // A plain redraw would leave the removed movie visible in the favourites list, so that
            // list is built again.
            activity.showCategory(activity.categoryIndex);
        } else {
            activity.movieAdapter.notifyItemChanged(this.index);
        }
    }
}
