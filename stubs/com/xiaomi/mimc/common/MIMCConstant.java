/** Stand-in for the Xiaomi MIMC SDK's MIMCConstant (not served here; the MIMC server is not rebuilt, MIMCUser relays in-process): the online states. */
package com.xiaomi.mimc.common;

public class MIMCConstant {

    public enum OnlineStatus {
        ONLINE, OFFLINE
    }
}
