/*
 * Stores and restores a user order for categories in shared preferences, one value per key. save
 * joins the ids of the movable rows with '|'. apply reads that string back and rearranges only the
 * rows after the first fixedCount, which stay pinned. show offers a Move Up / Move Down menu for
 * one row, and CategoryOrderClick then moves the row and calls save.
 */
package com.vallavel;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public final class CategoryOrder {
    // Rebuilds the movable part of the list in the saved order; unsaved items go last
    public static void apply(Context context, List<CategoryModel> list, String key, int fixedCount) {
        if (list != null && list.size() > fixedCount) {
            String saved = context.getSharedPreferences("ixbeza_category_order", Context.MODE_PRIVATE).getString(key, "");
            // When nothing is saved, the value is an empty string and the list keeps its order.
            if (saved != null && saved.length() > 0) {
                String[] ids = saved.split("\\|");
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    // Only movable rows are matched, so an id of a pinned row or of no row is
                    // skipped. Repeated ids add the row once.
                    for (int index = fixedCount; index < list.size(); index++) {
                        CategoryModel categoryModel = list.get(index);
                        if (id.equals(categoryModel.getId())) {
                            if (!arrayList.contains(categoryModel)) {
                                arrayList.add(categoryModel);
                            }
                            break;
                        }
                    }
                }
                // Unsaved rows follow in their current order. With fixedCount 1, [All,A,B,C] and
                // "C|A" give [C,A,B], so the list becomes [All,C,A,B].
                for (int index = fixedCount; index < list.size(); index++) {
                    CategoryModel categoryModel = list.get(index);
                    if (!arrayList.contains(categoryModel)) {
                        arrayList.add(categoryModel);
                    }
                }
                // Trimming from the end cuts the list back to the pinned prefix.
                for (int size = list.size(); size > fixedCount; size--) {
                    list.remove(size - 1);
                }
                list.addAll(arrayList);
            }
        }
    }

    /**
     * With fixedCount 1, [All,C,A,B] is written as "C|A|B". With no movable rows it writes an
     * empty string, which apply treats as no saved order.
     */
    public static void save(Context context, List<CategoryModel> list, String key, int fixedCount) {
        StringBuilder sb = new StringBuilder();
        for (int index = fixedCount; index < list.size(); index++) {
            if (index != fixedCount) {
                sb.append("|");
            }
            sb.append(list.get(index).getId());
        }
        context.getSharedPreferences("ixbeza_category_order", Context.MODE_PRIVATE).edit().putString(key, sb.toString()).apply();
    }

    public static boolean show(Context context, List<CategoryModel> list, int position, RecyclerView.Adapter callback, String key, int fixedCount) {
        if (position < fixedCount) {
            Toast.makeText(context, "This system category cannot be moved", Toast.LENGTH_SHORT).show();
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(list.get(position).getName());
        CharSequence[] items = {"Move Up", "Move Down"};
        CategoryOrderClick cOrderClick = new CategoryOrderClick(context, list, position, callback, key);
        // fixedCount is a field and not a constructor argument, so it is set here before the menu
        // is shown.
        cOrderClick.fixedCount = fixedCount;
        builder.setItems(items, cOrderClick);
        builder.show();
        return true;
    }
}
