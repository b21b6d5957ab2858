package com.prilenix.common.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Addresses of this device.
 */
public class NetworkUtils {

    /**
     * The IPv4 address of this device on the network it shares (its hotspot), or the loopback
     * address when it has none.
     */
    public static String getLocalWifiHotIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Site-local means 10/8, 172.16/12 or 192.168/16; the first match in interface
                    // order wins.
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Also reached when listing the interfaces throws.
        return "127.0.0.1";
    }
}
