package com.eldetec.android.h3cmagic.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing several pictures at once to WeChat Moments, which the share library does one picture at
 * a time only.
 */
public class ShareUtil {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**
     * Opens WeChat's Moments editor with the pictures and text. Throws when WeChat is not there,
     * which the caller reports as a failed share.
     */
    public static void shareMultiplePictureToTimeLine(Context context, List<File> files, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_TIMELINE));
        intent.setType("image/*");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File f : files) {
            uris.add(FileProviderUtil.getUriForFile(context, f));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra("Kdescription", text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
