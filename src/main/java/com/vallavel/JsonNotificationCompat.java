package com.vallavel;

import org.json.JSONObject;

/**
 * Copies the notice title and content into every key layout a reader might look for, whichever
 * layout the response used.
 */
public class JsonNotificationCompat {
    public static void flatten(JSONObject r) {
        if (r == null) return;
        try {
            // Note that "notification", "playlist_message" and "settings" are always replaced,
            // even when t or c is blank.
            String t = pick(r, true), c = pick(r, false);
            if (t != null && t.length() > 0) {r.put("note_title", t);r.put("app_message_title", t);}
            if (c != null && c.length() > 0) {r.put("note_content", c);r.put("app_message_content", c);}
            JSONObject n = new JSONObject();
            n.put("title", t);n.put("content", c);
            r.put("notification", n);r.put("playlist_message", n);
            JSONObject st = new JSONObject();
            st.put("note_title", t);st.put("note_content", c);
            r.put("settings", st);
        } catch (Throwable ignored) {}
    }
    /**
     * Key order sets priority: top-level note_*, then app_message_*, then the nested notification,
     * playlist_message and settings objects. The first non-blank value wins.
     */
    private static String pick(JSONObject r, boolean title) {
        if (r == null) return "";
        String k1 = title ? "note_title" : "note_content";
        String k2 = title ? "app_message_title" : "app_message_content";
        String k3 = title ? "title" : "content";
        String x = clean(r.optString(k1, ""));if (x.length() > 0) return x;
        x = clean(r.optString(k2, ""));if (x.length() > 0) return x;
        x = objValue(r, "notification", k3);if (x.length() > 0) return x;
        x = objValue(r, "playlist_message", k3);if (x.length() > 0) return x;
        return objValue(r, "settings", title ? "note_title" : "note_content");
    }

    private static String objValue(JSONObject r, String parent, String key) {
        if (r == null) return "";
        JSONObject p = r.optJSONObject(parent);
        if (p == null) return "";
        return clean(p.optString(key, ""));
    }

    private static String clean(String v) {
        if (v == null) return "";
        v = v.trim();
        // A literal "null" string, in any case, counts as empty.
        return "null".equalsIgnoreCase(v) ? "" : v;
    }

}
