/*
 * Callbacks for a download's byte progress, its completion and its failure.
 */
package com.dorlalor.update.download;

public interface IDownloadListener {

    void onProgress(long complete);

    void onComplete();

    void onError();

}
