/*
 * Registers the app's system notification channel with the platform notification manager. On
 * devices below Android 8.0 nothing is created.
 */
package com.eldetec.android.h3cmagic.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 创建通知渠道
 */
public class NotificationChannelUtils {

    public static final String CHANNEL_ID_SYS = "system_channel_memory";//系统通知渠道的id

    /**
     * 创建系统的渠道
     *
     * @param context
     */
    public static void createSystemNotificationChannel(Context context) {
        // Creates the channel with the fixed id CHANNEL_ID_SYS and default importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = CHANNEL_ID_SYS;
            String name= "系统通知";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            createNotificationChannel(context, id, name, importance);
        }

    }

    /**
     * 创建渠道
     *
     * @param context
     * @param id         用来定义渠道ID，必须保证它的唯一性
     * @param name       渠道名字
     * @param importance 渠道等级
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context context, String id, String name,
                                                 int importance) {

        // Callers must check for API level 26 or higher first, because NotificationChannel exists
        // only from that level; createSystemNotificationChannel does this check.
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

    }

}
