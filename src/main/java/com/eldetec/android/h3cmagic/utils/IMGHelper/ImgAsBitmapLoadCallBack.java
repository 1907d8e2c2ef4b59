/*
 * Base class for callbacks that receive a Bitmap. The Boolean-only method is a no-op, so
 * subclasses implement just the two-argument form.
 */
package com.eldetec.android.h3cmagic.utils.IMGHelper;

import android.graphics.Bitmap;

public abstract class ImgAsBitmapLoadCallBack implements ImgLoadCallBack {
    @Override
    public void getImgLoadCallBack(Boolean isLoadSuccess) {

    }

    public abstract void getImgLoadCallBack(Boolean isHave, Bitmap bitmap);
}
