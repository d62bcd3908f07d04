package l2;

import android.content.Context;

import com.ixbeza.iboultraplus.models.MovieModel;

import l0.MovieClickListener;

import java.util.ArrayList;

/** Result row of the search screen for movies. */
public class MovieSearchAdapter extends SearchResultAdapter<MovieModel> {
    public final MovieClickListener listener;

    public MovieSearchAdapter(Context context, ArrayList items, MovieClickListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    protected String name(MovieModel item) {
        return item.getName();
    }

    @Override
    protected String icon(MovieModel item) {
        return item.getStream_icon();
    }

    @Override
    protected void open(MovieModel item) {
        // The listener asks for the PIN of locked categories before the info screen opens.
        listener.onMovieClick(item);
    }
}
