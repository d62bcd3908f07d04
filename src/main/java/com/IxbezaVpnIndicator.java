package com;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Fallback VPN control for layouts without a VPN menu: a small label over the top-right corner of
 * the screen that shows the VPN state and opens the picker. Refreshed every 2 seconds while it
 * stays attached. With mDetailsOnly (the VPN menu's line) it shows only the address and place, and
 * only while connected.
 */
public class IxbezaVpnIndicator implements Runnable, View.OnClickListener {
    Activity mActivity;
    TextView mText;
    boolean mDetailsOnly;

    public static void attach(Activity a) {
        View content = a.findViewById(android.R.id.content);
        // Only a FrameLayout root can take the gravity-placed overlay. With any other root the
        // screen gets no label.
        if (!(content instanceof FrameLayout))
            return;
        IxbezaVpnIndicator ind = new IxbezaVpnIndicator();
        ind.mActivity = a;
        TextView text = new TextView(a);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(12f);
        text.setPadding(16, 6, 16, 6);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC1A1A24);
        bg.setCornerRadius(12f);
        bg.setStroke(2, 0xFF5B6472);
        text.setBackground(bg);
        text.setFocusable(true);
        text.setClickable(true);
        text.setOnClickListener(ind);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        // Margins and padding are raw pixels, not dp, so the gap from the corner stays 12 pixels
        // whatever the screen density.
        lp.setMargins(0, 12, 12, 0);
        ((FrameLayout) content).addView(text, lp);
        ind.mText = text;
        // The first run fills the text at once and starts the 2-second refresh loop.
        ind.run();
    }

    public void onClick(View v) {
        IxbezaVpnPicker.showDefault(mActivity);
    }

    public void run() {
        TextView text = mText;
        int state = IxbezaVpn.status(mActivity);
        // Status 2 is shown as connected and 1 as connecting; any other value reads as off.
        if (state == 2) {
            text.setText((mDetailsOnly ? "" : "VPN: " + IxbezaVpn.label() + "  ") + IxbezaVpn.serverIp() + "  "
                    + IxbezaVpn.locationText());
        } else if (state == 1) {
            text.setText("VPN: Connecting...");
        } else {
            text.setText("VPN: Off");
        }
        // In details-only mode the text is still written, but the view is hidden unless the status
        // is 2.
        if (mDetailsOnly)
            text.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // Stops once the activity is finishing, so the loop does not outlive the screen.
        if (!mActivity.isFinishing())
            text.postDelayed(this, 2000L);
    }
}
