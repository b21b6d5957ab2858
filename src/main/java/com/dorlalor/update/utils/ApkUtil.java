/*
 * Helpers to launch the system installer for an APK file and to place a launcher shortcut once.
 * createShortcut reads a first-launch flag from a package-named preferences file and sends an
 * uninstall-shortcut broadcast. After 100 ms it sends an install-shortcut broadcast and clears the
 * flag, so later calls return early.
 */
package com.dorlalor.update.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.prilenix.ui.activity.WelcomeActivity;
import com.prilenix.ui.application.PrileNixApplication;

import java.io.File;

public class ApkUtil {
    public static final String APK_ACTION_DELETE = "android.intent.action.DELETE";
    public static final String EXTRA_INSTALLER_PACKAGE_NAME = "android.intent.extra.INSTALLER_PACKAGE_NAME";
    public static final String APP_PACKAGE_ARCHIVE = "application/vnd.android.package-archive";
    public static final String FILE_PATH_HEADER = "file://";

    public static void installApk(Context context, String filePath){
        Log.d("file", "ApkUtil installApk:" + filePath);
        if((new File(filePath)).exists()){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(FILE_PATH_HEADER+filePath), APP_PACKAGE_ARCHIVE);
            intent.putExtra(EXTRA_INSTALLER_PACKAGE_NAME, filePath);
            context.startActivity(intent);
        }else{
            Toast.makeText(PrileNixApplication.getContext(), PrileNixApplication.getContext().getString(com.dorsano.R.string.file_not_exists), Toast.LENGTH_SHORT).show();
        }
    }


    // ----------------------------------------快捷方式--------------------------------------//

    public static final String PREFERENCE_NAME = "apk_install";

    private static final String PREFERENCE_KEY_SHORTCUT_EXISTS = "IsShortCutExists";
    private static boolean exists = false;
    private static SharedPreferences sharedPreferences;

    private static final String CREATE_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String DROP_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * 创建快捷方式
     */
    public static void createShortcut(Context context) {

        if (context == null)
            return;

        // The flag is cleared only inside the delayed task, so every call before that task has run
        // repeats the whole sequence.
        if (!isFirstLaunche(context)) {
            return;
        }

        creatOrDelShortcut(context, false);
        // new Handler() binds to the calling thread's Looper, so createShortcut must be called
        // from a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The add broadcast follows the remove by 100 ms, and the flag is written only
                // afterwards, so if the process dies in between the next call repeats both.
                creatOrDelShortcut(context, true);
                setFirstLaunche(context);
            }
        }, 100);

    }

    public static boolean isFirstLaunche(Context context) {
        if (context == null) {
            return false;
        }
        // A missing key reads as true, so a fresh install counts as a first launch; the file name
        // is the package name followed by a string resource.
        return context.getSharedPreferences(
                context.getPackageName() + context.getResources().getString(com.dorsano.R.string.preferences),
                Context.MODE_PRIVATE).getBoolean(LAUNCH, true);
    }

    private static void setFirstLaunche(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                context.getPackageName() + context.getResources().getString(com.dorsano.R.string.preferences),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(LAUNCH, false);
        edit.commit();
    }

    private static void creatOrDelShortcut(Context context, boolean isCreat) {

        // The shortcut targets WelcomeActivity through an explicit MAIN/LAUNCHER intent; its label
        // and icon come from app_name and ic_launcher.
        Intent shortcutIntent = new Intent("android.intent.action.MAIN");
        shortcutIntent.setClassName(context, WelcomeActivity.class.getName());
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(com.dorsano.R.string.app_name));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, com.dorsano.R.drawable.ic_launcher);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // The duplicate extra set to false asks the launcher not to add a second copy.
        intent.putExtra("duplicate", false);

        if (isCreat) {
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            intent.setAction(CREATE_SHORTCUT_ACTION);
        } else {
            intent.setAction(DROP_SHORTCUT_ACTION);

            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction(DROP_SHORTCUT_ACTION);
        }
        context.sendOrderedBroadcast(intent, null);
    }

    private static final String LAUNCH = "first_launch";
}
