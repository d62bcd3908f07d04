package l2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.EpisodeModel;
import com.vallavel.DownloadHelper;

import j2.EpisodeClickListener;

import java.util.List;

import p2.LoginStore;

/**
 * Episode list of the season screen. Focus reports the position to the listener, a click plays the
 * episode; on phones each row has its download button.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.Holder> {
    public final Context context;
    public final List<EpisodeModel> items;
    public final EpisodeClickListener listener;
    /**
     * Starts at 0, so the first row shows as selected until another is set.
     */
    public int selectedItem;

    public EpisodeAdapter(Context context, List<EpisodeModel> items, EpisodeClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /** Marks the episode at position; callers redraw the row themselves. */
    public void setSelectedItem(int position) {
        selectedItem = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final EpisodeModel episode = items.get(position);
        // One-based list positions, not episode numbers from the model.
        holder.numberText.setText(String.valueOf(position + 1));
        holder.nameText.setText(episode.getTitle());
        holder.itemView.setSelected(position == selectedItem);
        // Wired on every bind, because a recycled row may have held another episode.
        DownloadHelper.attachEpisode(context, holder.downloadButton, episode, new LoginStore(context));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read when the event fires, not captured at bind time, as rows are
                // recycled.
                listener.onEpisodeClick(episode, holder.getAdapterPosition(), true);
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus passes false, so the listener only records the position and nothing
                    // plays.
                    listener.onEpisodeClick(episode, holder.getAdapterPosition(), false);
                }
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView numberText, nameText;
        public final View downloadButton;

        public Holder(View view) {
            super(view);
            downloadButton = view.findViewById(R.id.btn_download);
            numberText = view.findViewById(R.id.txt_number);
            nameText = view.findViewById(R.id.txt_name);
        }
    }
}
