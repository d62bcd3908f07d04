package l2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.MovieModel;

import io.realm.RealmResults;

import java.util.List;

/**
 * Poster grid of movies, shared by MovieActivity and MovieSecondActivity. A click opens the
 * movie, a long press toggles its favourite mark, and focus reports the position.
 */
public class MovieGridAdapter extends RecyclerView.Adapter<MovieGridAdapter.MovieViewHolder> implements MovieAdapterHolder {

    /**
     * Callbacks of the grid. The favourite pair is chosen from the item's current favourite mark.
     */
    public interface MovieGridListener {
        void onPositionSelected(int position);

        void onItemClick(MovieModel movie, int position);

        void onItemFavoriteAdd(MovieModel movie, int position);

        void onItemFavoriteRemove(MovieModel movie, int position);
    }

    public final Context context;
    public List<MovieModel> movies;
    public final MovieGridListener listener;

    public MovieGridAdapter(Context context, List<MovieModel> movies, MovieGridListener listener) {
        this.context = context;
        this.movies = movies;
        this.listener = listener;
    }

    @Override
    public void setData(RealmResults<MovieModel> movies) {
        // The whole grid is rebound, since the new list can differ in size and order.
        this.movies = movies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of failing.
        return this.movies == null ? 0 : this.movies.size();
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_movie_grid, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MovieViewHolder holder, int position) {
        final MovieModel movie = this.movies.get(position);
        holder.txtName.setText(movie.getName());
        holder.imageFavorite.setVisibility(movie.is_favorite ? View.VISIBLE : View.GONE);
        String icon = movie.getStream_icon();
        // Without an icon the image is cleared, so a recycled holder does not keep the previous
        // poster.
        if (icon != null && !icon.isEmpty()) {
            Glide.with(this.context).load(icon).into(holder.imagePoster);
        } else {
            holder.imagePoster.setImageDrawable(null);
        }
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Position is read when focus arrives, not at bind time, as holders are
                    // recycled across rows.
                    listener.onPositionSelected(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                // Position is reported before the click, so the listener already has the clicked
                // item as selected.
                listener.onPositionSelected(pos);
                listener.onItemClick(movie, pos);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int pos = holder.getAdapterPosition();
                // The favourite mark is read at press time from the bound movie and picks remove
                // or add.
                if (movie.is_favorite) {
                    listener.onItemFavoriteRemove(movie, pos);
                } else {
                    listener.onItemFavoriteAdd(movie, pos);
                }
                // Consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imagePoster;
        public final ImageView imageFavorite;
        public final TextView txtName;

        public MovieViewHolder(View itemView) {
            super(itemView);
            this.imagePoster = (ImageView) itemView.findViewById(R.id.image_poster);
            this.imageFavorite = (ImageView) itemView.findViewById(R.id.image_favorite);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_movie_name);
        }
    }
}
