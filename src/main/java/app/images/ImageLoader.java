package app.images;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

public class ImageLoader {
    /** Loads the picture into the poster and, when given, into the logo too. */
    public static void loadImage(Context context, RoundedImageView poster, String url, ImageView logo) {
        // A null or blank URL leaves both views untouched, so they keep any earlier picture.
        if (url == null || url.trim().isEmpty()) return;
        // The URL is trimmed so surrounding spaces do not end up in the request.
        if (poster != null) Glide.with(context).load(url.trim()).into(poster);
        if (logo != null) Glide.with(context).load(url.trim()).into(logo);
    }
}
