/*
 * Stand-in for NoHttp's rest.OnResponseListener: a small working replacement of the members this
 * app calls, written from its callers.
 */
package com.yolanda.nohttp.rest;

/**
 * Outcome of a request added to a {@link RequestQueue}, called on the main thread: onStart, then
 * onSucceed or onFailed, then onFinish. A canceled request gets no further calls.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    /**
     * @param url           the request's URL
     * @param tag           not used by this replacement (always null)
     * @param exception     what went wrong; {@link com.yolanda.nohttp.error.ServerError} for an
     *                      error status
     * @param responseCode  the HTTP status, or 0 when none was received
     * @param networkMillis time spent on the request
     */
    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

    void onFinish(int what);
}
