package com.eldetec.android.geek.http;

import com.yolanda.nohttp.rest.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文件名：HttpParams
 * 描述：Form parameters of a request, kept in the order they are put. handle adds them to a
 * request as form fields; toString gives them as a URL query string (without the '?').
 * A null value is sent as an empty string.
 */
public class HttpParams {

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public HttpParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Adds every parameter to the request as a form field.
     */
    public void handle(Request<?> request) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            request.add(entry.getKey(), valueOf(entry.getValue()));
        }
    }

    /**
     * e.g. {@code a=1&name=%E5%BC%A0}
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
