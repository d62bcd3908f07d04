package com;

import android.app.Activity;

/**
 * The layout's own VPN control (btn_Ixbeza_vpn with its btn_Ixbeza_vpn_text label), bound through
 * IxbezaVpnButton.
 */
public class IxbezaVpnMenu {

    /**
     * False when the layout has no VPN menu, so the caller can add IxbezaVpnIndicator instead.
     */
    public static boolean attach(Activity a) {
        int btnId = a.getResources().getIdentifier("btn_Ixbeza_vpn", "id", a.getPackageName());
        int textId = a.getResources().getIdentifier("btn_Ixbeza_vpn_text", "id", a.getPackageName());
        if (btnId == 0 || textId == 0 || a.findViewById(btnId) == null || a.findViewById(textId) == null)
            return false;
        IxbezaVpnButton.attach(a);
        return true;
    }
}
