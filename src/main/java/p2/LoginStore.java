package p2;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbeza.iboultraplus.models.AppInfoModel;
import com.ixbeza.iboultraplus.models.LoginModel;
import com.ixbeza.iboultraplus.models.ResumeModel;

import network.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's settings and session, kept in the SharedPreferences file "PREF". The profile from the
 * back end ("app_info"), the Xtream account ("login") and the resume list ("resume_list") are
 * stored as JSON text whose keys are the model field names.
 */
public class LoginStore {
    public static final String PREFS = "PREF";

    public SharedPreferences sharedPreferences;

    public LoginStore(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True for a plain M3U playlist: items carry their own URL and categories go by name. */
    public boolean isM3uPlaylist() {
        return sharedPreferences.getBoolean("is_m3u", false);
    }

    /** Marks the current playlist as a MAC portal (true) or not. */
    public void setPortal(boolean portal) {
        sharedPreferences.edit().putBoolean("is_portal", portal).apply();
    }

    /** True while no Xtream account is stored. */
    public boolean hasNoLogin() {
        return sharedPreferences.getString("login", null) == null;
    }

    public String getServerUrl() {
        return sharedPreferences.getString("server_url", "");
    }

    public String getUsername() {
        return sharedPreferences.getString("username", "");
    }

    /**
     * The player API address of the stored account for an action with its parameters
     * ("get_vod_info&vod_id=…"), or null when no server is stored.
     */
    public String playerApi(String action) {
        String server = getServerUrl();
        if (server == null || server.isEmpty()) return null;
        return JsonRequest.join(server, "player_api.php") + "?username=" + JsonRequest.encode(getUsername())
                + "&password=" + JsonRequest.encode(getPassword()) + "&action=" + action;
    }

    public String getPassword() {
        return sharedPreferences.getString("password", "");
    }

    /** 0 built-in player, 1 VLC, 2 external app (MX Player), 3 advanced player (mpv). */
    public int getPlayerType() {
        return sharedPreferences.getInt("external_player", 0);
    }

    public String getParentalPin() {
        return sharedPreferences.getString("parental_pin", "0000");
    }

    public boolean isParentalLockEnabled() {
        return sharedPreferences.getBoolean("parental_control", false);
    }

    /** The stored profile, or an empty one. */
    public AppInfoModel getAppInfo() {
        AppInfoModel info = new AppInfoModel();
        try {
            String text = sharedPreferences.getString("app_info", null);
            if (text == null) return info;
            JSONObject json = new JSONObject(text);
            fill(info, json);
            JSONArray rows = json.optJSONArray("result");
            if (rows != null) {
                info.result = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    AppInfoModel.UrlModel row = new AppInfoModel.UrlModel();
                    fill(row, rows.getJSONObject(i));
                    info.result.add(row);
                }
            }
        } catch (Exception ignored) {
        }
        return info;
    }

    /** The stored Xtream account, or null. */
    public LoginModel getLoginModel() {
        try {
            String text = sharedPreferences.getString("login", null);
            if (text == null) return null;
            LoginModel login = new LoginModel();
            fill(login, new JSONObject(text));
            return login;
        } catch (Exception e) {
            return null;
        }
    }

    /** The device MAC: made once (random, locally administered "02:..") and then kept. */
    public String getMacAddress() {
        String mac = sharedPreferences.getString("mac_address", null);
        if (mac == null || mac.isEmpty()) {
            byte[] bytes = new byte[5];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder("02");
            for (byte b : bytes) sb.append(String.format(Locale.ROOT, ":%02x", b & 0xff));
            mac = sb.toString();
            sharedPreferences.edit().putString("mac_address", mac).apply();
        }
        return mac;
    }

    /** The "continue watching" entries, newest first (empty when none). */
    public List<ResumeModel> getResumeList() {
        List<ResumeModel> list = new ArrayList<>();
        try {
            JSONArray rows = new JSONArray(sharedPreferences.getString("resume_list", "[]"));
            for (int i = 0; i < rows.length(); i++) {
                ResumeModel row = new ResumeModel();
                fill(row, rows.getJSONObject(i));
                list.add(row);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /** Puts a "continue watching" entry first, in place of an older one of the same name. */
    public void putResume(String name, long position) {
        try {
            JSONArray rows = new JSONArray().put(new JSONObject().put("name", name).put("last_position", position));
            JSONArray old = new JSONArray(sharedPreferences.getString("resume_list", "[]"));
            for (int i = 0; i < old.length(); i++) {
                if (!name.equals(old.getJSONObject(i).optString("name"))) rows.put(old.get(i));
            }
            sharedPreferences.edit().putString("resume_list", rows.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    /** Id of the chosen playlist (its id, else its URL), or null when there is none. */
    public String getPlaylistId() {
        List<AppInfoModel.UrlModel> rows = getAppInfo().getResult();
        int index = sharedPreferences.getInt("playlist_position", 0);
        if (rows == null || index < 0 || index >= rows.size()) return null;
        AppInfoModel.UrlModel row = rows.get(index);
        return row.id != null && !row.id.isEmpty() ? row.id : row.url;
    }

    /** True when the home screen opens the category screen first. */
    public boolean isCategoryView() {
        return sharedPreferences.getBoolean("category_view", false);
    }

    /** When the catalogue was last loaded, epoch seconds; 0 marks it stale. */
    public void setLastLoadTime(long time) {
        sharedPreferences.edit().putLong("last_load_time", time).apply();
    }

    /** Copies the JSON values onto the public String, number and boolean fields of the same names. */
    static void fill(Object target, JSONObject json) {
        for (Field f : target.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName()) || json.isNull(f.getName())) continue;
            String key = f.getName();
            try {
                Class<?> type = f.getType();
                if (type == String.class) f.set(target, json.optString(key));
                else if (type == int.class) f.setInt(target, json.optInt(key));
                else if (type == long.class) f.setLong(target, json.optLong(key));
                else if (type == double.class) f.setDouble(target, json.optDouble(key));
                else if (type == boolean.class) f.setBoolean(target, json.optBoolean(key));
            } catch (IllegalAccessException ignored) {
            }
        }
    }
}
