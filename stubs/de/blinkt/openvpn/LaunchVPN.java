// Stand-in for ics-openvpn's LaunchVPN (a device-level VPN that is not served here): an
// Activity that starts no tunnel and finishes at once.
package de.blinkt.openvpn;

import android.app.Activity;
import android.os.Bundle;

public class LaunchVPN extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
