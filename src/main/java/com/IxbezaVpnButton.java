/*
 * Binds a home-screen tile, found by resource name, to the VPN. Clicking the tile opens the server
 * picker, and run polls IxbezaVpn.status every two seconds to update the tile's background and
 * text. The loop stops once the tile leaves the window.
 */
package com;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class IxbezaVpnButton implements Runnable, View.OnClickListener {
    Activity mActivity;
    View mView;
    TextView mText;
    int mBgIdle;
    int mBgGreen;

    /**
     * Returns silently when the tile or its text view does not exist in the current layout.
     */
    public static void attach(Activity a) {
        int btnId = a.getResources().getIdentifier("btn_Ixbeza_vpn", "id", a.getPackageName());
        if (btnId == 0)
            return;
        View btn = a.findViewById(btnId);
        if (btn == null)
            return;
        int textId = a.getResources().getIdentifier("btn_Ixbeza_vpn_text", "id", a.getPackageName());
        View text = a.findViewById(textId);
        if (text == null)
            return;
        IxbezaVpnButton b = new IxbezaVpnButton();
        b.mActivity = a;
        b.mView = btn;
        b.mText = (TextView) text;
        // getIdentifier returns 0 when a drawable name does not exist.
        b.mBgIdle = a.getResources().getIdentifier("home_tile_rounded_bg", "drawable", a.getPackageName());
        b.mBgGreen = a.getResources().getIdentifier("Ixbeza_vpn_connected_bg", "drawable", a.getPackageName());
        btn.setOnClickListener(b);
        btn.post(b);
    }

    public void onClick(View v) {
        IxbezaVpnPicker.showDefault(mActivity);
    }

    public void run() {
        View btn = mView;
        // The poll is never re-posted once the view is detached, which ends the loop.
        if (!btn.isAttachedToWindow())
            return;
        TextView text = mText;
        int state = IxbezaVpn.status(mActivity);
        // State 2 uses the green background; states 1 and 0 use the idle one.
        btn.setBackgroundResource(state == 2 ? mBgGreen : mBgIdle);
        if (state == 2) {
            text.setText("Connected: " + IxbezaVpn.label());
        } else if (state == 1) {
            text.setText("Connecting...");
        } else {
            text.setText("Connect VPN");
        }
        btn.postDelayed(this, 2000L);
    }
}
