/*
 * Downloads an APK from the "URL" extra of its start intent and shows progress in a custom ongoing
 * notification. After the download it installs the file only when the archive's package name and
 * signatures match the running app. startUpdateAPP builds the notification and registers a
 * NotificationBroadcastReceiver for the notification's delete action. The download listener then
 * updates the same RemoteViews and re-posts them under one id. Every end path except onCancel
 * removes the notification and stops the service.
 */
package com.eldetec.android.h3cmagic.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.GeekDownload;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.utils.FileProviderUtil;
import com.eldetec.android.h3cmagic.utils.NotificationChannelUtils;
import com.eldetec.android.h3cmagic.utils.NotificationUtil;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;
import java.util.Arrays;

import top.zibin.luban.R;

public class UpdateService extends Service {
    private NotificationManager manager;//通知管理器
    private RemoteViews rViews;//通知显示布局
    private Notification notification;//通知
    private IntentFilter intentFilter;
    private NotificationBroadcastReceiver notificationBroadcastReceiver;//通知清除监听广播
    /**
     * One id for every post, so each update replaces the same notification and a single cancel
     * removes it.
     */
    public static final int UPDATE_APP_NOTIFICATION_ID = 1001;//升级通知id
    /**
     * Download directory on external storage; startUpdateAPP creates it if it is missing.
     */
    public static final String FILEPATH = Environment.getExternalStorageDirectory() + "/H3CMagic/";
    private NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 创建系统消息渠道
        NotificationChannelUtils.createSystemNotificationChannel(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so no download starts.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String downloadURL = intent.getStringExtra("URL");
        startUpdateAPP(downloadURL);
        return super.onStartCommand(intent, flags, startId);
    }

    public void startUpdateAPP(String downloadURL) {
        // 首先判断是否插入了SD卡
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            PrintUtil.ToastMakeText("没有安装存储卡，无法下载更新");
            stopSelf();
            return;
        }

        if (TextUtils.isEmpty(downloadURL)) {
            stopSelf();
            return;
        }

        // 初始化变量
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = "下载" + getString(R.string.app_name);
        rViews = new RemoteViews(this.getPackageName(), com.h3c.android.h3cmagic.R.layout.view_updateversion);
        rViews.setImageViewResource(com.h3c.android.h3cmagic.R.id.logo, com.h3c.android.h3cmagic.R.drawable.ic_launcher);
        rViews.setTextViewText(top.zibin.luban.R.id.title, title);
        // Title and progress text are white on a dark notification theme and black on a light one.
        rViews.setInt(top.zibin.luban.R.id.title, "setTextColor", NotificationUtil.isDarkNotificationTheme(this) ? 0xFFFFFFFF : 0xFF000000);
        rViews.setInt(com.h3c.android.h3cmagic.R.id.update_progress, "setTextColor", NotificationUtil.isDarkNotificationTheme(this) ? 0xFFFFFFFF : 0xFF000000);
        intentFilter = new IntentFilter();
        intentFilter.addAction("notification_delete");
        // A repeated start replaces the earlier receiver rather than registering a second one.
        if (notificationBroadcastReceiver != null) {
            UpdateService.this.unregisterReceiver(notificationBroadcastReceiver);
        }
        notificationBroadcastReceiver = new NotificationBroadcastReceiver();
        UpdateService.this.registerReceiver(notificationBroadcastReceiver, intentFilter);

        // 通知被清除时发送的广播
        Intent intent = null;
        // setPackage keeps the delete broadcast inside this app, and FLAG_ONE_SHOT lets the
        // PendingIntent fire only once.
        intent = new Intent(NotificationBroadcastReceiver.class.getName());
        intent.setPackage(getPackageName());
        intent.setAction("notification_delete");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(UpdateService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // 点击通知 打开activity
        Intent sendIntent = new Intent();
        PendingIntent pendingIntentOpenActivity = PendingIntent.getActivity(UpdateService.this, 0, sendIntent, 0);

        // 配置notification
        builder = new NotificationCompat.Builder(this, "system_channel_memory");
        builder.setContentIntent(pendingIntentOpenActivity);
        builder.setSmallIcon(com.h3c.android.h3cmagic.R.drawable.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(title);
        builder.setTicker(title);
        builder.setDeleteIntent(pendingIntent);
        notification = builder.build();
        // The custom layout replaces the standard content. The ongoing flag keeps the notification
        // from being swiped away during the download, and only-alert-once keeps later notify calls
        // silent.
        notification.contentView = rViews;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        // 发送该通知
        manager.notify(UPDATE_APP_NOTIFICATION_ID, notification);

        File file = new File(FILEPATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Cuts the URL at its first "apk" and then appends "apk" back, dropping anything after the
        // extension. For example, "a/b.apk?t=1" splits into "a/b." and "?t=1", which gives
        // "a/b.apk".
        String[] urlSplit = downloadURL.split("apk");
        if (urlSplit != null && urlSplit.length != 0) {
            downloadURL = urlSplit[0];
        }

        downloadURL = downloadURL + "apk";

        PrintUtil.log(downloadURL);
        // 开始下载
        GeekDownload.getDownload().downFile(downloadURL, FILEPATH,
                "newH3CMagic.apk", true, new DownloadListener() {
                    @Override
                    public void onDownloadError(int what, Exception e) {
                        PrintUtil.log(what + "   " + e.toString());
                        // A failed download removes the notification and stops the service without
                        // retrying.
                        manager.cancel(UPDATE_APP_NOTIFICATION_ID);
                        stopSelf();
                    }

                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize,
                                        Headers responseHeaders, long allCount) {
                        // The bar's maximum is 100, so the progress value is used as a percentage.
                        rViews.setProgressBar(com.h3c.android.h3cmagic.R.id.upadte_bar, 100, 0, false);
                        rViews.setTextViewText(com.h3c.android.h3cmagic.R.id.update_progress, "下载 0%");
                        notification.contentView = rViews;
                        notification.flags |= Notification.FLAG_ONGOING_EVENT;
                        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                        manager.notify(UPDATE_APP_NOTIFICATION_ID, notification);
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount) {
                        rViews.setProgressBar(com.h3c.android.h3cmagic.R.id.upadte_bar, 100, progress, false);
                        rViews.setTextViewText(com.h3c.android.h3cmagic.R.id.update_progress, "下载 " + progress + "%");
                        notification.contentView = rViews;
                        notification.flags |= Notification.FLAG_ONGOING_EVENT;
                        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                        manager.notify(UPDATE_APP_NOTIFICATION_ID, notification);
                    }

                    @Override
                    public void onFinish(int what, final String filePath) {
                        // Clears the upgrade flag before the file is checked, so network changes
                        // stop starting new update checks even if the file is later rejected.
                        BooleanCache.put("key_is_click_app_upgrade", false);
                        rViews.setProgressBar(com.h3c.android.h3cmagic.R.id.upadte_bar, 100, 100, false);
                        rViews.setTextViewText(com.h3c.android.h3cmagic.R.id.update_progress, "下载完成");
                        notification.contentView = rViews;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 自动消失
                        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                        manager.notify(UPDATE_APP_NOTIFICATION_ID, notification);
                        // Waits one second after the final "download complete" update before
                        // checking and installing the file.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A file that fails the package and signature check is deleted and
                                // never handed to the installer.
                                if (!isSignedLikeThisApp(filePath)) {
                                    new File(filePath).delete();
                                    manager.cancel(UPDATE_APP_NOTIFICATION_ID);
                                    stopSelf();
                                    return;
                                }
                                // ACTION_VIEW with the APK MIME type opens the system installer.
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                                // from a Service.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                FileProviderUtil.setIntentDataAndType(getApplicationContext(), intent,
                                        "application/vnd.android.package-archive", new File(filePath), true);
                                startActivity(intent);
                                manager.cancel(UPDATE_APP_NOTIFICATION_ID);
                                stopSelf();
                            }
                        }, 1000);

                    }

                    @Override
                    public void onCancel(int what) {
                        PrintUtil.log(what);
                    }
                });
    }

    /**
     * Returns true only when the archive can be read, carries at least one signature, and declares
     * this app's package name, and when the app's own signature array equals it element by element
     * in the same order. A missing own package gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if startUpdateAPP got far enough to register a receiver.
        if (notificationBroadcastReceiver != null) {
            UpdateService.this.unregisterReceiver(notificationBroadcastReceiver);
        }
    }
}
