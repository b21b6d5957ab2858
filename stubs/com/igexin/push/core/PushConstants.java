/** Stand-in for the Getui push SDK's PushConstants (not served here; no push server is rebuilt): the values the actions write, set by the host. */
package com.igexin.push.core;

public class PushConstants {
    public static String session;
    public static String authId;
    public static String authToken;
    public static String brand;
    public static String channel;
    public static String deviceType;
    public static String uniqueId;
    public static String locale;
    public static String model;
    public static String packageInfo;
    public static String platform;
    public static String region;
    public static String revision;
    public static String serviceState;
    public static String status;
    public static String token;
    public static String incrementalVersion;
}
