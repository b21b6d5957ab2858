/** Stand-in for the navigation SDK's device info (not served here): the device id that route requests carry. */
package com.autonavi.tbt.proguard;

import android.content.Context;

final class DeviceInfo {
    static String getUuid(Context context) {
        return NaviUtils.getDeviceId(context);
    }
}
