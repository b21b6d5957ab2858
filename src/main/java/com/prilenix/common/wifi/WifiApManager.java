package com.prilenix.common.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Opens this device's Wi-Fi hotspot for a share and reports its name (SSID).
 */
public class WifiApManager {
    /** The name of the open hotspot used below Android 8. */
    private static final String SSID = "zhanji_share";

    /** Held while the share runs: the system closes a local-only hotspot once it is released. */
    private static Object reservation;

    private final WifiManager wifiManager;

    public interface IWifiApManagerListener {
        void onOpen(String ssid);

        void onFailed();
    }

    public WifiApManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startWifiAp(final IWifiApManagerListener listener) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                if (reservation != null) {
                    listener.onOpen(ssidOf((WifiManager.LocalOnlyHotspotReservation) reservation));
                    return;
                }
                wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                    @Override
                    public void onStarted(WifiManager.LocalOnlyHotspotReservation r) {
                        reservation = r;
                        listener.onOpen(ssidOf(r));
                    }

                    @Override
                    public void onStopped() {
                        reservation = null;
                    }

                    @Override
                    public void onFailed(int reason) {
                        listener.onFailed();
                    }
                }, null);
                return;
            }
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = SSID;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiManager.setWifiEnabled(false);
            Object on = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(wifiManager, config, true);
            if (Boolean.TRUE.equals(on)) {
                listener.onOpen(SSID);
            } else {
                listener.onFailed();
            }
        } catch (Exception e) {
            // no permission, or no hotspot on this device
            listener.onFailed();
        }
    }

    /** Closes the local-only hotspot that a share holds, once the share ends. */
    public static void stopWifiAp() {
        if (reservation != null) {
            ((WifiManager.LocalOnlyHotspotReservation) reservation).close();
            reservation = null;
        }
    }

    private static String ssidOf(WifiManager.LocalOnlyHotspotReservation r) {
        if (Build.VERSION.SDK_INT >= 30) {
            return r.getSoftApConfiguration().getSsid();
        }
        return r.getWifiConfiguration().SSID;
    }
}
