/*
 * Stand-in for NoHttp's rest.RestRequest: a small working replacement of the members this app
 * calls, written from its callers.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

/**
 * Base for requests of one's own; subclasses give parseResponse.
 */
public abstract class RestRequest<T> extends Request<T> {

    public RestRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public RestRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }
}
