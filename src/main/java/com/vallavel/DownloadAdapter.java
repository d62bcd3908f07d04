/*
 * Array adapter that shows each item in the platform's one-line list row and recolours its text.
 */
package com.vallavel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class DownloadAdapter extends ArrayAdapter {
    public DownloadAdapter(Context context, List list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The platform row's root is a TextView, so the cast holds, and ArrayAdapter fills its
        // text from the item.
        TextView textView = (TextView) super.getView(i, view, viewGroup);
        textView.setTextColor(-6626569);
        return textView;
    }
}
