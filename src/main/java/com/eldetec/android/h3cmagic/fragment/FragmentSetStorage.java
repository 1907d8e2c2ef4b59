/*
 * Storage browser that lists either a router-side partition, fetched page by page through
 * StorageBo, or a folder on the phone, read on a worker thread, and runs single-item and
 * multi-select file operations on the list. onCreateView builds the dialogs and views in initView,
 * then initPartitionInfo picks a partition and calls switchIndex(1), which leads to initHardDisk
 * and initData; switchIndex(3) instead leads to initMobileLocal and refereshMobileLocal. The type
 * field ("1" router, "4" local) and the adapter on listview decide whether clicks,
 * pull-to-refresh, load-more and the back key work on dataList or fileList. currentPath, lastPath,
 * pageNumber, selectPosition and the per-item check flags are shared by every callback, so each
 * reload through initData resets paging, selection and checks before it sends its request.
 */
package com.eldetec.android.h3cmagic.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.cache.IntegerCache;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.DownLoadActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.UpLoadActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.ChooseFileActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.FileChooseActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.MoveActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.PicAndVideoChooseActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.ResultActivity;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.dao.UploadDao;
import com.eldetec.android.h3cmagic.dialog.DeleteDialog;
import com.eldetec.android.h3cmagic.dialog.FileNewDialog;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.ODUserNoticeDialog;
import com.eldetec.android.h3cmagic.dialog.PartitionListDialog;
import com.eldetec.android.h3cmagic.dialog.RennameDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.WaitTwoDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.popup.StorageDiskPopup;
import com.eldetec.android.h3cmagic.popup.StorageSotrPopup;
import com.eldetec.android.h3cmagic.popup.TransmissionPopup;
import com.eldetec.android.h3cmagic.popup.UploadPicVideoAndFilePopup;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.PhoneImageIntentData;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.utils.SdCardUtil;
import com.eldetec.android.h3cmagic.utils.ThreadManger;
import com.eldetec.android.h3cmagic.view.Listener.LoadMoreListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * onKeyDown below is not a Fragment callback, so back navigation inside folders happens only when
 * the hosting activity forwards key presses to it.
 */
@Deprecated
public class FragmentSetStorage extends GeekFragment {

    public static final String TAG = "Stroage";

    /**
     * Screen states passed to setVisibility; each one fixes which of the list, empty, retry and
     * no-disk views are shown.
     */
    public static final int TYPE_STORAGE = 0;//请求磁盘回来的
    public static final int TYPE_APP = 1;//请求App目录下来的
    public static final int TYPE_EMPTY = 2;//空目录，无文件
    public static final int TYPE_ERROR = 3;//获取目录错误，返回目录
    public static final int TYPE_NOT_DISK = 4;//未接入存储设备

    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 990;

    @FindViewById(id = R.id.layout_bottom)
    private View bottomLayout;
    @FindViewById(id = R.id.cb_choose_all)
    private CheckBox chooseAllCb;
    @FindViewById(id = R.id.move)
    private View moveView;
    /**
     * Request codes for startActivityForResult; onActivityResult reloads the current folder for
     * move, copy and search returns and does nothing for LOAD_TAG.
     */
    private final int MOVE_TAG = 10;
    private final int LOAD_TAG = 11;
    private final int COPY_TAG = 12;
    private final int SEARCH_TAG = 14;
    @FindViewById(id = R.id.down)
    private View downView;
    @FindViewById(id = R.id.copy)
    private View copyView;
    @FindViewById(id = R.id.del)
    private View delView;
    @FindViewById(id = R.id.img_stroage_upfile)
    private View upFIleImg;
    @FindViewById(id = top.zibin.luban.R.id.image)
    private View transmissionIv;
    @FindViewById(id = R.id.dot_file)
    private View dotFileIv;
    private View backLayout;
    @FindViewById(id = R.id.ll_storage_serach)
    private View searchLayout;
    @FindViewById(id = R.id.search_layout)
    private View search;
    @FindViewById(id = R.id.img_add_storage_empty)
    private View loadEmpty;
    @FindViewById(id = R.id.img_load_again)
    private View loadAgain;
    @FindViewById(id = R.id.img_strorage_disk)
    private View diskLayout;
    @FindViewById(id = R.id.img_storage_upload)
    private RelativeLayout mStorageUpload;
    @FindViewById(id = R.id.img_storage_transmission)
    private View tranLayout;
    @FindViewById(id = R.id.img_disk_not)
    private View diskNotImg;
    @FindViewById(id = R.id.refreshable_view)
    private SwipeRefreshLayout refreshableView;
    @FindViewById(id = R.id.img_storage_new_flolder)
    private View newFlolderImg;
    @FindViewById(id = R.id.img_storage_sort)
    private View sortImg;
    @FindViewById(id = R.id.img_pull)
    private ImageView pullImage;
    /**
     * Source of the current list: "1" once initHardDisk has run (router partition) and "4" once
     * initMobileLocal has run; onRefresh, loadMore and onKeyDown branch on it.
     */
    private String type;
    private TextView pathTv;
    private View mainLayout;
    private ListView listview;
    private View mView = null;
    /**
     * Next page to ask StorageBo.getResource for; initData and refresh leave it at 2 after page 1,
     * and loadMore adds one after each non-empty page, so page 3 is requested after two loaded
     * pages.
     */
    private int pageNumber = 0;
    /**
     * Folder currently listed; router folders are kept in the trailing-slash form that the row
     * click builds ("/a/b/"), and local folders start at FileUtil.IMAGEPATH.
     */
    private String currentPath = "/";
    /**
     * Last router folder that loaded successfully; initData restores currentPath to it when a
     * request fails, so the back action and later reloads start from a folder that answered.
     */
    private String lastPath = "/";
    /**
     * Router entries bound to hardAdapter; initData and refresh replace the whole list object
     * while loadMore appends to it, so code must read this field again rather than keep an earlier
     * reference.
     */
    private List<RouterFileInfo> dataList = new ArrayList<>();
    /**
     * Local phone entries bound to localAdapter; only changed on the main thread by the runnable
     * that refereshMobileLocal posts.
     */
    private List<FileInfo> fileList = new ArrayList<>();
    /**
     * Sort key sent with every getResource call and to the search screen; the sort popup callback
     * changes it and reloads from page 1.
     */
    private int orderBy = Key.STOR_NAME_DESC;
    /**
     * Row whose action bar is expanded, and the row the shared deleteDialog and the forced rename
     * act on; -1 means no row, and getView then collapses every recycled row.
     */
    private int selectPosition = -1;
    private DeleteDialog deleteDialog;
    private RennameDialog rennameDialog;
    private String newname;
    /**
     * Cleared while refereshMobileLocal reads the disk, so taps on local rows are ignored until
     * the new listing has been posted.
     */
    private boolean isClickEable = true;
    /**
     * Set while a pull-to-refresh request is in flight, so a second pull before the answer returns
     * is dropped.
     */
    private boolean isRefresh = false;
    private StorageDiskPopup popup;
    private boolean isMultiselect = false;//是否多选，true多选状态，反之单选
    private MultiseletDelFileListener multiseletDelFileListener;
    /**
     * Becomes true only after searchDevList returns at least one device; until then the disk
     * button does not open its popup.
     */
    private boolean isSupportDeviceList = false;
    /**
     * Scratch list that every getCheckList call clears and refills, so all callers get this same
     * instance holding the items checked at that moment.
     */
    private List<RouterFileInfo> checkFileList = new ArrayList<>();
    private WaitTwoDialog mWaitTwoDialog;
    /**
     * In the batch delete, content counts items already handled and is also the index of the next
     * item in the checked list; index counts failed tries of the current item and is reset for
     * each item.
     */
    private int content = 0;
    private int index = 0;
    private TransmissionPopup transmissionPopup;
    /**
     * Upload/download popup choice: 0 opens the upload list and 1 the download list; both return
     * with LOAD_TAG, which onActivityResult ignores.
     */
    private TransmissionPopup.TransmissionListener transmissionListener = new TransmissionPopup.TransmissionListener() {
        @Override
        public void setType(int type) {
            Intent intent = new Intent();
            if (type == 0) {
                intent.setClass(mActivity, UpLoadActivity.class);
            } else if (1 == type) {
                intent.setClass(mActivity, DownLoadActivity.class);
            }
            startActivityForResult(intent,LOAD_TAG);
        }
    };
    private UploadPicVideoAndFilePopup mUploadPicvideoAndFilePopup;
    /**
     * Upload choice: 0 opens the picture and video chooser and 1 the general file chooser, both
     * told to upload into currentPath.
     */
    private UploadPicVideoAndFilePopup.UploadListener uploadListener = new UploadPicVideoAndFilePopup.UploadListener() {
        @Override
        public void setType(int type) {
            Intent intent = new Intent();
            intent.putExtra("path", currentPath);
            if (type == 0) {
                intent.setClass(mActivity, PicAndVideoChooseActivity.class);
            } else if (1 == type) {
                intent.setClass(mActivity, FileChooseActivity.class);
            }
            startActivityForResult(intent,LOAD_TAG);
        }
    };
    private String lastDate;

    /**
     * Applies one screen state. Only TYPE_NOT_DISK changes the title, and it leaves bottomLayout
     * as it is; TYPE_EMPTY and TYPE_ERROR hide backLayout, so callers that still need the back bar
     * show it again afterwards, as initData does for any folder other than "/".
     */
    private void setVisibility(int type) {
        switch (type) {
            case TYPE_STORAGE:
                searchLayout.setVisibility(View.VISIBLE);
                multiselectTb.setVisibility(View.VISIBLE);
                listview.setVisibility(View.VISIBLE);
                // In the listing state the bottom action bar follows the multi-select toggle, so
                // it stays visible only while multi-select is on.
                bottomLayout.setVisibility(multiselectTb.isChecked() ? View.VISIBLE : View.GONE);
                loadEmpty.setVisibility(View.GONE);
                loadAgain.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.GONE);
                pullImage.setVisibility(View.VISIBLE);
                break;
            case TYPE_APP:
                searchLayout.setVisibility(View.GONE);
                multiselectTb.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                loadEmpty.setVisibility(View.GONE);
                loadAgain.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.GONE);
                pullImage.setVisibility(View.VISIBLE);
                break;
            case TYPE_EMPTY:
                searchLayout.setVisibility(View.VISIBLE);
                multiselectTb.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                loadEmpty.setVisibility(View.VISIBLE);
                loadAgain.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.GONE);
                pullImage.setVisibility(View.VISIBLE);
                break;
            case TYPE_ERROR:
                searchLayout.setVisibility(View.GONE);
                multiselectTb.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                loadEmpty.setVisibility(View.GONE);
                loadAgain.setVisibility(View.VISIBLE);
                diskNotImg.setVisibility(View.GONE);
                pullImage.setVisibility(View.VISIBLE);
                break;
            case TYPE_NOT_DISK:
                searchLayout.setVisibility(View.GONE);
                multiselectTb.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                loadEmpty.setVisibility(View.GONE);
                loadAgain.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.VISIBLE);
                titelTv.setText("未接入存储设备");
                // INVISIBLE rather than GONE keeps the arrow's space in the title bar.
                pullImage.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private WaitDialog waitDialog;
    /**
     * Adapter for the phone folder: rows come from fileList, a tap on a folder descends into it, a
     * tap on a file hands it to FileTypeHelper, and a long press offers to delete the file from
     * the phone.
     */
    private BaseAdapter localAdapter = new BaseAdapter() {

        class ViewHolder {
            TextView dateItemTv;
            TextView nameItemTv;
            ImageView logoItemImg;
            ImageView logoItemPlayImg;
            CheckBox checkUpFileBox;
            View operationLayout;

            /**
             * Listeners are attached once per inflated row and read the row index from
             * operationLayout's tag, which getView rewrites on each bind, so a recycled row always
             * acts on the item it currently shows.
             */
            public ViewHolder(View convertView) {
                dateItemTv = (TextView) convertView.findViewById(R.id.tvItemUpFileDate);
                nameItemTv = (TextView) convertView.findViewById(R.id.tvItemUpFileName);
                logoItemImg = (ImageView) convertView.findViewById(R.id.imgItemUPFile);
                logoItemPlayImg = (ImageView) convertView.findViewById(R.id.imgItemUPFile_play);
                checkUpFileBox = (CheckBox) convertView.findViewById(R.id.cbItemUPFile);
                operationLayout = convertView.findViewById(R.id.llItemUPFile);
                operationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) operationLayout.getTag();
                        final FileInfo fileInfo = fileList.get(position);
                        // The lookup happens first, but the tap is ignored while a listing is
                        // still loading, because fileList is about to be replaced.
                        if (!isClickEable) {
                            return;
                        }
                        if (fileInfo.IsDir) {
                            // Entering any subfolder from the starting folder shows the back bar;
                            // returnMobileLocal hides it again on reaching IMAGEPATH.
                            if (backLayout.getVisibility() == View.GONE) {
                                backLayout.setVisibility(View.VISIBLE);
                            }
                            currentPath = fileInfo.filePath;
                            pathTv.setText(currentPath);
                            refereshMobileLocal(currentPath);
                        } else {
                            FileTypeHelper.getInstance().click(mActivity, fileInfo);
                        }
                    }
                });
                operationLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = (int) operationLayout.getTag();
                        final FileInfo fileInfo = fileList.get(position);
                        // Each long press builds its own dialog here, unlike the router list,
                        // which reuses the shared deleteDialog and its listener.
                        DeleteDialog deleteDialog = new DeleteDialog(mActivity);
                        if (isClickEable) {
                            if (fileInfo.IsDir) {
                                deleteDialog.setTitle("确定删除选中的文件夹？");
                            } else {
                                deleteDialog.setTitle("确定删除选中的文件？");
                            }
                        }
                        if (isClickEable) {
                        }
                        deleteDialog.setDeleteListener(new DeleteDialog.DeleteListener() {
                            @Override
                            public void confirm(String tag) {
                                // The dialog reports "cancelTv" when dismissed; any other tag is
                                // treated as confirmation.
                                if ("cancelTv".equals(tag)) {
                                    return;
                                }
                                // Deletion runs on the UI thread 100 ms after confirmation and
                                // removes the index captured at long-press time, so fileList must
                                // not be reloaded between the press and the confirm.
                                operationLayout.postDelayed(new Runnable() {
                                    public void run() {
                                        waitDialog.show();
                                        File mFile = new File(fileInfo.filePath);
                                        FileUtil.deleteFile(mFile);
                                        waitDialog.dismiss();
                                        // Only the list entry is dropped; the folder is not listed
                                        // again from disk.
                                        fileList.remove(position);
                                        localAdapter.notifyDataSetChanged();
                                    }
                                }, 100);
                            }
                        });
                        deleteDialog.show();
                        return true;
                    }
                });
            }
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up in fileList by index directly, so getItem simply returns the
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: a new row is inflated and its holder stored in the tag only
            // when no view is offered for reuse.
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_upfile, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FileInfo fileInfo = fileList.get(position);
            IMGLoad.getInstance().displayImage(holder.logoItemImg, fileInfo);
            // The play badge shows only for file type 5 and only when the gateway reports the
            // video-management storage capability.
            if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE) && fileInfo.getFileType() == 5) {
                holder.logoItemPlayImg.setVisibility(View.VISIBLE);
            } else {
                holder.logoItemPlayImg.setVisibility(View.GONE);
            }
            holder.nameItemTv.setText(fileInfo.fileName);
            holder.dateItemTv.setText(TimeUtil.getDateToStringOrder(fileInfo.ModifiedDate));
            // The checkbox is always hidden in the phone list; multi-select applies only to router
            // files.
            holder.checkUpFileBox.setVisibility(View.GONE);
            // This tag is how the click and long-click listeners find the row's position in
            // fileList.
            holder.operationLayout.setTag(position);
            return convertView;
        }

    };
    /**
     * Adapter for router files: each row has a collapsible action bar (download, copy, move,
     * rename, delete) opened by the points button, and a checkbox used in multi-select mode.
     */
    private BaseAdapter hardAdapter = new BaseAdapter() {

        class ViewHolder {
            TextView dateItemTv;
            TextView nameItemTv;
            TextView copyItemTv;
            TextView delItemTv;
            TextView downItemTv;
            TextView moveItemTv;
            TextView rennameItemTv;
            ImageView logoItemImg;
            ImageView logoItemPlayImg;
            ImageView pointsItemImg;
            View itemLayout;
            TextView fileSizeTv;
            CheckBox checkBox;

            /**
             * Every listener below reads the row index from pointsItemImg's tag, which getView
             * sets on each bind, so handlers created once still act on the row shown after
             * recycling.
             */
            public ViewHolder(View convertView) {
                dateItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_date);
                nameItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_name);

                copyItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_copy);
                delItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_del);
                downItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_down);
                moveItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_move);
                rennameItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_renname);
                logoItemImg = (ImageView) convertView.findViewById(R.id.img_item_storage_logo);
                logoItemPlayImg = (ImageView) convertView.findViewById(R.id.img_item_storage_play);
                pointsItemImg = (ImageView) convertView.findViewById(R.id.img_item_storage_points);
                itemLayout = convertView.findViewById(R.id.ll_storage_item);
                fileSizeTv = (TextView) convertView.findViewById(R.id.file_size);
                checkBox = (CheckBox) convertView.findViewById(top.zibin.luban.R.id.checkbox);
                // A tap on a row dispatches on getType(): 1 navigates into the folder, 3 opens the
                // picture viewer, 4 and 5 hand a playable path to an external player, 6 starts an
                // offline download; other types do nothing.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        if (fileInfo.getType() == 1) {
                            // While multi-select is on a folder tap does nothing; selection
                            // changes only through the row checkbox.
                            if (!isMultiselect) {
                                String nextPath = "";
                                // Joins parent path and name and always adds a trailing slash:
                                // path "/a" with name "b" gives "/a/b/", path "/" gives "/b/".
                                // upPath relies on that trailing slash to step back one level.
                                if (fileInfo.getPath().endsWith("/")) {
                                    nextPath = fileInfo.getPath() + fileInfo.getName() + "/";
                                } else {
                                    nextPath = fileInfo.getPath() + "/" + fileInfo.getName() + "/";
                                }
                                initData(nextPath);
                            }
                        } else if (fileInfo.getType() == 3) {
                            showPic(dataList, fileInfo);
                        } else if (fileInfo.getType() == 4) {
                            // LoadUtil builds the playable location from name, path and partition;
                            // an empty result means nothing is launched.
                            String path = LoadUtil.getPlayVideoPtah(fileInfo.getName(), fileInfo.getPath(), fileInfo.getPartitionName());
                            if (!TextUtils.isEmpty(path)) {
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                final Uri data = Uri.parse(path);
                                intent.setDataAndType(data, "audio/*");
                                try {
                                    mActivity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // No installed app can play it.
                                }
                            }
                        } else if (fileInfo.getType() == 5) {
                            String path = LoadUtil.getPlayVideoPtah(fileInfo.getName(), fileInfo.getPath(), fileInfo.getPartitionName());
                            if (!TextUtils.isEmpty(path)) {
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                final Uri data = Uri.parse(path);
                                intent.setDataAndType(data, "video/*");
                                try {
                                    mActivity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // No installed app can play it.
                                }
                            }
                        }else if(fileInfo.getType()==6){
                            // The notice is shown once per user: the flag key is the cached last
                            // user id plus "offlineNotice", and once the dialog is accepted the
                            // flag is stored and later taps go straight to addOfflineDown with
                            // forceDownload 0.
                            if(BooleanCache.isDefFalse(StringCache.get("last_user_Id")+"offlineNotice")){
                                addOfflineDown(fileInfo,0);
                            }else {
                                ODUserNoticeDialog oduserNoticeDialog=new ODUserNoticeDialog(mActivity);
                                oduserNoticeDialog.setCallBack(new ODUserNoticeDialog.SelectCallBack() {
                                    @Override
                                    public void select(Boolean flag) {
                                        if(flag){
                                            BooleanCache.put(StringCache.get("last_user_Id")+"offlineNotice",true);
                                            addOfflineDown(fileInfo,0);
                                        }
                                    }
                                });
                                oduserNoticeDialog.show();

                            }
                        }
                    }
                });
                // A long press records the row in selectPosition, which deleteListener later reads
                // when the user confirms the shared deleteDialog.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        if (position <= dataList.size()) {
                            selectPosition = position;
                            if (fileInfo.getType() == 1) {
                                deleteDialog.setTitle("确定删除选中的文件夹？");
                            } else {
                                deleteDialog.setTitle("确定删除选中的文件？");
                            }
                            deleteDialog.show();
                        }
                        return true;
                    }
                });

                pointsItemImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = (int) pointsItemImg.getTag();
                        RouterFileInfo info = dataList.get(position);
                        // The toggle depends on the bar's current visibility: opening sets
                        // selectPosition and rebinds all rows so any other open bar collapses,
                        // while closing hides only this row and clears selectPosition.
                        switch (itemLayout.getVisibility()) {
                            case View.GONE:
                                selectPosition = position;
                                notifyDataSetChanged();
                                // When the row is within two of the last visible row it is
                                // scrolled to Window.toPx(250) from the top, so the expanded bar
                                // below it stays on screen.
                                if (position >= listview.getLastVisiblePosition() - 2) {
                                    listview.setSelectionFromTop(position, Window.toPx(250));
                                }
                                // An expanded row shows its full name on as many lines as needed;
                                // the collapse branch goes back to one line with an ellipsis.
                                nameItemTv.setMaxLines(Integer.MAX_VALUE);
                                nameItemTv.setEllipsize(null);
                                break;
                            case View.VISIBLE:
                                selectPosition = -1;
                                itemLayout.setVisibility(View.GONE);
                                nameItemTv.setMaxLines(1);
                                nameItemTv.setEllipsize(TextUtils.TruncateAt.END);
                                break;
                            default:
                                break;
                        }
                    }
                });

                downItemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        // Folders are refused with a toast; a file is sent as a one-item list and
                        // the bar closes at once.
                        if (fileInfo.getType() == 1) {
                            PrintUtil.ToastMakeText("暂不支持文件夹下载");
                        } else {
                            List<RouterFileInfo> list = new ArrayList<>();
                            list.add(fileInfo);
                            // mHandler later receives LoadUtil's message, toasts its String, and
                            // resets checks and multi-select.
                            LoadUtil.addDownLoadFile(list, mHandler);
                            selectPosition = -1;
                            itemLayout.setVisibility(View.GONE);
                        }
                    }
                });

                copyItemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        List<RouterFileInfo> fileInfos = new ArrayList<>();
                        fileInfos.add(fileInfo);
                        // The user picks a target partition; MoveActivity then runs the copy of
                        // this one item, and its COPY_TAG result reloads the current folder.
                        PartitionListDialog d = new PartitionListDialog(mActivity);
                        d.setCallback(new PartitionListDialog.PartitionListDialogCallback() {
                            @Override
                            public void select(Partition partition) {
                                Intent moveIntent = new Intent(mActivity, MoveActivity.class);
                                moveIntent.putExtra("type", "copy");
                                moveIntent.putExtra("partition", partition);
                                // The cast selects the Serializable overload of putExtra;
                                // ArrayList implements Serializable.
                                moveIntent.putExtra("data", (Serializable) fileInfos);
                                startActivityForResult(moveIntent,COPY_TAG);
                            }
                        }).show();
                    }
                });

                rennameItemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        String ext = FileUtil.getExtFromFilename(fileInfo.getName());
                        if (fileInfo.getType() == 1) {
                        }
                        // The dialog keeps the row position and the extension taken from the old
                        // name; on success renameListener stores the new name in newname and calls
                        // rename with forceProc 1.
                        rennameDialog = new RennameDialog(mActivity, fileInfo, 32);
                        rennameDialog.setRenameListener(renameListener, position, ext);
                        rennameDialog.show();
                        // Focus is requested 500 ms after show, once the dialog is on screen.
                        rennameItemTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rennameDialog.setFocusable();
                            }
                        }, 500);
                    }
                });

                // Same flow as copy, but with type "move" and MOVE_TAG, which also reloads the
                // current folder on return.
                moveItemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) pointsItemImg.getTag();
                        List<RouterFileInfo> fileInfos = new ArrayList<>();
                        fileInfos.add(dataList.get(position));
                        PartitionListDialog d = new PartitionListDialog(mActivity);
                        d.setCallback(new PartitionListDialog.PartitionListDialogCallback() {
                            @Override
                            public void select(Partition partition) {
                                Intent moveIntent = new Intent(mActivity, MoveActivity.class);
                                moveIntent.putExtra("type", "move");
                                moveIntent.putExtra("partition", partition);
                                moveIntent.putExtra("data", (Serializable) fileInfos);
                                startActivityForResult(moveIntent,MOVE_TAG);
                            }
                        }).show();
                    }
                });

                // The action bar is only visible on the row equal to selectPosition, so confirming
                // this dialog makes deleteFileFolder remove that row.
                delItemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        if (fileInfo.getType() == 1) {
                            deleteDialog.setTitle("确定删除选中的文件夹？");
                        } else {
                            deleteDialog.setTitle("确定删除选中的文件？");
                        }
                        deleteDialog.show();
                    }
                });

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) pointsItemImg.getTag();
                        RouterFileInfo fileInfo = dataList.get(position);
                        // The item's check flag is the source of truth; isChooseAll then syncs the
                        // header checkbox with the whole list.
                        fileInfo.setCheck(checkBox.isChecked());
                        isChooseAll();
                    }
                });
            }
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_storage, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RouterFileInfo fileInfo = dataList.get(position);
            if (fileInfo != null) {
                holder.nameItemTv.setText(fileInfo.getName());
                // Only the selectPosition row shows its action bar; all other rows, including
                // recycled ones, are collapsed on each bind.
                if (position != selectPosition) {
                    holder.itemLayout.setVisibility(View.GONE);
                } else {
                    holder.itemLayout.setVisibility(View.VISIBLE);
                }

                holder.dateItemTv.setText(fileInfo.getTime());
                holder.pointsItemImg.setTag(position);
                // DeviceUtil decides whether the gateway's small thumbnail is used for the icon.
                IMGLoad.getInstance().displayImage(holder.logoItemImg, fileInfo, DeviceUtil.isGwSupportThumbnailSmall());
                if (fileInfo.getType() == 1) {
                    // Folders show no size; files show FileUtil's formatted size.
                    holder.fileSizeTv.setText("");
                } else {
                    holder.fileSizeTv.setText(FileUtil.getFileSize(fileInfo.getFileSize()));
                }
                if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE) && fileInfo.getFileType() == 5) {
                    holder.logoItemPlayImg.setVisibility(View.VISIBLE);
                } else {
                    holder.logoItemPlayImg.setVisibility(View.GONE);
                }
                holder.checkBox.setChecked(fileInfo.isCheck());
                // Multi-select swaps the points button for the checkbox, so the action bar cannot
                // be opened while checking items.
                holder.checkBox.setVisibility(isMultiselect ? View.VISIBLE : View.GONE);
                holder.pointsItemImg.setVisibility(isMultiselect ? View.GONE : View.VISIBLE);

                //避免缓存
                if (selectPosition == -1) {
                    holder.itemLayout.setVisibility(View.GONE);
                    holder.nameItemTv.setMaxLines(1);
                    holder.nameItemTv.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
            return convertView;
        }

    };
    /**
     * Pull-to-refresh reloads page 1 of the current router folder; unlike initData it shows no
     * wait dialog and does not reset checks or multi-select first.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (isRefresh) {
                return;
            }
            // Only product type M0 refreshes from the network; any other product just stops the
            // spinner.
            if (ProductUtil.getProductTypeId() != (ProductionType.PDT_TYPE_M0.getProductTypeId())) {
                refreshableView.setRefreshing(false);
                return;
            }
            isRefresh = true;
            // Only router mode has a network list to refresh; local mode and other types stop the
            // spinner without reloading.
            if ("1".equals(type)) {
                StorageBo.getResource(currentPath, 2, orderBy, 1, 1, "", 1, 1, new StorageResultCallBack() {
                    @Override
                    public void onSuccess(StorageResult result) {
                        if (result.isLoadComplete()) {
                            setVisibility(TYPE_EMPTY);
                            dataList.clear();
                            hardAdapter.notifyDataSetChanged();
                            pathTv.setText(currentPath);
                            if ("/".equals(currentPath)) {
                                if (backLayout.getVisibility() == View.VISIBLE) {
                                    backLayout.setVisibility(View.GONE);
                                }
                            }
                            if (!("/".equals(currentPath))) {
                                if (backLayout.getVisibility() == View.GONE) {
                                    backLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (result.isSuccess()) {
                            setVisibility(TYPE_STORAGE);
                            selectPosition = -1;
                            dataList = result.getListObj(RouterFileInfo.class);
                            hardAdapter.notifyDataSetChanged();
                            // Set to 2 so the next loadMore asks for the page after the one just
                            // fetched, the same value initData reaches through pageNumber++.
                            pageNumber = 2;
                            pathTv.setText(currentPath);
                            if ("/".equals(currentPath)) {
                                if (backLayout.getVisibility() == View.VISIBLE) {
                                    backLayout.setVisibility(View.GONE);
                                }
                            }
                            if (!("/".equals(currentPath))) {
                                if (backLayout.getVisibility() == View.GONE) {
                                    backLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            lastPath = currentPath;
                        } else {
                            // Unlike initData, a failed refresh keeps currentPath as it was.
                            setVisibility(TYPE_ERROR);
                            // Return code "103" replaces the retry view with the no-disk view and
                            // empties the list.
                            if ("103".equals(result.getRetCode())) {
                                setVisibility(TYPE_NOT_DISK);
                                dataList.clear();
                                hardAdapter.notifyDataSetChanged();
                            }
                            result.printError();
                        }
                        isRefresh = false;
                        refreshableView.setRefreshing(false);
                        isChooseAll();
                    }
                });
            } else if ("4".equals(type)) {
                isRefresh = false;
                refreshableView.setRefreshing(false);
            } else {
                isRefresh = false;
                refreshableView.setRefreshing(false);
            }
        }
    };
    /**
     * One handler for every toolbar and bottom-bar button, chosen by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_load_again:
                    initData(currentPath);
                    break;
                case R.id.ll_storage_back:
                    returnUpperLevel();
                    break;
                case R.id.del:
                    delChoose();
                    break;

                case R.id.move:
                    move();
                    break;

                case R.id.down:
                    down();
                    break;

                case R.id.copy:
                    copy();
                    break;

                case R.id.img_strorage_disk:
                    // The disk popup opens only after initPartitionInfo has found at least one
                    // device.
                    if (isSupportDeviceList) {
                        popup.showAsDropDown(mainLayout);
                    }
                    break;
                case R.id.img_storage_upload:
                    // On API levels above 16 a missing write permission shows showAletDialog and
                    // stops the upload.
                    if (Build.VERSION.SDK_INT > 16) {
                        if (!SdCardUtil.checkSdCardWritePermission(mActivity)) {
                            showAletDialog();
                            return;
                        }
                    }
                    // With the video-management capability the user first chooses pictures/videos
                    // or files in a popup; without it ChooseFileActivity is started directly with
                    // no request code, so no reload follows its return.
                    if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                        mUploadPicvideoAndFilePopup.showAsDropDown(upFIleImg, -Window.toPx(30), -Window.toPx(0));
                    } else {
                        Intent upIntenter = new Intent(mActivity, ChooseFileActivity.class);
                        upIntenter.putExtra("path", currentPath);
                        startActivity(upIntenter);
                    }
                    break;
                case R.id.img_storage_transmission:
                    transmissionPopup.juideDot();
                    transmissionPopup.showAsDropDown(transmissionIv, -Window.toPx(30), -Window.toPx(0));
                    break;
                case R.id.img_storage_new_flolder:
                    // The dialog creates the folder under currentPath; folderListener reloads the
                    // folder on success, and focus is requested 500 ms after show as for rename.
                    final FileNewDialog fileNewDialog = new FileNewDialog(mActivity, currentPath);
                    fileNewDialog.setAddSingleFileListener(folderListener);
                    fileNewDialog.show();
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fileNewDialog.setFocusable();
                        }
                    }, 500);
                    break;
                case R.id.img_storage_sort:
                    sotrPopup.showAsDropDown(mainLayout);
                    break;
                case R.id.search_layout:
                    // The search screen gets the current path and sort order as Strings; its
                    // SEARCH_TAG result reloads the current folder.
                    Intent intent = new Intent(mActivity, ResultActivity.class);
                    intent.putExtra("path", currentPath);
                    intent.putExtra("orderBy", String.valueOf(orderBy));
                    startActivityForResult(intent,SEARCH_TAG);
                    break;
                default:
                    break;
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener mChooseAllChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a real press changes the rows; isChooseAll and the toggle listener also call
            // setChecked, and without this check each of those calls would check or clear every
            // item.
            if (buttonView.isPressed()) {
                // With nothing listed the box is unchecked again and the press has no effect.
                if (dataList == null || dataList.isEmpty()) {
                    chooseAllCb.setChecked(false);
                    return;
                }
                for (RouterFileInfo fileInfo : dataList) {
                    fileInfo.setCheck(isChecked);
                }
                hardAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Switching the toggle collapses any open action bar, then multiselect shows or hides the
     * bottom bar and checkboxes.
     */
    private CompoundButton.OnCheckedChangeListener mToggleButtonChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            selectPosition = -1;
            // Leaving multi-select also unchecks the header box, so it does not stay checked over
            // a list whose checks multiselect clears.
            if ((!isChecked) && chooseAllCb.isChecked()) {
                chooseAllCb.setChecked(false);
            }
            multiselect(isChecked);
        }
    };
    private StorageSotrPopup sotrPopup;
    /**
     * The sort popup's choice becomes orderBy, a toast names the new order, and the folder is
     * reloaded from page 1 with it.
     */
    private StorageSotrPopup.SelectVisibleCallback callback = new StorageSotrPopup.SelectVisibleCallback() {
        @Override
        public void selectLayoutSerchVisible(int type) {
            orderBy = type;
            String msg = "";
            switch (type) {
                case Key.STOR_TIEM_ASC:
                    msg = "按时间排序升序";
                    break;
                case Key.STOR_TIEM_DESC:
                    msg = "按时间排序降序";
                    break;
                case Key.STOR_SIZE_ASC:
                    msg = "按文件大小升序";
                    break;
                case Key.STOR_SIZE_DESC:
                    msg = "按文件大小降序";
                    break;
                case Key.STOR_NAME_ASC:
                    msg = "按文件名称升序";
                    break;
                case Key.STOR_NAME_DESC:
                    msg = "按文件名称降序";
                    break;

                default:
                    break;
            }
            if (!TextUtils.isEmpty(msg)) {
                PrintUtil.toastMakeText(msg);
            }

            // initData resets paging, so the new order applies from the first page.
            initData(currentPath);
        }
    };
    @FindViewById(id = R.id.tv_title)
    private TextView titelTv;
    /**
     * Shared by the router-list dialogs; every branch acts on selectPosition rather than on a row
     * passed in.
     */
    private DeleteDialog.DeleteListener deleteListener = new DeleteDialog.DeleteListener() {
        @Override
        public void confirm(String tag) {
            // Tag "3" repeats the rename of the selected row with forceProc 2, reusing the name
            // already stored in newname; "cancelTv" collapses the row; any other tag deletes it.
            if ("3".equals(tag)) {
                rename(selectPosition, 2);
            } else if ("cancelTv".equals(tag)) {
                selectPosition = -1;
                hardAdapter.notifyDataSetChanged();
            } else {
                deleteFileFolder();
            }
        }
    };
    @FindViewById(id = R.id.tb_choose_switch)
    private ToggleButton multiselectTb;

    /**
     * Returns this so the setter can be chained at creation.
     */
    public FragmentSetStorage setMultiseletDelFileListener(MultiseletDelFileListener multiseletDelFileListener) {
        this.multiseletDelFileListener = multiseletDelFileListener;
        return this;
    }

    /**
     * Told the new state each time multiselect runs, including the resets done by initData and
     * mHandler.
     */
    public interface MultiseletDelFileListener {
        void muliselectType(boolean isMuliselect);
    }


    /**
     * initView must run before initPartitionInfo, which uses waitDialog and ends in initData;
     * judgeDot then starts a loop that checks pending transfers every 5 seconds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = setContentView(inflater, R.layout.fragment_set_disk, container);
        initView();
        //查询设备列表和存储信息
        initPartitionInfo();

        judgeDot();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each time the fragment is shown again the list is emptied and the partition lookup is
     * repeated 100 ms later, which also reloads the root folder.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dataList.clear();
            hardAdapter.notifyDataSetChanged();
            listview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPartitionInfo();
                }
            }, 100);
        }
    }

    /**
     * Builds dialogs and popups and wires listeners; loadMoreListener is created here, so
     * initHardDisk and initMobileLocal can only run after this method.
     */
    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        mWaitTwoDialog = new WaitTwoDialog(mActivity);
        popup = new StorageDiskPopup(mActivity);
        popup.setSelectVisibleCallback(selectVisibleCallback);

        deleteDialog = new DeleteDialog(mActivity);
        deleteDialog.setDeleteListener(deleteListener);

        transmissionPopup = new TransmissionPopup(mActivity);
        transmissionPopup.setTransmissionListener(transmissionListener);

        mUploadPicvideoAndFilePopup = new UploadPicVideoAndFilePopup(mActivity);
        mUploadPicvideoAndFilePopup.setUploadListener(uploadListener);

        sotrPopup = new StorageSotrPopup(mActivity);
        sotrPopup.setSelectVisibleCallback(callback);
        // These four views carry no FindViewById annotation and are looked up here; backLayout's
        // id is the ll_storage_back case in clickListener.
        backLayout = mView.findViewById(R.id.ll_storage_back);
        pathTv = (TextView) mView.findViewById(R.id.tv_storage_path);
        mainLayout = mView.findViewById(R.id.rl_storage_main);
        listview = (ListView) mView.findViewById(R.id.lvFragStorage);
        sortImg.setOnClickListener(clickListener);
        newFlolderImg.setOnClickListener(clickListener);
        diskLayout.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        loadAgain.setOnClickListener(clickListener);
        tranLayout.setOnClickListener(clickListener);
        search.setOnClickListener(clickListener);
        loadEmpty.setOnClickListener(clickListener);
        moveView.setOnClickListener(clickListener);
        downView.setOnClickListener(clickListener);
        copyView.setOnClickListener(clickListener);
        delView.setOnClickListener(clickListener);
        mStorageUpload.setOnClickListener(clickListener);

        // LoadMoreListener calls loadMoreCallBack when the list is scrolled to its end;
        // initHardDisk turns it on with addListener and initMobileLocal turns it off with
        // removeListener.
        loadMoreListener = new LoadMoreListener(listview, mInflater, loadMoreCallBack);
        listview.setOnScrollListener(loadMoreListener);
        refreshableView.setOnRefreshListener(refreshListener);
        refreshableView.setColorSchemeResources(R.color.refreshableView);
        multiselectTb.setOnCheckedChangeListener(mToggleButtonChangeListener);
        chooseAllCb.setOnCheckedChangeListener(mChooseAllChangeListener);
    }

    /**
     * Disk popup choice: 1 repeats the partition lookup; 3 switches to the phone's app folder,
     * sets the title and leaves multi-select; other values do nothing.
     */
    private StorageDiskPopup.SelectVisibleCallback selectVisibleCallback = new StorageDiskPopup.SelectVisibleCallback() {
        @Override
        public void selectVisible(int visible, String name) {
            if (visible == 1) {
                initPartitionInfo();
            } else {
                if (visible == 3) {
                    switchIndex(visible);
                    titelTv.setText("APP目录");
                    multiselectTb.setChecked(false);
                    multiselect(false);
                }
            }
        }
    };
    /**
     * Router mode entry: enables paging, resets to "/", sets type "1" and hardAdapter, then loads
     * page 1.
     */
    private void initHardDisk() {
        // Re-enables load-more, which initMobileLocal turns off.
        loadMoreListener.addListener();
        currentPath = "/";
        dataList.clear();
        type = "1";
        listview.setAdapter(hardAdapter);
        hardAdapter.notifyDataSetChanged();
        initData(currentPath);
    }

    /**
     * Loads page 1 of a router folder and applies one of three outcomes: empty folder, list, or
     * error (with a separate no-disk case). Checks and multi-select are reset before the request,
     * so results never arrive over a stale selection.
     */
    private void initData(String path) {
        loadEmpty.setVisibility(View.GONE);
        pageNumber = 1;
        // A null or empty path falls back to the root "/".
        this.currentPath = TextUtils.isEmpty(path) ? "/" : path;
        // Checks are cleared on the old list before it is replaced, so items kept from that list
        // do not stay checked.
        clearCheckList();
        multiselectTb.setChecked(false);
        multiselect(false);
        waitDialog.show();
        StorageBo.getResource(currentPath, 2, orderBy, 1, 1, "", pageNumber, 1, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                // isLoadComplete is tested before isSuccess: a folder with no entries shows the
                // empty state, with the back bar shown for any path other than "/".
                if (result.isLoadComplete()) {
                    setVisibility(TYPE_EMPTY);
                    dataList.clear();
                    hardAdapter.notifyDataSetChanged();
                    pathTv.setText(currentPath);
                    if ("/".equals(currentPath)) {
                        if (backLayout.getVisibility() == View.VISIBLE) {
                            backLayout.setVisibility(View.GONE);
                        }
                    }
                    if (!("/".equals(currentPath))) {
                        if (backLayout.getVisibility() == View.GONE) {
                            backLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (result.isSuccess()) {
                    loadAgain.setVisibility(View.GONE);
                    diskNotImg.setVisibility(View.GONE);
                    setVisibility(TYPE_STORAGE);
                    selectPosition = -1;
                    // The list object is replaced by the parsed result rather than refilled.
                    dataList = result.getListObj(RouterFileInfo.class);
                    hardAdapter.notifyDataSetChanged();
                    // Moves from 1 to 2, so loadMore continues with the second page.
                    pageNumber++;
                    pathTv.setText(currentPath);
                    if ("/".equals(currentPath)) {
                        if (backLayout.getVisibility() == View.VISIBLE) {
                            backLayout.setVisibility(View.GONE);
                        }
                    }
                    if (!("/".equals(currentPath))) {
                        if (backLayout.getVisibility() == View.GONE) {
                            backLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    lastPath = currentPath;
                    // After 100 ms the list jumps back to the first row, so a new folder does not
                    // open at the old scroll offset.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listview.setSelection(0);
                        }
                    }, 100);
                } else {
                    setVisibility(TYPE_ERROR);
                    // Falls back to the last folder that loaded, so upPath and later reloads use a
                    // path that answered; the path label still shows the last successful folder.
                    currentPath = lastPath;
                    result.printError();
                    if ("103".equals(result.getRetCode())) {
                        setVisibility(TYPE_NOT_DISK);
                        dataList.clear();
                        hardAdapter.notifyDataSetChanged();
                    }
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Shows the transfer dot when either UploadDao or DownloadDao reports true, then posts itself
     * on mHandler again every 5 seconds.
     */
    private void judgeDot() {
        boolean isUploadFiles = UploadDao.isNotUploadFiles();
        boolean isDownloadFiles = DownloadDao.isNotDownloadFiles();
        if (isUploadFiles || isDownloadFiles) {
            dotFileIv.setVisibility(View.VISIBLE);
        } else {
            dotFileIv.setVisibility(View.INVISIBLE);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                judgeDot();
            }
        }, 5000);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeMessages(0);
        super.onDestroyView();
    }

    /**
     * Stops at the first unchecked item; the header box is checked only if no listed item is
     * unchecked.
     */
    private void isChooseAll() {
        boolean choose = true;
        for (RouterFileInfo info : dataList) {
            if (!info.isCheck()) {
                choose = false;
                break;
            }
        }
        chooseAllCb.setChecked(choose);
    }

    /**
     * Picks the partition to show. The cached partition name wins if a listed device still has it;
     * otherwise iteratorDevice chooses one. A failed or empty device list shows the no-disk view.
     */
    private void initPartitionInfo() {
        // Reset first so the disk popup stays closed until this lookup finds a device.
        isSupportDeviceList = false;
        waitDialog.show();
        StorageBo.searchDevList(new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {

                    List<DeviceInfos> deviceInfosList = result.getListObj(DeviceInfos.class);

                    if (null == deviceInfosList || deviceInfosList.isEmpty()) {
                        //显示未接入存储设备界面
                        setVisibility(TYPE_NOT_DISK);
                        waitDialog.dismiss();
                        return;
                    }
                    isSupportDeviceList = true;
                    // The name cached by iteratorDevice on an earlier run, so the same partition
                    // is reopened when it is still attached.
                    String cachePartitionName = StringCache.get("partitionName");
                    if (!TextUtils.isEmpty(cachePartitionName)) {
                        for (DeviceInfos infos : deviceInfosList) {

                            List<Partition> partitionList = infos.getPartitionList();
                            if (null == partitionList || partitionList.isEmpty()) {
                                continue;
                            }
                            for (Partition partition : partitionList) {
                                if (cachePartitionName.equals(partition.getPartitionName())) {
                                    // Mode 1 in IntegerCache makes returnUpperLevel step up router
                                    // paths rather than local ones.
                                    IntegerCache.put(1);
                                    switchIndex(1);
                                    String name = partition.getPartitionDisplayName();
                                    titelTv.setText(name);
                                    // This return skips the dismiss at the end; initData, started
                                    // through switchIndex(1), dismisses the same wait dialog when
                                    // its request finishes.
                                    return;
                                }
                            }
                        }
                        // The cached partition is no longer listed, so one is chosen afresh and
                        // its name replaces the cached one.
                        iteratorDevice(deviceInfosList);
                    } else {
                        iteratorDevice(deviceInfosList);
                    }
                } else {
                    //显示未接入存储设备界面
                    setVisibility(TYPE_NOT_DISK);
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 遍历设备
     */
    private void iteratorDevice(List<DeviceInfos> deviceInfosList) {
        // Two passes: the first takes only devices with flag 1 and type 0, the second any device;
        // in both the first device with a non-empty partition list wins, and its first partition
        // is cached, shown and loaded. If no device has partitions nothing changes.
        for (DeviceInfos infos : deviceInfosList) {
            int deviceType = infos.getDeviceFlag();
            int interFace = infos.getDeviceType();
            if (deviceType == 1 && interFace == 0) {
                List<Partition> partitionList = infos.getPartitionList();
                if (null == partitionList || partitionList.isEmpty()) {
                    continue;
                }
                String cacheName = partitionList.get(0).getPartitionName();
                StringCache.put("partitionName", cacheName);
                IntegerCache.put(1);
                switchIndex(1);
                String name = partitionList.get(0).getPartitionDisplayName();
                // Any display name starting with "内置硬盘" is shortened to exactly that text for the
                // title.
                if (!TextUtils.isEmpty(name) && name.startsWith("内置硬盘")) {
                    name = "内置硬盘";
                }
                titelTv.setText(name);
                return;
            }
        }

        // Fallback pass over all devices, reached only when no device matched the first pass.
        for (DeviceInfos infos : deviceInfosList) {
            List<Partition> partitionList = infos.getPartitionList();
            if (null == partitionList || partitionList.isEmpty()) {
                continue;
            }
            String cacheName = partitionList.get(0).getPartitionName();
            StringCache.put("partitionName", cacheName);
            IntegerCache.put(1);
            switchIndex(1);
            String name = partitionList.get(0).getPartitionDisplayName();
            if (!TextUtils.isEmpty(name) && name.startsWith("内置硬盘")) {
                name = "内置硬盘";
            }
            titelTv.setText(name);
            return;
        }
    }

    /**
     * Receives LoadUtil's download results and also runs judgeDot's delayed runnables. A message
     * must carry a String in obj; it is toasted, then checks and multi-select are reset and the
     * wait dialog is closed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s = (String) msg.obj;
            PrintUtil.toastMakeText(s);
            clearCheckList();
            multiselectTb.setChecked(false);
            multiselect(false);
            hardAdapter.notifyDataSetChanged();
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            int what = msg.what;
        }
    };

    /**
     * Rebuilt on every call from the current check flags in dataList; callers that iterate the
     * result while calling it again get the same list refilled.
     */
    private List<RouterFileInfo> getCheckList() {
        checkFileList.clear();
        for (RouterFileInfo fileInfo : dataList) {
            if (fileInfo.isCheck()) {
                checkFileList.add(fileInfo);
            }
        }
        return checkFileList;
    }

    /**
     * getCheckList is used so only checked items are touched.
     */
    private void clearCheckList() {
        List<RouterFileInfo> list = getCheckList();
        for (RouterFileInfo info : list) {
            info.setCheck(false);
        }
    }

    /**
     * 多选拷贝
     */
    private void copy() {
        // The checked list is read again when a partition is picked, so the items sent to
        // MoveActivity are those checked at that moment.
        if (getCheckList().isEmpty()) {
            PrintUtil.toastMakeText("请选择需要操作的文件或文件夹");
            return;
        }
        new PartitionListDialog(mActivity).setCallback(new PartitionListDialog.PartitionListDialogCallback() {
            @Override
            public void select(Partition partition) {
                if (partition != null) {
                    Intent moveIntent = new Intent(mActivity, MoveActivity.class);
                    moveIntent.putExtra("type", "copy");
                    moveIntent.putExtra("partition", partition);
                    moveIntent.putExtra("data", (Serializable) getCheckList());
                    startActivityForResult(moveIntent,COPY_TAG);
                }
            }
        }).show();
    }

    /**
     * 批量移动
     */
    private void move() {
        // Same flow as copy with type "move"; the MOVE_TAG result reloads the folder.
        if (getCheckList().isEmpty()) {
            PrintUtil.toastMakeText("请选择需要操作的文件或文件夹");
            return;
        }
        new PartitionListDialog(mActivity).setCallback(new PartitionListDialog.PartitionListDialogCallback() {
            @Override
            public void select(Partition partition) {
                if (partition != null) {
                    Intent moveIntent = new Intent(mActivity, MoveActivity.class);
                    moveIntent.putExtra("partition", partition);
                    moveIntent.putExtra("type", "move");
                    moveIntent.putExtra("data", (Serializable) getCheckList());
                    startActivityForResult(moveIntent,MOVE_TAG);
                }
            }
        }).show();

    }

    /**
     * 批量下载*/
    private void down() {
        // One checked item of file type 1 refuses the whole batch with the folder toast before
        // anything is queued.
        if (getCheckList().isEmpty()) {
            PrintUtil.toastMakeText("请选择需要操作的文件或文件夹");
            return;
        }
        for (RouterFileInfo fileInfo : getCheckList()) {
            if (fileInfo.getFileType() == 1) {
                PrintUtil.toastMakeText("暂不支持文件夹下载");
                return ;
            }
        }
        // mHandler dismisses this dialog when LoadUtil reports back.
        waitDialog.show();
        LoadUtil.addDownLoadFile(getCheckList(), mHandler);
    }

    /**
     * 批量删除*/
    private void delChoose() {
        // After confirmation both counters are zeroed and del() works through the checked items
        // one request at a time.
        if (getCheckList().isEmpty()) {
            PrintUtil.toastMakeText("请选择需要操作的文件或文件夹");
            return;
        }
        YesOrNoDialog mDialog = new YesOrNoDialog(mActivity, "确定删除所选文件或文件夹？");
        mDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                if (flag) {
                    index = 0;
                    content = 0;
                    mWaitTwoDialog.show();
                    mWaitTwoDialog.setContent("已完成 " + content + " / " + getCheckList().size());
                    del();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Drives the batch: checked items keep their flags until initData clears them, so the list
     * size stays fixed and content walks through it. With three checked items: del(list[0])
     * succeeds, content is 1, del(list[1]) follows, and at content 3 the dialog closes, a toast
     * shows and the folder reloads.
     */
    private void del() {
        List<RouterFileInfo> list = getCheckList();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (content >= list.size()) {
            //请求完成
            mWaitTwoDialog.dismiss();
            PrintUtil.toastMakeText("删除成功");
            initData(currentPath);
        } else {
            index = 0;//每次删除，都要初始化错误记数
            del(list.get(content));
        }
    }

    /**
     * Deletes one item. A generic failure adds one to index and retries at once; after the third
     * failed request index is 3, which is above 2, so the item is counted as handled and the loop
     * moves on.
     */
    private void del(final RouterFileInfo fileInfo) {
        if (index > 2) {
            content++;
            mWaitTwoDialog.setContent("已完成 " + content + " / " + getCheckList().size());
            del();
            return;
        }
        List<Map<String, String>> fileList = new ArrayList<>();
        fileList.add(fileInfo.getRemoteParams());
        StorageBo.delFiles(fileList, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    content++;
                    mWaitTwoDialog.setContent("已完成 " + content + " / " + getCheckList().size());
                    del();
                } else if ("134".equals(result.getRetCode())) {
                    if (getCheckList().size() == 1) {
                        result.printError();
                        initData(currentPath);
                        mWaitTwoDialog.dismiss();
                    } else {
                        content++;
                        mWaitTwoDialog.setContent("已完成 " + content + " / " + getCheckList().size());
                        del();
                    }
                } else if ("111".equals(result.getRetCode()) || "122".equals(result.getRetCode()) || "124".equals(result.getRetCode())) {
                    result.printError();
                    if (getCheckList().size() == 1) {
                        initData(currentPath);
                        mWaitTwoDialog.dismiss();
                    } else {
                        content++;
                        mWaitTwoDialog.setContent("已完成 " + content + " / " + getCheckList().size());
                        del();
                    }
                } else if ("123".equals(result.getRetCode())) {
                    if (content == 0) {
                        result.printError();
                        initData(currentPath);
                        mWaitTwoDialog.dismiss();
                    } else {
                        listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                del(fileInfo);
                            }
                        }, 3000);
                    }
                } else {
                    index++;
                    del(fileInfo);
                }
            }
        });
    }

    /**
     * Deletes the selectPosition row through fileSetting with operation 3 (rename uses 4); on
     * success the row is removed locally and selection cleared, without reloading the folder.
     */
    private void deleteFileFolder() {
        waitDialog.show();
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RouterFileInfo fileInfo = dataList.get(selectPosition);
                int fileType = (fileInfo.getType() == 1) ? 1 : 2;//1文件夹 2文件
                StorageResultCallBack callBack = new StorageResultCallBack() {
                    @Override
                    public void onSuccess(StorageResult result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("删除成功");
                            dataList.remove(selectPosition);
                            selectPosition = -1;
                            hardAdapter.notifyDataSetChanged();
                        } else {
                            result.printError();
                        }
                        waitDialog.dismiss();
                    }
                };
                StorageBo.fileSetting(fileInfo.getName(), fileInfo.getPath(), "", "", 3, 1, fileType, callBack);
            }
        }, 1);
    }

    /**
     * IntegerCache holds the mode: 1 steps up the router path and reloads it, 3 steps up the phone
     * folder; other values do nothing.
     */
    private void returnUpperLevel() {
        if (1 == IntegerCache.get()) {
            currentPath = upPath(currentPath);
            initData(currentPath);
        } else if (3 == IntegerCache.get()) {
            returnMobileLocal();
        }
    }

    /**
     * Never goes above FileUtil.IMAGEPATH; each step lists the parent folder and hides the back
     * bar on reaching IMAGEPATH.
     */
    private void returnMobileLocal() {
        if (!FileUtil.IMAGEPATH.equals(currentPath)) {
            currentPath = new File(currentPath).getParent();
            refereshMobileLocal(currentPath);
            if (FileUtil.IMAGEPATH.equals(currentPath)) {
                if (backLayout.getVisibility() == View.VISIBLE) {
                    backLayout.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Drops the last segment of a trailing-slash path: "/a/b/" gives "/a/b", then "/a/"; "/a/"
     * gives "/"; "/" stays "/". A path without the trailing slash loses two levels, so "/a/b"
     * gives "/".
     */
    private String upPath(String path) {
        String lastPath;
        int index = path.lastIndexOf("/");
        if (index < 0) {
            lastPath = "/";
        } else {
            String upPathStr = path.substring(0, index);
            int lastIndex = upPathStr.lastIndexOf("/");
            if (lastIndex < 0) {
                lastPath = "/";
            } else {
                lastPath = upPathStr.substring(0, lastIndex + 1);
                if (TextUtils.isEmpty(lastPath)) {
                    lastPath = "/";
                }
            }
        }
        return lastPath;
    }

    /**
     * Shows or hides the bottom bar, clears every check, rebinds the rows and tells the listener.
     * Pull-to-refresh is disabled while multi-select is on.
     */
    private void multiselect(boolean isMulti) {
        bottomLayout.setVisibility(isMulti ? View.VISIBLE : View.GONE);
        // Taken from the toggle rather than from isMulti; each caller sets the toggle to the same
        // value before calling.
        isMultiselect = multiselectTb.isChecked();
        clearCheckList();
        hardAdapter.notifyDataSetChanged();
        if (null != multiseletDelFileListener) {
            multiseletDelFileListener.muliselectType(isMulti);
        }
        if (isMulti) {
            refreshableView.setEnabled(false);
        } else {
            refreshableView.setEnabled(true);
        }
    }

    /**
     * A newly created folder appears only through this full reload of currentPath.
     */
    private FileNewDialog.AddSingleFolderListener folderListener = new FileNewDialog.AddSingleFolderListener() {
        @Override
        public void success() {
            initData(currentPath);
        }
    };


    /**
     * The new name is kept in newname because rename and its callback read the field, and a later
     * forced rename from deleteListener reuses it.
     */
    private RennameDialog.RenameListener renameListener = new RennameDialog.RenameListener() {
        @Override
        public void success(String newName, int position) {
            newname = newName;
            rename(position, 1);
        }
    };
    /**
     * Only router mode pages. Each call fetches pageNumber and appends it; an empty page or a
     * load-complete answer shows the "no more data" toast, and the footer is hidden whatever the
     * outcome.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            if ("1".equals(type)) {
                StorageBo.getResource(currentPath, 2, orderBy, 1, 1, "", pageNumber, 1, new StorageResultCallBack() {
                    @Override
                    public void onSuccess(StorageResult result) {
                        // Here isSuccess is tested before isLoadComplete, the reverse of initData.
                        if (result.isSuccess()) {
                            List<RouterFileInfo> moreDate = result.getListObj(RouterFileInfo.class);
                            if (moreDate == null || moreDate.size() < 1) {
                                PrintUtil.ToastMakeText("没有更多数据了哦");
                            } else {
                                dataList.addAll(moreDate);
                                hardAdapter.notifyDataSetChanged();
                                pageNumber++;
                            }
                        } else if (result.isLoadComplete()) {
                            PrintUtil.ToastMakeText("没有更多数据了哦");
                        } else {
                            result.printError();
                        }
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                        isChooseAll();
                    }
                });
            }
        }
    };
    private LoadMoreListener loadMoreListener;

    /**
     * Renames the row at position to newname. Return code "104" for a file or "105" for a folder
     * toasts that the name exists and keeps the dialog open for another try; any other failure
     * closes it and prints the error.
     */
    private void rename(int position, int forceProc) {
        final RouterFileInfo fileInfo = dataList.get(position);
        // 1 is a folder, 2 a file, the same mapping deleteFileFolder uses.
        final int fileType = (fileInfo.getType() != 1) ? 2 : 1;
        StorageResultCallBack callBack = new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    fileInfo.setName(newname);
                    hardAdapter.notifyDataSetChanged();
                    PrintUtil.ToastMakeText("重命名成功");
                    rennameDialog.dismiss();
                } else if ("104".equals(result.getRetCode()) && fileType == 2) {
                    PrintUtil.ToastMakeText("该文件已经存在,请重新命名");
                } else if ("105".equals(result.getRetCode()) && fileType == 1) {
                    PrintUtil.ToastMakeText("该文件夹已经存在,请重新命名");
                } else {
                    rennameDialog.dismiss();
                    result.printError();
                }
                waitDialog.dismiss();
            }
        };
        waitDialog.show();
        StorageBo.fileSetting(fileInfo.getName(), fileInfo.getPath(), "", newname, 4, forceProc, fileType, callBack);
    }

    /**
     * Phone mode entry: load-more is turned off because the folder is read in one go, the path
     * starts at FileUtil.IMAGEPATH, type becomes "4" and localAdapter replaces hardAdapter.
     */
    private void initMobileLocal() {
        loadAgain.setVisibility(View.GONE);
        diskNotImg.setVisibility(View.GONE);
        loadMoreListener.removeListener();
        currentPath = FileUtil.IMAGEPATH;
        type = "4";
        listview.setAdapter(localAdapter);
        refereshMobileLocal(currentPath);
    }

    /**
     * Lists the folder on a worker thread, then posts the result to the list view. It reads
     * currentPath rather than its argument; every caller sets currentPath before calling.
     */
    private void refereshMobileLocal(String path) {
        isClickEable = false;
        waitDialog.show();
        ThreadManger.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                final List<FileInfo> fileInfos = FileUtil.getFileList(currentPath);
                // fileList is replaced only on the main thread, where localAdapter reads it, so
                // the adapter never sees a half-filled list.
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        fileList.clear();
                        fileList.addAll(fileInfos);
                        localAdapter.notifyDataSetChanged();
                        if (fileList.isEmpty()) {
                            loadEmpty.setVisibility(View.VISIBLE);
                            diskNotImg.setVisibility(View.GONE);
                        } else {
                            loadEmpty.setVisibility(View.GONE);
                        }
                        // The label prefixes the path with "手机" to mark it as a phone folder.
                        pathTv.setText("手机" + currentPath);
                        isClickEable = true;
                        waitDialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Collects items of type 3 or 100 from the list and numbers the checked ones in list order: if
     * the second and fifth pictures are checked they get counts 1 and 2. The viewer receives all
     * pictures, the checked subset, the tapped item and the multi-select state.
     */
    private void showPic(List<RouterFileInfo> dataList, RouterFileInfo item) {
        List<RouterFileInfo> data = new ArrayList<>();
        Iterator<RouterFileInfo> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            RouterFileInfo mRouterFileInfo = iterator.next();
            if (mRouterFileInfo.getType() == 3 || (mRouterFileInfo.getType() == 100)) {
                data.add(mRouterFileInfo);
            }
        }
        int i = 1;
        List<RouterFileInfo> checkPhoto = new ArrayList<>();
        for (RouterFileInfo info : data) {
            if (info.isCheck()) {
                checkPhoto.add(info);
                info.setCheckCount(i);
                i++;
            }
        }
        ZoomPhotoActivity.actionStart(mActivity, data, checkPhoto, item, 3, multiselectTb.isChecked(), null, "", 0);
    }

    /**
     * Builds the router-side path as "var/tmp/usb/" + partition + path + name, inserting "/" only
     * when the path lacks it: partition "p1", path "/m", name "x" gives "var/tmp/usb/p1/m/x".
     */
    private void addOfflineDown(final RouterFileInfo fileInfo,final int forceDownload){
        waitDialog.show(20);
        StorageBo.addOfflineDown(1,"var/tmp/usb/"+fileInfo.getPartitionName()+fileInfo.getPath()+(fileInfo.getPath().endsWith("/")?"":"/")+fileInfo.getName(),forceDownload, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("新建离线任务成功");
                }else if("143".equals(result.getRetCode())){
                    PrintUtil.ToastMakeText("任务正在下载，请勿重复创建");
                }else if("144".equals(result.getRetCode())){
                    MyAlertDialog alertDialog=new MyAlertDialog(mActivity);
                    alertDialog.setTitle("任务下载完成，是否重新下载？").setCallBack(new MyAlertDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if(flag){
                                addOfflineDown(fileInfo,1);
                            }
                        }
                    }).show();
                } else{
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Switches mode: 1 shows router controls and loads the root, 3 shows the phone folder, 5 shows
     * router controls and sets mode 1 without loading anything; other values do nothing.
     */
    public void switchIndex(int indexKey) {
        switch (indexKey) {
            case 1:
                sortImg.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.GONE);
                sortImg.setVisibility(View.VISIBLE);
                multiselectTb.setVisibility(View.VISIBLE);
                setVisibility(TYPE_STORAGE);
                initHardDisk();
                break;
            case 3:
                multiselectTb.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                sortImg.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.GONE);
                setVisibility(TYPE_APP);
                initMobileLocal();
                break;
            case 5:
                multiselectTb.setVisibility(View.GONE);
                sortImg.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                sortImg.setVisibility(View.GONE);
                diskNotImg.setVisibility(View.GONE);
                // Mode 5 sets IntegerCache to 1, so the back action treats paths as router paths.
                IntegerCache.put(1);
                setVisibility(TYPE_STORAGE);
                waitDialog.dismiss();
                break;

            default:
                break;
        }

    }


    /**
     * Only RESULT_OK answers are handled; cancelled screens change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PrintUtil.log(requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOAD_TAG://上传、下载回来的
                    break;
                case MOVE_TAG://移动回来的
                    initData(currentPath);
                    break;
                case COPY_TAG://复制回来的
                    initData(currentPath);
                    break;
                case SEARCH_TAG://搜索回来的
                    initData(currentPath);
                    break;
                case 9://图片
                    if (data != null) {
                        // Request code 9 carries a delete flag: if set, router mode restarts from
                        // the root through initHardDisk.
                        boolean isDel = data.getBooleanExtra("request_photo_del", false);
                        if (isDel) {
                            initHardDisk();
                            break;
                        }
                        // Otherwise the selection made in the photo viewer is copied back: every
                        // picture is first unchecked, then any item whose signature matches a
                        // returned one is checked with the returned count and added to
                        // checkFileList.
                        List<RouterFileInfo> checkData = PhoneImageIntentData.getInstance().getCheckData();
                        if (checkData != null) {
                            checkFileList.clear();
                            for (RouterFileInfo picData : dataList) {
                                if (picData.getFileType() == 3 || (picData.getFileType() == 100)) {
                                    picData.setCheckCount(-1);
                                    picData.setCheck(false);
                                }
                                for (RouterFileInfo info : checkData) {
                                    if (picData.getSignature().equals(info.getSignature())) {
                                        picData.setCheckCount(info.getCheckCount());
                                        checkFileList.add(picData);
                                        picData.setCheck(true);
                                        break;
                                    }
                                }
                            }
                            isChooseAll();
                            hardAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Code 0xFF empties the list and repeats the partition lookup after 100 ms, as
                // when the fragment is shown again.
                case 0xFF:
                    dataList.clear();
                    hardAdapter.notifyDataSetChanged();
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //查询设备列表和存储信息
                            initPartitionInfo();
                        }
                    }, 100);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Returns true when the key was consumed. In router mode with multi-select on,
     * returnUpperLevel reloads through initData, which also leaves multi-select; at "/" that
     * reload stays at "/". Otherwise it steps up until "/" or IMAGEPATH is reached and returns
     * false there so the host can handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ("1".equals(type)) {
            if (multiselectTb.isChecked()) {
                returnUpperLevel();
                return true;
            }
            if (!currentPath.equals("/")) {
                returnUpperLevel();
                return true;
            }
        } else if ("4".equals(type)) {
            if (!currentPath.equals(FileUtil.IMAGEPATH)) {
                returnMobileLocal();
                return true;
            }
        } else if ("3".equals(type)) {
            return true;

        }
        return false;
    }

    /**
     * An alert with only a confirm button that cannot be dismissed by touching outside or by the
     * back key; its callback does nothing, so the upload simply does not start.
     */
    private void showAletDialog() {
        new MyAlertDialog(mActivity)
                .setTitle("提示")
                .setMessage(getString(R.string.alert_strage))
                .setWithoutCancelBtn()
                .setCanceledOutside(false)//设置点击实例化对象以外的区域,是否应被取消
                .setMyCancel(false)//设置点击返回键，是否应被取消
                .setCallBack(new MyAlertDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean flag) {

                    }
                })
                .show();
    }
}
