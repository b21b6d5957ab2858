/*
 * Application subclass that sets up process-wide state at startup. onCreate creates the launcher
 * shortcut, stores itself in the static field behind getContext and getApplication, resets the
 * recording flag, initializes the protocol manager and the fingerprint helper, routes MIMCLog
 * output to android.util.Log and writes a fee of 0. startFromWhat compares the installed version
 * code with the one saved in the start preferences to tell a new install, an update or a normal
 * start.
 */
package com.prilenix.ui.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.dorlalor.update.utils.ApkUtil;
import com.prilenix.common.im.UserManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.FingerprintUtil;
import com.prilenix.ui.api.Global;
import com.norvivia.volley.protocol.ProtocolManager;
import com.xiaomi.msg.logger.Logger;
import com.xiaomi.msg.logger.MIMCLog;

public class PrileNixApplication extends Application {

    public static final int START_FROM_NORMAL = 0;
    public static final int START_FROM_NEW_INSTALL = 1;
    public static final int START_FROM_UPDATE = 2;
    public static final String VERSION_KEY = "versionKey";
    public static final String UPDATE_STATUS_ACTION = "com.dorsano.action.UPDATE_STATUS";
    private static final String TAG = PrileNixApplication.class.getName();
    private static final String PACKAGE_NAME = "com.prilenix";
    public static PrileNixApplication application;
    public static boolean gifRunning = true;

    /**
     * Reset to false on each start and changed through setRecordServiseRunningState; being static,
     * it lasts as long as the process.
     */
    public static boolean mRecordServiseRunning;


    @Override
    public void onCreate() {
        super.onCreate();
        init();
        // Assigned after init, so code reached from createShortcut still sees a null application
        // and getContext returns null there.
        application = this;
        mRecordServiseRunning = false;
        ProtocolManager.getInstance().init(this);
        UserManager.getInstance().iszhifu1yuan = "未支付";
        //初始化指纹识别
        FingerprintUtil.createFingerprint(this);

        // Each level forwards unchanged to the matching android.util.Log call with the SDK's tag
        // and message.
        MIMCLog.setLogger(new Logger() {
            @Override
            public void d(String s, String s1) {
                android.util.Log.d(s, s1);
            }

            @Override
            public void d(String s, String s1, Throwable throwable) {
                android.util.Log.d(s, s1, throwable);
            }

            @Override
            public void i(String s, String s1) {
                android.util.Log.i(s, s1);
            }

            @Override
            public void i(String s, String s1, Throwable throwable) {
                android.util.Log.i(s, s1, throwable);
            }

            @Override
            public void w(String s, String s1) {
                android.util.Log.w(s, s1);
            }

            @Override
            public void w(String s, String s1, Throwable throwable) {
                android.util.Log.w(s, s1, throwable);
            }

            @Override
            public void e(String s, String s1) {
                android.util.Log.e(s, s1);
            }

            @Override
            public void e(String s, String s1, Throwable throwable) {
                android.util.Log.e(s, s1, throwable);
            }
        });
        MIMCLog.setLogSaveLevel(4);
        MIMCLog.setLogPrintLevel(4);
        AppSPUtils.writeFee(0);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(base);
    }

    public static void setRecordServiseRunningState(boolean state) {
        mRecordServiseRunning = state;
    }

    private void init() {
        ApkUtil.createShortcut(this);
    }


    public static Context getContext() {
        return application;
    }

    public static PrileNixApplication getApplication() {
        return application;
    }

    public int startFromWhat() {
        SharedPreferences sp = null;
        int nowVersion = 0;
        int lastVersion = 0;
        try {
            // If this throws NameNotFoundException, both versions stay 0 and sp stays null, so the
            // code below takes the new-install branch.
            nowVersion = getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionCode;
            sp = AppSPUtils.getSharedPreferences(Global.SP_START);
            // A missing key defaults to 0, the same value as START_FROM_NORMAL.
            lastVersion = AppSPUtils.getValueFromPrefrences(sp, VERSION_KEY, START_FROM_NORMAL);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A stored 0, whether the key is missing or 0 was written, counts as a first run; the
        // current version is saved so the next start compares against it.
        if (lastVersion == START_FROM_NORMAL) {
            AppSPUtils.setValueToPrefrences(sp, VERSION_KEY, nowVersion);
            Log.d("PrileNixApplication", "startFromWhat START_FROM_NEW_INSTALL");
            return START_FROM_NEW_INSTALL;
        }

        // An equal or lower installed version is a normal start, e.g. saved 12 and installed 12;
        // installed 13 is an update and saves 13.
        if ((nowVersion <= lastVersion)) {
            Log.d("PrileNixApplication", "startFromWhat START_FROM_NORMAL");
            return START_FROM_NORMAL;
        } else {

            AppSPUtils.setValueToPrefrences(sp, VERSION_KEY, nowVersion);
            Log.d("PrileNixApplication", "startFromWhat START_FROM_UPDATE");
            return START_FROM_UPDATE;
        }
    }

}
