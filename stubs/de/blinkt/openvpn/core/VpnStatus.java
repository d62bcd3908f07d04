// Stand-in for ics-openvpn's VpnStatus: only the "authentication failed" flag, kept statically.
// Nothing here sets it, as no tunnel is ever opened.
package de.blinkt.openvpn.core;

public class VpnStatus {
    private static boolean authFailed;

    public static boolean isAuthFailed() {
        return authFailed;
    }

    public static void clearAuthFailed() {
        authFailed = false;
    }
}
