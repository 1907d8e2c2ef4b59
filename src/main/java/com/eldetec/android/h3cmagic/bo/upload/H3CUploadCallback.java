/*
 * Receives upload lifecycle events: start, success, failure with the failing file's path, and
 * progress for each file.
 */
package com.eldetec.android.h3cmagic.bo.upload;

public interface H3CUploadCallback {
    /**
     * 上传开始
     */
    void onStart();

    /**
     * 上传成功
     */
    void onSuccess();

    /**
     * 上传失败
     */
    void onFailure(String errorMsg, String filePath);

    void onProgress(long uploadedSize, long currentTotal, int fileIndex);
}
