/*
 * Stand-in for Umeng share's ShareBoardlistener (the service cannot be had here): a plain
 * replacement of the members this app calls, written from its callers.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {

    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
