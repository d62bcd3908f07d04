package com.ixbeza.shadeedapp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import p2.LoginStore;

/**
 * Reads one series' details (info, seasons and episodes) from the Xtream player API
 * ("get_series_info"). Blocking: call it off the main thread.
 */
public final class IxbezaSeriesInfoLoader {
    private IxbezaSeriesInfoLoader() {
    }

    /** Returns the server's answer, or null when there is no server, no id or the call fails. */
    public static JSONObject fetch(LoginStore store, String seriesId) {
        String server = store.getServerUrl();
        if (server == null || server.isEmpty() || seriesId == null || seriesId.isEmpty()) {
            return null;
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        HttpURLConnection connection = null;
        try {
            String address = server + "/player_api.php?username=" + encode(store.getUsername())
                    + "&password=" + encode(store.getPassword())
                    + "&action=get_series_info&series_id=" + encode(seriesId);
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(value != null ? value : "", "UTF-8");
    }
}
