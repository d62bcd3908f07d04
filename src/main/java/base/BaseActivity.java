package base;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.EpisodeModel;
import com.ixbeza.iboultraplus.models.LoginModel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.vallavel.ExpirySync;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m2.CategoryLists;
import network.JsonRequest;
import p2.ContentRepository;
import p2.LoginStore;

/** Base of the app's screens: loads a playlist (Xtream, M3U or MAC portal) into the store. */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * This matches the key="value" pairs of an #EXTINF line; for example, tvg-logo="x.png" gives
     * ("tvg-logo", "x.png"). A value cannot contain a double quote.
     */
    private static final Pattern M3U_ATTR = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    /**
     * This splits an episode title; for example, "Show S01 E02" gives "Show", "01" and "02". The
     * pair must end the title, and a title without it does not match.
     */
    private static final Pattern EPISODE = Pattern.compile("^(.*?)\\s+S(\\d+)\\s*E(\\d+)$", Pattern.CASE_INSENSITIVE);

    /** Set when the user picked another playlist. */
    public boolean playlistChanged;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    /** Told on the main thread when a load started by loadXtream/loadPlaylist/loadPortal has finished. */
    public void onPortalLoaded(boolean ok) {
    }

    /** An Xtream playlist URL (…?username=…&password=…): the catalogue comes from player_api.php. */
    public void loadXtream(String url, WordModels words) {
        load(() -> {
            Uri uri = Uri.parse(url);
            String host = uri.getScheme() + "://" + uri.getAuthority();
            String user = uri.getQueryParameter("username"), pass = uri.getQueryParameter("password");
            String api = host + "/player_api.php?username=" + JsonRequest.encode(user) + "&password=" + JsonRequest.encode(pass);
            JSONObject info = JsonRequest.getJson(api);
            JSONObject userInfo = info == null ? null : info.optJSONObject("user_info");
            // Only auth equal to 1 counts as a login. A missing user_info fails the load before
            // anything else is fetched.
            if (userInfo == null || userInfo.optInt("auth") != 1) return false;
            Catalogue c = new Catalogue();
            // Categories are read before the streams so each item can look up its category name.
            c.categories(c.live, CategoryLists.liveLockedIds, array(api + "&action=get_live_categories"), "category_id", "category_name");
            c.categories(c.movies, CategoryLists.movieLockedIds, array(api + "&action=get_vod_categories"), "category_id", "category_name");
            c.categories(c.series, CategoryLists.seriesLockedIds, array(api + "&action=get_series_categories"), "category_id", "category_name");
            JSONArray rows = array(api + "&action=get_live_streams");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                // stream_id is required: getString throws and fails the whole load. The other
                // fields fall back to empty text.
                c.addChannel(r.getString("stream_id"), r.optString("name"), r.optString("category_id"), r.optString("stream_icon"), null);
            }
            rows = array(api + "&action=get_vod_streams");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                c.addMovie(r.getString("stream_id"), r.optString("name"), r.optString("category_id"), r.optString("stream_icon"),
                        r.optString("container_extension"), null, r.optLong("added"));
                // The movie just added is last in the list, so this sets its tmdb.
                c.movieList.get(c.movieList.size() - 1).tmdb = r.optString("tmdb");
            }
            rows = array(api + "&action=get_series");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                SeriesModel s = c.addSeries(r.getString("series_id"), r.optString("name"), r.optString("category_id"), r.optString("cover"), r.optLong("added"));
                s.releaseDate = r.optString("releaseDate");
                s.genre = r.optString("genre");
                s.youtube = r.optString("youtube_trailer");
                s.tmdb = r.optString("tmdb");
            }
            LoginModel login = new LoginModel();
            login.username = userInfo.optString("username", user);
            login.password = pass;
            login.status = userInfo.optString("status");
            // A JSON null is kept as null, because optString would give the text "null".
            login.exp_date = userInfo.isNull("exp_date") ? null : userInfo.optString("exp_date");
            login.active_cons = userInfo.optString("active_cons");
            login.max_connections = userInfo.optString("max_connections");
            // Xtream loads are saved with direct false; the M3U and portal loads pass true.
            save(c, host, user, pass, false, login, url);
            return true;
        });
    }

    /** An M3U playlist: each entry carries its own URL; movie, series or live goes by the URL. */
    public void loadPlaylist(String url, WordModels words) {
        load(() -> {
            String text = JsonRequest.get(url);
            // A body that does not start with the #EXTM3U header after trimming fails the load.
            if (text == null || !text.trim().startsWith("#EXTM3U")) return false;
            Catalogue c = new Catalogue();
            Map<String, String> attrs = null;
            String name = null;
            // The split handles both \n and \r\n line ends.
            for (String line : text.split("\r?\n")) {
                line = line.trim();
                if (line.startsWith("#EXTINF")) {
                    // Each #EXTINF starts fresh attributes, so an entry never inherits the
                    // previous one's.
                    attrs = new LinkedHashMap<>();
                    Matcher m = M3U_ATTR.matcher(line);
                    while (m.find()) attrs.put(m.group(1), m.group(2));
                    int comma = line.lastIndexOf(',');
                    // The name is the text after the last comma, so a title that contains a comma
                    // is cut. Only a line with no comma falls back to tvg-name, which may be null.
                    name = comma >= 0 ? line.substring(comma + 1).trim() : attrs.get("tvg-name");
                } else if (!line.isEmpty() && !line.startsWith("#") && attrs != null) {
                    c.addM3uEntry(name, attrs.get("group-title"), attrs.get("tvg-logo"), line);
                    // Clearing the attributes stops a second URL line from reusing the same entry.
                    attrs = null;
                }
            }
            // M3U entries carry their own URLs, so no server or credentials are saved and no login
            // is stored.
            save(c, "", "", "", true, null, url);
            return true;
        });
    }

    /** A MAC portal (…/c/): the smallest Stalker exchange, the device identified by its MAC. */
    public void loadPortal(String url, WordModels words) {
        load(() -> {
            String root = url.replaceAll("/c/?$", "");
            if (root.endsWith("/")) root = root.substring(0, root.length() - 1);
            String api = root + "/portal.php?";
            String mac = new LoginStore(this).getMacAddress();
            // The portal identifies the device by the MAC in this cookie, which is sent with every
            // request.
            String cookie = "mac=" + JsonRequest.encode(mac) + "; stb_lang=en; timezone=UTC";
            JSONObject hs = JsonRequest.getJson(api + "type=stb&action=handshake&JsHttpRequest=1-xml", "Cookie", cookie);
            JSONObject token = hs == null ? null : hs.optJSONObject("js");
            // Without a non-empty token from the handshake, the load fails before any other call.
            if (token == null || token.optString("token").isEmpty()) return false;
            String[] headers = {"Cookie", cookie, "Authorization", "Bearer " + token.optString("token")};
            JSONObject profile = portal(api + "type=stb&action=get_profile", headers);
            // A profile without a js object counts as a refused login.
            if (!(profile.opt("js") instanceof JSONObject)) return false;
            Catalogue c = new Catalogue();
            // optJSONArray gives null when js is not an array, and categories then adds nothing.
            c.categories(c.live, CategoryLists.liveLockedIds, portal(api + "type=itv&action=get_genres", headers).optJSONArray("js"), "id", "title");
            c.categories(c.movies, CategoryLists.movieLockedIds, portal(api + "type=vod&action=get_categories", headers).optJSONArray("js"), "id", "title");
            c.categories(c.series, CategoryLists.seriesLockedIds, portal(api + "type=series&action=get_categories", headers).optJSONArray("js"), "id", "title");
            JSONArray rows = portalList(api + "type=itv&action=get_all_channels", headers);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                c.addChannel(r.getString("id"), r.optString("name"), r.optString("tv_genre_id"), r.optString("logo"), command(r));
            }
            // category=* asks for the movies of all categories in one list.
            rows = portalList(api + "type=vod&action=get_ordered_list&category=*", headers);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                String stream = command(r);
                c.addMovie(r.getString("id"), r.optString("name"), r.optString("category_id"), r.optString("screenshot_uri"),
                        stream.substring(stream.lastIndexOf('.') + 1), stream, 0);
            }
            rows = portalList(api + "type=series&action=get_ordered_list&category=*", headers);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                c.addSeries(r.getString("id"), r.optString("name"), r.optString("category_id"), r.optString("screenshot_uri"), 0);
            }
            JSONObject js = profile.getJSONObject("js");
            LoginModel login = new LoginModel();
            login.username = mac;
            login.status = "Active";
            String end = js.optString("expire_billing_date");
            // The text is parsed in the device's default time zone and stored as whole seconds
            // since the epoch. A parse error fails the load.
            login.exp_date = end.isEmpty() ? null
                    : String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(end).getTime() / 1000);
            save(c, root, mac, "", true, login, url);
            return true;
        });
    }

    private interface Job {
        boolean run() throws Exception;
    }

    /** Runs a load off the main thread and reports its outcome through onPortalLoaded. */
    private void load(Job job) {
        // Android rejects network calls on the main thread, so the load runs on its own thread.
        new Thread(() -> {
            boolean ok;
            try {
                ok = job.run();
            } catch (Exception e) {
                ok = false;
            }
            final boolean result = ok;
            // The result is handed back on the main thread so onPortalLoaded can touch views.
            runOnUiThread(() -> onPortalLoaded(result));
        }, "PlaylistLoad").start();
    }

    private static JSONArray array(String url) throws Exception {
        String body = JsonRequest.get(url);
        // A missing answer becomes an exception, so the load fails instead of parsing null.
        if (body == null) throw new java.io.IOException("no answer from " + url);
        return new JSONArray(body);
    }

    private static JSONObject portal(String url, String[] headers) throws Exception {
        // JsHttpRequest is appended to every portal call here; the handshake adds it itself.
        JSONObject answer = JsonRequest.getJson(url + "&JsHttpRequest=1-xml", headers);
        if (answer == null) throw new java.io.IOException("no answer from " + url);
        return answer;
    }

    /** Every page of a portal list. */
    private static JSONArray portalList(String url, String[] headers) throws Exception {
        JSONArray all = new JSONArray();
        // Pages start at 1. The loop stops on an empty page or once the count reaches total_items;
        // with pages of 14 and total_items 30, it stops after page 3. A missing total_items reads
        // as 0, so only page 1 is read.
        for (int page = 1; ; page++) {
            JSONObject js = portal(url + "&p=" + page, headers).getJSONObject("js");
            JSONArray data = js.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) all.put(data.get(i));
            if (data.length() == 0 || all.length() >= js.optInt("total_items")) return all;
        }
    }

    /** A portal item's stream address: its cmd without the player prefix ("ffmpeg "). */
    private static String command(JSONObject r) {
        String cmd = r.optString("cmd").trim();
        // Only the last space-separated word is kept; for example, "ffmpeg X" gives "X".
        int space = cmd.lastIndexOf(' ');
        return space >= 0 ? cmd.substring(space + 1) : cmd;
    }

    /** Replaces the store's catalogue and the session with a freshly loaded playlist. */
    private void save(Catalogue c, String server, String user, String pass, boolean direct, LoginModel login, String url) {
        // The store's content is replaced before the category lists, so both describe the same
        // playlist.
        ContentRepository.getInstance().replaceCatalogue(c.channels, c.movieList, c.seriesList, c.episodes);
        LTVApp.liveCategories = new ArrayList<>(c.live.values());
        LTVApp.movieCategories = new ArrayList<>(c.movies.values());
        LTVApp.seriesCategories = new ArrayList<>(c.series.values());
        LoginStore store = new LoginStore(this);
        // commit writes synchronously, so the values are stored before onPortalLoaded runs.
        store.sharedPreferences.edit().putString("server_url", server).putString("username", user).putString("password", pass)
                .putBoolean("is_m3u", direct).putString("playlist_url", url)
                .putString("login", login == null ? null : toJson(login)).commit();
        // Only loads that built a login push it.
        if (login != null) ExpirySync.push(login, user, pass, server);
    }

    private static String toJson(LoginModel login) {
        JSONObject json = new JSONObject();
        try {
            // A null field is left out of the JSON, because put with null removes the key.
            json.put("username", login.username).put("password", login.password).put("status", login.status)
                    .put("exp_date", login.exp_date).put("active_cons", login.active_cons).put("max_connections", login.max_connections);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    /** A catalogue being loaded: categories by id (in order) and the items of each kind. */
    static final class Catalogue {
        final Map<String, CategoryModel> live = new LinkedHashMap<>(), movies = new LinkedHashMap<>(), series = new LinkedHashMap<>();
        final List<EPGChannel> channels = new ArrayList<>();
        final List<MovieModel> movieList = new ArrayList<>();
        final List<SeriesModel> seriesList = new ArrayList<>();
        final Map<String, List<EpisodeModel>> episodes = new LinkedHashMap<>();

        Catalogue() {
            // A new catalogue clears the shared locked-id lists, so the previous playlist's locks
            // never carry over. The lists are refilled as categories are added.
            CategoryLists.liveLockedIds.clear();
            CategoryLists.movieLockedIds.clear();
            CategoryLists.seriesLockedIds.clear();
        }

        /** Adds the categories; those whose names say they are adult content are locked. */
        void categories(Map<String, CategoryModel> into, List<String> locked, JSONArray rows, String idKey, String nameKey) throws Exception {
            // A null rows array adds nothing.
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                category(into, locked, r.getString(idKey), r.optString(nameKey));
            }
        }

        private static void category(Map<String, CategoryModel> into, List<String> locked, String id, String name) {
            // The first category with an id wins. Later duplicates neither rename it nor change
            // its lock.
            if (into.containsKey(id)) return;
            into.put(id, new CategoryModel(id, name));
            if (isAdult(name)) locked.add(id);
        }

        static boolean isAdult(String name) {
            // The match is on lowercase substrings, and a null name never matches.
            String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
            return n.contains("xxx") || n.contains("adult") || n.contains("porn");
        }

        private static String nameOf(Map<String, CategoryModel> cats, String id) {
            CategoryModel cat = cats.get(id);
            // An unknown category id gives an empty name, not null.
            return cat == null ? "" : cat.getName();
        }

        void addChannel(String id, String name, String categoryId, String icon, String url) {
            EPGChannel ch = new EPGChannel();
            ch.stream_id = id;
            ch.name = name;
            ch.category_id = categoryId;
            ch.category_name = nameOf(live, categoryId);
            ch.stream_icon = icon;
            ch.url = url;
            channels.add(ch);
        }

        void addMovie(String id, String name, String categoryId, String icon, String ext, String url, long added) {
            MovieModel m = new MovieModel();
            m.stream_id = id;
            m.name = name;
            m.category_id = categoryId;
            m.category_name = nameOf(movies, categoryId);
            m.stream_icon = icon;
            m.extension = ext;
            m.url = url;
            m.added = added;
            movieList.add(m);
        }

        SeriesModel addSeries(String id, String name, String categoryId, String cover, long added) {
            SeriesModel s = new SeriesModel();
            s.series_id = id;
            s.name = name;
            s.category_id = categoryId;
            s.category_name = nameOf(series, categoryId);
            s.stream_icon = cover;
            s.added = added;
            seriesList.add(s);
            return s;
        }

        /**
         * One M3U entry. The URL tells the kind: "/movie/" a movie, "/series/" an episode (grouped
         * into its series by the "Name S01 E01" title), anything else a live channel. The group
         * title is the category, by name.
         */
        void addM3uEntry(String name, String group, String logo, String url) {
            // Entries without a group go to "Uncategorized". For M3U, the group title serves as
            // both the category id and its name.
            String cat = group == null || group.isEmpty() ? "Uncategorized" : group;
            // The id and extension come from the last path segment; for example,
            // ".../movie/u/p/123.mkv" gives "123" and "mkv". With no dot, or only a leading one,
            // the extension is empty.
            String file = url.substring(url.lastIndexOf('/') + 1);
            int dot = file.lastIndexOf('.');
            String id = dot > 0 ? file.substring(0, dot) : file, ext = dot > 0 ? file.substring(dot + 1) : "";
            if (url.contains("/movie/")) {
                category(movies, CategoryLists.movieLockedIds, cat, cat);
                addMovie(id, name, cat, logo, ext, url, 0);
            } else if (url.contains("/series/")) {
                category(series, CategoryLists.seriesLockedIds, cat, cat);
                Matcher m = EPISODE.matcher(name);
                String title = m.matches() ? m.group(1) : name;
                SeriesModel owner = null;
                // The owner is the last series with this exact, case-sensitive title.
                for (SeriesModel s : seriesList) if (s.name.equals(title)) owner = s;
                // A new series uses its title as its id, so its episodes are keyed by that title.
                if (owner == null) owner = addSeries(title, title, cat, logo, 0);
                EpisodeModel ep = new EpisodeModel();
                ep.id = id;
                ep.title = name;
                ep.container_extension = ext;
                ep.url = url;
                ep.series_name = title;
                // Leading zeros are dropped, so "S01" gives "Season 1". A title without the
                // pattern goes to Season 1, and a season number beyond the int range fails the
                // load.
                ep.season_name = "Season " + (m.matches() ? Integer.parseInt(m.group(2)) : 1);
                // Each series gets its episode list on first use.
                episodes.computeIfAbsent(owner.series_id, k -> new ArrayList<>()).add(ep);
            } else {
                category(live, CategoryLists.liveLockedIds, cat, cat);
                addChannel(id, name, cat, logo, url);
            }
        }
    }
}
