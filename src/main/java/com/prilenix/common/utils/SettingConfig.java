package com.prilenix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilenix.ui.application.PrileNixApplication;

/**
 * Map and route settings, kept in the app's preferences: the route sampling distance (m), the
 * magnetic declination (degrees, added to the compass heading) and the length of the compass
 * extension line (m).
 */
public class SettingConfig {
    private static final String SP_NAME = "setting_config";
    private static final String KEY_DISTANCE = "route_distance";
    private static final String KEY_CIPIANJIAO = "cipianjiao";
    private static final String KEY_YANCHANGXIAN = "yanchangxian_distance";

    public static int getDistanceConfig() {
        // Defaults: 100 m sampling distance, 0 degrees declination, 1000 m extension line.
        return sp(PrileNixApplication.getContext()).getInt(KEY_DISTANCE, 100);
    }

    public static void setDistanceConfig(int distance) {
        // commit writes synchronously before returning.
        sp(PrileNixApplication.getContext()).edit().putInt(KEY_DISTANCE, distance).commit();
    }

    public static float getCipianjiaoDistanceConfig() {
        return sp(PrileNixApplication.getContext()).getFloat(KEY_CIPIANJIAO, 0f);
    }

    public static void setCipianjiaoDistanceConfig(float degrees) {
        sp(PrileNixApplication.getContext()).edit().putFloat(KEY_CIPIANJIAO, degrees).commit();
    }

    /**
     * This reads the same file as the other settings, so any context of this app gives the same
     * value.
     */
    public static int getYanchangxianDistanceConfig(Context context) {
        return sp(context).getInt(KEY_YANCHANGXIAN, 1000);
    }

    public static void setYanchangxianDistanceConfig(int distance, Context context) {
        sp(context).edit().putInt(KEY_YANCHANGXIAN, distance).commit();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
