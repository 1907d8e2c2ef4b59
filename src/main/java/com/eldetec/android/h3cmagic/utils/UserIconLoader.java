/*
 * Adapts the image picker's ImageLoader to IMGLoad: displayImage loads the path into the view,
 * ignoring activity, width and height, and clearMemoryCache clears IMGLoad's disk cache.
 */
package com.eldetec.android.h3cmagic.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.lzy.imagepicker.loader.ImageLoader;

/**
 * 照片加载
 */
public class UserIconLoader implements ImageLoader {


    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        IMGLoad.getInstance().displayImage(imageView, path);
    }

    @Override
    public void clearMemoryCache() {
        IMGLoad.getInstance().clearImageDiskCache();
    }
}
