/*
 * Key listener shared by the reorder dialog's list and its three buttons. It turns DPAD left and
 * right into a focus ring: list, Move Up, Move Down, Close, then back to the list.
 */
package com.vallavel;

import android.view.KeyEvent;
import android.view.View;

public final class CategoryDialogNav implements View.OnKeyListener {
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down of DPAD left or right is handled; everything else falls through
        // to the default handling.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        }
        if (view == CategoryReorderDialog.listView) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                CategoryReorderDialog.moveUpButton.requestFocus();
            } else {
                CategoryReorderDialog.closeButton.requestFocus();
            }
        } else if (view == CategoryReorderDialog.moveUpButton) {
            (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? CategoryReorderDialog.listView : CategoryReorderDialog.moveDownButton).requestFocus();
        } else if (view == CategoryReorderDialog.moveDownButton) {
            (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? CategoryReorderDialog.moveUpButton : CategoryReorderDialog.closeButton).requestFocus();
        } else {
            (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? CategoryReorderDialog.moveDownButton : CategoryReorderDialog.listView).requestFocus();
        }
        // Consuming the key stops the platform's own focus search from overriding this ring.
        return true;
    }
}
