package com.vallavel;

import android.view.KeyEvent;
import android.view.View;

public final class CategoryDialogNav implements View.OnKeyListener {
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down of DPAD left (21) or right (22) is handled; everything else falls through
        // to the default handling.
        if (keyEvent.getAction() != 0 || (keyCode != 21 && keyCode != 22)) {
            return false;
        }
        // Left and right cycle focus around the ring: list, Move Up, Move Down, Close, then back
        // to the list.
        if (view == CategoryReorderDialog.listView) {
            if (keyCode == 22) {
                CategoryReorderDialog.moveUpButton.requestFocus();
            } else {
                CategoryReorderDialog.closeButton.requestFocus();
            }
        } else if (view == CategoryReorderDialog.moveUpButton) {
            (keyCode == 21 ? CategoryReorderDialog.listView : CategoryReorderDialog.moveDownButton).requestFocus();
        } else if (view == CategoryReorderDialog.moveDownButton) {
            (keyCode == 21 ? CategoryReorderDialog.moveUpButton : CategoryReorderDialog.closeButton).requestFocus();
        } else {
            (keyCode == 21 ? CategoryReorderDialog.moveDownButton : CategoryReorderDialog.listView).requestFocus();
        }
        // Consuming the event stops the default focus search from overriding this ring.
        return true;
    }
}
