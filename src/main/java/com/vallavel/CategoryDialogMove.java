/*
 * Moves rows of the open reorder dialog up or down by one place, using the static state that
 * CategoryReorderDialog.show fills in. With no rows checked, only the current row moves. With rows
 * checked, each checked row moves past an unchecked neighbour, and the current position follows
 * the row it pointed at. After a move the dialog list repaints, the order is saved and the outside
 * adapter is told to redraw.
 */
package com.vallavel;

import android.view.View;

import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.Collections;
import java.util.List;

public final class CategoryDialogMove implements View.OnClickListener {
    /**
     * -1 for the Move Up button, 1 for Move Down.
     */
    public int step;

    public CategoryDialogMove(int step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        List<CategoryModel> list = CategoryReorderDialog.categories;
        int current = CategoryReorderDialog.currentPosition;
        // Captured before the move so that its new index can be found afterwards.
        CategoryModel categoryModel = list.get(current);
        if (CategoryReorderDialog.checkedItems.isEmpty()) {
            int fixed = CategoryReorderDialog.fixedCount;
            // Rows below fixedCount are pinned, so a move out of or into that prefix is refused.
            if (current < fixed) {
                return;
            }
            int target = current + this.step;
            if (target < fixed || target >= list.size()) {
                return;
            }
            // Removing and then inserting at target swaps the row with its neighbour: [X,Y,Z] with
            // current 0 and step 1 gives [Y,X,Z].
            list.add(target, list.remove(current));
        } else if (this.step < 0) {
            // Shift each checked item up past an unchecked neighbour
            for (int index = CategoryReorderDialog.fixedCount + 1; index < list.size(); index++) {
                if (CategoryReorderDialog.checkedItems.contains(list.get(index))) {
                    int neighbour = index - 1;
                    if (!CategoryReorderDialog.checkedItems.contains(list.get(neighbour))) {
                        Collections.swap(list, index, neighbour);
                    }
                }
            }
        } else {
            // Shift each checked item down past an unchecked neighbour
            for (int index = list.size() - 2; index >= CategoryReorderDialog.fixedCount; index--) {
                if (CategoryReorderDialog.checkedItems.contains(list.get(index))) {
                    int neighbour = index + 1;
                    if (!CategoryReorderDialog.checkedItems.contains(list.get(neighbour))) {
                        Collections.swap(list, index, neighbour);
                    }
                }
            }
        }
        int newPosition = list.indexOf(categoryModel);
        CategoryReorderDialog.currentPosition = newPosition;
        CategoryReorderDialog.adapter.notifyDataSetChanged();
        CategoryReorderDialog.listView.setItemChecked(newPosition, true);
        CategoryReorderDialog.listView.setSelection(newPosition);
        // Writes only the order of positions from fixedCount on.
        CategoryOrder.save(CategoryReorderDialog.context, list, CategoryReorderDialog.prefKey, CategoryReorderDialog.fixedCount);
        CategoryReorderDialog.rebindCallback.notifyDataSetChanged();
    }
}
