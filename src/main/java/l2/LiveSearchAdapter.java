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
import com.ixbeza.iboultraplus.models.EPGChannel;

import j2.LiveClickListener;

import java.util.ArrayList;
import java.util.List;

/** Result row of the search screen for live channels: poster and name; a click opens the item. */
public class LiveSearchAdapter extends RecyclerView.Adapter<LiveSearchAdapter.Holder> {
    public final Context context;
    public final LiveClickListener listener;
    /** The shown results; replaced by the search watcher, which then notifies the adapter. */
    public List<EPGChannel> results;

    public LiveSearchAdapter(Context context, ArrayList items, LiveClickListener listener) {
        this.context = context;
        this.results = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final EPGChannel item = results.get(position);
        holder.nameText.setText(item.getName());
        String icon = item.getStream_icon();
        if (icon != null && !icon.isEmpty()) {
            Glide.with(context).load(icon).into(holder.posterImage);
        } else {
            holder.posterImage.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChannelClick(item);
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
