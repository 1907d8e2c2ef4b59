/*
 * Stand-in for NoHttp's rest.Request: a small working replacement of the members this app calls,
 * written from its callers.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

/**
 * A request whose response body is turned into a T by {@link #parseResponse(Headers, byte[])}.
 * Run it by adding it to a {@link RequestQueue}.
 */
public abstract class Request<T> extends BasicRequest {

    public Request(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    /**
     * Called on the queue's thread with the whole response body.
     */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Throwable;
}
