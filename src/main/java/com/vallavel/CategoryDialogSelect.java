/*
 * Item-click listener for the reorder list. A click makes that row current and toggles whether its
 * category is checked, then repaints so that the checkbox glyph and row colour change.
 */
package com.vallavel;

import android.view.View;
import android.widget.AdapterView;

import com.ixbeza.iboultraplus.models.CategoryModel;

public final class CategoryDialogSelect implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CategoryReorderDialog.currentPosition = position;
        CategoryModel categoryModel = CategoryReorderDialog.categories.get(position);
        // A second click on a checked row unchecks it. Pinned rows can be checked too, but moves
        // never shift them.
        if (CategoryReorderDialog.checkedItems.contains(categoryModel)) {
            CategoryReorderDialog.checkedItems.remove(categoryModel);
        } else {
            CategoryReorderDialog.checkedItems.add(categoryModel);
        }
        CategoryReorderDialog.adapter.notifyDataSetChanged();
    }
}
