package com.vallavel;

import android.content.Context;

public class UiSize {
    /** dp to pixels for the screen's density. */
    public static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, so 5 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
