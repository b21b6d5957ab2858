/*
 * Converts dp to pixels by scaling with the display density.
 */
package com.prilenix.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversions.
 */
public class AppUIUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
