/*
 * Stand-in for Umeng analytics' MobclickAgent (the service cannot be had here): a plain replacement
 * of the members this app calls, written from its callers. Nothing is collected or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Called just before the app kills its process, for analytics to save what it holds. This
     * stand-in holds nothing, so there is nothing to save.
     */
    public static void onKillProcess(Context context) {
    }
}
