/*
 * Holds the direct calls to the API 26 picture-in-picture methods. PipCompat checks the SDK level
 * before calling them.
 */
package com.vallavel;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.util.Rational;

public final class PipApi26 {

    public static void enter(Activity activity) {
        // Entry is skipped when already in picture-in-picture, and otherwise uses a fixed 16:9
        // aspect ratio.
        if (!activity.isInPictureInPictureMode()) {
            PictureInPictureParams params = new PictureInPictureParams.Builder()
                    .setAspectRatio(new Rational(16, 9))
                    .build();
            activity.enterPictureInPictureMode(params);
        }
    }

    public static boolean isActive(Activity activity) {
        return activity.isInPictureInPictureMode();
    }
}
