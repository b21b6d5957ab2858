/** Stand-in for the map engine's log (the engine is a renderer, not rebuilt): writes to android.util.Log once enabled. */
package com.renvinor.log;

public class Log {
    private static volatile boolean enabled;
    private static volatile String tag = "renvinor";

    public static void enableAll() {
        enabled = true;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void debug(String message) {
        if (enabled) {
            android.util.Log.d(tag, message);
        }
    }

    public static void error(String message) {
        android.util.Log.e(tag, message);
    }
}
