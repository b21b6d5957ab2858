/*
 * Downloads a file over HTTP into a local path, resuming from the bytes already on disk, and
 * reports progress, completion or an error code to a listener. start() hands a new runnable to a
 * shared thread pool. The runnable claims the isDownloading flag, requests the remaining byte
 * range, follows 301/302 redirects, checks the reported length against the saved total, then
 * streams 4 KB chunks and checks the file against the record's MD5 at end of stream. stop() clears
 * the flag so the read loop exits, then waits on a lock that the runnable notifies after its loop.
 */
package com.dorlalor.update.download;

import android.text.TextUtils;
import android.util.Log;

import com.dorlalor.thread.ThreadManager;
import com.dorlalor.update.entity.DownloadRecord;
import com.dorlalor.update.utils.UpdateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {

    private static final String TAG = "DownloadTask";

    /**
     * Holds the url, path, sizes and MD5; the runnable updates it in place and passes it to every
     * listener callback.
     */
    private DownloadRecord mDownloadRecord = null;

    private DownloadRunable mDownloadRunable = null;

    private IDownloadTaskListener mListener = null;

    /**
     * Set true only inside startDownload, so a second start() before the worker runs queues
     * another runnable, which returns at the synchronized check.
     */
    private boolean isDownloading = false;

    public DownloadTask(DownloadRecord record, IDownloadTaskListener listener) {
        mDownloadRecord = record;
        mListener = listener;
    }

    public void setDownloadTaskListener(IDownloadTaskListener listener) {
        mListener = listener;
    }

    /**
     * start download task
     */
    public boolean start() {
        // True means a runnable was queued, not that the transfer has begun.
        boolean ret = false;
        if (!isDownloading) {
            mDownloadRunable = new DownloadRunable();
            ThreadManager.getInstance().execute(mDownloadRunable);
            ret = true;
        } else {
            Log.d(TAG, "the task is already downloading");
        }
        return ret;
    }

    /**
     * stop download task
     */
    public boolean stop() {
        // Returns false when nothing is downloading.
        if (isDownloading && mDownloadRunable != null) {
            return mDownloadRunable.stop();
        }
        return false;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    private void notifyProgress() {
        if (mListener != null) {
            mListener.onProgress(mDownloadRecord);
        }
    }

    private void finish() {
        // Cleared before the callback so isDownloading() already reads false inside onFinish.
        isDownloading = false;
        if (mListener != null) {
            mListener.onFinish(mDownloadRecord);
        }
    }

    private void error(int error) {
        // Cleared before the callback so isDownloading() already reads false inside onError.
        isDownloading = false;
        if (mListener != null) {
            mListener.onError(mDownloadRecord, error);
        }
    }


    private class DownloadRunable implements Runnable {

        private static final int NOT_RUNNING = 0;

        private static final int RUNNING = 1;

        /**
         * stop() waits at most 10 rounds of 3000 ms, about 30 seconds in all.
         */
        private static final int MAX_TIMEOUT_COUNT = 10;

        private static final long WAIT_TIME_OUT = 3000L;

        /**
         * Created by stop() and cleared in its finally; startDownload notifies it only when
         * non-null.
         */
        private Object lock = null;

        private int timeOutCount = 0;

        // the running state of this download runnable
        private int runableState = NOT_RUNNING;

        public boolean stop() {
            isDownloading = false;
            boolean ret = false;
            try {
                timeOutCount = 0;
                lock = new Object();
                // The post-increment allows exactly ten waits; each ends on notifyAll or after its
                // timeout.
                while (runableState == RUNNING && timeOutCount++ < MAX_TIMEOUT_COUNT) {
                    synchronized (lock) {
                        lock.wait(WAIT_TIME_OUT);
                    }
                }
                // True only if the runnable reached its finally block; an interrupt leaves ret
                // false.
                ret = runableState == NOT_RUNNING;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                lock = null;
                timeOutCount = 0;
            }
            return ret;
        }

        @Override
        public void run() {
            startDownload();
        }

        private void startDownload() {
            // Locks on the outer task so that only one runnable at a time can claim the flag.
            synchronized (DownloadTask.this) {
                if (isDownloading) {
                    return;
                }
                isDownloading = true;
            }
            runableState = RUNNING;
            RandomAccessFile raf = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                File file = new File(mDownloadRecord.getFilePath());
                if (!file.exists()) {
                    file.createNewFile();
                }
                raf = new RandomAccessFile(file, "rw");
                // Resume point is the on-disk length, e.g. a 30000-byte file yields the header
                // "Range: bytes=30000-".
                mDownloadRecord.setCompleteSize(raf.length());
                // With a known total and enough bytes on disk, finish() is called without
                // contacting the server or checking the MD5.
                if (!(mDownloadRecord.getTotalSize() > 0 && mDownloadRecord.getCompleteSize() >= mDownloadRecord.getTotalSize())) {
                    raf.seek(raf.length());
                } else {
                    finish();
                    return;
                }
                conn = initConnection(mDownloadRecord.getDownloadUrl());
                // Null only for an empty download url.
                if (conn == null) {
                    Log.d(TAG, "download url is empty");
                    error(IDownloadTaskListener.ERROR_REASON_URL_INVALID);
                    return;
                }
                int responseCode = conn.getResponseCode();
                // Each redirect opens a new connection with the same Range header; only a missing
                // Location ends the loop early.
                while (responseCode == 302 || responseCode == 301) {
                    String redirectUrl = conn.getHeaderField("Location");
                    Log.d(TAG, "return 302,redirect url is:" + redirectUrl);
                    if (TextUtils.isEmpty(redirectUrl)) {
                        Log.d(TAG, "return 302,but redirect url is null");
                        error(IDownloadTaskListener.ERROR_REASON_URL_UNREACHABLE);
                        return;
                    }
                    conn = initConnection(redirectUrl);
                    responseCode = conn.getResponseCode();
                }
                // 206 answers a ranged request; 200 is also accepted.
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    Log.d(TAG, "the last response code isn't 200 or 206");
                    error(IDownloadTaskListener.ERROR_REASON_URL_UNREACHABLE);
                    return;
                }
                long oldTotal = mDownloadRecord.getTotalSize();
                long newTotal = conn.getContentLength();
                if (oldTotal <= 0) {
                    // A first download needs a length of at least 51200 bytes; an unknown length
                    // (-1) is also rejected.
                    if (newTotal < 50 * 1024) {
                        Log.d(TAG, "contentLength too short :" + newTotal);
                        error(IDownloadTaskListener.ERROR_REASON_URL_INVALID);
                        return;
                    }
                    // 初次开始下载，newTotal是整个文件的大小
                    mDownloadRecord.setTotalSize(newTotal);
                } else if (oldTotal != (mDownloadRecord.getCompleteSize() + newTotal)) {
                    Log.d(TAG, "different cdn different file length.cannot continue");
                    error(IDownloadTaskListener.ERROR_REASON_CONTENT_CHANGED);
                    return;
                }
                is = conn.getInputStream();
                byte[] buffer = new byte[4 * 1024];
                int len = 0;
                // The flag is checked once per chunk, so stop() takes effect after the current
                // read returns.
                while (isDownloading) {
                    len = is.read(buffer);
                    if (len == -1) {
                        // complete
                        if (UpdateUtils.isFileValid(mDownloadRecord.getFilePath(), mDownloadRecord.getMd5())) {
                            finish();
                        } else {
                            error(IDownloadTaskListener.ERROR_MD5_ERROR);
                        }
                        break;
                    }
                    raf.write(buffer, 0, len);
                    mDownloadRecord.setCompleteSize(mDownloadRecord.getCompleteSize() + len);
                    // Progress is reported after every chunk, on the worker thread.
                    notifyProgress();
                }
                // Wakes a waiting stop() once the read loop has ended.
                if (lock != null) {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            } catch (FileNotFoundException e) {
                // Caught before IOException because it is a subclass.
                error(IDownloadTaskListener.ERROR_REASON_URL_INVALID);
                e.printStackTrace();
            } catch (IOException e) {
                // Every other IOException, including network failures, is reported with this
                // single code.
                error(IDownloadTaskListener.ERROR_REASON_STORAGE_CANNOT_WRITE);
                e.printStackTrace();
            } finally {
                // Lets stop() see the end of the run; it is set before the resources are closed.
                runableState = NOT_RUNNING;
                try {
                    if (raf != null){
                        raf.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns null for an empty url. The first caller reports that as an invalid url; an empty
         * redirect url is rejected before the redirect call.
         */
        private HttpURLConnection initConnection(String url) throws IOException {
            HttpURLConnection conn = null;
            if (!TextUtils.isEmpty(url)) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(HttpConstants.CONNECTION_TIME_OUT);
                conn.setReadTimeout(HttpConstants.READ_TIME_OUT);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "application/zip");
                conn.setRequestProperty("Connection", "keep-alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setRequestProperty("Range", "bytes=" + mDownloadRecord.getCompleteSize() + "-");
                conn.setDoInput(true);
            }
            return conn;
        }

    }


    /**
     * Callbacks run on the download worker thread.
     */
    public interface IDownloadTaskListener {

        int RET_SUCESS = 0;

        int RET_FAILED = RET_SUCESS + 1;

        /**
         * Skips ahead, giving 10, then 11 through 16 for the codes below.
         */
        int ERROR_REASON_NETWORK = RET_FAILED + 9;

        int ERROR_REASON_URL_UNREACHABLE = ERROR_REASON_NETWORK + 1;

        int ERROR_REASON_URL_INVALID = ERROR_REASON_URL_UNREACHABLE + 1;

        int ERROR_REASON_CONTENT_CHANGED = ERROR_REASON_URL_INVALID + 1;

        int ERROR_REASON_STORAGE_FULL = ERROR_REASON_CONTENT_CHANGED + 1;

        int ERROR_REASON_STORAGE_CANNOT_WRITE = ERROR_REASON_STORAGE_FULL + 1;

        int ERROR_MD5_ERROR = ERROR_REASON_STORAGE_CANNOT_WRITE + 1;

        void onProgress(DownloadRecord record);

        void onFinish(DownloadRecord record);

        void onError(DownloadRecord record, int code);

    }
}
