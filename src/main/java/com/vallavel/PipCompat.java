/*
 * Guards the picture-in-picture calls. Both methods return early below API 26, so PipApi26 is
 * reached only where its methods exist, and any error they throw is swallowed. enter also skips
 * activities that are finishing and devices without the feature.
 */
package com.vallavel;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PipCompat {

    public static void enter(Activity activity) {
        if (Build.VERSION.SDK_INT < 26) return;
        if (activity.isFinishing()) return;
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) return;

        try {
            PipApi26.enter(activity);
        } catch (Throwable ignored) {
        }
    }

    public static boolean isActive(Activity activity) {
        if (Build.VERSION.SDK_INT < 26) return false;

        try {
            return PipApi26.isActive(activity);
        } catch (Throwable ignored) {
        }

        return false;
    }
}
