/*
 * Click listener that dismisses the dialog given to its constructor; the reorder dialog wires it
 * to its Close button.
 */
package com.vallavel;

import android.app.Dialog;
import android.view.View;

public final class CategoryDialogClose implements View.OnClickListener {
    public Dialog dialog;

    public CategoryDialogClose(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
