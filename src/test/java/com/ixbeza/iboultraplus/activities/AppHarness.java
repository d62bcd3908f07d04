package com.ixbeza.iboultraplus.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Runs the app as it starts: the stand-in server, the settings pointed at it, the launcher. */
public final class AppHarness {
    /**
     * One server for the whole test JVM; later start() calls reuse it.
     */
    public static StandInServer server;

    /** Starts the stand-in server (once) and points the app's server settings at it. */
    public static String start() throws Exception {
        if (server == null) server = StandInServer.start("stubs/standin/data.json");
        String base = server.base();
        // commit() writes synchronously, so the launcher reads these URLs on its first start.
        prefs().edit().putString("backend_url", base + "/api").putString("tmdb_url", base + "/tmdb/trending/all/week")
                .putString("backdrop_url", base + "/backdrop").putString("sports_url", base + "/sports")
                .putString("update_url", base + "/update.apk").putString("vpn_lookup_url", base + "/lookup").commit();
        return base;
    }

    public static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper until the condition holds (background work runs on real threads). The clock moves on 1 ms a
     * round, as the player's own thread waits on it.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A 20 s wall-clock limit, so a condition that never holds fails instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round moves the clock 1 ms and runs due tasks, then sleeps 10 ms so background
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
            Thread.sleep(10);
        }
    }

    /** Launches the launcher and waits for the back end's playlists. */
    public static ChangePlaylistActivity launch() throws Exception {
        ChangePlaylistActivity picker = Robolectric.buildActivity(ChangePlaylistActivity.class).setup().get();
        waitUntil(() -> picker.playlistAdapter.getCount() > 0);
        return picker;
    }

    /** Starts the app, picks the named playlist and returns the home screen it opens. */
    public static HomeActivity home(String playlist) throws Exception {
        start();
        return (HomeActivity) pick(launch(), playlist);
    }

    /** Picks the named playlist on the picker and returns the screen it opens, set up. */
    public static Activity pick(ChangePlaylistActivity picker, String name) throws Exception {
        for (int i = 0; i < picker.playlistAdapter.getCount(); i++) {
            if (name.equals(((com.ixbeza.iboultraplus.models.AppInfoModel.UrlModel) picker.playlistAdapter.getItem(i)).getName())) {
                // Every row with that name is clicked, not just the first. The null view is
                // accepted by the list's click path.
                picker.playlistList.performItemClick(null, i, i);
            }
        }
        Intent[] next = new Intent[1];
        // A one-slot array, because the lambda may only capture effectively final locals.
        waitUntil(() -> (next[0] = shadowOf(picker).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    /** Sets up the activity an intent names, as the system would start it. */
    public static Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the intent names something other than an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden text views are skipped, but the walk still enters hidden groups, so a visible
        // child of a GONE parent is listed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws the activity's window to target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static void savePng(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out at 1280×720 before drawing, so the picture has that
        // fixed size whatever the test display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // An existing directory is fine; the result is not checked.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
