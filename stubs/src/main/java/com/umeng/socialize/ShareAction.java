/*
 * Stand-in for Umeng share's ShareAction (the service cannot be had here): a plain replacement of
 * the members this app calls, written from its callers. No network: the share is handed to the
 * platform's client app with a plain ACTION_SEND, and the listener told how that went.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Builds a share and sends it. The listener gets, on the main thread, onStart and then onResult
 * once the client app took the share, or onError when that app is not installed or refused it.
 */
public class ShareAction {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private UMImage image;
    private UMWeb web;
    private SHARE_MEDIA[] displayList;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    /**
     * Shares to the platform set with setPlatform.
     */
    public void share() {
        final SHARE_MEDIA target = platform;
        handler.post(new Runnable() {
            @Override
            public void run() {
                send(target);
            }
        });
    }

    /**
     * Shows the display list as a board; picking an entry shares to it. Closing the board shares
     * nothing and tells the listener nothing.
     */
    public void open() {
        final SHARE_MEDIA[] platforms = displayList != null && displayList.length > 0
                ? displayList : SHARE_MEDIA.values();
        String[] labels = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            labels[i] = platforms[i].getLabel();
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPlatform(platforms[which]).share();
                    }
                })
                .show();
    }

    private void send(SHARE_MEDIA target) {
        if (callback != null) callback.onStart(target);
        if (target == null) {
            if (callback != null) callback.onError(null, new IllegalStateException("No platform to share to"));
            return;
        }
        if (!UMShareAPI.isInstalled(activity, target)) {
            if (callback != null) callback.onError(target, new IllegalStateException(target.getLabel() + " is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(target.getClientPackage());
        intent.putExtra(Intent.EXTRA_TEXT, composeText());
        if (web != null && !TextUtils.isEmpty(web.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // No activity of that app takes the share, or it may not be started.
            if (callback != null) callback.onError(target, e);
            return;
        }
        if (callback != null) callback.onResult(target);
    }

    private String composeText() {
        StringBuilder builder = new StringBuilder();
        append(builder, text);
        if (web != null) {
            append(builder, web.getTitle());
            append(builder, web.getDescription());
            append(builder, web.getUrl());
        }
        if (image != null) {
            append(builder, image.getUrl());
        }
        return builder.toString();
    }

    private static void append(StringBuilder builder, String line) {
        if (TextUtils.isEmpty(line)) return;
        if (builder.length() > 0) builder.append('\n');
        builder.append(line);
    }
}
