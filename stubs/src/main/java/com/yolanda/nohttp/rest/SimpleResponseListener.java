/*
 * Stand-in for NoHttp's rest.SimpleResponseListener: a small working replacement of the members
 * this app calls, written from its callers.
 */
package com.yolanda.nohttp.rest;

/**
 * {@link OnResponseListener} with empty methods, so callers override only what they need.
 */
public class SimpleResponseListener<T> implements OnResponseListener<T> {

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
    }

    @Override
    public void onFinish(int what) {
    }
}
