package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbeza.iboultraplus.activities.AppHarness;
import com.ixbeza.iboultraplus.activities.HomeActivity;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The VPN: the home control, the server picker, the credentials and the connection status. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.IxbezaVpn")
public class VpnTest {
    /**
     * The smallest config text passed straight to connect(); the tests never parse it.
     */
    private static final String CFG = "client\nremote 203.0.113.10 1194\n";

    @Before
    public void setUp() {
        // VPN state is reached through static calls and outlives a test. Each test disconnects and
        // clears an earlier auth failure so it starts from nothing.
        IxbezaVpn.disconnect(RuntimeEnvironment.getApplication());
        VpnStatus.clearAuthFailed();
    }

    private static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IxbezaVpnCredentials", Context.MODE_PRIVATE);
    }

    /** The stand-in tunnel comes up: the system reports a VPN network. */
    private static void vpnUp() {
        // Both the legacy NetworkInfo and the capabilities report a VPN, so the tunnel shows up
        // whichever API the status check reads.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(99);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkCapabilities(network, caps);
    }

    /**
     * Moves the main looper's clock. The home label refreshes every two seconds, so idle(2) covers
     * one refresh.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static AlertDialog dialog() {
        // Dialogs appear through posted work, so the looper is drained before the latest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The first view under root (itself included) that matches. */
    private static View find(View view, java.util.function.Predicate<View> match) {
        // Depth first, returning null on no match. Callers click the result directly, so a missing
        // row fails with a NullPointerException.
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), match);
            if (hit != null) return hit;
        }
        return null;
    }

    private static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Clicks the picker row with that text. */
    private static void pick(HomeActivity home, String row) {
        home.findViewById(com.ixbeza.firetvultrap.R.id.btn_Ixbeza_vpn).performClick();
        // Opens the picker afresh each time, since picking a row closes it.
        find(dialog().getWindow().getDecorView(), row).performClick();
    }

    private static void login(String user, String password) {
        AlertDialog login = dialog();
        ((EditText) login.findViewById(de.blinkt.openvpn.R.id.username)).setText(user);
        ((EditText) login.findViewById(de.blinkt.openvpn.R.id.password)).setText(password);
        // button1 is the framework id of the dialog's positive button.
        login.findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void homeVpnButtonShowsTheStateEveryTwoSeconds() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        TextView label = home.findViewById(com.ixbeza.firetvultrap.R.id.btn_Ixbeza_vpn_text);
        assertEquals("Connect VPN", label.getText().toString());
        // Credentials are saved per server as "<name>_vpn_username" and "<name>_vpn_password".
        // With both present, picking the server connects without asking.
        saved().edit().putString("DE Frankfurt_vpn_username", "alice").putString("DE Frankfurt_vpn_password", "pw").commit();
        pick(home, "DE Frankfurt");
        idle(2);
        // The label only reads "Connected" once the system reports a VPN network.
        assertEquals("Connecting...", label.getText().toString());
        vpnUp();
        idle(2);
        assertEquals("Connected: DE Frankfurt", label.getText().toString());
    }

    @Test
    public void pickerListsTheServersSearchesAsksForCredentialsAndDisconnects() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        home.findViewById(com.ixbeza.firetvultrap.R.id.btn_Ixbeza_vpn).performClick();
        View picker = dialog().getWindow().getDecorView();
        // The picker lists title, Search and Disconnect first, then one row per server.
        assertEquals(Arrays.asList("VPN: VPN", "Search", "Disconnect VPN", "DE Frankfurt", "NL Amsterdam", "US New York"),
                AppHarness.texts(picker));
        find(picker, "Search").performClick();
        // "york" matches "US New York", so the search ignores case.
        AlertDialog search = dialog();
        ((EditText) find(search.getWindow().getDecorView(), v -> v instanceof EditText)).setText("york");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only drains the looper, so the filtered list is rebuilt before it is read.
        dialog();
        assertEquals(Arrays.asList("VPN: VPN", "Search", "Disconnect VPN", "US New York"), AppHarness.texts(picker));
        find(picker, "US New York").performClick();
        // A password of a single space is rejected like an empty one.
        login("", " ");
        assertEquals("Username and password are required", ShadowToast.getTextOfLatestToast());
        pick(home, "US New York");
        login("alice", "pw");
        // Complete credentials hand the connection to LaunchVPN.
        assertEquals(LaunchVPN.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        pick(home, "Disconnect VPN");
        // Disconnect is an intent to OpenVPNService carrying the DISCONNECT_VPN action.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OpenVPNService.class.getName(), stop.getComponent().getClassName());
        assertEquals("de.blinkt.openvpn.DISCONNECT_VPN", stop.getAction());
    }

    @Test
    public void statusConnectsFor30sThenSavesTheCredentialsLooksUpTheAddressAndForgetsThemOnAuthFailure() throws Exception {
        HomeActivity home = AppHarness.home("Home Xtream");
        TextView label = home.findViewById(com.ixbeza.firetvultrap.R.id.btn_Ixbeza_vpn_text);
        TextView info = home.findViewById(com.ixbeza.firetvultrap.R.id.btn_Ixbeza_vpn_info);
        pick(home, "NL Amsterdam");
        login("alice", "pw");
        // The attempt is still pending at 28 s and has given up by 32 s, so the timeout falls
        // between the two.
        idle(28);
        assertEquals("Connecting...", label.getText().toString());
        idle(4);
        assertEquals("Connect VPN", label.getText().toString());
        assertEquals(View.GONE, info.getVisibility());
        assertEquals("VPN connection failed. Check username, password, or server", ShadowToast.getTextOfLatestToast());
        pick(home, "NL Amsterdam");
        login("alice", "pw");
        vpnUp();
        idle(2);
        assertEquals("Connected: NL Amsterdam", label.getText().toString());
        // The typed credentials are stored only once the connection is up.
        assertEquals("pw", saved().getString("NL Amsterdam_vpn_password", ""));
        // The address lookup runs on a real thread against the harness server, so the test polls
        // rather than idling a fixed time.
        AppHarness.waitUntil(() -> "127.0.0.1".equals(IxbezaVpn.serverIp()));
        idle(2);
        // The info line is the address, two spaces, the location, then a globe.
        assertEquals("127.0.0.1  Loopback, Local \uD83C\uDF10", info.getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());
        int toasts = ShadowToast.shownToastCount();
        // One AUTH_FAILED report gives exactly one toast and removes that server's saved
        // credentials.
        VpnStatus.updateStateString("AUTH_FAILED", "");
        idle(4);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Invalid VPN username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(saved().contains("NL Amsterdam_vpn_username"));
    }

    @Test
    public void blankCredentialsFallBackToTheSavedOnesAndTypedOnesAreSavedOnlyOnSuccess() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        saved().edit().putString("DE_vpn_username", "bob").commit();
        // A blank username falls back to the saved one, so the launch goes ahead without asking.
        IxbezaVpn.connect(a, "DE", CFG, "", "pw");
        assertEquals(LaunchVPN.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With no saved password, the prompt opens with the saved username filled in.
        IxbezaVpn.connect(a, "DE", CFG, "", "");
        assertEquals("bob", ((EditText) dialog().findViewById(de.blinkt.openvpn.R.id.username)).getText().toString());
        login("carol", "secret");
        // Typed credentials are not saved while the attempt is pending.
        assertEquals("bob", saved().getString("DE_vpn_username", ""));
        // 31 s passes the 30 s limit, so status drops to 0.
        idle(31);
        assertEquals(0, IxbezaVpn.status(a));
        // A network coming up after the timeout still gives status 2, yet the saved name stays
        // "bob".
        vpnUp();
        assertEquals(2, IxbezaVpn.status(a));
        assertEquals("bob", saved().getString("DE_vpn_username", ""));
    }

    @Test
    public void lookupResultsForAnOldSessionAreIgnored() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        saved().edit().putString("DE_vpn_username", "bob").putString("DE_vpn_password", "pw").commit();
        IxbezaVpn.connect(a, "DE", CFG, "", "");
        // Results are tagged with the server name. Those for another server leave the pending
        // "Checking..." untouched.
        IxbezaVpn.lookupSucceeded("NL", "198.51.100.1", "Amsterdam");
        IxbezaVpn.lookupFailed("NL");
        assertEquals("Checking...", IxbezaVpn.serverIp());
        // After disconnect, even a result for the current server is dropped and the address reads
        // "Unknown".
        IxbezaVpn.disconnect(a);
        IxbezaVpn.lookupSucceeded("DE", "198.51.100.2", "Frankfurt");
        assertEquals("Unknown", IxbezaVpn.serverIp());
    }
}
