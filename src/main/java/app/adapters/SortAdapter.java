package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;

import app.ui.ItemClickCallback;

import java.util.List;

/**
 * Single-choice list of names for the live sort picker. The selected row is drawn highlighted;
 * a click moves the selection and reports it through the callback.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.Holder> {
    public List<String> names;
    /**
     * This is the highlighted row. A value outside 0..size-1 highlights no row.
     */
    public int selectedIndex;
    public ItemClickCallback callback;

    public SortAdapter(List<String> names, int selectedIndex, ItemClickCallback callback) {
        this.names = names;
        this.selectedIndex = selectedIndex;
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_sort, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.txtName.setText(this.names.get(position));
        // Unselected rows are set to transparent too, because reused holders could otherwise keep
        // an old highlight.
        holder.itemView.setBackgroundColor(position == this.selectedIndex ? Color.parseColor("#2E7D32") : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return this.names == null ? 0 : this.names.size();
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        public TextView txtName;

        public Holder(View itemView) {
            super(itemView);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // Both the old and the new row are redrawn, so only one row keeps the highlight.
            int previous = selectedIndex;
            selectedIndex = position;
            notifyItemChanged(previous);
            notifyItemChanged(position);
            // true marks a click; the same callback gets false on focus moves.
            if (callback != null) callback.onItem(position, true);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int position = getAdapterPosition();
            // Rows without a position are skipped, so the colour and the callback only follow
            // bound rows.
            if (position == RecyclerView.NO_POSITION) return;
            // Text colour shows focus, separately from the background, which shows the selection.
            this.txtName.setTextColor(hasFocus ? Color.YELLOW : Color.WHITE);
            if (hasFocus && callback != null) callback.onItem(position, false);
        }
    }
}
