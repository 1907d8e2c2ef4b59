/*
 * Stand-in for NoHttp's rest.Response: a small working replacement of the members this app calls,
 * written from its callers.
 */
package com.yolanda.nohttp.rest;

/**
 * A successful reply as handed to {@link OnResponseListener#onSucceed(int, Response)}.
 */
public interface Response<T> {

    /**
     * @return what the request's parseResponse made of the body.
     */
    T get();
}
