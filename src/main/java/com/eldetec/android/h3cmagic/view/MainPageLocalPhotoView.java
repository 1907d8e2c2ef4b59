/*
 * Shows a preview strip of up to four of the phone's local photos or videos on the main page, and
 * opens a picker when tapped. refreshData starts a background scan through ThreadManger, using
 * SearchMediaRunnable or LocalPhotoRunnable depending on storage capability. Both runnables report
 * back to mHandler, which takes the first folder's items and switches between the empty text and
 * the image layout. It also reports the count of new items through the callback and binds at most
 * four thumbnails via bindHolder. A click checks upload support and, above API 16, write
 * permission before starting a chooser activity; otherwise it shows a toast or a permission
 * dialog.
 */
package com.eldetec.android.h3cmagic.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.controller.user.storage.ChooseFileActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.PicAndVideoChooseActivity;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.entity.fileEntity.ImageFolder;
import com.eldetec.android.h3cmagic.entity.fileEntity.PhoneMediaInfo;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.SdCardUtil;
import com.eldetec.android.h3cmagic.utils.ThreadManger;
import com.eldetec.android.h3cmagic.utils.runnable.LocalPhotoRunnable;
import com.eldetec.android.h3cmagic.utils.runnable.SearchMediaRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页本地看图
 */
public class MainPageLocalPhotoView extends LinearLayout implements View.OnClickListener {

    /**
     * There are four slots, each an image plus a new-item badge and a video-play overlay; slot n
     * shows list item n in bindHolder.
     */
    private ImageView img0;
    private View hint0;
    private View videoPlay0;

    private ImageView img1;
    private View hint1;
    private View videoPlay1;

    private ImageView img2;
    private View hint2;
    private View videoPlay2;

    private ImageView img3;
    private View hint3;
    private View videoPlay3;

    /**
     * layoutImage and textView are alternatives: the handler shows exactly one of them, textView
     * when there is nothing to preview.
     */
    private View layoutImage;
    private View textView;

    /**
     * Used to start activities, dialogs and runnables; showAletDialog casts it to GeekActivity and
     * Activity, so the permission path needs the view to be created with an Activity context.
     */
    private Context mContext;
    /**
     * Toast text shown by onClick when upload is not supported.
     */
    private final String NO_SUPPORT_UPLOAD = "该设备不支持此功能";

    /**
     * Request code passed to requestPermissions; the host Activity's permission-result callback
     * receives it.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 990;

    /**
     * Optional listener; while it is null, new counts are still computed but not delivered.
     */
    private MainPageLocalPhotoViewCallBack mLocalPhotoViewCallBack;

    /**
     * Every constructor funnels into initView, so the child views exist however the view is
     * created.
     */
    public MainPageLocalPhotoView(Context context) {
        super(context);
        initView(context);
    }

    public MainPageLocalPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainPageLocalPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainPageLocalPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this
     * LinearLayout, then caches each slot's views; the lookups must come after inflation or they
     * return null.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_mainpage_loacl_photo, this, true);
        img0 = (ImageView) findViewById(R.id.image_local_1);
        hint0 = findViewById(R.id.tv_new_local_1);
        videoPlay0 = findViewById(R.id.image_video_play_1);
        img1 = (ImageView) findViewById(R.id.image_local_2);
        hint1 = findViewById(R.id.tv_new_local_2);
        videoPlay1 = findViewById(R.id.image_video_play_2);
        img2 = (ImageView) findViewById(R.id.image_local_3);
        hint2 = findViewById(R.id.tv_new_local_3);
        videoPlay2 = findViewById(R.id.image_video_play_3);
        img3 = (ImageView) findViewById(R.id.image_local_4);
        hint3 = findViewById(R.id.tv_new_local_4);
        videoPlay3 = findViewById(R.id.image_video_play_4);
        layoutImage = findViewById(R.id.layout_image);
        textView = findViewById(R.id.textView);
        InjectedView.init(this, this);
        // The whole view is the click target; onClick does not look at which view v was.
        setOnClickListener(this);
    }

    /**
     * Fills slots 0 to size-1 and hides the rest; a badge follows isNew, and a play overlay shows
     * only when getFileType equals 107. Null or empty input returns without touching the views,
     * and a list longer than four matches no branch, so nothing changes; the handler trims to four
     * for this reason. Example: three items fill img0 to img2 and hide img3, hint3 and videoPlay3.
     */
    public void bindHolder(List<PhoneMediaInfo> info) {
        if (info == null || info.isEmpty()) {
            return;
        }
        if (info.size() == 1) {
            img0.setVisibility(VISIBLE);
            IMGLoad.getInstance().displayImage(img0, info.get(0));
            hint0.setVisibility(info.get(0).isNew() ? VISIBLE : GONE);
            videoPlay0.setVisibility(info.get(0).getFileType() == 107 ? VISIBLE : GONE);
            hint1.setVisibility(GONE);
            hint2.setVisibility(GONE);
            hint3.setVisibility(GONE);
            img1.setVisibility(GONE);
            img2.setVisibility(GONE);
            img3.setVisibility(GONE);
            videoPlay1.setVisibility(GONE);
            videoPlay2.setVisibility(GONE);
            videoPlay3.setVisibility(GONE);
        } else if (info.size() == 2) {
            img0.setVisibility(VISIBLE);
            IMGLoad.getInstance().displayImage(img0, info.get(0));
            hint0.setVisibility(info.get(0).isNew() ? VISIBLE : GONE);
            videoPlay0.setVisibility(info.get(0).getFileType() == 107 ? VISIBLE : GONE);
            img1.setVisibility(VISIBLE);
            IMGLoad.getInstance().displayImage(img1, info.get(1));
            hint1.setVisibility(info.get(1).isNew() ? VISIBLE : GONE);
            videoPlay1.setVisibility(info.get(1).getFileType() == 107 ? VISIBLE : GONE);
            hint2.setVisibility(GONE);
            hint3.setVisibility(GONE);
            img2.setVisibility(GONE);
            img3.setVisibility(GONE);
            videoPlay2.setVisibility(GONE);
            videoPlay3.setVisibility(GONE);
        } else if (info.size() == 3) {
            img0.setVisibility(VISIBLE);
            IMGLoad.getInstance().displayImage(img0, info.get(0));
            hint0.setVisibility(info.get(0).isNew() ? VISIBLE : GONE);
            videoPlay0.setVisibility(info.get(0).getFileType() == 107 ? VISIBLE : GONE);
            img1.setVisibility(VISIBLE);
            IMGLoad.getInstance().displayImage(img1, info.get(1));
            hint1.setVisibility(info.get(1).isNew() ? VISIBLE : GONE);
            videoPlay1.setVisibility(info.get(1).getFileType() == 107 ? VISIBLE : GONE);
            img2.setVisibility(VISIBLE);
            IMGLoad.getInstance().displayImage(img2, info.get(2));
            hint2.setVisibility(info.get(2).isNew() ? VISIBLE : GONE);
            videoPlay2.setVisibility(info.get(2).getFileType() == 107 ? VISIBLE : GONE);
            hint3.setVisibility(GONE);
            img3.setVisibility(GONE);
            videoPlay3.setVisibility(GONE);
        } else if (info.size() == 4) {
            img0.setVisibility(VISIBLE);
            IMGLoad.getInstance().displayImage(img0, info.get(0));
            hint0.setVisibility(info.get(0).isNew() ? VISIBLE : GONE);
            videoPlay0.setVisibility(info.get(0).getFileType() == 107 ? VISIBLE : GONE);
            img1.setVisibility(VISIBLE);
            IMGLoad.getInstance().displayImage(img1, info.get(1));
            hint1.setVisibility(info.get(1).isNew() ? VISIBLE : GONE);
            videoPlay1.setVisibility(info.get(1).getFileType() == 107 ? VISIBLE : GONE);
            img2.setVisibility(VISIBLE);
            IMGLoad.getInstance().displayImage(img2, info.get(2));
            hint2.setVisibility(info.get(2).isNew() ? VISIBLE : GONE);
            videoPlay2.setVisibility(info.get(2).getFileType() == 107 ? VISIBLE : GONE);
            img3.setVisibility(VISIBLE);
            IMGLoad.getInstance().displayImage(img3, info.get(3));
            hint3.setVisibility(info.get(3).isNew() ? VISIBLE : GONE);
            videoPlay3.setVisibility(info.get(3).getFileType() == 107 ? VISIBLE : GONE);
        }
    }

    /***
     * 刷新本地图片
     */
    public void refreshData() {
        // View.post runs the block on the UI thread once the view is attached, so the capability
        // check and thread start happen there; the scan itself runs on ThreadManger's thread and
        // returns results only through mHandler.
        post(new Runnable() {
            @Override
            public void run() {
                if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                    ThreadManger.getInstance().startThread(new SearchMediaRunnable(mContext, mHandler));
                } else {
                    ThreadManger.getInstance().startThread(new LocalPhotoRunnable(mContext, mHandler));
                }
            }
        });
    }

    /**
     * Created during construction, so it handles messages on the constructing thread's Looper,
     * normally the UI thread, which lets handleMessage change views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles only these two what codes, reading msg.obj as a list of ImageFolder; any
            // other message leaves the views as they are.
            if (msg.what == 0xfff2||msg.what==0x01) {
                List<ImageFolder> imageFolders = (List<ImageFolder>) msg.obj;
                if (imageFolders == null || imageFolders.isEmpty()) {
                    textView.setVisibility(VISIBLE);
                    layoutImage.setVisibility(GONE);
                    return;
                }
                // Only the first folder is previewed; any later folders are ignored.
                List<PhoneMediaInfo> info = imageFolders.get(0).images;
                if (info == null || info.isEmpty()) {
                    textView.setVisibility(VISIBLE);
                    layoutImage.setVisibility(GONE);
                } else {
                    textView.setVisibility(GONE);
                    layoutImage.setVisibility(VISIBLE);
                    // The new count covers every item in the first folder, not only the four
                    // shown, and is reported only when upload is supported.
                    if (CompatibilityManager.getInstance().isSupportUpload()) {
                        setNewPhotoCount(info);
                    }
                    // Copies at most the first four items; for example, seven items give a list of
                    // indexes 0 to 3, and the loop breaks at i = 4.
                    List<PhoneMediaInfo> list = new ArrayList<>();
                    for (int i = 0; i < info.size(); i++) {
                        if (i < 4) {
                            list.add(info.get(i));
                        }
                        if (i >= 4) {
                            break;
                        }
                    }
                    bindHolder(list);
                }
            }
        }
    };

    /**
     * Counts items whose isNew is true and passes the total to the callback; null or empty input
     * reports 0. Example: five items with two new report 2.
     */
    private void setNewPhotoCount(List<PhoneMediaInfo> info) {
        if (info != null && !info.isEmpty()) {
            int count = 0;
            for (PhoneMediaInfo fileEntity : info) {
                if (fileEntity.isNew()) {
                    count++;
                }
            }
            if (mLocalPhotoViewCallBack != null)
                mLocalPhotoViewCallBack.localPhotoNewCount(count);
        } else {
            if (mLocalPhotoViewCallBack != null)
                mLocalPhotoViewCallBack.localPhotoNewCount(0);
        }
    }

    @Override
    public void onClick(View v) {
        // With a null context, the click does nothing.
        if (mContext != null)
            if (CompatibilityManager.getInstance().isSupportUpload()) {
                // Write permission is checked only above API 16; when it is missing, the dialog is
                // shown and the chooser is not started, so the user must tap again after granting
                // it.
                if (Build.VERSION.SDK_INT > 16) {
                    if (!SdCardUtil.checkSdCardWritePermission(mContext)) {
                        showAletDialog();
                        return;
                    }
                }
                Intent intent = new Intent();
                // Picks the chooser the same way refreshData picks the scan: the picture-and-video
                // chooser when VIDEO_MANAGE storage is supported, the file chooser otherwise.
                if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                    intent.setClass(mContext, PicAndVideoChooseActivity.class);
                } else {
                    intent.setClass(mContext, ChooseFileActivity.class);
                }
                mContext.startActivity(intent);
            } else {
                PrintUtil.ToastMakeText(NO_SUPPORT_UPLOAD);
            }
    }

    /**
     * Only a positive choice requests write-storage and phone-state permissions, with
     * WRITE_EXTERNAL_STORAGE_PERMISSION as the request code; any other choice does nothing.
     */
    private void showAletDialog() {
        new MyAlertDialog((GeekActivity)mContext).setTitle("提示").setMessage(mContext.getString(R.string.alert_strage))
                .setWithoutCancelBtn().setCanceledOutside(false).setMyCancel(false).setCallBack(new MyAlertDialog.SelectCallBack() {
            @Override
            public void select(Boolean isPositive) {
                if (isPositive)
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE}, WRITE_EXTERNAL_STORAGE_PERMISSION);
            }
        }).show();
    }

    /**
     * Receives the number of new items in the first scanned folder each time a scan result arrives
     * while upload is supported.
     */
    public interface MainPageLocalPhotoViewCallBack {
        void localPhotoNewCount(int num);
    }

    /**
     * Returns this so the call can be chained; set it before scan results arrive, or that result's
     * count is dropped.
     */
    public MainPageLocalPhotoView setLocalPhotoViewCallBack(MainPageLocalPhotoViewCallBack localPhotoViewCallBack) {
        this.mLocalPhotoViewCallBack = localPhotoViewCallBack;
        return this;
    }

}
