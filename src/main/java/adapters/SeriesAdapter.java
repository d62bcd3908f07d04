package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.SeriesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Poster grid of the series screen. A click opens the item, a long click toggles its favourite
 * state, and the focused position is reported to the listener.
 */
public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.Holder> {

    /** Callbacks of the series grid, implemented by SeriesItemListener. */
    public interface ItemListener {
        void onPositionSelected(int position);

        void onAddFavorite(SeriesModel item, int index);

        void onItemClicked(SeriesModel item);

        void onRemoveFavorite(SeriesModel item, int index);
    }

    public final Context context;
    public final ItemListener listener;
    public List<SeriesModel> items;

    public SeriesAdapter(Context context, List<SeriesModel> items, ItemListener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and binding never meet null.
        this.items = items != null ? items : new ArrayList<SeriesModel>();
        this.listener = listener;
    }

    /** Replaces the shown list, for example after a re-sort or a search. */
    public void setItems(List<SeriesModel> items) {
        // This follows the constructor's null rule. notifyDataSetChanged redraws every row, since
        // the new list may differ in both order and size.
        this.items = items != null ? items : new ArrayList<SeriesModel>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_series, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Holders are recycled, so every field of the row is set here, including clearing the
        // poster below.
        final SeriesModel item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.favIcon.setVisibility(item.is_favorite ? View.VISIBLE : View.GONE);
        String icon = item.getStream_icon();
        if (icon != null && !icon.isEmpty()) {
            Glide.with(context).load(icon).into(holder.posterImage);
        } else {
            // Clearing the image stops a recycled row from keeping the previous item's poster.
            holder.posterImage.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(item);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read from the holder at click time, because rows can move after
                // binding. It can be NO_POSITION (-1) while the list is changing.
                int index = holder.getAdapterPosition();
                if (item.is_favorite) {
                    listener.onRemoveFavorite(item, index);
                } else {
                    listener.onAddFavorite(item, index);
                }
                // Returning true consumes the long click, so the ordinary click does not also
                // fire.
                return true;
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The position is reported only when focus arrives, never when it leaves.
                    listener.onPositionSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView posterImage, favIcon;
        public final TextView nameText;

        public Holder(View view) {
            super(view);
            posterImage = view.findViewById(R.id.image_poster);
            favIcon = view.findViewById(R.id.image_fav);
            nameText = view.findViewById(R.id.txt_name);
        }
    }
}
