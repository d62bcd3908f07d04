package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.SeriesActivity;
import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.List;

/**
 * Category list of the series screen: a click shows the category's series, focus is kept in the
 * activity's categoryGridPosition.
 */
public class SeriesCategoryAdapter extends RecyclerView.Adapter<SeriesCategoryAdapter.Holder> {
    public final SeriesActivity activity;
    /**
     * This is a raw list. Each element is cast to CategoryModel when bound, so any other element
     * type fails there with ClassCastException.
     */
    public final List categories;

    public SeriesCategoryAdapter(SeriesActivity activity, List categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_series_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        CategoryModel category = (CategoryModel) categories.get(position);
        holder.nameText.setText(category.getName());
        // The selected state follows selectedCategoryIndex at bind time. A row keeps that state
        // until it is bound again.
        holder.nameText.setSelected(position == activity.selectedCategoryIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time, and it can be NO_POSITION while the
                // list is changing.
                activity.showCategory(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus updates the stored position; losing it leaves the last
                    // value.
                    activity.categoryGridPosition = holder.getAdapterPosition();
                }
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView nameText;

        public Holder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txt_name);
        }
    }
}
