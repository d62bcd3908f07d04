/*
 * Handles a tap in the menu that CategoryOrder.show builds. It moves the remembered row one place
 * within the movable part of the list, saves the new order and asks the outside adapter to redraw.
 */
package com.vallavel;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.List;

public final class CategoryOrderClick implements DialogInterface.OnClickListener {
    /**
     * Set by CategoryOrder.show after construction; no row can move to an index below it.
     */
    public int fixedCount;
    private Context context;
    private int position;
    private RecyclerView.Adapter callback;
    private List<CategoryModel> categories;
    private String prefKey;

    public CategoryOrderClick(Context context, List<CategoryModel> list, int position, RecyclerView.Adapter callback, String prefKey) {
        this.context = context;
        this.categories = list;
        this.position = position;
        this.callback = callback;
        this.prefKey = prefKey;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        List<CategoryModel> list = this.categories;
        int current = this.position;
        int size = list.size();
        if (which == 2) {
            this.context.getSharedPreferences("ixbeza_category_order", Context.MODE_PRIVATE).edit().remove(this.prefKey).apply();
            Toast.makeText(this.context, "Order reset. Reopen this page.", Toast.LENGTH_SHORT).show();
            return;
        }
        // which is the tapped item index: 0 means up, and anything else means down.
        int target = which == 0 ? current - 1 : current + 1;
        // With fixedCount 1, row 1 moving up gives target 0 and is refused. The last row moving
        // down gives target equal to the size and is also refused.
        if (target >= this.fixedCount && target < list.size()) {
            // Removing first shifts later rows left, so inserting at current+1 places the row just
            // after its former next neighbour.
            list.add(target, list.remove(current));
            CategoryOrder.save(this.context, list, this.prefKey, this.fixedCount);
            this.callback.notifyDataSetChanged();
        }
    }
}
