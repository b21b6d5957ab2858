/*
 * Holds the state of one download: the source URL, target path and expected digest are fixed at
 * construction, while the record id and byte counts are set later through setters.
 */
package com.dorlalor.update.entity;

/**
 * Bookkeeping of one download: where from, where to, the expected MD5 and the bytes so far.
 */
public class DownloadRecord {
    private final String downloadUrl;
    private final String filePath;
    private final String md5;
    /**
     * Null until setRecordId is called, since the constructor does not set it.
     */
    private String recordId;
    /**
     * Both byte counts start at 0 and change only through their setters, which store any value as
     * given.
     */
    private long completeSize;
    private long totalSize;

    public DownloadRecord(String downloadUrl, String filePath, String md5) {
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.md5 = md5;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMd5() {
        return md5;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
