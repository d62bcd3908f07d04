package com.ixbeza.shadeedapp;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.ixbeza.firetvultrap.R;

import network.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import p2.LoginStore;

/**
 * Runs on a daemon thread: loads the programme now on air for the live channel of the
 * continue-watching panel (Xtream short EPG) and shows its title in the panel's second meta slot.
 */
public class IxbezaEpg implements Runnable {
    private final Activity activity;
    private final String streamId;
    private final String categoryId;

    public IxbezaEpg(Activity activity, String streamId, String categoryId) {
        this.activity = activity;
        this.streamId = streamId;
        this.categoryId = categoryId;
    }

    @Override
    public void run() {
        try {
            if (activity == null || streamId == null || streamId.length() <= 0) return;
            LoginStore store = new LoginStore(activity);
            String server = store.getServerUrl();
            if (store.isM3uPlaylist() || server == null || server.length() <= 0) return;
            // limit=1 asks for a single listing, so the first entry is taken as the one on air.
            String url = store.playerApi("get_short_epg&limit=1&stream_id=" + JsonRequest.encode(streamId));
            JSONObject res = JsonRequest.getJson(url);
            JSONArray listings = res != null ? res.optJSONArray("epg_listings") : null;
            // An empty or missing listing array leaves the panel unchanged.
            JSONObject now = listings != null ? listings.optJSONObject(0) : null;
            if (now == null) return;
            final String title = decode(now.optString("title", ""));
            // An empty title leaves the meta slot as it was.
            if (title.length() <= 0) return;
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    // The panel may have moved on to another item meanwhile.
                    JSONObject cw = IxbezaState.cwItem;
                    if (cw == null || !streamId.equals(cw.optString("item_id"))) return;
                    View meta = activity.findViewById(R.id.continue_meta_b);
                    if (!(meta instanceof TextView)) return;
                    ((TextView) meta).setText(title);
                    meta.setVisibility(View.VISIBLE);
                    // The dot separator is shown only together with the second meta text.
                    View dot = activity.findViewById(R.id.continue_meta_dot);
                    if (dot != null) dot.setVisibility(View.VISIBLE);
                }
            });
        } catch (Throwable t) {
            // categoryId only labels the log entry.
            IxbezaState.logError("epg " + categoryId, t);
        }
    }

    /**
     * Xtream sends EPG titles Base64-encoded; a value that does not decode to clean text is kept
     * as is.
     */
    private static String decode(String value) {
        try {
            // A value that is not valid Base64 throws and falls through to the catch.
            String text = new String(Base64.decode(value, Base64.DEFAULT), "UTF-8").trim();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // U+FFFD marks bytes that were not valid UTF-8, and control characters point to
                // binary. Either means the value was plain text that happened to parse as Base64.
                if (c == '\uFFFD' || Character.isISOControl(c)) return value.trim();
            }
            return text;
        } catch (Throwable t) {
            return value.trim();
        }
    }
}
