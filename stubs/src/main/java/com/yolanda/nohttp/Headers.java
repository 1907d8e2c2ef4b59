/*
 * Stand-in for NoHttp's Headers: a small working replacement of the members this app calls,
 * written from its callers.
 */
package com.yolanda.nohttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Response headers, looked up without regard to case.
 */
public class Headers {

    private final Map<String, List<String>> fields = new LinkedHashMap<>();

    public Headers() {
    }

    /**
     * @param source header fields as HttpURLConnection#getHeaderFields gives them; the null key
     *               (the status line) is left out.
     */
    public Headers(Map<String, List<String>> source) {
        if (source != null) {
            for (Map.Entry<String, List<String>> entry : source.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) continue;
                for (String value : entry.getValue()) {
                    add(entry.getKey(), value);
                }
            }
        }
    }

    public void add(String key, String value) {
        String name = key.toLowerCase(Locale.ENGLISH);
        List<String> values = fields.get(name);
        if (values == null) {
            values = new ArrayList<>();
            fields.put(name, values);
        }
        values.add(value);
    }

    /**
     * @return the first value of the header, or null.
     */
    public String getValue(String key) {
        List<String> values = getValues(key);
        return values.isEmpty() ? null : values.get(0);
    }

    private List<String> getValues(String key) {
        List<String> values = fields.get(key.toLowerCase(Locale.ENGLISH));
        return values == null ? Collections.<String>emptyList() : values;
    }

    public String getContentType() {
        return getValue("Content-Type");
    }

    /**
     * @return the Content-Length, or -1 when absent or not a number.
     */
    public long getContentLength() {
        String value = getValue("Content-Length");
        if (value == null) return -1;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
