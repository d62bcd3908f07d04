/*
 * Long-click listener that remembers one row's list, position, outside adapter, preference key and
 * pinned-row count. When that row is long-pressed, it opens the reorder dialog for it.
 */
package com.vallavel;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.List;

public final class CategoryLongClick implements View.OnLongClickListener {
    private Context context;
    private List<CategoryModel> categories;
    private int position;
    private RecyclerView.Adapter rebindCallback;
    private String prefKey;
    /**
     * Number of leading rows that cannot move; the dialog refuses to open for them.
     */
    private int fixedCount;

    public CategoryLongClick(Context context, List<CategoryModel> list, int position, RecyclerView.Adapter rebindCallback, String prefKey, int fixedCount) {
        this.context = context;
        this.categories = list;
        this.position = position;
        this.rebindCallback = rebindCallback;
        this.prefKey = prefKey;
        this.fixedCount = fixedCount;
    }

    @Override
    public boolean onLongClick(View view) {
        CategoryReorderDialog.show(this.context, this.categories, this.position, this.rebindCallback, this.prefKey, this.fixedCount);
        // Returning true consumes the long press, so the view's ordinary click does not also fire.
        return true;
    }
}
