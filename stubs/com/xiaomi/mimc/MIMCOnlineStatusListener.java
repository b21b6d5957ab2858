/** Stand-in for the Xiaomi MIMC SDK's MIMCOnlineStatusListener (not served here; the MIMC server is not rebuilt, MIMCUser relays in-process): told when the user goes online or offline. */
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

public interface MIMCOnlineStatusListener {

    /** desc: why the user is offline (null when online). */
    void statusChange(MIMCConstant.OnlineStatus status, String desc);
}
