/*
 * Shows a dialog with a movie's name, description and resolution text and its image. The four
 * public string fields have no setter or factory here, so the caller must assign them before the
 * view is created. Unset fields show as empty text or reach ImageLoader as null. A click on the
 * view_click area is handed to ViewClickListener with this fragment.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixbeza.firetvultrap.R;

import app.images.ImageLoader;
import app.listeners.ViewClickListener;

public class MovieInfoFragment extends DialogFragment {
    public TextView txtName;
    public TextView txtDescription;
    public TextView txtResolution;
    public ImageView imageLogo;
    public RoundedImageView imageMovie;
    public String name;
    public String description;
    public String resolution;
    public String imageUrl;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dlg_movie_info, container, false);
        this.txtName = (TextView) inflate.findViewById(R.id.txt_name);
        this.txtDescription = (TextView) inflate.findViewById(R.id.txt_description);
        this.txtResolution = (TextView) inflate.findViewById(R.id.txt_resolution);
        this.imageLogo = (ImageView) inflate.findViewById(R.id.image_logo);
        this.imageMovie = (RoundedImageView) inflate.findViewById(R.id.image_movie);
        inflate.findViewById(R.id.view_click).setOnClickListener(new ViewClickListener(this, 12));
        this.txtName.setText(this.name);
        this.txtDescription.setText(this.description);
        this.txtResolution.setText(this.resolution);
        // Hands the poster view, the URL and the logo view to ImageLoader together, along with the
        // host context from requireContext.
        ImageLoader.loadImage(requireContext(), this.imageMovie, this.imageUrl, this.imageLogo);
        return inflate;
    }
}
