/*
 * Stand-in for NoHttp's download.DownloadListener: a small working replacement of the members this
 * app calls, written from its callers.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

/**
 * Course of a download added to a {@link DownloadQueue}, called on the main thread: onStart, any
 * number of onProgress, then exactly one of onFinish, onDownloadError or onCancel.
 */
public interface DownloadListener {

    /**
     * @param exception {@link com.yolanda.nohttp.error.ServerError} when the server answered with
     *                  an error status, otherwise the I/O error met.
     */
    void onDownloadError(int what, Exception exception);

    /**
     * @param isResume        true when the download goes on from bytes kept from an earlier run
     * @param rangeSize       bytes already on disk when this run started
     * @param responseHeaders the server's headers
     * @param allCount        size of the whole file, 0 when the server did not say
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /**
     * @param progress  0..100 (0 while the size is unknown)
     * @param fileCount bytes of the file on disk so far, earlier runs included
     */
    void onProgress(int what, int progress, long fileCount);

    /**
     * @param filePath absolute path of the finished file
     */
    void onFinish(int what, String filePath);

    void onCancel(int what);
}
