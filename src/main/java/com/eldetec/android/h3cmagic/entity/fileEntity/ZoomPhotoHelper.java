/*
 * Adds file size, a time string and a settable check count to the DisplayImageHelper contract, and
 * requires serializability.
 */
package com.eldetec.android.h3cmagic.entity.fileEntity;

import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayImageHelper;

import java.io.Serializable;

public interface ZoomPhotoHelper extends DisplayImageHelper,Serializable {

    int getFileSize();
    String getTime();
    int getCheckCount();
    void setCheckCount(int checkCount);
}
