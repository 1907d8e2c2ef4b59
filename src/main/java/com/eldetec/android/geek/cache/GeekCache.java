package com.eldetec.android.geek.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldetec.android.geek.GeekApplication;

/**
 * 文件名：GeekCache
 * 描述：Base of the key/value caches (StringCache, BooleanCache, ...); all of them share one
 * SharedPreferences file of the application.
 */
public class GeekCache {

    public static final String CACHE_NAME = "geek_cache";

    public static SharedPreferences cache() {
        return GeekApplication.getContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

}
