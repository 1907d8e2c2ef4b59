/*
 * Upload control through start, stop and clean; start returns an H3CUploadRequest, so calls can be
 * chained.
 */
package com.eldetec.android.h3cmagic.bo.upload;

public interface H3CUploadRequest {
    
    H3CUploadRequest start();


    void stop();

    void clean();

    boolean isLoad();
}
