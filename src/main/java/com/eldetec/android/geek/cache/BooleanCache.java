/*
 * Static helpers that read and write boolean flags in the shared preferences returned by cache().
 */
package com.eldetec.android.geek.cache;

import android.content.SharedPreferences;

import java.util.List;

public class BooleanCache extends GeekCache {

	public static void put(String key, boolean value){
		// commit writes synchronously, unlike the batched apply in putMulti.
		cache().edit().putBoolean(key, value).commit();
	}
	
	public static boolean get(String key, boolean value){
		return cache().getBoolean(key, value);
	}

	public static boolean is(String key, boolean value){
		return cache().getBoolean(key, value);
	}

	public static boolean isDefFalse(String key){
		return cache().getBoolean(key, false);
	}
	public static boolean isDefTrue(String key){
		return cache().getBoolean(key, true);
	}
	
	/**
	 * Writes every key in one editor and skips null or empty keys; value must be non-null because
	 * it is unboxed for each key written.
	 */
	public static void putMulti(List<String> keyList, Boolean value) {
		if (keyList != null && keyList.size() > 0) {
			SharedPreferences.Editor editor = cache().edit();
			for (String key : keyList) {
				if (key != null && !"".equals(key)) {
					editor.putBoolean(key, value);
				}
			}
			editor.apply();
		}
	}
	
}
