/*
 * Browses the router's storage in a paged list, one folder at a time, starting at the backup
 * directory. initData resets paging and loads page 1 of a folder into dataList. The scroll
 * listener's loadMore callback appends later pages for the same path. The adapter binds dataList
 * rows and sends each row click to folder navigation, the zoom dialog, an offline download request
 * or file preview. currentPath, pageNumber and dataList are shared by all these callbacks, and
 * both the back button and the back key climb one level through upPath before reloading.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.FilePreviewManager;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.ODUserNoticeDialog;
import com.eldetec.android.h3cmagic.dialog.ZoomDialog;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.view.Listener.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class BackupFolderActivity extends BaseActivity {

    @FindViewById(id = R.id.layout_routerbak_choose_back)
    private View backPath;
    @FindViewById(id = R.id.img_add_empty)
    private View loadEmpty;
    @FindViewById(id = R.id.listview)
    private ListView listView;
    @FindViewById(id = R.id.tv_routerbak_path)
    private TextView pathTv;

    private FilePreviewManager filePreviewManager;

    /**
     * Folder whose listing is shown; initData replaces it and turns an empty path into "/", and
     * loadMore compares against it to discard pages for a folder no longer shown.
     */
    private String currentPath = "/";
    /**
     * Next page to request: initData sets it to 1 and bumps it after each successful load, and
     * loadMore bumps it only after a non-empty page.
     */
    private int pageNumber = 0;
    private int orderBy = Key.STOR_NAME_DESC;
    /**
     * Cleared and refilled by initData and appended to by loadMore; the adapter reads rows from it
     * by position.
     */
    private List<RouterFileInfo> dataList;
    private ZoomDialog zoomDialog;

    /**
     * Climbing does no root check itself; initData hides backPath when the listing shown is the
     * backup root.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnUpperLevel();
        }
    };
    private LoadMoreListener loadMoreListener;
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

        @Override
        public void loadMore(final View footerView) {
            // Captured so the callback can compare it with currentPath when the response comes
            // back.
            final String requestPath = currentPath;
            StorageBo.getResource(requestPath, 2, orderBy, 1, 1, "", pageNumber, 1,
                    new StorageResultCallBack() {

                        @Override
                        public void onSuccess(StorageResult result) {
                            if (!requestPath.equals(currentPath)) {
                                // The folder changed while this page was loading; the page is dropped.
                            } else if (result.isSuccess()) {
                                List<RouterFileInfo> moreDate = result
                                        .getListObj(RouterFileInfo.class);
                                // An empty or missing page leaves pageNumber unchanged, so the
                                // next scroll asks for the same page again.
                                if (null != moreDate && moreDate.size() >= 1) {
                                    dataList.addAll(moreDate);
                                    hardAdapter.notifyDataSetChanged();
                                    pageNumber++;
                                } else {
                                    PrintUtil.ToastMakeText("没有更多数据");
                                }
                            } else {
                                result.printError();
                            }

                            // The footer view handed in is hidden after each result, including
                            // stale and error results.
                            if (null != footerView) {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    };
    /**
     * Each row shows name, time and thumbnail; the action strip and the points icon are always
     * hidden here.
     */
    private BaseAdapter hardAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_storage, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final RouterFileInfo item = dataList.get(position);
            holder.nameItemTv.setText(item.getName());
            holder.itemLayout.setVisibility(View.GONE);
            holder.dateItemTv.setText(item.getTime());

            // The position rides on the points icon's tag because the click listener is attached
            // once per inflated view in ViewHolder; recycled views get the current position here
            // on every bind.
            holder.pointsItemImg.setTag(position);
            holder.pointsItemImg.setVisibility(View.INVISIBLE);
            IMGLoad.getInstance().displayImage(holder.logoItemImg, item, DeviceUtil.isGwSupportThumbnailSmall());

            // Files of type 5 get the play overlay only when the video-management capability is
            // present; otherwise it is set to GONE so a recycled row does not keep an earlier
            // overlay.
            if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)
                    && item.getFileType() == 5) {
                holder.logoItemPlayImg.setVisibility(View.VISIBLE);
            } else {
                holder.logoItemPlayImg.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the RouterFileInfo; code that needs the item must index
            // dataList.
            return position;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        class ViewHolder {
            private TextView dateItemTv;
            private TextView nameItemTv;
            private TextView copyItemTv;
            private TextView delItemTv;
            private TextView downItemTv;
            private TextView moveItemTv;
            private TextView rennameItemTv;
            private ImageView logoItemPlayImg;
            private ImageView logoItemImg;
            private ImageView pointsItemImg;
            private View itemLayout;

            public ViewHolder(View convertView) {
                dateItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_date);
                nameItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_name);
                copyItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_copy);
                delItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_del);
                downItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_down);
                moveItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_move);
                rennameItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_renname);
                logoItemPlayImg = (ImageView) convertView.findViewById(R.id.img_item_storage_play);
                logoItemImg = (ImageView) convertView.findViewById(R.id.img_item_storage_logo);
                pointsItemImg = (ImageView) convertView.findViewById(R.id.img_item_storage_points);
                itemLayout = convertView.findViewById(R.id.ll_storage_item);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the position stored at bind time, so the click acts on whatever
                        // item this recycled view currently shows.
                        int position = (Integer) pointsItemImg.getTag();
                        final RouterFileInfo item = dataList.get(position);
                        if (item.getFileType() == 1) {// 文件夹
                            String nextPath;
                            // Builds a path ending in a slash: path "/a" with name "b" gives
                            // "/a/b/", and path "/a/" with name "b" also gives "/a/b/".
                            if (item.getPath().endsWith("/")) {
                                nextPath = item.getPath() + item.getName() + "/";
                            } else {
                                nextPath = item.getPath() + "/" + item.getName() + "/";
                            }
                            // The load starts before the label changes; backPath is shown at once,
                            // and initData hides it again if the result is the backup root.
                            initData(nextPath);
                            backPath.setVisibility(View.VISIBLE);
                            pathTv.setText(nextPath);
                        } else if(item.getType() == 3) {
                            zoomDialog.setDisplayImage(item);
                        } else if(item.getType() == 6) {//离线下载

                            // The notice key is the cached "last_user_Id" value plus
                            // "offlineNotice", so the notice is tracked per user; once accepted,
                            // later taps go straight to the download, and declining sends nothing.
                            if(!BooleanCache.isDefFalse(StringCache.get("last_user_Id") + "offlineNotice")) {
                                new ODUserNoticeDialog(mActivity).setCallBack(new ODUserNoticeDialog.SelectCallBack() {
                                    @Override
                                    public void select(Boolean flag) {
                                        if(flag) {
                                            BooleanCache.put(StringCache.get("last_user_Id") + "offlineNotice", true);
                                            addOfflineDown(item, 0);
                                        }
                                    }
                                }).show();
                            } else {
                                addOfflineDown(item, 0);
                            }
                        } else {//打开文件
                            // The preview manager is created on first use and reused for later
                            // files.
                            if (filePreviewManager == null) {
                                filePreviewManager = new FilePreviewManager(mActivity);
                            }
                            filePreviewManager.open(item);
                        }
                    }
                });
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_backup_folder);

        loadEmpty.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Must exist before setAdapter, which calls getCount, and getCount reads this list's size.
        dataList = new ArrayList<RouterFileInfo>();

        zoomDialog = new ZoomDialog(mActivity);
        listView.setAdapter(hardAdapter);
        loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        backPath.setOnClickListener(clickListener);

        // The first listing is the backup directory, which also serves as the root for the back
        // key and for backPath visibility.
        initData(Key.BACKUP_DIR());
    }

    private void initData(String path) {
        // Every folder load restarts at page 1; the success path bumps it to 2 so loadMore
        // continues from there.
        pageNumber = 1;
        currentPath = TextUtils.isEmpty(path) ? "/" : path;
        waitDialogShow();
        StorageBo.getResource(currentPath, 2, orderBy, 1, 1, "", pageNumber, 1, new StorageResultCallBack() {

            @Override
            public void onSuccess(StorageResult result) {
                // Return code "112" or a load-complete result shows the placeholder and hides the
                // list, without clearing dataList or advancing pageNumber.
                if ("112".equals(result.getRetCode()) || result.isLoadComplete()) {
                    loadEmpty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else if (result.isSuccess()) {
                    // Cleared only on success, so a failed load keeps the previous folder's rows
                    // on screen even though currentPath has already changed.
                    dataList.clear();
                    List<RouterFileInfo> listObj = result.getListObj(RouterFileInfo.class);
                    if (null != listObj && !listObj.isEmpty()) {
                        dataList.addAll(listObj);
                    }

                    if (pageNumber == 1 && dataList.isEmpty()) {
                        loadEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        loadEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The back-path row is hidden only at the backup root itself.
                        backPath.setVisibility(currentPath.equals(Key.BACKUP_DIR()) ? View.GONE : View.VISIBLE);
                    }

                    hardAdapter.notifyDataSetChanged();
                    pageNumber++;
                } else {
                    result.printError();
                }

                // Dismissed after each response, matching the waitDialogShow call at the start of
                // the load.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * The back key is consumed by returning true. Below the backup root it goes up one level; at
     * the root it closes the activity. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (!currentPath.equals(Key.BACKUP_DIR())) {
            returnUpperLevel();
        } else {
            finish();
        }
        return true;
    }

    private void returnUpperLevel() {
        // currentPath changes here and again inside initData, so the label and any loadMore
        // response still in flight both see the parent path right away.
        currentPath = upPath(currentPath);
        pathTv.setText(currentPath);
        initData(currentPath);
    }

    /**
     * Returns the parent of a folder path ending in a slash, keeping the trailing slash: "/a/b/"
     * drops its final "/" to give "/a/b", then cuts after the previous "/" to give "/a/". "/a/"
     * gives "/", and "/" or a string with no slash also gives "/".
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
    
    /**添加离线下载 forceDownload: 0新建, 1重新下载 */
    private void addOfflineDown(final RouterFileInfo fileInfo, final int forceDownload) {
        // Each call, including the re-download retry, shows its own wait dialog, which is
        // dismissed when that call's response arrives.
        waitDialogShow();
        // The remote path is "var/tmp/usb/" + partition + path + name, with exactly one "/"
        // between path and name.
        StorageBo.addOfflineDown(1, "var/tmp/usb/" + fileInfo.getPartitionName() + fileInfo.getPath() + (fileInfo.getPath().endsWith("/") ? "" : "/") + fileInfo.getName(),
                forceDownload, new StorageResultCallBack() {

                    // Example: partition "sda1", path "/docs" and name "a.torrent" give
                    // "var/tmp/usb/sda1/docs/a.torrent".
                    @Override
                    public void onSuccess(StorageResult result) {

                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("新建离线任务成功");
                        } else if("143".equals(result.getRetCode())) {
                            PrintUtil.ToastMakeText("任务正在下载，请勿重复创建");
                        } else if("144".equals(result.getRetCode())) {

                            new MyAlertDialog(mActivity).setTitle("任务下载完成，是否重新下载？")
                            .setCallBack(new MyAlertDialog.SelectCallBack() {
                                @Override
                                public void select(Boolean flag) {
                                    if(flag) {
                                        addOfflineDown(fileInfo, 1);
                                    } 
                                }
                            }).show();

                        } else {
                            result.printError();
                        }

                        // Runs right after the retry dialog is shown, so the first wait dialog is
                        // gone while the user decides.
                        waitDialog.dismiss();
                    }
                });
    }
}
