/*
 * Tracks a single VPN session in static fields and drives it through OpenVPN for Android. connect
 * takes credentials from its arguments or from saved preferences, or shows a login dialog when
 * either is missing; otherwise it turns the config text into a temporary profile and starts
 * LaunchVPN. status is polled repeatedly (IxbezaVpnButton polls every two seconds) and moves the
 * session between states: an auth failure wipes the saved credentials; a live VPN transport saves
 * pending credentials and starts one background lookup; a pending attempt expires after 30
 * seconds. Lookup results come back through lookupSucceeded or lookupFailed and are applied only
 * if the session name still matches.
 */
package com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbeza.firetvultrap.Sec1a91aebc1b90ad8294b7c523b885d7;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.R;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.StringReader;

public class IxbezaVpn {

    /**
     * Name of the current session, or null when there is none; sameSession compares lookup
     * callbacks against it.
     */
    static String sName;
    /**
     * Credentials typed into the dialog are held here and written to preferences only after status
     * sees a VPN up, so rejected values are never saved.
     */
    static String sPendingName;
    static String sPendingUsername;
    static String sPendingPassword;
    /**
     * Values derived from the config text; lookupFailed shows them when the lookup cannot supply
     * its own.
     */
    static String sFallbackIp;
    static String sFallbackLocation;
    /**
     * Shown values; they read "Checking..." from connect until a lookup callback replaces them.
     */
    static String sRemoteIp;
    static String sLocation;

    /**
     * Wall-clock time of the last connect, used by the 30 000 ms timeout in status.
     */
    static long sConnectAt;

    static boolean sPendingCredentials;
    static boolean sConnecting;
    /**
     * sLookupInFlight blocks a second lookup thread while one runs; sLookupDone blocks any further
     * lookup for the session.
     */
    static boolean sLookupDone;
    static boolean sLookupInFlight;
    /**
     * Makes status show the bad-credentials toast and wipe the preferences once per failure rather
     * than on every poll.
     */
    static boolean sAuthErrorShown;

    /**
     * An application context, so holding it in a static field does not keep an Activity alive.
     */
    static Context sPendingContext;

    private static void commitPendingCredentials() {

        // Does nothing unless setPendingCredentials ran since the last commit or drop.
        if (!sPendingCredentials)
            return;

        if (sPendingContext != null) {
            SharedPreferences prefs = sPendingContext.getSharedPreferences("IxbezaVpnCredentials", Context.MODE_PRIVATE);

            prefs.edit()
                    .putString(sPendingName.concat("_vpn_username"), sPendingUsername)
                    .putString(sPendingName.concat("_vpn_password"), sPendingPassword)
                    .apply();
        }

        // The flag is cleared even when there was no context to write with, so status never
        // commits twice.
        sPendingCredentials = false;
    }

    /**
     * A non-empty argument wins over the saved value. For example, username "" with a saved "bob"
     * resolves to "bob". If either value is still empty, the dialog is shown and nothing starts.
     */
    public static void connect(Context context, String name, String openvpnConfig, String username, String password) {

        SharedPreferences prefs = context.getSharedPreferences("IxbezaVpnCredentials", Context.MODE_PRIVATE);

        String saved_username = TextUtils.isEmpty(username)
                ? prefs.getString(name.concat("_vpn_username"), "")
                : username;

        String saved_password = TextUtils.isEmpty(password)
                ? prefs.getString(name.concat("_vpn_password"), "")
                : password;

        if (TextUtils.isEmpty(saved_username) || TextUtils.isEmpty(saved_password)) {
            showCredentialsDialog(context, name, openvpnConfig, saved_username, saved_password);
            return;
        }

        // Clears the previous auth failure; otherwise the next status poll would report it at once
        // and wipe the new credentials.
        VpnStatus.clearAuthFailed();

        // Resets all session state before launching, so stale lookup results from an earlier name
        // are rejected by sameSession.
        sName = name;
        sFallbackIp = IxbezaVpnInfo.remoteIp(openvpnConfig);
        sRemoteIp = "Checking...";
        sFallbackLocation = IxbezaVpnInfo.location(name, openvpnConfig);
        sLocation = "Checking...";
        sLookupDone = false;
        sLookupInFlight = false;
        sConnecting = true;
        sConnectAt = System.currentTimeMillis();

        try {
            ConfigParser cp = new ConfigParser();
            cp.parseConfig(new StringReader(openvpnConfig));
            VpnProfile profile = cp.convertProfile();
            profile.mName = name;
            profile.mUsername = saved_username;
            profile.mPassword = saved_password;
            // The profile is registered as temporary so that LaunchVPN can find it by the UUID
            // passed in the extra below.
            ProfileManager.setTemporaryProfile(context, profile);

            Intent intent = new Intent(context, LaunchVPN.class);
            intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.getUUIDString());
            intent.putExtra("de.blinkt.openvpn.startReason", "Ixbeza VPN");
            // The intent action is whatever string the helper returns.
            intent.setAction(Sec1a91aebc1b90ad8294b7c523b885d7.sckitDecrypt36());
            context.startActivity(intent);

        } catch (Exception e) {
            // When parsing or launching fails, status falls straight back to 0 instead of
            // reporting "connecting" for 30 seconds.
            sConnecting = false;
            android.util.Log.e("IxbezaVpn", e.toString());
        }
    }

    /**
     * Returns a new drawable on every call: a teal fill with a light border when focused,
     * otherwise a dark fill with a grey border.
     */
    public static GradientDrawable credentialsInputBackground(boolean focused) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(focused ? 0xFF16313A : 0xFF0A0A14);
        bg.setCornerRadius(12f);
        bg.setStroke(2, focused ? 0xFF9AE2F7 : 0xFF5B6472);
        return bg;
    }

    /**
     * Clears the session fields before sending the disconnect request, so the UI stops showing the
     * old server immediately; any exception from startService is ignored.
     */
    public static void disconnect(Context context) {
        sConnecting = false;
        sName = null;
        sRemoteIp = null;
        sLocation = null;
        sFallbackIp = null;
        sFallbackLocation = null;
        sLookupDone = false;
        sLookupInFlight = false;

        try {
            Intent i = new Intent(context, OpenVPNService.class);
            i.setAction("de.blinkt.openvpn.DISCONNECT_VPN");
            context.startService(i);
        } catch (Exception e) {
        }
    }

    /**
     * Starts at most one lookup per session. The name is captured so the runnable can report back
     * under it, and sameSession can then discard results that arrive after a reconnect or
     * disconnect.
     */
    private static void ensureLookupStarted() {
        if (sLookupDone || sLookupInFlight || sName == null)
            return;

        sLookupInFlight = true;
        String name = sName;

        try {
            Thread t = new Thread(new IxbezaVpnLookupRunnable(name));
            t.start();
        } catch (Exception e) {
            // Marking the lookup done stops later polls from retrying a thread start that failed.
            sLookupInFlight = false;
            sLookupDone = true;
        }
    }

    /**
     * True when any network has VPN transport, even one that another app set up; a missing service
     * or any exception gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        try {
            Network[] networks = cm.getAllNetworks();
            for (int i = 0; i < networks.length; i++) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(networks[i]);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String label() {
        return sName == null ? "VPN" : sName;
    }

    public static String locationText() {
        return sLocation != null ? sLocation : "Unknown 🌐";
    }

    public static void lookupFailed(String name) {
        if (!sameSession(name))
            return;

        // An empty or null fallback becomes "Unknown", so the display never shows a blank.
        sRemoteIp = sFallbackIp != null && sFallbackIp.length() > 0 ? sFallbackIp : "Unknown";
        sLocation = sFallbackLocation != null && sFallbackLocation.length() > 0
                ? sFallbackLocation
                : "Unknown 🌐";
        sLookupDone = true;
        sLookupInFlight = false;
    }

    public static void lookupSucceeded(String name, String remoteIp, String location) {
        if (!sameSession(name))
            return;

        // A blank or null result is replaced by the same placeholders that serverIp and
        // locationText use.
        sRemoteIp = remoteIp == null || remoteIp.length() <= 0 ? "Unknown" : remoteIp;
        sLocation = location == null || location.length() <= 0 ? "Unknown 🌐" : location;
        sLookupDone = true;
        sLookupInFlight = false;
    }

    private static boolean sameSession(String name) {
        // A null on either side never matches, so callbacks that arrive after disconnect are
        // ignored.
        return name != null && sName != null && name.equals(sName);
    }

    public static String serverIp() {
        return sRemoteIp != null ? sRemoteIp : "Unknown";
    }

    public static void setPendingCredentials(Context context, String name, String username, String password) {
        sPendingContext = context.getApplicationContext();
        sPendingName = name;
        sPendingUsername = username;
        sPendingPassword = password;
        sPendingCredentials = true;
        // Resetting this flag lets the next failure, if the new credentials are rejected, show its
        // toast again.
        sAuthErrorShown = false;
    }

    public static void showCredentialsDialog(
            final Context context,
            final String name,
            final String openvpnConfig,
            String saved_username,
            String saved_password) {

        // The dialog needs a live Activity; any other context, or a finishing Activity, returns
        // without prompting.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return;
        } else {
            return;
        }

        // Off the main thread, the same arguments are re-posted through runOnUiThread, and this
        // method runs again there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            IxbezaVpnCredentialsPromptRunnable prompt = new IxbezaVpnCredentialsPromptRunnable(
                    context, name, openvpnConfig, saved_username, saved_password);
            ((Activity) context).runOnUiThread(prompt);
            return;
        }

        LinearLayout v = new LinearLayout(context);
        v.setOrientation(LinearLayout.VERTICAL);
        v.setPadding(48, 24, 48, 24);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xFF1A1A24);
        gd.setCornerRadius(28f);
        gd.setStroke(2, 0xFFD7DCE3);
        v.setBackground(gd);

        TextView title = new TextView(context);
        title.setText("VPN Login");
        title.setTextSize(20f);
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(Gravity.CENTER);
        title.setPadding(16, 16, 16, 16);
        v.addView(title);

        final EditText username = new EditText(context);
        // The fixed ids let styleCredentialsDialog and IxbezaVpnCredentialsClick find these fields
        // later.
        username.setId(R.id.username);
        username.setHint("VPN Username");
        username.setTextColor(0xFFFFFFFF);
        username.setHintTextColor(0xFFAAAAAA);
        username.setBackground(credentialsInputBackground(false));
        username.setOnFocusChangeListener(new IxbezaVpnCredentialsFocus());
        username.setPadding(20, 12, 20, 12);
        username.setSingleLine(true);
        username.setText(saved_username);
        v.addView(username);

        final EditText password = new EditText(context);
        password.setId(R.id.password);
        password.setHint("VPN Password");
        password.setTextColor(0xFFFFFFFF);
        password.setHintTextColor(0xFFAAAAAA);
        password.setBackground(credentialsInputBackground(false));
        password.setOnFocusChangeListener(new IxbezaVpnCredentialsFocus());
        password.setPadding(20, 12, 20, 12);
        password.setSingleLine(true);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText(saved_password);
        v.addView(password);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.setPadding(8, 28, 8, 20);

        Button cancel = new Button(context);
        // button2 and button1 identify cancel and connect for the listeners and focus wiring
        // below.
        cancel.setId(android.R.id.button2);
        cancel.setText("CANCEL");
        cancel.setTextColor(0xFFFFFFFF);
        cancel.setBackground(credentialsInputBackground(false));
        cancel.setOnFocusChangeListener(new IxbezaVpnCredentialsFocus());
        buttons.addView(cancel);

        Button connect = new Button(context);
        connect.setId(android.R.id.button1);
        connect.setText("CONNECT");
        connect.setTextColor(0xFFFFFFFF);
        connect.setBackground(credentialsInputBackground(false));
        connect.setOnFocusChangeListener(new IxbezaVpnCredentialsFocus());
        buttons.addView(connect);

        v.addView(buttons);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        AlertDialog dialog = builder.create();

        // The listeners go on the custom buttons rather than on AlertDialog buttons; connect runs
        // the action and then dismisses the dialog.
        IxbezaVpnCredentialsClick action = new IxbezaVpnCredentialsClick(context, name, openvpnConfig, v);
        v.findViewById(android.R.id.button1)
                .setOnClickListener(new IxbezaVpnCredentialsConnectViewClick(action, dialog));

        v.findViewById(android.R.id.button2)
                .setOnClickListener(new IxbezaVpnCredentialsCancelClick(dialog));

        dialog.show();
        // Styling runs after show(), once the dialog has its window.
        styleCredentialsDialog(dialog, v);
    }

    // Returns 2 when a VPN is up, 1 while a connection attempt is pending, 0 otherwise.
    public static int status(Context context) {
        // The auth-failed flag stays set until the next connect clears it, so every poll returns
        // 0. Only the first poll shows the toast and removes the saved credentials for this name;
        // after that, the next connect prompts again.
        if (VpnStatus.isAuthFailed()) {
            sConnecting = false;
            if (!sAuthErrorShown) {
                sAuthErrorShown = true;
                android.widget.Toast.makeText(
                        context,
                        "Invalid VPN username or password",
                        android.widget.Toast.LENGTH_SHORT)
                        .show();

                if (sName != null) {
                    SharedPreferences prefs = context.getSharedPreferences("IxbezaVpnCredentials",
                            Context.MODE_PRIVATE);
                    prefs.edit()
                            .remove(sName.concat("_vpn_username"))
                            .remove(sName.concat("_vpn_password"))
                            .apply();
                }
            }

            sPendingCredentials = false;
            return 0;
        }

        // Success commits the pending credentials and starts the location lookup.
        if (isConnected(context)) {
            sConnecting = false;
            commitPendingCredentials();
            sAuthErrorShown = false;
            ensureLookupStarted();
            return 2;
        }

        if (sConnecting) {
            // For example, with connect at t, a poll at t+29 s returns 1, and a poll at t+31 s
            // ends the attempt. The failure toast appears only if the credentials came from the
            // dialog.
            if (System.currentTimeMillis() - sConnectAt < 30000)
                return 1;

            sConnecting = false;
            if (sPendingCredentials) {
                android.widget.Toast.makeText(
                        context,
                        "VPN connection failed. Check username, password, or server",
                        android.widget.Toast.LENGTH_SHORT)
                        .show();
                sPendingCredentials = false;
            }
        }

        return 0;
    }

    private static void styleCredentialsDialog(AlertDialog dialog, View v) {
        if (dialog == null || v == null)
            return;

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window lets the rounded background of the layout show through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
            // The width is 52% of the screen, for example 1920 × 52 / 100 = 998 px; the height
            // wraps the content.
            window.setLayout((dm.widthPixels * 52) / 100, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        View usernameView = v.findViewById(R.id.username);
        View passwordView = v.findViewById(R.id.password);
        Button connectButton = (Button) v.findViewById(android.R.id.button1);
        Button cancelButton = (Button) v.findViewById(android.R.id.button2);

        if (usernameView == null || passwordView == null || connectButton == null || cancelButton == null)
            return;

        connectButton.setId(android.R.id.button1);
        cancelButton.setId(android.R.id.button2);
        connectButton.setTextColor(0xFFFFFFFF);
        cancelButton.setTextColor(0xFFFFFFFF);
        connectButton.setBackground(credentialsInputBackground(false));
        cancelButton.setBackground(credentialsInputBackground(false));

        connectButton.setOnFocusChangeListener(new IxbezaVpnCredentialsFocus());
        cancelButton.setOnFocusChangeListener(new IxbezaVpnCredentialsFocus());

        // D-pad focus order: down moves from username to password to connect, left from any field
        // goes to cancel, right goes to connect, and up from either button goes to password.
        usernameView.setNextFocusDownId(R.id.password);
        usernameView.setNextFocusRightId(android.R.id.button1);
        usernameView.setNextFocusLeftId(android.R.id.button2);

        passwordView.setNextFocusUpId(R.id.username);
        passwordView.setNextFocusDownId(android.R.id.button1);
        passwordView.setNextFocusRightId(android.R.id.button1);
        passwordView.setNextFocusLeftId(android.R.id.button2);

        connectButton.setNextFocusUpId(R.id.password);
        connectButton.setNextFocusRightId(android.R.id.button1);
        connectButton.setNextFocusLeftId(android.R.id.button2);

        cancelButton.setNextFocusUpId(R.id.password);
        cancelButton.setNextFocusLeftId(android.R.id.button2);
        cancelButton.setNextFocusRightId(android.R.id.button1);

        usernameView.requestFocus();
    }
}
