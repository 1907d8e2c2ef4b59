/*
 * Keeps the logged-in User as JSON under one StringCache key, and getUser returns a new empty User
 * rather than null when nothing is stored. The bound gateway serial kept here is what
 * DeviceCache.getDevice() uses to find the current device.
 */
package com.eldetec.android.h3cmagic.cache;

import android.text.TextUtils;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.h3cmagic.entity.User;

import java.util.List;

public class UserCache extends StringCache {
    private static final String KEY = "USER_CONTENT";

    public static void putUser(User user) {
        put(KEY, JSONUtil.toString(user));
    }

    public static User getUser() {
        User user = null;
        String userStr = get(KEY);
        if (!TextUtils.isEmpty(userStr)) {
            user = JSONUtil.getObj(userStr, User.class);
        } else {
            user = new User();
        }
        return user;
    }

    public static boolean clean() {
        return remove(KEY);
    }

    // true when no access token is cached
    public static boolean isLoggedOut() {
        if (TextUtils.isEmpty(getUser().getAccessToken()))
            return true;
        return false;
    }

    /**
     * Appends the serial to the gwSnHistory list even if it is already present, so repeats are
     * kept.
     */
    public static void refreshUserBindHistory(String gwSn) {
        String gwSnStr = get("gwSnHistory");

        List<String> histories = JSONUtil.getListObj(gwSnStr, String.class);

        histories.add(gwSn);

        put("gwSnHistory", JSONUtil.toString(histories));
    }

    /**
     * Blanks only the bound serial and keeps the rest of the user; does nothing when no user is
     * stored.
     */
    public static void clearUserBindGwSn() {
        String userStr = get(KEY);
        if (!TextUtils.isEmpty(userStr)) {
            User user = JSONUtil.getObj(userStr, User.class);
            user.setBindGwSn("");
            putUser(user);
        }
    }
}
