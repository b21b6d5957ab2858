/*
 * Uncaught-exception handler that logs the failure through LogUtil, prints the stack trace and
 * then kills the current process.
 */
package com.prilenix.ui.application;

import android.content.Context;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashExceptionHandler";

    /**
     * Static and replaced on every getExceptionHandler call, while the handler itself is one
     * shared instance.
     */
    private static Context mContext;
    private static CrashExceptionHandler handler = new CrashExceptionHandler();

    /**
     * 获取CrashExceptionHandler实例
     */
    public static CrashExceptionHandler getExceptionHandler(Context context) {
        mContext = context;
        return handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        LogUtil.d(TAG, "get UncaughtException!!!");
        ex.printStackTrace();

        // Kept in its own try so a failure while building the device info still reaches the
        // process kill below.
        try {
            LogUtil.w(TAG, getPhoneInfo());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //退出app
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private String getPhoneInfo() {
        new StackTraceElement("---------------------", "----------------", "---------------", 0);
        return "";
    }
}
