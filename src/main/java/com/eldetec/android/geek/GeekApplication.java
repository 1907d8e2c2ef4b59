package com.eldetec.android.geek;

import android.app.Application;
import android.content.Context;

/**
 * 文件名：GeekApplication
 * 描述：Geek Application BaseClass; keeps the application context for the static helpers
 * (caches, database, image loading, screen sizes).
 */
public class GeekApplication extends Application {

    private static Context mContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set as early as possible, so a subclass may use the helpers even before super.onCreate().
        mContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    public static Context getContext() {
        return mContext;
    }

}
