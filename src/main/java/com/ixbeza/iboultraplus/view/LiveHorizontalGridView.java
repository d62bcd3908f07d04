package com.ixbeza.iboultraplus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

/**
 * Adds nothing to HorizontalGridView. The attrs constructor lets layouts inflate it.
 */
public class LiveHorizontalGridView extends HorizontalGridView {
    public LiveHorizontalGridView(Context context) {
        super(context);
    }

    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
