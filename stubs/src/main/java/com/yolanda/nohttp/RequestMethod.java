/*
 * Stand-in for NoHttp's RequestMethod: a small working replacement of the members this app calls,
 * written from its callers.
 */
package com.yolanda.nohttp;

/**
 * HTTP methods the app uses. Only POST carries a request body; a GET sends its fields in the query.
 */
public enum RequestMethod {

    GET,

    POST;

    public boolean allowRequestBody() {
        return this == POST;
    }
}
