/** Stand-in for the navigation SDK's error reporter (not served here): writes the error to the log. */
package com.autonavi.tbt.proguard;

import android.util.Log;

final class ErrorLogger {
    static void log(Throwable e, String className, String method) {
        Log.e("AMapNavi", className + "." + method, e);
    }

    static void b(Throwable e, String className, String method) {
        log(e, className, method);
    }
}
