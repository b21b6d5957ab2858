/** Stand-in for the navigation SDK's engine licence set-up (not served here; native route engine): nothing to set up for the stand-in engine. */
package com.autonavi.tbt.proguard;

import android.content.Context;

final class TbtAuthHelper {
    static void init(Context context) {
    }
}
