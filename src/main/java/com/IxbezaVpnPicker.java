package com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The VPN server list. Servers are the OpenVPN configs shipped as assets/vpn/*.ovpn, named after
 * their files. Picking one connects with the saved credentials (or asks for them); the fixed rows
 * filter the list or disconnect.
 */
public class IxbezaVpnPicker implements View.OnClickListener, DialogInterface.OnClickListener {
    Activity mActivity;
    AlertDialog mDialog;
    IxbezaVpnAdapter mAdapter;
    EditText mQuery;
    ArrayList mNames = new ArrayList();
    ArrayList mConfigs = new ArrayList();

    public static void showDefault(Activity a) {
        if (a == null || a.isFinishing())
            return;
        IxbezaVpnPicker p = new IxbezaVpnPicker();
        p.mActivity = a;
        p.loadServers();
        // The adapter gets a copy of the names. Filtering it therefore leaves mNames and mConfigs
        // whole and aligned by index.
        p.mAdapter = new IxbezaVpnAdapter(a, new ArrayList(p.mNames), p);

        ListView list = new ListView(a);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF1A1A24);
        bg.setCornerRadius(28f);
        list.setBackground(bg);
        list.setAdapter(p.mAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle("VPN: " + IxbezaVpn.label());
        builder.setView(list);
        p.mDialog = builder.create();
        p.mDialog.show();
    }

    private void loadServers() {
        try {
            String[] files = mActivity.getAssets().list("vpn");
            if (files == null)
                return;
            // Sorted, so the servers appear in name order whatever order the asset list comes back
            // in.
            java.util.Arrays.sort(files);
            for (String file : files) {
                if (!file.endsWith(".ovpn"))
                    continue;
                StringBuilder b = new StringBuilder();
                BufferedReader r = new BufferedReader(new InputStreamReader(
                        mActivity.getAssets().open("vpn/" + file), "UTF-8"));
                try {
                    String line;
                    while ((line = r.readLine()) != null)
                        b.append(line).append('\n');
                } finally {
                    r.close();
                }
                // Drops the 5-character ".ovpn" suffix, e.g. "de-fra.ovpn" becomes "de-fra".
                mNames.add(file.substring(0, file.length() - 5));
                // Names and configs are added in pairs, so the same index pairs a server with its
                // config.
                mConfigs.add(b.toString());
            }
        } catch (Exception e) {
            // The catch sits outside the loop, so a read failure stops loading; servers read
            // before it stay listed.
            android.util.Log.e("IxbezaVpn", e.toString());
        }
    }

    /**
     * Row clicks: the row's tag is its item ("Search", "Disconnect VPN" or a server name).
     */
    public void onClick(View v) {
        Object item = v.getTag();
        if ("Search".equals(item)) {
            mQuery = new EditText(mActivity);
            mQuery.setHint("Server name");
            mQuery.setSingleLine(true);
            new AlertDialog.Builder(mActivity)
                    .setTitle("Search")
                    .setView(mQuery)
                    .setPositiveButton("Search", this)
                    .setNegativeButton("Cancel", null)
                    .show();
            return;
        }
        // Search keeps the server list open; every other row closes it before acting.
        mDialog.dismiss();
        if ("Disconnect VPN".equals(item)) {
            IxbezaVpn.disconnect(mActivity);
            return;
        }
        // A tag that is not a known server name does nothing beyond closing the list.
        int i = mNames.indexOf(item);
        if (i >= 0)
            IxbezaVpn.connect(mActivity, (String) mNames.get(i), (String) mConfigs.get(i), "", "");
    }

    /**
     * Search dialog: keeps only the servers whose name contains the text, ignoring case.
     */
    public void onClick(DialogInterface d, int which) {
        // A blank search matches every name, so it brings the full list back.
        String q = mQuery.getText().toString().trim().toLowerCase();
        ArrayList shown = new ArrayList();
        for (Object name : mNames) {
            if (((String) name).toLowerCase().contains(q))
                shown.add(name);
        }
        // Only the adapter's copy changes. mNames stays whole, so the next search again starts
        // from all servers.
        mAdapter.clear();
        mAdapter.addAll(shown);
    }
}
