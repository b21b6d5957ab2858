/*
 * Wraps android.util.Log behind a debug switch and manages a folder of log files. writeLog2File
 * appends entries to a file named after the current date in the directory from FileUtil.getLogDir,
 * and cleanLog removes files older than three days. commitLocalLog zips the log directory into the
 * temp directory, posts the zip over HTTP and, on a 200 response, deletes the zip and marks the
 * log directory for deletion at exit. rootPath is shared static state, reloaded from FileUtil on
 * each write or clean, and the file methods catch and print their IO errors rather than throwing
 * them.
 */
package com.prilenix.ui.application;

import android.text.TextUtils;
import android.util.Log;

import com.prilenix.common.utils.DateUtil;
import com.prilenix.common.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUtil {
    /**
     * If FileUtil.getLogDir throws in writeLog2File, the value from the previous read stays in
     * use.
     */
    static String rootPath;
    private final static String LOG_FILE_NAME = "log_";
    /**
     * Compile-time constant, so every logging branch below is taken; setting it to false silences
     * all of them.
     */
    private static final boolean DEBUG_MODE = true;

    public static void d(String tag, String message) {
        if (DEBUG_MODE)
            Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        if (DEBUG_MODE)
            Log.e(tag, message);

    }

    public static void i(String tag, String message) {
        if (DEBUG_MODE)
            Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (DEBUG_MODE)
            Log.w(tag, message);
    }

    public static void v(String tag, String message) {
        if (DEBUG_MODE)
            Log.v(tag, message);
    }

    /**
     * The Exception and Throwable overloads both log at verbose level with the stack trace
     * attached.
     */
    public static void e(String tag, String message, Exception e) {
        if (DEBUG_MODE)
            Log.v(tag, message, e);
    }

    public static void e(String tag, String message, Throwable e) {
        if (DEBUG_MODE)
            Log.v(tag, message, e);
    }

    public static void d(Class cls, String message) {
        if (DEBUG_MODE)
            Log.d(cls.getSimpleName(), message);
    }

    /**
     * Object overloads use the runtime class's simple name as tag, so a subclass logs under its
     * own name; passing a Class object to e or w tags it "Class".
     */
    public static void e(Object cls, String message) {
        if (DEBUG_MODE)
            Log.e(cls.getClass().getSimpleName(), message);
    }

    public static void i(Class cls, String message) {
        if (DEBUG_MODE)
            Log.i(cls.getSimpleName(), message);
    }

    public static void w(Object cls, String message) {
        if (DEBUG_MODE)
            Log.w(cls.getClass().getSimpleName(), message);
    }

    public static void d(Object cls, String message) {
        if (DEBUG_MODE)
            Log.d(cls.getClass().getSimpleName(), message);
    }

    public static void i(Object cls, String message) {
        if (DEBUG_MODE)
            Log.i(cls.getClass().getSimpleName(), message);
    }

    public static void v(Object cls, String message) {
        if (DEBUG_MODE)
            Log.v(cls.getClass().getSimpleName(), message);
    }

    public static void e(Object cls, String message, Exception e) {
        if (DEBUG_MODE)
            Log.v(cls.getClass().getSimpleName(), message, e);
    }

    public static void e(Object cls, String message, Throwable e) {
        if (DEBUG_MODE)
            Log.v(cls.getClass().getSimpleName(), message, e);
    }

    /**
     * Synchronized so two cleanups don't walk the directory at once; an error while locating the
     * directory is printed and ignored.
     */
    public synchronized static void cleanLog() {

        try {
            rootPath = FileUtil.getLogDir();
            if (rootPath != null) {
                deleteSubFile(rootPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除日志文件夹下子文件，只保留三天的，其他全部删除
     */
    private static void deleteSubFile(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, which ends this branch
        // quietly.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteSubFile(file.getAbsolutePath());
            } else {
                // Each file name must parse to a time in milliseconds through DateUtil.formatTime;
                // directories are recursed into and never deleted themselves.
                long time = DateUtil.formatTime(file.getName());
                long currentTime = System.currentTimeMillis();
                long interval = currentTime - time;
                // Three days is 259,200,000 ms, which fits in int, so the product does not
                // overflow.
                if (interval > 3 * 24 * 60 * 60 * 1000) {
                    file.delete();
                }
            }
        }
    }

    // 把log内容写入文件
    public static void writeLog2File(String logStr, String fileTag) {
        try {
            rootPath = FileUtil.getLogDir();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rootPath != null && !TextUtils.isEmpty(logStr)) {
            // One file per day: rootPath, then the formatted date, then .log, with no separator
            // inserted, so rootPath must end with one.
            StringBuilder fileName = new StringBuilder(rootPath + DateUtil.getTime(System.currentTimeMillis(), DateUtil.DATE_FORMAT_DATE) + ".log");

            try {
                RandomAccessFile randomFile = null;
                File fileLog = new File(fileName.toString());

                if (!fileLog.exists()) {
                    fileLog.createNewFile();
                }
                randomFile = new RandomAccessFile(fileLog, "rw");
                // Seeking to the current length appends, so earlier entries of the same day stay
                // intact.
                randomFile.seek(randomFile.length());
                // getBytes uses the platform default charset; each entry ends with CRLF.
                randomFile.write(logStr.getBytes());

                randomFile.writeBytes("\r\n");
                randomFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交日志
     */
    public static void commitLocalLog() {
        // A null result means compression failed, and nothing is sent.
        File logZip = compressLogFile();
        if (logZip == null) {
            return;
        }

        HttpURLConnection conn;
        OutputStream output;
        StringBuilder url = new StringBuilder();
        url.append("");
        try {
            URL httpurl = new URL(url.toString());
            conn = (HttpURLConnection) httpurl.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            output = conn.getOutputStream();
            FileInputStream in = new FileInputStream(logZip);
            byte[] b = new byte[1024];
            int i;
            // Streams the zip as the raw request body in 1 KB chunks.
            while ((i = in.read(b)) != -1) {
                output.write(b, 0, i);
            }
            output.flush();
            // getResponseCode completes the request; only HTTP 200 clears the local logs, and any
            // other code keeps them.
            int result = conn.getResponseCode();
            d("LogUpload", result + "");
            if (result == HttpURLConnection.HTTP_OK) {
                logZip.delete();
                deleteLogFile();
            }
            output.close();
            in.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File compressLogFile() {

        File file = null;

        try {
            String rootPath = FileUtil.getLogDir();
            // The zip is written to the temp directory, outside the log directory it compresses.
            String goalPath = new File(System.getProperty("java.io.tmpdir"), "log.zip").getPath();

            file = doZip(rootPath, goalPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * 压缩文件
     *
     * @param sourcePath 需要压缩的文件路径
     * @param goalPath   压缩后放置的路径
     * @throws java.io.IOException
     */
    private static File doZip(String sourcePath, String goalPath) throws IOException {
        File sourceFile = new File(sourcePath);
        FileOutputStream out = null;
        ZipOutputStream zipOut = null;
        File goalFile = new File(goalPath);
        try {
            out = new FileOutputStream(goalFile);
            BufferedOutputStream bos = new BufferedOutputStream(out);

            zipOut = new ZipOutputStream(bos);
            // Entry names are taken relative to basePath: the directory itself for a folder, or
            // its parent for a single file.
            zipFile(sourceFile, sourceFile.isDirectory() ? sourceFile.getPath() : sourceFile.getParent(),
                    zipOut);
        } finally {
            if (zipOut != null) {
                zipOut.closeEntry();
                zipOut.close();
            }
        }
        return goalFile;
    }

    /**
     * 压缩各个文件
     *
     * @throws IOException
     */
    private static void zipFile(File file, String basePath,
                                ZipOutputStream wrapper) throws IOException {
        File[] listFile = null;
        InputStream in = null;
        if (file.isDirectory()) {
            listFile = file.listFiles();
        } else {
            listFile = new File[1];
            listFile[0] = file;
        }

        try {
            byte[] arrayOfByte1 = new byte[1024];
            for (File f : listFile) {
                if (!f.isDirectory()) {
                    // Strips basePath and the separator after it, e.g. basePath /a/logs and file
                    // /a/logs/x.log give the entry x.log.
                    String entryName = f.getPath().substring(basePath.length() + 1);
                    in = new FileInputStream(f);
                    BufferedInputStream bins = new BufferedInputStream(in);
                    wrapper.putNextEntry(new ZipEntry(entryName));

                    int nNumber;
                    while ((nNumber = bins.read(arrayOfByte1)) > 0) {
                        wrapper.write(arrayOfByte1, 0, nNumber);
                    }
                } else {
                    // Directory entries end in a slash as the zip format expects, and their
                    // contents are added recursively with the same basePath so names keep the
                    // subfolder prefix.
                    String entryName = f.getPath().substring(basePath.length() + 1) + "/";
                    wrapper.putNextEntry(new ZipEntry(entryName));
                    zipFile(f, basePath, wrapper);
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private static void deleteLogFile() {

        //退出时删除日志目录
        try {
            String rootPath = FileUtil.getLogDir();
            File file = new File(rootPath);
            // Removal is deferred until the VM exits normally.
            file.deleteOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
