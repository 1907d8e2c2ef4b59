/*
 * Stores integers as strings in GeekCache's key-value store, with a default slot under INDEX_KEY.
 * Reads map a missing value to -1, which isAbsent and remove treat as no index.
 */
package com.eldetec.android.h3cmagic.cache;

import android.text.TextUtils;

import com.eldetec.android.geek.cache.GeekCache;

public class IntegerCache
        extends GeekCache {
    public static final String INDEX_KEY = "SetFragStorageIndex";

    public static void put(String key, int value) {
        cache().edit().putString(key, "" + value).commit();
    }

    public static void put(int value) {
        cache().edit().putString(INDEX_KEY, String.valueOf(value)).commit();
    }

    /**
     * Stored text is parsed, and unparseable text gives 0. If the stored value is empty, a
     * non-empty defValue such as "7" gives 7; with both empty the result is -1.
     */
    public static int get(String key, String defValue) {
        int result = -1;

        String value = cache().getString(key, defValue);
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                result = 0;
            }
        } else if (!TextUtils.isEmpty(defValue)) {
            try {
                result = Integer.parseInt(defValue);
            } catch (Exception e) {
                result = 0;
            }
        }

        return result;
    }

    public static int get(String key) {
        return get(key, "");
    }

    public static int get() {
        return get(INDEX_KEY, "");
    }

    // true when no index is stored
    public static boolean isAbsent() {
        // Any negative stored number also counts as absent.
        int value = get();
        if (value < 0) {
            return true;
        }
        return false;
    }

    public static boolean remove() {
        boolean flag = false;
        if (!isAbsent()) {
            cache().edit().remove(INDEX_KEY).commit();
            flag = true;
        }
        return flag;
    }
}
