/*
 * Clears the cached upgrade flag on any broadcast it gets, so NetWorkService stops requesting app
 * updates on network changes.
 */
package com.eldetec.android.h3cmagic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldetec.android.geek.cache.BooleanCache;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BooleanCache.put("key_is_click_app_upgrade", false);
    }
}
