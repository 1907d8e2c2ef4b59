/*
 * Stand-in for NoHttp's tools.HeaderUtil: a small working replacement of the members this app
 * calls, written from its callers.
 */
package com.yolanda.nohttp.tools;

public class HeaderUtil {

    /**
     * Finds key=value among the ';' or ',' separated parts of a header value, for example the
     * charset in "text/html; charset=utf-8". The key is matched without regard to case and quotes
     * around the value are dropped.
     *
     * @return the value, or defaultValue when the header is null or has no such part.
     */
    public static String parseHeadValue(String headValue, String key, String defaultValue) {
        if (headValue == null || key == null) return defaultValue;
        for (String part : headValue.split("[;,]")) {
            int equals = part.indexOf('=');
            if (equals <= 0) continue;
            if (part.substring(0, equals).trim().equalsIgnoreCase(key)) {
                String value = part.substring(equals + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return defaultValue;
    }
}
