package com.eldetec.android.h3cmagic.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.eldetec.android.geek.GeekApplication;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.oss.OSSUpload;
import com.liulishuo.filedownloader.FileDownloader;
import com.socks.library.KLog;
import com.yolanda.nohttp.NoHttp;

/**
 * The app's Application. Keeps the package name and the screen size for the static helpers,
 * counts the activities that are started (BaseActivity reads the count to tell when the whole
 * app has gone to the background, for the lock screen), and does the start-up work of the
 * libraries the app uses: logging (off until the About screen turns it on), NoHttp, FileDownloader,
 * the shared OSS client (signed by the cloud's temporary token) and the Glide set-up of the image
 * loader, which must come before any other Glide use.
 */
public class BaseApplication extends GeekApplication {

    public static int screenWidth;
    public static int screenHeight;

    private static String packageName;

    /** Activities between onStart and onStop. */
    private int appCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        packageName = getPackageName();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // AboutActivity starts with its log switch off, so logging starts off too.
        KLog.init(false);
        NoHttp.initialize(this);
        FileDownloader.setup(this);
        // Uploads and deletes go through this client; OSSUpload returns null until it exists.
        OSSUpload.getUpload().init(this, Key.BUCKET_NAME, Key.OSSTOKENURL);
        // DisplayImageUtil installs the Glide configuration only if Glide is not set up yet.
        IMGLoad.getInstance();
    }

    /**
     * Number of started activities of the app; zero or below means none is visible.
     */
    public int getAppCount() {
        return appCount;
    }

    public static String getPackage() {
        if (packageName == null) {
            Context context = getContext();
            if (context != null) {
                packageName = context.getPackageName();
            }
        }
        return packageName;
    }
}
