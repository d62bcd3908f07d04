package com.ixbeza.iboultraplus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/**
 * Adds nothing to VerticalGridView. The attrs constructor lets layouts inflate it.
 */
public class LiveVerticalGridView extends VerticalGridView {
    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
