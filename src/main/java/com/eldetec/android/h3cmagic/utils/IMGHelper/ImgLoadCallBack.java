/*
 * Receives whether an image load succeeded, as a boxed Boolean.
 */
package com.eldetec.android.h3cmagic.utils.IMGHelper;

public interface ImgLoadCallBack {
    void getImgLoadCallBack(Boolean isLoadSuccess);
}
