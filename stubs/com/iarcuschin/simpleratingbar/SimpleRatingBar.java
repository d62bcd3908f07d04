// Stand-in for SimpleRatingBar (not served here): a plain View that keeps its rating and draws
// nothing.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SimpleRatingBar extends View {
    private float rating;

    public SimpleRatingBar(Context context) {
        super(context);
    }

    /**
     * Ignores attrs; the library reads them.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    public float getRating() {
        return rating;
    }
}
