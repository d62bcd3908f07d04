package com;

import android.text.TextUtils;

/**
 * Values shown for a VPN session before (or instead of) the online lookup: the server address and
 * a display location, both taken from the profile name and its OpenVPN config.
 */
public class IxbezaVpnInfo {

    /**
     * Host of the config's first "remote" line, e.g. "remote 203.0.113.7 1194 udp" gives
     * "203.0.113.7". Empty when there is none, so the caller falls back to "Unknown".
     */
    public static String remoteIp(String openvpnConfig) {
        if (openvpnConfig == null)
            return "";
        String[] lines = openvpnConfig.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            // OpenVPN comment lines start with # or ;, so a commented-out remote line is skipped.
            if (line.startsWith("#") || line.startsWith(";"))
                continue;
            String[] parts = line.split("\\s+");
            // Only the host is taken; any port or protocol after it is ignored.
            if (parts.length >= 2 && parts[0].equals("remote"))
                return parts[1];
        }
        return "";
    }

    /**
     * The profile name with a flag when it starts with a two-letter country code ("DE Frankfurt"
     * or "de-fra"), otherwise with a globe. Empty for an empty name.
     */
    public static String location(String name, String openvpnConfig) {
        if (TextUtils.isEmpty(name))
            return "";
        String flag = "";
        // The third character must not be a letter. So "DE" and "de-fra" get a flag, but "Dallas"
        // does not.
        if (name.length() >= 2 && Character.isLetter(name.charAt(0)) && Character.isLetter(name.charAt(1))
                && (name.length() == 2 || !Character.isLetter(name.charAt(2)))) {
            flag = flag(name.substring(0, 2));
        }
        return name + " " + (flag.length() > 0 ? flag : "🌐");
    }

    /**
     * Regional-indicator pair for an ISO country code, e.g. "us" gives the US flag; empty when the
     * code is not two ASCII letters.
     */
    static String flag(String countryCode) {
        if (countryCode == null || countryCode.length() != 2)
            return "";
        String cc = countryCode.toUpperCase(java.util.Locale.ROOT);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            char c = cc.charAt(i);
            // Checked after upper-casing, so "de" passes, while digits or accented letters give no
            // flag.
            if (c < 'A' || c > 'Z')
                return "";
            // Regional indicators start at U+1F1E6 for A, so "DE" gives U+1F1E9 U+1F1EA.
            b.appendCodePoint(0x1F1E6 + (c - 'A'));
        }
        return b.toString();
    }
}
