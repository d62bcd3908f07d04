// Stand-in for ics-openvpn's VpnStatus: only the "authentication failed" flag, kept statically.
// No tunnel is ever opened here; updateStateString is where the tunnel reports its state.
package de.blinkt.openvpn.core;

public class VpnStatus {
    private static boolean authFailed;

    public static boolean isAuthFailed() {
        return authFailed;
    }

    public static void updateStateString(String state, String msg) {
        authFailed = "AUTH_FAILED".equals(state);
    }

    public static void clearAuthFailed() {
        authFailed = false;
    }
}
