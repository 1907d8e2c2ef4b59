/*
 * Stand-in for NoHttp's response holder: a small working replacement of the members this app
 * calls, written from its callers.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

/**
 * The reply a {@link RequestQueue} delivers.
 */
class RestResponse<T> implements Response<T> {

    private final T result;
    private final Headers headers;
    private final int responseCode;

    RestResponse(T result, Headers headers, int responseCode) {
        this.result = result;
        this.headers = headers;
        this.responseCode = responseCode;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public String toString() {
        return responseCode + " " + headers + " " + result;
    }
}
