package l0;

import android.content.Intent;

import com.ixbeza.iboultraplus.activities.MovieInfoActivity;
import com.ixbeza.iboultraplus.activities.SearchActivity;
import com.ixbeza.iboultraplus.models.MovieModel;

/** A movie picked in the search results opens its info screen. */
public final class MovieClickListener {
    public final SearchActivity activity;
    public final int code;

    public MovieClickListener(SearchActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    public final void onMovieClick(MovieModel movie) {
        Intent intent = new Intent(activity, MovieInfoActivity.class);
        intent.putExtra("name", movie.getName());
        intent.putExtra("stream_id", movie.getStream_id());
        intent.putExtra("category_name", movie.getCategory_name());
        activity.startActivity(intent);
    }
}
