/*
 * Adapts a list into menu rows with two fixed rows, "Search" and "Disconnect VPN", always placed
 * before the supplied items. Each row is a TextView whose tag holds its item, so the single shared
 * click listener can tell which row was chosen.
 */
package com;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class IxbezaVpnAdapter extends ArrayAdapter {

    /**
     * Attached only when a row view is first created; recycled views keep it.
     */
    private View.OnClickListener mClick;

    public IxbezaVpnAdapter(Context context, List list, View.OnClickListener click) {
        super(context, android.R.layout.simple_list_item_1, list);
        mClick = click;
    }

    /**
     * States are matched in the order they are added, so the empty state set must come last as the
     * default.
     */
    private static StateListDrawable rowBg() {
        StateListDrawable sl = new StateListDrawable();
        ColorDrawable highlight = new ColorDrawable(0xFFE2B422);
        sl.addState(new int[] { android.R.attr.state_pressed }, highlight);
        sl.addState(new int[] { android.R.attr.state_focused }, highlight);
        sl.addState(new int[] { android.R.attr.state_selected }, highlight);
        sl.addState(new int[] {}, new ColorDrawable(0x00000000));
        return sl;
    }

    @Override
    public int getCount() {
        // The two fixed rows are added to the count; an empty list still shows two rows.
        return super.getCount() + 2;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0)
            return "Search";
        if (position == 1)
            return "Disconnect VPN";
        // Shifts past the fixed rows: position 2 maps to list index 0.
        return super.getItem(position - 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // A recycled TextView keeps its styling and listener, and only its text and tag are
        // updated.
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(getContext());
            tv.setTextColor(0xFFFFFFFF);
            tv.setTextSize(16f);
            tv.setPadding(24, 8, 24, 8);
            tv.setMinHeight(52);
            tv.setFocusable(true);
            tv.setClickable(true);
            tv.setBackground(rowBg());
            tv.setOnClickListener(mClick);
        }
        Object it = getItem(position);
        // This cast requires every list item to be a CharSequence.
        tv.setText((CharSequence) it);
        tv.setTag(it);
        return tv;
    }
}
