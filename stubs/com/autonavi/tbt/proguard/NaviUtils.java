/** Stand-in for the navigation SDK's NaviUtils (not served here): key, device id, distances and route-reply reading for the route engine. */
package com.autonavi.tbt.proguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.provider.Settings;

import com.amap.api.navi.model.NaviLatLng;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class NaviUtils {
    /** The last GPS fix (GCJ-02), kept by GpsManager. */
    static NaviLatLng lastLocation;

    /** The app's key from the manifest meta-data com.amap.api.v2.apikey, or "" without one. */
    static String getApiKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("com.amap.api.v2.apikey", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            logException(e);
        }
        return "";
    }

    static String a(Context context) {
        return getApiKey(context);
    }

    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static void logException(Throwable e) {
        ErrorLogger.log(e, "NaviUtils", "logException");
    }

    /** Metres along the earth's surface. */
    static int calculateDistance(NaviLatLng from, NaviLatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), result);
        return Math.round(result[0]);
    }

    static NaviLatLng getCenterPoint(double minLat, double minLon, double maxLat, double maxLon) {
        return new NaviLatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
    }

    /** The packages of this SDK, for its SdkInfo. */
    static String a() {
        return "com.amap.api.navi;com.autonavi.tbt";
    }

    /** Body of an engine's proxy request: its parameter text, or its own data where it has none. */
    static byte[] a(String params, String id, byte[] data, String tag) {
        return params != null ? params.getBytes(StandardCharsets.UTF_8) : data;
    }

    /** Reads a short reply: a JSON status reply, or else route data (status 1). */
    static RouteResponse parseRouteResponse(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            return new RouteResponse(json.optInt("status", 1), json.optInt("infocode"));
        } catch (JSONException e) {
            return new RouteResponse(1, 0);
        }
    }

    static final class RouteResponse {
        private final int status;
        private final int infoCode;

        RouteResponse(int status, int infoCode) {
            this.status = status;
            this.infoCode = infoCode;
        }

        int getStatus() {
            return status;
        }

        int getInfoCode() {
            return infoCode;
        }
    }
}
