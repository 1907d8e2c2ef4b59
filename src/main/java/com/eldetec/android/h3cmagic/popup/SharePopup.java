/*
 * Offers share-target buttons that send the first photo in photoInfoList to the tapped platform
 * through Umeng's ShareAction. A click passes the listener's guards: photos and a listener are
 * present, the client app is installed, and there is exactly one photo. When DeviceUtil.isRemote()
 * is true, UMShare runs from the StorageBo.remoteDisplayPic callback; otherwise it runs at once. A
 * second path fetches every photo in turn through downImage, down and downImage(DevicePhotoInfo),
 * which share index, content and downPath and retry on mHandler. It ends in share(), which hands
 * the collected files to ShareUtil and reports to umShareListener.
 */
package com.eldetec.android.h3cmagic.popup;

import android.os.Handler;
import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.ShareUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharePopup extends GeekPopupWindow {

    private GeekActivity mActivity;
    private View wechatBtn;
    private View wechatMomentsBtn;
    private View sinaWeiboBtn;
    private View QQBtn;
    private View qzoneBtn;

    private UMShareListener umShareListener;
    private List<DevicePhotoInfo> photoInfoList;
    private WaitDialog waitDialog;

    /**
     * Java runs field initializers right after super(activity) and before the rest of each
     * constructor body, so this listener is already non-null when the constructors pass it to
     * setOnClickListener.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The imgUrl constructors leave photoInfoList null until setPhotoInfoList is called,
            // and the first constructor never sets umShareListener, so clicks return here silently
            // in those cases.
            if (photoInfoList == null || photoInfoList.isEmpty() || umShareListener == null) {
                return;
            }
            if (!isInstallClient(v)) {
                PrintUtil.ToastMakeText("该软件尚未安装，请安装后重试");
                return;
            }
            // UMShare only reads index 0, so a list of two or more photos is turned away with a
            // toast.
            if (photoInfoList.size() > 1) {
                PrintUtil.toastMakeText("只支持单张图片分享");
                return;
            }
            // The remote path sends the photo's request params first and runs UMShare from the
            // callback without inspecting the result.
            if (DeviceUtil.isRemote()) {
                final List<Map<String, Object>> fileList = new ArrayList<>();
                fileList.add(photoInfoList.get(0).getParams());
                StorageBo.remoteDisplayPic(fileList, 1, new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        UMShare(v);
                    }
                });
            } else {
                UMShare(v);
            }
            // This runs before any remote callback, so a remote share starts after the popup is
            // closed; UMShare uses mActivity and only the id of v.
            dismiss();
        }
    };

    /**
     * Wires the five share buttons to the one listener; imgUrl is not stored.
     */
    public SharePopup(BaseActivity activity, String imgUrl) {
        super(activity);
        this.mActivity = activity;

        setContentView(R.layout.ppw_share, -1, -2, true);

        wechatBtn = findViewById(R.id.wechat);
        wechatMomentsBtn = findViewById(R.id.wechat_moments);
        sinaWeiboBtn = findViewById(R.id.sina_weibo);
        QQBtn = findViewById(R.id.qq);
        qzoneBtn = findViewById(R.id.qqzone);

        wechatBtn.setOnClickListener(listener);
        wechatMomentsBtn.setOnClickListener(listener);
        sinaWeiboBtn.setOnClickListener(listener);
        QQBtn.setOnClickListener(listener);

        wechatBtn.setOnClickListener(listener);
        wechatMomentsBtn.setOnClickListener(listener);
        sinaWeiboBtn.setOnClickListener(listener);
        qzoneBtn.setOnClickListener(listener);
        QQBtn.setOnClickListener(listener);
        waitDialog = new WaitDialog(mActivity);
    }

    /**
     * Keeps the share listener, but photos must still come through setPhotoInfoList before a click
     * can share.
     */
    public SharePopup(GeekActivity activity, String imgUrl, UMShareListener umShareListener) {
        super(activity);
        this.mActivity = activity;
        this.umShareListener = umShareListener;

        setContentView(R.layout.ppw_share, -1, -2, true);

        wechatBtn = findViewById(R.id.wechat);
        wechatMomentsBtn = findViewById(R.id.wechat_moments);
        sinaWeiboBtn = findViewById(R.id.sina_weibo);
        QQBtn = findViewById(R.id.qq);
        qzoneBtn = findViewById(R.id.qqzone);

        wechatBtn.setOnClickListener(listener);
        wechatMomentsBtn.setOnClickListener(listener);
        sinaWeiboBtn.setOnClickListener(listener);
        QQBtn.setOnClickListener(listener);

        wechatBtn.setOnClickListener(listener);
        wechatMomentsBtn.setOnClickListener(listener);
        sinaWeiboBtn.setOnClickListener(listener);
        qzoneBtn.setOnClickListener(listener);
        QQBtn.setOnClickListener(listener);
        waitDialog = new WaitDialog(mActivity);
    }

    public SharePopup(GeekActivity activity, List<DevicePhotoInfo> photoInfoList, UMShareListener umShareListener) {
        super(activity);
        this.mActivity = activity;
        this.photoInfoList = photoInfoList;
        this.umShareListener = umShareListener;

        setContentView(R.layout.ppw_share, -1, -2, true);

        wechatBtn = findViewById(R.id.wechat);
        wechatMomentsBtn = findViewById(R.id.wechat_moments);
        sinaWeiboBtn = findViewById(R.id.sina_weibo);
        QQBtn = findViewById(R.id.qq);
        qzoneBtn = findViewById(R.id.qqzone);

        wechatBtn.setOnClickListener(listener);
        wechatMomentsBtn.setOnClickListener(listener);
        sinaWeiboBtn.setOnClickListener(listener);
        QQBtn.setOnClickListener(listener);

        wechatBtn.setOnClickListener(listener);
        wechatMomentsBtn.setOnClickListener(listener);
        sinaWeiboBtn.setOnClickListener(listener);
        qzoneBtn.setOnClickListener(listener);
        QQBtn.setOnClickListener(listener);
        waitDialog = new WaitDialog(mActivity);
    }

    /**
     * Builds one UMImage from the first photo's load URL and picks the platform from the tapped
     * button's id; an id outside the five cases shares nothing.
     */
    private void UMShare(View v) {
        UMImage umImage = new UMImage(mActivity, photoInfoList.get(0).getLoadUrl());
        switch (v.getId()) {
            case R.id.wechat_moments:
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText("H3C Memory")
                        .withMedia(umImage)
                        .share();
                break;
            case R.id.wechat:
                umImage.setThumb(umImage);
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText("H3C Memory")
                        .withMedia(umImage)
                        .share();
                break;
            case R.id.sina_weibo:
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withText("H3C Memory")
                        .withMedia(umImage)
                        .share();
                break;
            case R.id.qq:
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withText("H3C Memory")
                        .withMedia(umImage)
                        .share();
                break;
            case R.id.qqzone:
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withText("H3C Memory")
                        .withMedia(umImage)
                        .share();
                break;
        }
    }

    /**
     * Asks UMShareAPI whether the tapped platform's client is installed; the result starts as
     * true, so an unmatched id counts as installed.
     */
    private boolean isInstallClient(View view) {
        boolean isInstallClient = true;
        switch (view.getId()) {
            case R.id.wechat_moments:
                isInstallClient = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.wechat:
                isInstallClient = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.sina_weibo:
                isInstallClient = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.SINA);
                break;
            case R.id.qq:
                isInstallClient = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ);
                break;
            case R.id.qqzone:
                isInstallClient = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ);
                break;
        }
        return isInstallClient;
    }

    /**
     * downPath gathers finished files in order, and index is the photoInfoList position being
     * fetched. content counts failed attempts since its last reset, and mHandler uses the
     * constructing thread's Looper for delayed retries.
     */
    private List<File> downPath = new ArrayList<>();
    private int index = 0;
    private Handler mHandler = new Handler();
    private int content = 0;

    /**
     * Replaces the list read by both the click path and the download chain; returns this for
     * chaining.
     */
    public SharePopup setPhotoInfoList(List<DevicePhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
        return this;
    }

    /**
     * Each completion callback advances index and calls back here, so photos are fetched one after
     * another. Once index passes the end, the wait dialog closes and share() runs.
     */
    private void downImage() {
        if (index < photoInfoList.size()) {
            final DevicePhotoInfo photoInfo = photoInfoList.get(index);
            down(photoInfo);
        } else {
            waitDialog.dismiss();
            share();
        }
    }

    /**
     * Both the success and failure branches of the remote step continue to the download, so a
     * failed remote call does not stop the chain.
     */
    private void down(final DevicePhotoInfo photoInfo) {
        if (DeviceUtil.isRemote()){
            List<Map<String, Object>> fileList = new ArrayList<>();
            fileList.add(photoInfo.getParams());
            StorageBo.remoteDownFile(fileList, 1, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        downImage(photoInfo);
                    }else {
                        downImage(photoInfo);
                    }
                }
            });
        }else {
            downImage(photoInfo);
        }
    }

    private void downImage(final DevicePhotoInfo photoInfo) {
        // Starting from content 0, each error waits 2000 ms, raises content and retries, so
        // attempts run with content 0 to 5, six in all. After the sixth error content is 6, this
        // check passes, the photo is skipped and content resets to 0.
        if (content > 5) {
            index++;
            content = 0;
            downImage();
            return;
        }
        StorageBo.downImg(photoInfo, 1, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                PrintUtil.log(what);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        content++;
                        downImage(photoInfo);
                    }
                }, 2000);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                PrintUtil.log(what);
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                PrintUtil.log(what);
            }

            @Override
            public void onFinish(int what, String filePath) {
                // Only finished downloads reach downPath; skipped or cancelled photos add nothing,
                // so share() may get fewer files than photos.
                downPath.add(new File(filePath));
                index++;
                downImage();
            }

            @Override
            public void onCancel(int what) {
                index++;
                downImage();
            }
        });
    }

    /**
     * Every outcome is reported as WEIXIN_CIRCLE. An empty downPath gives a toast and onError, and
     * a completed ShareUtil call gives onResult. An exception gives onError with a new Throwable,
     * not the caught one.
     */
    private void share() {
        if (downPath.isEmpty()) {
            PrintUtil.toastMakeText("分享错误");
            if (umShareListener != null) {
                umShareListener.onError(SHARE_MEDIA.WEIXIN_CIRCLE, new Throwable());
            }
        } else {
            try {
                ShareUtil.shareMultiplePictureToTimeLine(mActivity, downPath, "");
                if (umShareListener != null) {
                    umShareListener.onResult(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            } catch (Exception e) {
                if (umShareListener != null) {
                    umShareListener.onError(SHARE_MEDIA.WEIXIN_CIRCLE, new Throwable());
                }
                e.printStackTrace();
            }
        }
    }
}
