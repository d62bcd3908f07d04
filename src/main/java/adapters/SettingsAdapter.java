package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.SettingActivity;

import common.SettingItem;

import java.util.List;

/**
 * Grid of setting tiles. A focused tile records its position in the activity's focusedIndex
 * (used for D-pad edges); a click is passed to SettingActivity.onSettingClick.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.Holder> {
    public final SettingActivity owner;
    public List<SettingItem> items;

    public SettingsAdapter(SettingActivity owner, List<SettingItem> items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SettingItem item = this.items.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.imgIcon.setImageResource(item.getIcon());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, but binding still expects a list whenever the count is
        // above zero.
        return this.items == null ? 0 : this.items.size();
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        public ImageView imgIcon;
        public TextView txtTitle;

        public Holder(View itemView) {
            super(itemView);
            this.imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
            this.txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            // The listeners are set once per holder rather than on every bind. They read the
            // position when fired, so recycled holders still report the right tile.
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION shows up while a row is being removed or the data has changed, and the
            // click is then dropped.
            if (position != RecyclerView.NO_POSITION) owner.onSettingClick(items.get(position));
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The background shows focus: one colour while the tile is focused, the other
            // otherwise.
            v.setBackgroundColor(hasFocus ? Color.parseColor("#1565C0") : Color.parseColor("#263238"));
            int position = getAdapterPosition();
            // focusedIndex changes only when a tile gains focus. After focus leaves the grid it
            // still holds the last focused tile.
            if (hasFocus && position != RecyclerView.NO_POSITION) owner.focusedIndex = position;
        }
    }
}
