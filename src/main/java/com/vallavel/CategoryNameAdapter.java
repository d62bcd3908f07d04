/*
 * List adapter for the reorder dialog that shows each category name as a single text row. Row
 * colour and checkbox glyph are read from CategoryReorderDialog's currentPosition and checkedItems
 * on every bind. The dialog's listeners therefore only change those statics and call
 * notifyDataSetChanged to repaint.
 */
package com.vallavel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.List;

public final class CategoryNameAdapter extends BaseAdapter {
    public Context context;
    /**
     * The same list object the dialog reorders, so moves show here without copying.
     */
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
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it changes whenever a row moves.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView textView;
        // Every row is a TextView built below, so a recycled view can be cast straight back.
        if (view != null) {
            textView = (TextView) view;
        } else {
            TextView newView = new TextView(this.context);
            newView.setTextSize(16.0f);
            newView.setTextColor(Color.WHITE);
            newView.setGravity(Gravity.CENTER_VERTICAL);
            // Padding and minimum height are raw pixels and are not scaled by density.
            newView.setPadding(18, 12, 18, 12);
            newView.setMinHeight(52);
            newView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView = newView;
        }
        CategoryModel categoryModel = this.items.get(position);
        int color = -14671830;
        // The current-row colour wins over the checked colour for a row that is both. The same
        // colour is the selector's focus colour.
        if (position == CategoryReorderDialog.currentPosition) {
            color = -1919966;
        } else if (CategoryReorderDialog.checkedItems.contains(categoryModel)) {
            color = -11198426;
        }
        textView.setBackground(CategoryReorderDialog.selector(color, -1919966));
        String name = categoryModel.getName();
        // The prefix glyph shows the checked state in text as well as colour.
        textView.setText((CategoryReorderDialog.checkedItems.contains(categoryModel) ? "☑  " : "☐  ") + name);
        return textView;
    }
}
