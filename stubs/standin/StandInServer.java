/*
 * Stand-in server for running and testing the app on this machine (not part of the app): one small
 * HTTP server on 127.0.0.1 that plays the IPTV server (Xtream player API, M3U playlists, a MAC
 * portal), the app's back end (device profile, playlist requests, expiry push, sports and backdrop
 * pages, update file) and TMDB's trending list. It answers from the request and the data file
 * (stubs/standin/data.json); "{base}" in the data stands for this server's address. Streams are a
 * silent WAV that it makes itself.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInServer {
    private final HttpServer server;
    private final JSONObject data;
    private final String base;
    /** Portal tokens by device MAC. */
    private final Map<String, String> tokens = new HashMap<>();
    /** What the back end has been told: pending playlist requests, pushed expiry dates, by MAC. */
    public final Map<String, List<String>> requests = new HashMap<>();
    public final Map<String, JSONObject> expiries = new HashMap<>();
    /** Playlists granted to a device through a request, by MAC. */
    private final Map<String, JSONArray> granted = new HashMap<>();

    private StandInServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free port with the given data file. */
    public static StandInServer start(String dataFile) throws IOException, JSONException {
        return new StandInServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
    }

    public String base() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) q.putAll(query(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
            if (path.equals("/player_api.php")) {
                send(ex, 200, "application/json", playerApi(q));
            } else if (path.equals("/get.php")) {
                if (!authorised(q)) send(ex, 401, "text/plain", "");
                else send(ex, 200, "audio/x-mpegurl", m3u(q.get("username"), q.get("password")));
            } else if (path.startsWith("/playlist/") && path.endsWith(".m3u")) {
                JSONObject acc = data.getJSONObject("account");
                String user = path.substring("/playlist/".length(), path.length() - 4);
                if (!user.equals(acc.getString("username"))) send(ex, 404, "text/plain", "");
                else send(ex, 200, "audio/x-mpegurl", m3u(user, acc.getString("password")));
            } else if (path.endsWith("/portal.php") || path.endsWith("/server/load.php")) {
                portal(ex, q);
            } else if (path.equals("/api/profile")) {
                send(ex, 200, "application/json", profile(q.get("mac")));
            } else if (path.equals("/api/playlist_request")) {
                send(ex, 200, "application/json", playlistRequest(ex.getRequestMethod(), q));
            } else if (path.equals("/api/expiry")) {
                JSONObject row = new JSONObject(q);
                expiries.put(q.get("mac"), row);
                send(ex, 200, "application/json", new JSONObject().put("status", "ok").toString());
            } else if (path.startsWith("/tmdb/trending/")) {
                send(ex, 200, "application/json", trending(path.substring("/tmdb/trending/".length())));
            } else if (path.equals("/sports")) {
                send(ex, 200, "text/html", sports());
            } else if (path.equals("/update.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", data.getString("update"));
            } else if (path.equals("/backdrop")) {
                send(ex, 200, "application/json", backdrop());
            } else if (path.equals("/lookup")) {
                // The caller's address, placed by the data's address blocks (first matching prefix).
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                JSONObject place = new JSONObject();
                JSONArray blocks = data.getJSONArray("locations");
                for (int i = blocks.length() - 1; i >= 0; i--) if (ip.startsWith(blocks.getJSONObject(i).getString("prefix"))) place = blocks.getJSONObject(i);
                send(ex, 200, "application/json", new JSONObject().put("ip", ip).put("country", place.optString("country"))
                        .put("city", place.optString("city")).toString());
            } else if (path.startsWith("/live/") || path.startsWith("/movie/") || path.startsWith("/series/")) {
                // Every stream is three minutes of silence, made here, so a player learns its length.
                send(ex, 200, "audio/wav", wav(180));
            } else {
                send(ex, 404, "text/plain", "");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ── IPTV: Xtream player API ─────────────────────────────────────────────────────────────────

    private boolean authorised(Map<String, String> q) throws JSONException {
        JSONObject acc = data.getJSONObject("account");
        return acc.getString("username").equals(q.get("username")) && acc.getString("password").equals(q.get("password"));
    }

    private String playerApi(Map<String, String> q) throws JSONException {
        if (!authorised(q)) return new JSONObject().put("user_info", new JSONObject().put("auth", 0)).toString();
        String action = q.getOrDefault("action", "");
        String cat = q.get("category_id");
        switch (action) {
            case "":
                JSONObject user = new JSONObject(data.getJSONObject("account").toString()).put("auth", 1).put("status", "Active");
                return new JSONObject().put("user_info", user)
                        .put("server_info", new JSONObject().put("url", "127.0.0.1").put("server_protocol", "http")).toString();
            case "get_live_categories": return data.getJSONArray("live_categories").toString();
            case "get_vod_categories": return data.getJSONArray("vod_categories").toString();
            case "get_series_categories": return data.getJSONArray("series_categories").toString();
            case "get_live_streams": return streams("live_streams", cat, "live").toString();
            case "get_vod_streams": return streams("vod_streams", cat, "movie").toString();
            case "get_series": return streams("series", cat, "series").toString();
            case "get_vod_info": return vodInfo(q.get("vod_id"));
            case "get_series_info": return seriesInfo(q.get("series_id"));
            case "get_short_epg": return shortEpg(q.get("stream_id"), Integer.parseInt(q.getOrDefault("limit", "4")));
            default: return new JSONArray().toString();
        }
    }

    private JSONArray streams(String key, String category, String type) throws JSONException {
        JSONArray all = data.getJSONArray(key), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (category != null && !category.equals(s.getString("category_id"))) continue;
            JSONObject row = new JSONObject().put("num", i + 1).put("name", s.getString("name"))
                    .put("category_id", s.getString("category_id")).put("rating", s.optString("rating"))
                    .put("added", String.valueOf(1700000000L + i * 86400L));
            if (s.has("tmdb_id")) row.put("tmdb", s.getString("tmdb_id"));
            if (type.equals("series")) {
                String id = s.getString("series_id");
                row.put("series_id", id).put("cover", base + "/img/series/" + id + ".jpg");
                for (String k : new String[]{"plot", "cast", "director", "genre", "releaseDate", "youtube_trailer"}) row.put(k, s.optString(k));
            } else {
                String id = s.getString("stream_id");
                row.put("stream_type", type).put("stream_id", id).put("stream_icon", base + "/img/" + type + "/" + id + ".png");
                if (type.equals("movie")) row.put("container_extension", s.getString("container_extension"));
                else row.put("epg_channel_id", "ch" + id);
            }
            out.put(row);
        }
        return out;
    }

    private JSONObject find(String key, String idKey, String id) throws JSONException {
        JSONArray all = data.getJSONArray(key);
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString(idKey).equals(id)) return all.getJSONObject(i);
        return null;
    }

    private String vodInfo(String id) throws JSONException {
        JSONObject s = find("vod_streams", "stream_id", id);
        if (s == null) return new JSONObject().put("info", new JSONArray()).toString();
        JSONObject info = new JSONObject().put("name", s.getString("name")).put("plot", s.optString("plot"))
                .put("genre", s.optString("genre")).put("rating", s.optString("rating")).put("duration", s.optString("duration"))
                .put("tmdb_id", s.optString("tmdb_id")).put("movie_image", base + "/img/movie/" + id + ".png");
        JSONObject movie = new JSONObject().put("stream_id", id).put("name", s.getString("name"))
                .put("category_id", s.getString("category_id")).put("container_extension", s.getString("container_extension"));
        return new JSONObject().put("info", info).put("movie_data", movie).toString();
    }

    private String seriesInfo(String id) throws JSONException {
        JSONObject s = find("series", "series_id", id);
        if (s == null) return new JSONObject().put("seasons", new JSONArray()).put("episodes", new JSONObject()).toString();
        JSONArray seasons = new JSONArray();
        JSONObject episodes = new JSONObject();
        JSONArray src = s.getJSONArray("seasons");
        for (int i = 0; i < src.length(); i++) {
            JSONObject season = src.getJSONObject(i);
            int n = season.getInt("season_number");
            seasons.put(new JSONObject().put("season_number", n).put("name", "Season " + n).put("cover", base + "/img/series/" + id + ".jpg"));
            JSONArray eps = season.getJSONArray("episodes"), rows = new JSONArray();
            for (int e = 0; e < eps.length(); e++) {
                JSONObject ep = eps.getJSONObject(e);
                rows.put(new JSONObject().put("id", ep.getString("id")).put("episode_num", e + 1).put("season", n)
                        .put("title", s.getString("name") + " - S" + two(n) + "E" + two(e + 1) + " - " + ep.getString("title"))
                        .put("container_extension", ep.getString("container_extension")));
            }
            episodes.put(String.valueOf(n), rows);
        }
        JSONObject info = new JSONObject();
        for (String k : new String[]{"name", "plot", "cast", "director", "genre", "releaseDate", "rating", "youtube_trailer"}) info.put(k, s.optString(k));
        return new JSONObject().put("seasons", seasons).put("info", info).put("episodes", episodes).toString();
    }

    /** The channel's programmes laid end to end from the start of the current hour. */
    private String shortEpg(String streamId, int limit) throws JSONException {
        JSONObject s = find("live_streams", "stream_id", streamId);
        JSONArray out = new JSONArray();
        if (s != null) {
            JSONArray epg = s.getJSONArray("epg");
            long start = System.currentTimeMillis() / 1000 / 3600 * 3600;
            for (int i = 0; i < epg.length() && out.length() < limit; i++) {
                JSONObject p = epg.getJSONObject(i);
                long stop = start + p.getInt("minutes") * 60L;
                out.put(new JSONObject().put("id", streamId + "-" + i).put("title", b64(p.getString("title")))
                        .put("description", b64("")).put("start_timestamp", String.valueOf(start)).put("stop_timestamp", String.valueOf(stop)));
                start = stop;
            }
        }
        return new JSONObject().put("epg_listings", out).toString();
    }

    // ── IPTV: M3U playlist ──────────────────────────────────────────────────────────────────────

    private String m3u(String user, String pass) throws JSONException {
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        Map<String, String> liveCats = names("live_categories"), vodCats = names("vod_categories"), seriesCats = names("series_categories");
        JSONArray live = data.getJSONArray("live_streams");
        for (int i = 0; i < live.length(); i++) {
            JSONObject s = live.getJSONObject(i);
            String id = s.getString("stream_id");
            entry(sb, s.getString("name"), base + "/img/live/" + id + ".png", liveCats.get(s.getString("category_id")),
                    base + "/live/" + user + "/" + pass + "/" + id + ".ts");
        }
        JSONArray vod = data.getJSONArray("vod_streams");
        for (int i = 0; i < vod.length(); i++) {
            JSONObject s = vod.getJSONObject(i);
            String id = s.getString("stream_id");
            entry(sb, s.getString("name"), base + "/img/movie/" + id + ".png", vodCats.get(s.getString("category_id")),
                    base + "/movie/" + user + "/" + pass + "/" + id + "." + s.getString("container_extension"));
        }
        JSONArray series = data.getJSONArray("series");
        for (int i = 0; i < series.length(); i++) {
            JSONObject s = series.getJSONObject(i);
            JSONArray seasons = s.getJSONArray("seasons");
            for (int j = 0; j < seasons.length(); j++) {
                int n = seasons.getJSONObject(j).getInt("season_number");
                JSONArray eps = seasons.getJSONObject(j).getJSONArray("episodes");
                for (int e = 0; e < eps.length(); e++) {
                    JSONObject ep = eps.getJSONObject(e);
                    entry(sb, s.getString("name") + " S" + two(n) + " E" + two(e + 1), base + "/img/series/" + s.getString("series_id") + ".jpg",
                            seriesCats.get(s.getString("category_id")),
                            base + "/series/" + user + "/" + pass + "/" + ep.getString("id") + "." + ep.getString("container_extension"));
                }
            }
        }
        return sb.toString();
    }

    private static void entry(StringBuilder sb, String name, String logo, String group, String url) {
        sb.append("#EXTINF:-1 tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo)
                .append("\" group-title=\"").append(group).append("\",").append(name).append('\n').append(url).append('\n');
    }

    private Map<String, String> names(String key) throws JSONException {
        Map<String, String> out = new LinkedHashMap<>();
        JSONArray all = data.getJSONArray(key);
        for (int i = 0; i < all.length(); i++) out.put(all.getJSONObject(i).getString("category_id"), all.getJSONObject(i).getString("category_name"));
        return out;
    }

    // ── IPTV: MAC portal (handshake, profile, categories, channel and item lists) ───────────────

    private void portal(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String mac = cookie(ex, "mac");
        if (mac == null || !mac.matches("(?i)[0-9a-f]{2}(:[0-9a-f]{2}){5}")) {
            send(ex, 401, "application/json", new JSONObject().put("js", JSONObject.NULL).toString());
            return;
        }
        String type = q.getOrDefault("type", ""), action = q.getOrDefault("action", "");
        if (type.equals("stb") && action.equals("handshake")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(mac.toLowerCase(), token);
            send(ex, 200, "application/json", js(new JSONObject().put("token", token)));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = tokens.get(mac.toLowerCase());
        if (token == null || !("Bearer " + token).equals(auth)) {
            send(ex, 401, "application/json", new JSONObject().put("js", JSONObject.NULL).toString());
            return;
        }
        JSONObject acc = data.getJSONObject("account");
        String key = type.equals("itv") ? "live" : type.equals("vod") ? "vod" : "series";
        String answer;
        if (type.equals("stb") && action.equals("get_profile")) {
            long exp = Long.parseLong(acc.getString("exp_date"));
            answer = js(new JSONObject().put("mac", mac).put("status", 0).put("login", mac)
                    .put("expire_billing_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date(exp * 1000))));
        } else if (action.equals("get_genres") || action.equals("get_categories")) {
            JSONArray out = new JSONArray();
            for (Map.Entry<String, String> c : names(key + "_categories").entrySet()) out.put(new JSONObject().put("id", c.getKey()).put("title", c.getValue()));
            answer = js(out);
        } else if (action.equals("get_all_channels") || action.equals("get_ordered_list")) {
            String streamsKey = type.equals("itv") ? "live_streams" : type.equals("vod") ? "vod_streams" : "series";
            String cat = q.get(type.equals("itv") ? "genre" : "category");
            if ("*".equals(cat)) cat = null;
            JSONArray all = data.getJSONArray(streamsKey), rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject s = all.getJSONObject(i);
                if (cat != null && !cat.equals(s.getString("category_id"))) continue;
                String id = s.optString("stream_id", s.optString("series_id"));
                String path = type.equals("itv") ? "/live/" : type.equals("vod") ? "/movie/" : "/series/";
                String ext = type.equals("itv") ? "ts" : s.optString("container_extension", "mp4");
                JSONObject row = new JSONObject().put("id", id).put("name", s.getString("name"))
                        .put(type.equals("itv") ? "tv_genre_id" : "category_id", s.getString("category_id"))
                        .put(type.equals("itv") ? "logo" : "screenshot_uri", base + "/img" + path + id + ".png")
                        .put("cmd", "ffmpeg " + base + path + acc.getString("username") + "/" + acc.getString("password") + "/" + id + "." + ext);
                if (!type.equals("itv")) row.put("description", s.optString("plot")).put("rating_imdb", s.optString("rating"));
                rows.put(row);
            }
            answer = js(new JSONObject().put("total_items", rows.length()).put("max_page_items", Math.max(rows.length(), 1)).put("data", rows));
        } else {
            answer = js(JSONObject.NULL);
        }
        send(ex, 200, "application/json", answer);
    }

    private static String js(Object value) throws JSONException {
        return new JSONObject().put("js", value).toString();
    }

    // ── The app's back end ──────────────────────────────────────────────────────────────────────

    private String profile(String mac) throws JSONException {
        if (mac == null || mac.isEmpty()) return new JSONObject().put("status", "error").toString();
        JSONObject p = data.getJSONObject("profile");
        JSONObject out = new JSONObject(p.toString());
        out.remove("playlists");
        out.remove("requestable");
        JSONArray result = new JSONArray(p.getJSONArray("playlists").toString().replace("{base}", base));
        JSONArray extra = granted.get(mac);
        if (extra != null) for (int i = 0; i < extra.length(); i++) result.put(extra.get(i));
        out.put("result", result).put("mac_address", mac);
        return out.toString();
    }

    /**
     * POST mac + name files a request; a requested name that the data offers is granted to the
     * device. GET mac answers whether requests are still pending and what became of them.
     */
    private String playlistRequest(String method, Map<String, String> q) throws JSONException {
        String mac = q.get("mac"), name = q.getOrDefault("name", "").trim();
        if (mac == null || mac.isEmpty()) return new JSONObject().put("status", "error").toString();
        if ("POST".equals(method)) {
            if (name.isEmpty()) return new JSONObject().put("status", "error").toString();
            requests.computeIfAbsent(mac, k -> new ArrayList<>()).add(name);
            return new JSONObject().put("status", "ok").toString();
        }
        List<String> pending = requests.remove(mac);
        JSONObject out = new JSONObject().put("pending", false);
        if (pending == null) return out.toString();
        JSONArray offered = new JSONArray(data.getJSONObject("profile").getJSONArray("requestable").toString().replace("{base}", base));
        StringBuilder message = new StringBuilder();
        for (String wanted : pending) {
            JSONObject hit = null;
            for (int i = 0; i < offered.length(); i++) if (offered.getJSONObject(i).getString("name").equalsIgnoreCase(wanted)) hit = offered.getJSONObject(i);
            if (hit != null) granted.computeIfAbsent(mac, k -> new JSONArray()).put(hit);
            message.append(message.length() > 0 ? "; " : "").append(hit != null ? "Playlist added: " + hit.getString("name") : "No playlist named " + wanted);
        }
        return out.put("message", message.toString()).put("playlists_changed", granted.containsKey(mac)).toString();
    }

    private String trending(String rest) throws JSONException {
        // rest is {all|movie|tv}/{day|week}: "day" keeps the entries above the median popularity.
        String[] parts = rest.split("/");
        String kind = parts[0], window = parts.length > 1 ? parts[1] : "week";
        JSONArray all = data.getJSONArray("trending");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (kind.equals("all") || kind.equals(t.getString("media_type"))) rows.add(t);
        }
        rows.sort((a, b) -> Double.compare(b.optDouble("popularity"), a.optDouble("popularity")));
        // TMDB ranks the day window by that day's activity rather than halving the weekly list.
        if (window.equals("day")) rows = rows.subList(0, (rows.size() + 1) / 2);
        JSONArray out = new JSONArray();
        for (JSONObject t : rows) out.put(t);
        // Always a single page with no total_pages; TMDB pages its results twenty at a time.
        return new JSONObject().put("page", 1).put("results", out).put("total_results", out.length()).toString();
    }

    private String sports() throws JSONException {
        StringBuilder sb = new StringBuilder("<html><body><h1>Sports</h1><ul>");
        JSONArray all = data.getJSONArray("sports");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            sb.append("<li>").append(e.getString("time")).append(" ").append(e.getString("event")).append(" (").append(e.getString("channel")).append(")</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    /** The home backdrop: the most popular trending entry's wide image. */
    private String backdrop() throws JSONException {
        JSONArray results = new JSONObject(trending("all/week")).getJSONArray("results");
        JSONObject top = results.length() > 0 ? results.getJSONObject(0) : new JSONObject();
        return new JSONObject().put("image", base + "/img/backdrop" + top.optString("backdrop_path")).put("title", top.optString("title", top.optString("name"))).toString();
    }

    // ── HTTP plumbing ───────────────────────────────────────────────────────────────────────────

    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String cookie(HttpExchange ex, String name) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            String[] kv = part.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A WAV file of silence: 8 kHz, 8-bit mono. */
    public static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        Arrays.fill(b.array(), 44, 44 + n, (byte) 0x80);
        return b.array();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
