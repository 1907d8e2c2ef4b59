/*
 * Stand-in for NoHttp's OnUploadListener: a small working replacement of the members this app
 * calls, written from its callers.
 */
package com.yolanda.nohttp;

/**
 * Progress of one file part of a multipart request. Called on the main thread; "what" is the value
 * given to {@link BasicBinary#setUploadListener(int, OnUploadListener)}.
 */
public interface OnUploadListener {

    void onStart(int what);

    void onCancel(int what);

    /**
     * @param progress    0..100
     * @param currentSize bytes of this part written so far
     * @param totalSize   size of this part
     */
    void onProgress(int what, int progress, long currentSize, long totalSize);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
