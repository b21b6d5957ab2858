/*
 * Update helpers: build download records keyed by the URL's hash, pick and remember the APK save
 * path, test for an active Wi-Fi connection and check a file against an expected MD5.
 */
package com.dorlalor.update.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.dorlalor.update.entity.DownloadRecord;
import com.dorlalor.update.entity.UpdateConfig;
import com.prilenix.ui.application.PrileNixApplication;

import java.io.File;

public class UpdateUtils {
    /**
     * Returns null if any argument is null or empty; the record id is the URL's hashCode in hex,
     * so a hash of 255 gives ff and equal URLs share an id.
     */
    public static DownloadRecord createDownloadRecord(String url, String filePath, String md5) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(md5)) {
            DownloadRecord record = new DownloadRecord(url, filePath, md5);
            record.setRecordId(Integer.toHexString(url.hashCode()));
            return record;
        }
        return null;
    }

    /**
     * A path already on the config is returned unchanged. Otherwise one is built under external
     * storage when mounted, else the data directory, as root plus
     * /android/data/com.prilenix/update/ plus version plus .apk, and stored back into the config
     * so later calls reuse it.
     */
    public static String getApkDownloadPath(UpdateConfig updateConfig) {
        String apkFileName = null;
        if (updateConfig != null) {
            if(TextUtils.isEmpty(updateConfig.getFilePath())){
                String rootPath = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    rootPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                } else {
                    rootPath = Environment.getDataDirectory().getAbsolutePath();
                }

                apkFileName = rootPath;
                String basePath = null;
                if (!TextUtils.isEmpty(rootPath)) {
                    basePath = rootPath + CACHE_ROOT_PATH;
                    File file = new File(basePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    apkFileName = basePath + updateConfig.getVersion() + FILE_SUFFIX;
                }
                updateConfig.setFilePath(apkFileName);
            } else {
                apkFileName = updateConfig.getFilePath();
            }
        }
        return apkFileName;
    }

    public static boolean isWifiActive() {
        NetworkInfo info = null;
        try {
            // The context comes from the application, so this can run without an Activity.
            ConnectivityManager manager = (ConnectivityManager) PrileNixApplication.getContext().getSystemService("connectivity");
            if (manager != null) {
                info = manager.getActiveNetworkInfo();
            }
            if (info == null) {
                return false;
            }
            return ((info.isAvailable()) && (info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI));
        } catch (Exception e) {
            // Any exception during the lookup counts as no Wi-Fi.
            return false;
        }
    }

    public static boolean isFileValid(String filePath, String md5) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
            return false;
        }

        String fileMD5 = MD5.getFileMD5(filePath);
        // The comparison ignores case, so the expected MD5 may be given in either case.
        if (fileMD5.equalsIgnoreCase(md5)) {
            return true;
        }
        return false;
    }

    private static final String CACHE_ROOT_PATH = "/android/data/com.prilenix/update/";
    private static final String FILE_SUFFIX = ".apk";
}
