package com;

import android.view.View;

/**
 * Swaps the view's background to the focused or unfocused style as focus moves.
 */
public class IxbezaVpnCredentialsFocus implements View.OnFocusChangeListener {
    public void onFocusChange(View v, boolean focused) {
        v.setBackground(IxbezaVpn.credentialsInputBackground(focused));
    }
}
