package callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.ixbeza.iboultraplus.activities.MovieActivity;
import com.ixbeza.iboultraplus.activities.MovieInfoActivity;
import com.ixbeza.iboultraplus.models.MovieModel;

import app.ui.PinDialogFragment;

/**
 * Outcome of the parental PIN asked for a locked movie in MovieActivity's grid. The PIN is only
 * asked in the "all" and favourites categories, whose clicks open the info screen, so an accepted
 * PIN opens it.
 */
public final class MoviePinListener implements PinDialogFragment.PinListener {
    public final MovieActivity activity;
    public final int position;
    public final MovieModel movie;

    public MoviePinListener(MovieActivity activity, int position, MovieModel movie) {
        this.activity = activity;
        this.position = position;
        this.movie = movie;
    }

    @Override
    public final void onPinEmpty() {
        Toast.makeText(this.activity, this.activity.words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPinIncorrect() {
        Toast.makeText(this.activity, this.activity.words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPinAccepted() {
        MovieActivity movieActivity = this.activity;
        // The info screen is opened with the movie's name, stream_id and category_name. The grid
        // position is not passed on.
        Intent intent = new Intent(movieActivity, MovieInfoActivity.class);
        intent.putExtra("name", this.movie.getName());
        intent.putExtra("stream_id", this.movie.getStream_id());
        // M3U playlists carry the category name on the movie itself. Other playlists give only an
        // id, which getCategoryNameById turns into a name.
        intent.putExtra("category_name", movieActivity.settings.isM3uPlaylist() ? this.movie.getCategory_name() : movieActivity.getCategoryNameById(this.movie.getCategory_id()));
        movieActivity.startActivity(intent);
    }
}
