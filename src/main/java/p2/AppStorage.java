package p2;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.ixbeza.iboultraplus.models.WordModels;

import org.json.JSONObject;

import java.util.Locale;

/** Static helpers over the settings file "PREF" and the stream address formats. */
public class AppStorage {
    private AppStorage() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(LoginStore.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The words in the chosen language ("language", default "en"): the JSON stored under
     * "words_" + language when there is one, else the English defaults.
     */
    public static WordModels getWords(Context context) {
        WordModels words = new WordModels();
        try {
            SharedPreferences sp = prefs(context);
            String text = sp.getString("words_" + sp.getString("language", "en"), null);
            if (text != null) LoginStore.fill(words, new JSONObject(text));
        } catch (Exception ignored) {
        }
        return words;
    }

    /** The chosen device type ("device_type": "tv" or "mobile"), else what the device reports. */
    public static boolean isTv(Context context) {
        String type = prefs(context).getString("device_type", "");
        if ("tv".equals(type)) return true;
        if ("mobile".equals(type)) return false;
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) return true;
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /** Index of the chosen playlist in the profile's list. */
    public static int getPlaylistIndex(Context context) {
        return prefs(context).getInt("playlist_position", 0);
    }

    /** True for an M3U playlist address (".m3u"/".m3u8" in the path, or type/output=m3u...). */
    public static boolean isPlaylistUrl(String url) {
        if (url == null) return false;
        String u = url.toLowerCase(Locale.ROOT);
        int q = u.indexOf('?');
        String path = q < 0 ? u : u.substring(0, q);
        if (path.endsWith(".m3u") || path.endsWith(".m3u8") || path.contains(".m3u/") || path.contains(".m3u8/")) {
            return true;
        }
        String query = q < 0 ? "" : u.substring(q + 1);
        for (String part : query.split("&")) {
            if (part.startsWith("type=m3u") || part.startsWith("output=m3u")) return true;
        }
        return false;
    }

    /** server/movie/user/pass/streamId.ext */
    public static String buildMovieUrl(String server, String user, String pass, String streamId, String ext) {
        return trim(server) + "/movie/" + user + "/" + pass + "/" + streamId + "." + ext;
    }

    /** host/series/user/pass/episodeId.ext */
    public static String episodeUrl(String host, String user, String pass, String episodeId, String ext) {
        return trim(host) + "/series/" + user + "/" + pass + "/" + episodeId + "." + ext;
    }

    private static String trim(String server) {
        if (server == null) return "";
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server;
    }
}
