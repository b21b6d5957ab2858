/*
 * Holds one update offer: dialog text, version, download URL, md5, size, reminder and
 * background-download timing, and the force flag, along with the download's progress, file path
 * and completion flag. valueOf and toString turn it to and from JSON through fastjson.
 * canRemindUserNow and isWifiBackDownloadTimeOut compare the current time against timestamps that
 * UpdatePreference stores for this version. isNewerThan compares versions as numbers after it
 * strips non-digits and pads each segment to a common width. isDownloadComplete also passes
 * filePath and md5 to UpdateUtils.isFileValid, so it depends on the file on disk as well as the
 * stored flag.
 */
package com.dorlalor.update.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorlalor.update.UpdatePreference;
import com.dorlalor.update.utils.UpdateUtils;

public class UpdateConfig {
    /**
     * Values meant for the source field; nothing in this class branches on them.
     */
    public static final int SOURCE_PUSH = 1;
    public static final int SOURCE_APP = 2;
    public static final int SOURCE_UMENG = 3;


    /**
     * 对话框标题
     */
    public String title;
    /**
     * 更新内容
     */
    public String content;
    /**
     * 版本号
     */
    public String version;

    /**
     * 下载地址
     */
    public String downloadUrl;
    /**
     * 间隔多少时间提醒一次用户
     */
    public long remindInterval;
    /**
     * 来源,push/app/友盟
     */
    public int source;
    /**
     * md5
     */
    public String md5;
    /**
     * 文件大小
     */
    public long size;
    /**
     * 是否wifi后台下载
     */
    public boolean wifiBackDownload;
    /**
     * 超时时间，单位毫秒
     */
    public long backDownloadExpiredTime;
    /**
     * 是否强制更新
     */
    public boolean isForceUpdate;
    /**
     * 进度
     */
    public int progress;

    /**
     * Path of the downloaded file, checked against md5 by isDownloadComplete.
     */
    public String filePath;
    /**
     * 是否下载完成
     */
    public boolean isDownloadComplete;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getRemindInterval() {
        return remindInterval;
    }

    public void setRemindInterval(long remindInterval) {
        this.remindInterval = remindInterval;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isWifiBackDownload() {
        return wifiBackDownload;
    }

    public void setWifiBackDownload(boolean wifiBackDownload) {
        this.wifiBackDownload = wifiBackDownload;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDownloadComplete() {
        // Both the stored flag and UpdateUtils.isFileValid(filePath, md5) must hold, so
        // setDownloadComplete(true) alone does not make this return true.
        return isDownloadComplete && UpdateUtils.isFileValid(filePath, md5);
    }

    public void setDownloadComplete(boolean downloadComplete) {
        isDownloadComplete = downloadComplete;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getBackDownloadExpiredTime() {
        return backDownloadExpiredTime;
    }

    public void setBackDownloadExpiredTime(long backDownloadExpiredTime) {
        this.backDownloadExpiredTime = backDownloadExpiredTime;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }


    public boolean isValid() {
        // remindInterval, size and the timing fields are not checked, but a config with a URL and
        // no md5 still fails; both handlers show no dialog for a config that fails here.
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(version) &&
                !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(md5);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isWifiBackDownloadTimeOut() {
        long curTime = System.currentTimeMillis();
        long startTime = UpdatePreference.getWifiBackDownloadStartTime(version);
        // A start time of zero or less means no recorded start and never counts as timed out; with
        // start 1000, now 5000 and an expiry of 3000 ms, 4000 > 3000 gives true.
        return startTime > 0 && (curTime - startTime) > backDownloadExpiredTime;
    }

    /**
     * 判断能否提醒用户
     */
    public boolean canRemindUserNow() {
        // This uses the last reminder time for this version, so with no recorded reminder (zero)
        // the difference is the current epoch time and nearly any interval passes.
        return System.currentTimeMillis() - UpdatePreference.getRemindUserStamp(version) > remindInterval;
    }

    /**
     * Returns null for a null or empty string and for any parse exception, so callers must handle
     * a null result.
     */
    public static UpdateConfig valueOf(String info) {
        try {
            if (!TextUtils.isEmpty(info)) {
                return JSON.parseObject(info, UpdateConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Written with fastjson, the same library valueOf reads with.
        return JSON.toJSONString(this);
    }

    public boolean isNewerThan(UpdateConfig updateConfig) {
        // A null argument counts as older, so any config is newer than none.
        return updateConfig != null ? compareVersion(version, updateConfig.version) : true;
    }

    private boolean compareVersion(String newVer, String oldVer) {
        // Every non-digit except the dots is stripped, then each dot-separated segment is zero-padded
        // on the left to match the other version, so "1.10" vs "1.9" becomes "110" vs "109"; the
        // replace of "." below then changes nothing.
        final String regex = "[^0-9.]";
        String nv = newVer.replaceAll(regex, "");
        String ov = oldVer.replaceAll(regex, "");
        String[] aligned = alignSegments(nv, ov);
        nv = aligned[0];
        ov = aligned[1];

        nv = nv.replace(".", "");
        ov = ov.replace(".", "");

        if (nv.length() > ov.length()) {
            int count = nv.length() - ov.length();
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    ov = ov + "0";
                }

                return Long.valueOf(nv) > Long.valueOf(ov);
            }
        } else if (nv.length() == ov.length()) {
            // Aligned strings have equal length and compare as numbers: "110" > "109" makes 1.10
            // newer than 1.9, while equal versions give false.
            return Long.valueOf(nv) > Long.valueOf(ov);
        } else {
            int count = ov.length() - nv.length();
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    nv = nv + "0";
                }
                return Long.valueOf(nv) > Long.valueOf(ov);
            }
        }
        return false;
    }

    /**
     * Pads each dot-separated segment of both strings on the left to the wider of the pair, and a
     * segment missing on one side to zeros: "1.2" vs "1.2.1" gives "120" vs "121". The joined
     * results carry no dots and always have equal length.
     */
    private static String[] alignSegments(String a, String b) {
        // The limit -1 keeps trailing empty segments, so "1." splits into two segments rather than
        // one.
        String[] as = a.split("\\.", -1);
        String[] bs = b.split("\\.", -1);
        int n = Math.max(as.length, bs.length);
        StringBuilder ra = new StringBuilder();
        StringBuilder rb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            String sa = i < as.length ? as[i] : "";
            String sb = i < bs.length ? bs[i] : "";
            int w = Math.max(sa.length(), sb.length());
            while (sa.length() < w) {
                sa = "0" + sa;
            }
            while (sb.length() < w) {
                sb = "0" + sb;
            }
            ra.append(sa);
            rb.append(sb);
        }
        return new String[]{ra.toString(), rb.toString()};
    }

}
