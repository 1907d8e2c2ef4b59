package com.eldetec.android.geek.utils;

import android.util.DisplayMetrics;

import com.eldetec.android.geek.GeekApplication;

/**
 * 文件名：Window
 * 描述：Screen size and dp/px conversion, from the application's display metrics.
 */
public class Window {

    private static DisplayMetrics metrics() {
        return GeekApplication.getContext().getResources().getDisplayMetrics();
    }

    /**
     * dp to px, rounded, e.g. 10 at density 2.0 gives 20.
     */
    public static int toPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * px to dp, rounded, e.g. 1080 at density 3.0 gives 360.
     */
    public static int toDp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    /**
     * Screen width in px.
     */
    public static int getWith() {
        return metrics().widthPixels;
    }

    /**
     * Screen height in px.
     */
    public static int getHeight() {
        return metrics().heightPixels;
    }

}
