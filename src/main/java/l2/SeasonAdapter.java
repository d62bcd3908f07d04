package l2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.SeasonActivity;
import com.ixbeza.iboultraplus.models.Season;

import java.util.List;

/** Season list of the season screen: focusing or clicking a season shows its episodes. */
public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.Holder> {
    public final SeasonActivity activity;
    public final List items;
    public int selectedItem;

    public SeasonAdapter(SeasonActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /** Marks the season whose episodes are shown. */
    public void setSelectedItem(int position) {
        // Kept so that the old row can lose its highlight.
        int previous = selectedItem;
        selectedItem = position;
        // Selection can follow focus while the grid lays itself out; the rows are then redrawn
        // by that layout anyway.
        if (!activity.seasonGrid.isComputingLayout()) {
            // Only rows that exist are notified; a position past the end is skipped.
            if (previous < items.size()) {
                notifyItemChanged(previous);
            }
            if (position < items.size()) {
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_season, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Season season = (Season) items.get(position);
        holder.nameText.setText(season.getName());
        // Only the name view takes the selected state, not the whole row.
        holder.nameText.setSelected(position == selectedItem);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click and focus both select, so a remote and a touch screen behave alike.
                select(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    select(holder.getAdapterPosition());
                }
            }
        });
    }

    private void select(int position) {
        // Skips NO_POSITION from a detached row and the season already shown, so refocusing it
        // does not select it again.
        if (position != RecyclerView.NO_POSITION && position != activity.seasonIndex) {
            activity.selectSeason(position);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView nameText;

        public Holder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txt_name);
        }
    }
}
