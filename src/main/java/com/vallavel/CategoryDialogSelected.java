/*
 * Keeps the reorder dialog's current position in step with the row the DPAD highlights, so that
 * Move acts on that row when nothing is checked.
 */
package com.vallavel;

import android.view.View;
import android.widget.AdapterView;

public final class CategoryDialogSelected implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        CategoryReorderDialog.currentPosition = position;
    }

    /**
     * Keeps the last current position as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
