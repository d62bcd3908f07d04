package t2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Expiry dates and lookups of the installed players. */
public class DateUtils {
    /** An installed external player and the activity that plays a stream. */
    public static class ExternalPlayerInfo {
        public String packageName;
        public String className;

        public ExternalPlayerInfo(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
        }
    }

    /** An installed app. */
    public static class AppInfo {
        public String packageName;

        public AppInfo(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * An Xtream expiry (unix seconds) or a "yyyy-MM-dd..." date as "yyyy-MM-dd"; "Unlimited"
     * when there is none.
     */
    public static String formatExpiry(String expDate) {
        if (expDate == null) return "Unlimited";
        String s = expDate.trim();
        if (s.isEmpty() || s.equalsIgnoreCase("null")) return "Unlimited";
        if (s.matches("\\d+")) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return f.format(new Date(Long.parseLong(s) * 1000L));
        }
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    /** There is no billing here, so the payment button stays hidden. */
    public static boolean shouldHidePayment() {
        return true;
    }

    /** VLC's ApplicationInfo, or null when VLC is not installed. */
    public static ApplicationInfo getVlcPlayer(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo("org.videolan.vlc", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** MX Player (free or pro) if installed, else null. */
    public static ExternalPlayerInfo findExternalPlayerInfo(Context context) {
        for (String pkg : new String[]{"com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.pro"}) {
            if (installed(context, pkg)) {
                return new ExternalPlayerInfo(pkg, "com.mxtech.videoplayer.ad.ActivityScreen");
            }
        }
        return null;
    }

    /**
     * Opens the store page of an external player (1 VLC, whose package the caller gives; else MX
     * Player), on the web when no store app is installed.
     */
    public static void openPlayerStorePage(Context context, int playerId, String vlcPackage) {
        String packageName = playerId == 1 ? vlcPackage : "com.mxtech.videoplayer.ad";
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /** The YouTube app (phone or TV) if installed, else null. */
    public static AppInfo findYoutubeApp(Context context) {
        for (String pkg : new String[]{"com.google.android.youtube", "com.google.android.youtube.tv"}) {
            if (installed(context, pkg)) return new AppInfo(pkg);
        }
        return null;
    }

    private static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
