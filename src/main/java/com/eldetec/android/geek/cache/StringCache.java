/*
 * Static string storage over the shared preferences from cache(), also used to hold longs as
 * decimal text.
 */
package com.eldetec.android.geek.cache;

import android.text.TextUtils;

public class StringCache extends GeekCache {

	public static void put(String key, String value){
		cache().edit().putString(key, value).commit();
	}
	
	public static String get(String key, String defValue){
		return cache().getString(key, defValue);
	}
	
	public static String get(String key){
		return get(key, "");
	}

	public static boolean isAbsent(String key){
		return TextUtils.isEmpty(get(key));
	}
	
	public static boolean remove(String key) {
		boolean isRemove = false;
		// Missing keys and keys holding an empty string both count as absent, so neither is
		// removed and false is returned.
		if (!isAbsent(key)) {
			cache().edit().remove(key).commit();
			isRemove = true;
		}
		return isRemove;
	}
	
	public static boolean put(String key, long value) {
		return cache().edit().putString(key, String.valueOf(value)).commit();
	}

	public static long getLong(String key) {
		// A missing key reads as 0; put("t", 1500L) stores "1500", which parses back to 1500,
		// while any non-numeric text, empty included, makes parseLong throw.
		String timeStr = get(key, "0");
		return Long.parseLong(timeStr);
	}
	
}
