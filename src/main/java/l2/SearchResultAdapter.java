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
import java.util.List;

/** A result row of the search screen: poster and name; a click opens the item. */
public abstract class SearchResultAdapter<T> extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    public final Context context;
    /** The shown results; replaced by the search watcher, which then notifies the adapter. */
    public List<T> results;

    protected SearchResultAdapter(Context context, List<T> items) {
        this.context = context;
        this.results = items;
    }

    /**
     * Subclasses map their model to the row's name, poster URL and click action.
     */
    protected abstract String name(T item);

    protected abstract String icon(T item);

    protected abstract void open(T item);

    @Override
    public int getItemCount() {
        // Null results show an empty list.
        return results != null ? results.size() : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item is captured at bind time; a click opens that item until the row is bound again.
        final T item = results.get(position);
        holder.nameText.setText(name(item));
        String icon = icon(item);
        // A missing or empty icon clears the poster, so a recycled row does not show the previous
        // image.
        if (icon != null && !icon.isEmpty()) {
            Glide.with(context).load(icon).into(holder.posterImage);
        } else {
            holder.posterImage.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView posterImage;
        public final TextView nameText;

        public Holder(View view) {
            super(view);
            posterImage = view.findViewById(R.id.image_poster);
            nameText = view.findViewById(R.id.txt_name);
        }
    }
}
