/*
 * Stand-in for NoHttp's SimpleUploadListener: a small working replacement of the members this app
 * calls, written from its callers.
 */
package com.yolanda.nohttp;

/**
 * {@link OnUploadListener} with empty methods, so callers override only what they need.
 */
public class SimpleUploadListener implements OnUploadListener {

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onCancel(int what) {
    }

    @Override
    public void onProgress(int what, int progress, long currentSize, long totalSize) {
    }

    @Override
    public void onFinish(int what) {
    }

    @Override
    public void onError(int what, Exception exception) {
    }
}
