/*
 * Declares the image-display contract that callers use to put a picture into an ImageView. The
 * source can be a URL, a resource id or a DisplayImageHelper descriptor. A DisplayOption can set
 * placeholders, caching and shape, and an ImgLoadCallBack can receive the outcome. The contract
 * also covers preloading, clearing the memory and disk caches, and pausing or resuming requests.
 * IMGLoad.getInstance hands out one shared implementation, created as a DisplayImageUtil.
 */
package com.eldetec.android.h3cmagic.utils.IMGHelper;

import android.support.annotation.NonNull;
import android.widget.ImageView;

public interface DisplayHelper {
    void displayImage(ImageView imageView, String url);
    void displayImage(ImageView imageView, String url, @NonNull DisplayOption displayOption);
    void displayImage(ImageView imageView, String url, ImgLoadCallBack imgLoadCallBack);
    /**
     * This overload and the next take the same String and int in swapped order, so the argument
     * order alone decides which one runs.
     */
    void displayImage(ImageView imageView,String url,int resourceId);
    void displayImage(ImageView imageView, int resourceId, String url);
    /**
     * These overloads take a DisplayImageHelper, which carries its own URLs, parameters and
     * resource id, instead of a bare URL.
     */
    void displayImage(ImageView imageView, DisplayImageHelper displayImageHelper);
    void displayImage(ImageView imageView, DisplayImageHelper displayImageHelper, @NonNull DisplayOption displayOption);
    void displayImage(ImageView imageView, DisplayImageHelper displayImageHelper, ImgLoadCallBack imgLoadCallBack);
    void displayImage(ImageView imageView, DisplayImageHelper displayImageHelper, @NonNull DisplayOption displayOption, ImgLoadCallBack imgLoadCallBack);
    void displayImage(ImageView imageView, DisplayImageHelper displayImageHelper, int resourceId);
    void displayImage(ImageView imageView, DisplayImageHelper displayImageHelper, int resourceId, ImgLoadCallBack imgLoadCallBack);
    void displayImage(ImageView imageView, DisplayImageHelper displayImageHelper, int resourceId, @NonNull DisplayOption displayOption);
    void displayImage(ImageView imageView, DisplayImageHelper displayImageHelper, int resourceId, @NonNull DisplayOption displayOption, ImgLoadCallBack imgLoadCallBack);
    void displayUserIcon(ImageView imageView, String url);
    void preLoadImage(DisplayImageHelper displayImageHelper);
    void clearImageMemoryCache();
    void clearImageDiskCache();
    void pauseRequests();
    void resumeRequests();
    void displayImageForBackup(ImageView iv, DisplayImageHelper displayImage);
    void displayImageWithState(ImageView iv, DisplayImageHelper displayImage);
    /**
     * All three arguments are marked non-null, so callers must always build a DisplayOption for
     * this call.
     */
    void displayImageMainColor(@NonNull ImageView iv, @NonNull DisplayImageHelper displayImage, @NonNull DisplayOption displayOption);
}
