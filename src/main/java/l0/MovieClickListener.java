package l0;

import android.content.Intent;

import com.ixbeza.iboultraplus.activities.CategoryActivity;
import com.ixbeza.iboultraplus.activities.MovieInfoActivity;
import com.ixbeza.iboultraplus.activities.SearchActivity;
import com.ixbeza.iboultraplus.models.MovieModel;

import m2.CategoryLists;

/** A movie picked in the search results opens its info screen, after the PIN for a locked category. */
public final class MovieClickListener {
    public final SearchActivity activity;

    public MovieClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public final void onMovieClick(final MovieModel movie) {
        // Only categories listed in movieLockedIds ask for the PIN; openInfo is handed over as the
        // action once it is accepted.
        if (CategoryLists.movieLockedIds.contains(movie.getCategory_id())) {
            CategoryActivity.askPin(activity, activity.words, new Runnable() {
                @Override
                public void run() {
                    openInfo(movie);
                }
            });
        } else {
            openInfo(movie);
        }
    }

    public final void openInfo(MovieModel movie) {
        Intent intent = new Intent(activity, MovieInfoActivity.class);
        intent.putExtra("name", movie.getName());
        intent.putExtra("stream_id", movie.getStream_id());
        // The category name comes from the movie, not from a lookup by category id.
        intent.putExtra("category_name", movie.getCategory_name());
        activity.startActivity(intent);
    }
}
