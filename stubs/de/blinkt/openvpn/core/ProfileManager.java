// Stand-in for ics-openvpn's ProfileManager: holds the temporary profile handed to it.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static VpnProfile tmpprofile;

    public static void setTemporaryProfile(Context context, VpnProfile profile) {
        tmpprofile = profile;
    }
}
