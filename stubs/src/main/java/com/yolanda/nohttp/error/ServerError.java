/*
 * Stand-in for NoHttp's error.ServerError: a small working replacement of the members this app
 * calls, written from its callers.
 */
package com.yolanda.nohttp.error;

/**
 * The server answered with an error status (400 or above). The download code retries on it.
 */
public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }
}
