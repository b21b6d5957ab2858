package com.prilenix.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prilenix.ui.application.PrileNixApplication;

/**
 * Facts about the installed app.
 */
public class AndroidUtils {

    /** The version name of this app, "" when unknown. */
    public static String getVersionName() {
        // This uses the application context, so it works without a screen. versionName can still
        // be null when the build sets none.
        Context context = PrileNixApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
