// Stand-in for ImagePicker (com.lzy.imagepicker): a small working replacement of the members this
// app calls, written from its callers.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Loads the picker's thumbnails; the app supplies it (its own image loading) through
 * ImagePicker.setImageLoader.
 */
public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
