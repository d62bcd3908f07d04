package j2;

import com.ixbeza.iboultraplus.activities.MovieItemClickListener;
import com.ixbeza.iboultraplus.activities.MovieSecondActivity;
import com.ixbeza.iboultraplus.models.CategoryModel;

import p2.ContentRepository;

/**
 * Runs after a movie was removed from the favourites from MovieSecondActivity's grid. In the
 * favourites category the list is loaded again, so the movie leaves it; elsewhere only the item
 * is redrawn.
 */
public final class ItemActionCallback implements ContentRepository.Callback {
    public final MovieItemClickListener listener;
    public final int position;

    public ItemActionCallback(MovieItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onDone() {
        MovieSecondActivity activity = this.listener.activity;
        // The category is read at callback time, from the current categoryIndex rather than the
        // one at click time.
        CategoryModel category = (CategoryModel) activity.categories.get(activity.categoryIndex);
        if ("fav_id".equals(category.getId())) {
            // Reloaded with an empty search string and the current sort, so the removed movie
            // drops out and later positions shift; a single-row redraw would leave it shown.
            activity.movies = ContentRepository.getInstance().getMovies(category, "", activity.prefs.isM3uPlaylist(), activity.sortIndex);
            activity.movieAdapter.setData(activity.movies);
        } else {
            activity.movieAdapter.notifyItemChanged(this.position);
        }
    }
}
