/*
 * Joins a Wi-Fi network by SSID, reusing a saved configuration or adding an open one, and reports
 * the outcome through the listener. connect checks the current connection first, then enables the
 * network and polls isOn from a new thread. So onConnect and onFailed may arrive on the caller's
 * thread or on that worker thread.
 */
package com.prilenix.common.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins the sender's hotspot by name (SSID) and reports when this device is on it.
 */
public class WifiConnectManager {
    private static final int WAIT_STEPS = 30;
    private static final long STEP_MS = 500;

    private final WifiManager wifiManager;

    public interface IWifiConnectManagerListener {
        void onFailed();

        void onConnect();
    }

    public WifiConnectManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Calls back at once when already on that network, else enables it (a saved one, or an open
     * one added here) and waits up to 15 s on a worker thread.
     */
    public void connect(String ssid, final IWifiConnectManagerListener listener) {
        // WifiInfo and WifiConfiguration hold SSIDs in double quotes, so every comparison uses the
        // quoted form.
        final String quoted = "\"" + ssid + "\"";
        if (isOn(quoted)) {
            listener.onConnect();
            return;
        }
        int id = -1;
        try {
            wifiManager.setWifiEnabled(true);
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration c : configs) {
                    // Without a break, the last saved configuration with this SSID wins.
                    if (quoted.equals(c.SSID)) {
                        id = c.networkId;
                    }
                }
            }
            if (id == -1) {
                WifiConfiguration c = new WifiConfiguration();
                c.SSID = quoted;
                c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                id = wifiManager.addNetwork(c);
            }
        } catch (SecurityException e) {
            // A denied permission is handled like failing to find or add the network.
            id = -1;
        }
        if (id == -1 || !wifiManager.enableNetwork(id, true)) {
            listener.onFailed();
            return;
        }
        new Thread("wifi-connect") {
            @Override
            public void run() {
                for (int i = 0; i < WAIT_STEPS; i++) {
                    if (isOn(quoted)) {
                        listener.onConnect();
                        return;
                    }
                    try {
                        Thread.sleep(STEP_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early and reports failure.
                        break;
                    }
                }
                listener.onFailed();
            }
        }.start();
    }

    private boolean isOn(String quotedSsid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        // An IP address of 0 means the link is up but has no address yet, so it does not count as
        // connected.
        return info != null && quotedSsid.equals(info.getSSID()) && info.getIpAddress() != 0;
    }
}
