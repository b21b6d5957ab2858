/** Stand-in for the Umeng feedback SDK's util class c (not served here): b() maps an image name to its file in the app's cache. */
package com.umeng.fb.util;

import android.content.Context;

import java.io.File;

public class c {

    public static String b(Context context, String name) {
        return new File(context.getCacheDir(), name).getAbsolutePath();
    }
}
