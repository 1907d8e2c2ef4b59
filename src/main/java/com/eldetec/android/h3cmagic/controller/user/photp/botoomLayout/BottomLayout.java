/*
 * A bottom action bar with five buttons: share, download, tag, album and delete. It passes raw
 * clicks to a BottomClickListener, and it runs the chosen action only when the host calls setData
 * with the selected items and the clicked view. Results return through the listener's onSuccess,
 * tagged with one of the TYPE_ constants. Download ends in mHandler. Tag removal and deletion
 * chain their server calls one after another from inside each callback, using fields shared across
 * calls. The listener must be set for any click to have an effect, and setmActivity must be called
 * before tagging items that already carry a tag.
 */
package com.eldetec.android.h3cmagic.controller.user.photp.botoomLayout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.album.AlbumActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.util.tag.LablePopupFoot;
import com.eldetec.android.h3cmagic.dialog.TagMgrDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Album;
import com.eldetec.android.h3cmagic.entity.AlbumImgInfo;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.Tags;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.ZoomPhotoHelper;
import com.eldetec.android.h3cmagic.popup.SharePopup;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BottomLayout<T extends ZoomPhotoHelper> extends RelativeLayout {


    /**
     * 分享
     */
    public static final int TYPE_SHARE = 1;

    /**
     * 下载
     */
    public static final int TYPE_DOWNLOAD = 2;
    /**
     * 添加标签
     */
    public static final int TYPE_TAG = 3;

    /**
     * 添加到相册
     */
    public static final int TYPE_ALBUM = 4;
    /**
     * 删除
     */
    public static final int TYPE_DEL = 5;

    /**
     * These view fields are filled by InjectedView.init in initView. initView attaches click
     * listeners right after that call, so the fields must be set by then.
     */
    @FindViewById(id = R.id.share)
    private View share;
    @FindViewById(id = R.id.download)
    private View download;
    @FindViewById(id = R.id.tag)
    private View tag;
    @FindViewById(id = R.id.album)
    private View album;
    @FindViewById(id = R.id.del)
    private View del;

    /**
     * Created on the first share and reused after that; each share passes the current list through
     * setPhotoInfoList.
     */
    private SharePopup sharePopup;

    private Context mContext;
    /**
     * Only the tag-management dialog uses this. The other dialogs find their activity by
     * unwrapping mContext instead.
     */
    private GeekActivity mActivity;

    private BottomClickListener mBottomClickListener;
    private WaitDialog mWaitDialog;
    /**
     * Holds the list from the last download so mHandler can return it in onSuccess.
     */
    private List<T> dataCache;

    /**
     * Tag from the last tag action; the label popup callback reads it to decide whether to return
     * the item list.
     */
    private DeviceTag dTag;


    public GeekActivity getmActivity() {
        return mActivity;
    }

    public void setmActivity(GeekActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * A one-element list holding the tag to remove, sent as the delete list of every batch.
     */
    private List<Tags> tagsDelList;
    /**
     * Index of the next batch in tagListForThousand; reset to 0 before each removal run.
     */
    private int tagDeleteCount=0;
    /**
     * Batches of {"fileId": id} maps from groupListByQuantity with a quantity of 500, so 1200
     * files give batches of 500, 500 and 200.
     */
    private List<List<Map<String, Integer>>> tagListForThousand = new ArrayList<>();

    /**
     * Gets the finished-download message from LoadUtil. The no-argument Handler binds to the
     * looper of the thread that builds this view. It shows msg.obj as a toast and reports true to
     * the listener whatever the text says.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            PrintUtil.toastMakeText(message);
            mWaitDialog.dismiss();
            if (mBottomClickListener != null) {
                mBottomClickListener.onSuccess(true, TYPE_DOWNLOAD, dataCache);
            }
        }

    };


    /**
     * The four-argument RelativeLayout constructor exists only from API 21.
     */
    @RequiresApi(api = 21)
    public BottomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public BottomLayout(Context context) {
        super(context);
        initView(context);
    }

    public BottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context mContext) {
        // Inflating with attachToRoot true makes the layout's views children of this one;
        // injection must follow so the ids can be found.
        LayoutInflater.from(mContext).inflate(R.layout.bottom_layout, this, true);
        InjectedView.init(this, this);
        this.mContext = mContext;
        share.setOnClickListener(clickListener);
        download.setOnClickListener(clickListener);
        tag.setOnClickListener(clickListener);
        album.setOnClickListener(clickListener);
        del.setOnClickListener(clickListener);
        // If mContext wraps no activity, scanForActivity returns null and the dialog is built with
        // null.
        mWaitDialog = new WaitDialog(scanForActivity(mContext));
        PrintUtil.log("a");
    }


    /**
     * 设置数据
     *
     * @params data
     * @params view
     */
    public void setData(List<T> data, View view, DeviceTag deviceTag) {
        // Null or empty input returns quietly, with no toast and no listener call.
        if (data == null || view == null || data.isEmpty()) {
            return;
        }


        // Only the download and tag branches keep state (dataCache, dTag) for later callbacks;
        // unknown ids do nothing.
        switch (view.getId()) {
            case R.id.share:
                //分享
                share(data);
                break;
            case R.id.download:
                //下载
                dataCache = data;
                down(data);
                break;
            case R.id.tag:
                //标签
                dTag = deviceTag;
                tag(data, deviceTag);
                break;
            case R.id.album:
                //加到影集
                album(data);
                break;
            case R.id.del:
                //删除
                del(data);
                break;
        }

    }

    private void share(List<T> t) {
        List<DevicePhotoInfo> list = (List<DevicePhotoInfo>) t;
        for (DevicePhotoInfo photoInfo : list) {
            // A single item of file type 5 or 8 cancels the whole share.
            if (photoInfo.getFileType() == 5 || photoInfo.getFileType() == 8) {
                PrintUtil.ToastMakeText("视频暂不支持分享");
                return;
            }
        }
        if (sharePopup == null) {
            sharePopup = new SharePopup(scanForActivity(mContext), list, umShareListener);
        }
        sharePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.setPhotoInfoList(list).showAtLocation(BottomLayout.this, Gravity.BOTTOM, 0, 0);
    }

    private void down(List<T> data) {
        // The dialog stays open until mHandler receives LoadUtil's message.
        mWaitDialog.showSuper();
        LoadUtil.addDownLoadImage((List) data, mHandler);
    }

    private void tag(final List<T> data, final DeviceTag deviceTag) {
        // Without a current tag (null, id 0 or Integer.MAX_VALUE) the add-label popup opens at
        // once; with one, the user first chooses between adding labels and removing the current
        // tag.
        if (deviceTag == null || deviceTag.getTagId() == 0 || deviceTag.getTagId() == Integer.MAX_VALUE) {
            LablePopupFoot lablePopup = new LablePopupFoot(scanForActivity(mContext), (List) data, callback);
            lablePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            lablePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            lablePopup.showAtLocation(BottomLayout.this, Gravity.BOTTOM, 0, 0);
        } else {
            new TagMgrDialog(mActivity)
                    .setCallBack(new TagMgrDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                LablePopupFoot lablePopup = new LablePopupFoot(scanForActivity(mContext), (List) data, callback);
                                lablePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                                lablePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                lablePopup.showAtLocation(BottomLayout.this, Gravity.BOTTOM, 0, 0);
                            } else if (flag == false) {
                                // Removal path: builds one map per file, splits them into batches
                                // and sends the batches one at a time through tagDeleteLoop.
                                mWaitDialog.showSuper();
                                tagDeleteCount = 0;
                                List<Map<String, Integer>> fileIds = new ArrayList<>();
                                for (DevicePhotoInfo imgInfo : (List<DevicePhotoInfo>) data) {
                                    Map<String, Integer> fileId = new HashMap<>();
                                    fileId.put("fileId", imgInfo.getId());
                                    fileIds.add(fileId);
                                }
                                // 按每组500个文件分批移除标签
                                tagListForThousand.clear();
                                tagListForThousand.addAll(LablePopupFoot.groupListByQuantity(fileIds, 500));
                                // An empty batch list only closes the wait dialog; the listener is
                                // not called.
                                if (tagListForThousand == null || tagListForThousand.isEmpty()) {
                                    mWaitDialog.dismiss();
                                } else {
                                    tagsDelList = new ArrayList<>();
                                    Tags tags = new Tags();
                                    tags.setTagName(deviceTag == null ? "" : deviceTag.getTagName());
                                    tags.setTagId(deviceTag == null ? 0 : deviceTag.getTagId());
                                    tagsDelList.add(tags);
                                    tagDeleteLoop(data);
                                }
                            }
                        }
                    }).show(String.format(mContext.getString(R.string.msg_tag_dialog_content), data.size()), "");
        }
    }

    /**
     * Runs after each successful batch. When tagDeleteCount reaches the batch count, it closes the
     * dialog and calls onSuccess with false as its first argument and the full list. For three
     * batches, it calls deleteTag for counts 0, 1 and 2, then finishes at 3.
     */
    private void tagDeleteLoop(List<T> data) {
        if (tagDeleteCount >= tagListForThousand.size()) {
            mWaitDialog.dismiss();
            PrintUtil.ToastMakeText("移除标签成功");
            if (mBottomClickListener != null) {
                mBottomClickListener.onSuccess(false, TYPE_TAG, data);
            }

        } else {
            deleteTag(tagListForThousand.get(tagDeleteCount), data);
        }
    }

    private void deleteTag(List<Map<String, Integer>> fileIds, final List<T> data) {
        List<Tags> tagsNewList = new ArrayList<>();
        // The add list is empty, so the call only removes the tag in tagsDelList from this batch.
        StorageBo.imgTags(fileIds, tagsNewList, tagsDelList, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {

                if (result.isSuccess()) {
                    tagDeleteCount++;
                    tagDeleteLoop(data);
                } else {
                    // A failed batch ends the run: later batches are not sent and the listener is
                    // not called.
                    result.printError();
                    mWaitDialog.dismiss();
                }
            }
        });
    }

    private void album(List<T> data) {
        // A logged-out user goes to MainActivity, and nothing more happens.
        if (UserCache.isLoggedOut()) {
            PrintUtil.ToastMakeText("请先登录");
            mContext.startActivity(new Intent(mContext, MainActivity.class));
            return;
        }
        if (data == null || data.size() == 0) {
            PrintUtil.ToastMakeText("请选择图片");
            return;
        }
        // The limit is inclusive: 50 photos pass and 51 are refused.
        if (data.size() > 50) {
            PrintUtil.ToastMakeText("影集最多添加50张照片");
            return;
        }
        /*不能加入视频*/
        List<DevicePhotoInfo> list = (List<DevicePhotoInfo>) data;
        for (DevicePhotoInfo photoInfo : list) {
            if (photoInfo.getFileType() == 5 || photoInfo.getFileType() == 8) {
                PrintUtil.ToastMakeText("视频暂不支持生成影集");
                return;
            }
        }
        try {
            List<AlbumImgInfo> albumImgInfoList = new ArrayList<>();
            for (DevicePhotoInfo devicePhotoInfo : (List<DevicePhotoInfo>) data) {
                AlbumImgInfo albumImgInfo = new AlbumImgInfo();
                albumImgInfo.setPath(devicePhotoInfo.getPath());
                // Every entry is marked with route true.
                albumImgInfo.setRoute(true);
                albumImgInfo.setName(devicePhotoInfo.getName());
                albumImgInfo.setTime(devicePhotoInfo.getTime());
                albumImgInfo.setMtime(devicePhotoInfo.getMtime());
                albumImgInfo.setPartitionName(devicePhotoInfo.getPartitionName());
                albumImgInfoList.add(albumImgInfo);
            }
            Album album = new Album();
            album.setAlbumImgInfoList(albumImgInfoList);
            Intent intent = new Intent(scanForActivity(mContext), AlbumActivity.class);
            intent.putExtra("album", album);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
        // Reached whenever all the checks above pass, even if the try block failed.
        if (mBottomClickListener != null) {
            mBottomClickListener.onSuccess(true, TYPE_ALBUM, data);
        }

    }

    private void del(final List<T> data) {
        // Nothing is deleted until the user confirms.
        new YesOrNoDialog(scanForActivity(mContext), "删除后文件不可恢复")
                .setCallBack(new YesOrNoDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean flag) {
                        if (flag) {
                            mWaitDialog.showSuper();
                            del(data.iterator(), data);
                        }
                    }
                })
                .show();
    }

    private void del(final Iterator<T> iterator, final List<T> data) {
        if (index > 2) {
            if (iterator.hasNext()) {
                del(iterator, data);
            } else {
                mWaitDialog.dismiss();
                if (mBottomClickListener != null) {
                    mBottomClickListener.onSuccess(true, TYPE_DEL, data);
                }
                PrintUtil.toastMakeText("删除成功");
            }
        } else {
            // Each file gets its own delFiles call, and the next call is made only from the
            // previous callback, so deletions run strictly one at a time.
            index = 0;
            T f = iterator.next();
            List<Map<String, String>> fileList = new ArrayList<>();
            fileList.add(f.getRemoteParams());
            StorageBo.delFiles(fileList, new StorageResultCallBack() {
                @Override
                public void onSuccess(StorageResult result) {

                    if (result.isSuccess()) {
                        if (iterator.hasNext()) {
                            del(iterator, data);
                        } else {
                            mWaitDialog.dismiss();
                            if (mBottomClickListener != null) {
                                mBottomClickListener.onSuccess(true, TYPE_DEL, data);
                            }
                            PrintUtil.toastMakeText("删除成功");
                        }
                    } else {
                        // A failed file does not stop the others. The final onSuccess reflects
                        // only the last file: for three files where only the second fails, the
                        // listener gets true.
                        if (iterator.hasNext()) {
                            del(iterator, data);
                        } else {
                            mWaitDialog.dismiss();
                            if (mBottomClickListener != null) {
                                mBottomClickListener.onSuccess(false, TYPE_DEL, data);
                            }
                            result.printError();
                        }
                        index++;
                    }
                }
            });
        }

    }

    /**
     * Reset to 0 before each delete request and incremented after a failed one.
     */
    private int index = 0;

    /**
     * Returns this so calls can be chained. Without a listener, the buttons do nothing.
     */
    public BottomLayout setBottomClickListener(BottomClickListener bottomClickListener) {
        this.mBottomClickListener = bottomClickListener;
        return this;
    }

    private LablePopupFoot.LablePopupFootCallback<T> callback = new LablePopupFoot.LablePopupFootCallback<T>() {

        @Override
        public void addTags(Boolean isAdd, List<T> list) {
            if (mBottomClickListener != null) {
                // The selected list goes back only when the current tag id is Integer.MAX_VALUE;
                // otherwise the listener gets null.
                if (dTag != null && dTag.getTagId() == Integer.MAX_VALUE) {
                    mBottomClickListener.onSuccess(isAdd, TYPE_TAG, list);
                } else {
                    mBottomClickListener.onSuccess(isAdd, TYPE_TAG, null);
                }
            }
        }
    };


    /**
     * The buttons do not act by themselves. The host gets the view here and must call setData with
     * it to start the action.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBottomClickListener != null) {
                mBottomClickListener.onClick(v);
            }
        }
    };

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            PrintUtil.log(share_media);
        }

        // Share results always carry null data, since the shared list is not kept here.
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            PrintUtil.log(share_media);
            if (mBottomClickListener != null) {
                mBottomClickListener.onSuccess(true, TYPE_SHARE, null);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            PrintUtil.log(share_media);
            // When the device is offline the user is told why, then failure is reported.
            if (!NetWorkUtil.isNetworkOnline()) {
                PrintUtil.ToastMakeText("检测到网络断开，请稍后再试");
            }
            if (mBottomClickListener != null) {
                mBottomClickListener.onSuccess(false, TYPE_SHARE, null);
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            PrintUtil.log(share_media);
            // A cancel is reported the same way as an error, including the offline toast.
            if (!NetWorkUtil.isNetworkOnline()) {
                PrintUtil.ToastMakeText("检测到网络断开，请稍后再试");
            }
            if (mBottomClickListener != null) {
                mBottomClickListener.onSuccess(false, TYPE_SHARE, null);
            }
        }
    };


    public interface BottomClickListener<T> {

        void onClick(View view);

        /**
         * STATE is one of the TYPE_ constants. data is null for shares and for label additions
         * unless the tag id is Integer.MAX_VALUE.
         */
        void onSuccess(boolean isSuccess, int STATE, List<T> data);
    }

    /**
     * Follows the ContextWrapper chain down to an Activity and returns null if there is none. The
     * Activity is cast to GeekActivity, so an Activity of any other type throws
     * ClassCastException.
     */
    private GeekActivity scanForActivity(Context cont) {
        if (cont == null) return null;
        else if (cont instanceof Activity) return (GeekActivity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

}
