package com;

import android.content.Context;
import android.text.TextUtils;

import com.ixbeza.iboultraplus.apps.LTVApp;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import p2.LoginStore;

/**
 * Looks up the public address and location seen through the VPN, on its own thread, and reports
 * back to IxbezaVpn under the session name it started with. The lookup address is the
 * "vpn_lookup_url" setting (a JSON answer with ip or query, city, country, countryCode); when it
 * is empty or the lookup fails, the values parsed from the config are shown instead.
 */
public class IxbezaVpnLookupRunnable implements Runnable {
    private String mName;

    public IxbezaVpnLookupRunnable(String sessionName) {
        mName = sessionName;
    }

    public void run() {
        try {
            // With no app instance there are no settings to read, so this is treated like an empty
            // lookup address.
            Context context = LTVApp.getInstance();
            String address = context == null ? ""
                    : new LoginStore(context).sharedPreferences.getString("vpn_lookup_url", "");
            if (TextUtils.isEmpty(address)) {
                IxbezaVpn.lookupFailed(mName);
                return;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            // Without these timeouts a dead server could hang this thread; with them the lookup
            // fails and the config values are shown.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null)
                    body.append(line);
            } finally {
                reader.close();
                conn.disconnect();
            }
            JSONObject json = new JSONObject(body.toString());
            // Takes "ip", or "query" when "ip" is absent.
            String ip = json.optString("ip", json.optString("query", ""));
            if (TextUtils.isEmpty(ip)) {
                IxbezaVpn.lookupFailed(mName);
                return;
            }
            String city = json.optString("city", "");
            String country = json.optString("country", "");
            // City and country give "Berlin, Germany"; when only one is present, it is used as is.
            String place = TextUtils.isEmpty(city) ? country
                    : TextUtils.isEmpty(country) ? city : city + ", " + country;
            String flag = IxbezaVpnInfo.flag(json.optString("countryCode", ""));
            String location = place + " " + (flag.length() > 0 ? flag : "🌐");
            // With no place at all, the location is empty rather than a lone globe.
            IxbezaVpn.lookupSucceeded(mName, ip, TextUtils.isEmpty(place) ? "" : location);
        } catch (Exception e) {
            // Any failure, including an HTTP error status or a body that is not JSON, falls back
            // to the config values.
            IxbezaVpn.lookupFailed(mName);
        }
    }
}
