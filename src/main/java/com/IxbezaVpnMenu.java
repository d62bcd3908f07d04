package com;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * The layout's own VPN control (btn_Ixbeza_vpn with its btn_Ixbeza_vpn_text label), bound through
 * IxbezaVpnButton, and its btn_Ixbeza_vpn_info line, kept by an IxbezaVpnIndicator.
 */
public class IxbezaVpnMenu {

    /**
     * False when the layout has no VPN menu, so the caller can add IxbezaVpnIndicator instead.
     */
    public static boolean attach(Activity a) {
        int btnId = a.getResources().getIdentifier("btn_Ixbeza_vpn", "id", a.getPackageName());
        int textId = a.getResources().getIdentifier("btn_Ixbeza_vpn_text", "id", a.getPackageName());
        // getIdentifier returns 0 for an id the app does not define. Both the button and its label
        // must also be present in this screen's views.
        if (btnId == 0 || textId == 0 || a.findViewById(btnId) == null || a.findViewById(textId) == null)
            return false;
        IxbezaVpnButton.attach(a);
        // While connected, the address and place that the lookup found show beside the button.
        View info = a.findViewById(a.getResources().getIdentifier("btn_Ixbeza_vpn_info", "id", a.getPackageName()));
        // A layout without the info line still gets the working button.
        if (info instanceof TextView) {
            IxbezaVpnIndicator details = new IxbezaVpnIndicator();
            details.mActivity = a;
            details.mText = (TextView) info;
            // Details-only mode shows just the address and place, and hides the line whenever the
            // VPN is not connected.
            details.mDetailsOnly = true;
            details.run();
        }
        return true;
    }
}
