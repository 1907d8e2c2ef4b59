package com.eldetec.android.getui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.h3cmagic.controller.user.setting.pushmsg.MessageNewActivity;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.utils.NotificationChannelUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The push service handed to PushManager.initialize. It keeps the client id under
 * GETUI_CLIENT_ID (read at login to bind the phone to the account) and turns each pushed message
 * into a notification of the system channel; tapping it opens the message list. A message is a
 * JSON object with "title" and "content", or plain text. Nothing is shown while the push switch is
 * off.
 */
public class GetuiPushService extends GTIntentService {

    public static final String TAG = "GetuiPushService";

    /** Base of the notification ids; each message gets the next one so none replaces another. */
    private static final int NOTIFICATION_ID_BASE = 2000;
    private static int notificationCount = 0;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "onReceiveClientId -> " + clientid);
        if (!TextUtils.isEmpty(clientid)) {
            StringCache.put(Key.GETUI_CLIENT_ID, clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (msg == null || msg.getPayload() == null) {
            return;
        }
        if (!BooleanCache.is(Key.PUSH_SWITCH(), true)) {
            return;
        }
        String text = new String(msg.getPayload(), Charset.forName("UTF-8"));
        String title = null;
        String content = text;
        Map<String, String> map = JSONUtil.getMapStr(text);
        if (map != null && !map.isEmpty()) {
            title = map.get("title");
            if (!TextUtils.isEmpty(map.get("content"))) {
                content = map.get("content");
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.views_push_title);
        }
        showNotification(context, title, content);
    }

    private void showNotification(Context context, String title, String content) {
        NotificationChannelUtils.createSystemNotificationChannel(context);
        Intent open = new Intent(context, MessageNewActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        int id = NOTIFICATION_ID_BASE + (notificationCount++ % 100);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelUtils.CHANNEL_ID_SYS)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }
}
