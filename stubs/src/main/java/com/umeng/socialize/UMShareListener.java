/*
 * Stand-in for Umeng share's UMShareListener (the service cannot be had here): a plain replacement
 * of the members this app calls, written from its callers.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Outcome of a {@link ShareAction}, called on the main thread: onStart, then one of onResult,
 * onError or onCancel.
 */
public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
