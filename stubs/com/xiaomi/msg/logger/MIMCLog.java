/** Stand-in for the Xiaomi MIMC SDK's MIMCLog (not served here): prints the relay's log lines through the app's Logger from the print level up (levels as android.util.Log). */
package com.xiaomi.msg.logger;

public class MIMCLog {

    private static volatile Logger logger;
    private static volatile int printLevel = 4;

    public static void setLogger(Logger l) {
        logger = l;
    }

    /** No log file is kept here, so there is nothing to save. */
    public static void setLogSaveLevel(int level) {
    }

    public static void setLogPrintLevel(int level) {
        printLevel = level;
    }

    public static void i(String tag, String msg) {
        Logger l = logger;
        if (l != null && printLevel <= 4) {
            l.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Logger l = logger;
        if (l != null && printLevel <= 5) {
            l.w(tag, msg);
        }
    }
}
