/*
 * Wraps the push SDK's singleton PushManager in static helpers, each taking the calling Activity.
 * init only registers the app's intent service class. The SDK itself is started with
 * GetuiPushService from the permission callback or from rstartPush, and stopPush stops it. The
 * class keeps no state of its own.
 */
package com.eldetec.android.getui;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;

public class GetuiPushInstance {

    private static final int REQUEST_PERMISSION = 911;

    public static void init(Activity activity, Class pushIntentServiceClass) {
        PushManager.getInstance().registerPushIntentService(activity, pushIntentServiceClass);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // Results for other request codes are ignored. For this one, the SDK is initialized
        // whether or not both permissions were granted.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(activity, GetuiPushService.class);
            } else {
                PushManager.getInstance().initialize(activity, GetuiPushService.class);
            }
        }
    }

    /**
     *停止个推服务
     */
    public static void stopPush(Activity activity){
        PushManager.getInstance().stopService(activity);
    }

    /**
     *重新启动个推服务
     */
    public static void rstartPush(Activity activity){
        PushManager.getInstance().initialize(activity, GetuiPushService.class);
    }
}
