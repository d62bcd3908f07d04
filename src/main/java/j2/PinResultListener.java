package j2;

import android.content.Intent;
import android.widget.Toast;

import com.ixbeza.iboultraplus.activities.MovieInfoActivity;
import com.ixbeza.iboultraplus.activities.MovieSecondActivity;
import com.ixbeza.iboultraplus.models.MovieModel;

import app.ui.PinDialogFragment;

/**
 * Outcome of the parental PIN asked for a locked movie in MovieSecondActivity's grid. The PIN is
 * only asked in the "all" and favourites categories, whose clicks open the info screen, so an
 * accepted PIN opens it.
 */
public final class PinResultListener implements PinDialogFragment.PinListener {
    public final MovieSecondActivity activity;
    public final int position;
    public final MovieModel model;

    public PinResultListener(MovieSecondActivity activity, int position, MovieModel model) {
        this.activity = activity;
        this.position = position;
        this.model = model;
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
        // The info screen gets the same extras as from the search results: name, stream_id and
        // category_name.
        Intent intent = new Intent(this.activity, MovieInfoActivity.class);
        intent.putExtra("name", this.model.getName());
        intent.putExtra("stream_id", this.model.getStream_id());
        // M3U movies carry their category name; otherwise the name is looked up from the category
        // id.
        intent.putExtra("category_name", this.activity.prefs.isM3uPlaylist()
            ? this.model.getCategory_name()
            : this.activity.getCategoryName(this.model.getCategory_id()));
        this.activity.startActivity(intent);
    }
}
