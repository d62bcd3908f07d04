package com.vallavel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.List;

/**
 * Rows are plain TextViews built in code; no layout resource is used.
 */
public final class CategoryNameAdapter extends BaseAdapter {
    public Context context;
    public List<CategoryModel> items;

    public CategoryNameAdapter(Context context, List<CategoryModel> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids change whenever items are reordered.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        // A recycled view is reused; only a fresh one needs styling.
        if (view != null) {
            textView = (TextView) view;
        } else {
            TextView newView = new TextView(this.context);
            newView.setTextSize(16.0f);
            newView.setTextColor(-1);
            newView.setGravity(16);
            newView.setPadding(18, 12, 18, 12);
            newView.setMinHeight(52);
            newView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            textView = newView;
        }
        CategoryModel categoryModel = this.items.get(i);
        int color = -14671830;
        // The current row's colour takes precedence over the checked colour.
        if (i == CategoryReorderDialog.currentPosition) {
            color = -1919966;
        } else if (CategoryReorderDialog.checkedItems.contains(categoryModel)) {
            color = -11198426;
        }
        // The second colour is shown when the row is focused, selected or pressed.
        textView.setBackground(CategoryReorderDialog.selector(color, -1919966));
        String name = categoryModel.getName();
        TextView view2 = textView;
        // A checkbox glyph prefix marks checked rows, for example "☑  News".
        view2.setText((CategoryReorderDialog.checkedItems.contains(categoryModel) ? "☑  " : "☐  ") + name);
        return textView;
    }
}
