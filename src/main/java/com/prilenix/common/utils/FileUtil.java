package com.prilenix.common.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the log directory and upload parts.
 */
public class FileUtil {

    /**
     * The log directory on external storage, created if missing; ends with a separator.
     */
    public static String getLogDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "prilenix/log");
        // The path is returned whether or not mkdirs succeeds.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getFileName(String path) {
        // A path with no slash gives the whole string; a trailing slash gives "".
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The whole file, or null when it can't be read.
     */
    public static byte[] getFileContent(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file; the whole file is held in memory.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing file also ends here, as FileNotFoundException is an IOException.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
