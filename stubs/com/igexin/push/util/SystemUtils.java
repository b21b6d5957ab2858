/** Stand-in for the Getui push SDK's SystemUtils (not served here; no push server is rebuilt): keeps the session info, made afresh on init or refresh. */
package com.igexin.push.util;

import java.util.UUID;

public class SystemUtils {

    private static String sessionInfo;

    public static String getSessionInfo() {
        return sessionInfo;
    }

    public static void initSessionInfo() {
        sessionInfo = UUID.randomUUID().toString();
    }

    public static void refresh() {
        initSessionInfo();
    }
}
