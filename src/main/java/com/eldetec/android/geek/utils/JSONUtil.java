/*
 * Converts JSON text with fastjson. getObj and getListObj bind text straight to classes. The map
 * and list-of-map readers go through parseObject or parseArray, which keep the text's key order,
 * and then convert each value with asString or asInteger into LinkedHashMaps. Parse and binding
 * errors are logged under TAG and become null or empty results, never thrown to the caller.
 */
package com.eldetec.android.geek.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件名：JSONUtil
 * 描述：JSON text to and from objects (fastjson). Nested objects and arrays read as strings are
 * given as their JSON text, numbers as their decimal text.
 * Maps: null, empty or unparsable text gives an empty map. Lists of strings and objects: null or
 * empty text gives an empty list, unparsable text null. getListMap and getListMapInt give null
 * for both. getObj gives null when the text cannot be mapped.
 */
public class JSONUtil {

    public static final String TAG = "JSONUtil";

    public static String toString(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * Empty text returns null without calling fastjson. Any exception from binding, such as
     * malformed text or a type mismatch, is logged with the class name and also gives null, so
     * callers must check for null.
     */
    public static <T> T getObj(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            PrintUtil.log(TAG, "getObj " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * An empty list comes back for empty text and also when fastjson yields null, so null here
     * means only that parsing threw.
     */
    public static <T> List<T> getListObj(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<T>();
        }
        try {
            List<T> list = JSON.parseArray(json, cls);
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            PrintUtil.log(TAG, "getListObj " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Values go through asString, so {"a":1,"b":{"c":2}} gives a → "1" and b → the nested object's
     * JSON text.
     */
    public static Map<String, String> getMapStr(String json) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        JSONObject obj = parseObject(json);
        if (obj != null) {
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                map.put(entry.getKey(), asString(entry.getValue()));
            }
        }
        return map;
    }

    /**
     * Entries whose value is null or cannot be cast to int are dropped rather than stored as null,
     * so the map may have fewer keys than the object.
     */
    public static Map<String, Integer> getMapInt(String json) {
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        JSONObject obj = parseObject(json);
        if (obj != null) {
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                Integer value = asInteger(entry.getValue());
                if (value != null) {
                    map.put(entry.getKey(), value);
                }
            }
        }
        return map;
    }

    /**
     * For objects keyed by numbers, e.g. {"1":"a.png","2":"b.png"}; other keys are left out.
     */
    public static Map<Integer, String> getMap(String json) {
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        JSONObject obj = parseObject(json);
        if (obj != null) {
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                try {
                    // Keys are trimmed first, so " 2" reads as 2. If two keys reduce to the same
                    // number, the later value replaces the earlier one but keeps the first one's
                    // position.
                    map.put(Integer.valueOf(entry.getKey().trim()), asString(entry.getValue()));
                } catch (NumberFormatException e) {
                    // not a numeric key
                }
            }
        }
        return map;
    }

    public static List<Map<String, String>> getListMapStr(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<Map<String, String>>();
        }
        JSONArray array = parseArray(json);
        if (array == null) {
            return null;
        }
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // An element that is not an object still adds an empty map, so the list keeps the array's
        // length and index i matches element i.
        for (Object item : array) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            if (item instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) item).entrySet()) {
                    map.put(String.valueOf(entry.getKey()), asString(entry.getValue()));
                }
            }
            list.add(map);
        }
        return list;
    }

    public static List<Map<String, Object>> getListMap(String json) {
        // Unlike getListMapStr, empty text gives null here, as does text that is not an array.
        JSONArray array = TextUtils.isEmpty(json) ? null : parseArray(json);
        if (array == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object item : array) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            if (item instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) item).entrySet()) {
                    // Values are kept as fastjson parsed them, so a nested object stays a
                    // JSONObject rather than becoming text.
                    map.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            list.add(map);
        }
        return list;
    }

    public static List<Map<String, Integer>> getListMapInt(String json) {
        JSONArray array = TextUtils.isEmpty(json) ? null : parseArray(json);
        if (array == null) {
            return null;
        }
        List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
        for (Object item : array) {
            Map<String, Integer> map = new LinkedHashMap<String, Integer>();
            if (item instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) item).entrySet()) {
                    Integer value = asInteger(entry.getValue());
                    if (value != null) {
                        map.put(String.valueOf(entry.getKey()), value);
                    }
                }
            }
            list.add(map);
        }
        return list;
    }

    private static JSONObject parseObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // OrderedField keeps keys in text order. Text that parses to something other than an
            // object, such as an array, gives null.
            Object value = JSON.parse(json, Feature.OrderedField);
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (Exception e) {
            PrintUtil.log(TAG, "not a JSON object: " + e.getMessage());
            return null;
        }
    }

    /**
     * This does no empty-text check of its own; each caller checks before calling.
     */
    private static JSONArray parseArray(String json) {
        try {
            Object value = JSON.parse(json, Feature.OrderedField);
            return value instanceof JSONArray ? (JSONArray) value : null;
        } catch (Exception e) {
            PrintUtil.log(TAG, "not a JSON array: " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON covers both JSONObject and JSONArray, so nested structures come back as JSON text
     * instead of their Map or List toString.
     */
    private static String asString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof JSON) {
            return ((JSON) value).toJSONString();
        }
        return value.toString();
    }

    private static Integer asInteger(Object value) {
        if (value == null) {
            return null;
        }
        try {
            // Numbers and numeric strings convert, e.g. "12" gives 12. A value castToInt cannot
            // convert makes it throw, and the catch turns that into null so callers skip the
            // entry.
            return TypeUtils.castToInt(value);
        } catch (Exception e) {
            return null;
        }
    }

}
