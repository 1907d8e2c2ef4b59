/*
 * Shows the completed offline download tasks reported through StorageBo and lets the user act on
 * them or browse into a finished folder. getInfo and the task load-more callback fetch tasks with
 * StorageBo.getDownloadEndList into tempDownEndInfoList. getData then flattens them into datas,
 * with a date title row before each group. Tapping a folder task hides the task list and lists
 * that folder through StorageBo.getResource into datasFile; the shared fields lastPath, pageNumber
 * and partitionName track where the listing is, and the back bar walks up with upPath until it
 * returns to the task list. Row buttons delete, queue a download through LoadUtil.addDownLoadFile,
 * re-run or preview items, and most server calls show waitDialog until their callback dismisses
 * it.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.offline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.storage.FilePreviewManager;
import com.eldetec.android.h3cmagic.dialog.DeleteDialog;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.OfflineDelDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.ZoomDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.OfflineEndInfo;
import com.eldetec.android.h3cmagic.entity.OfflineEndListInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.GetDeviceInfos;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.view.Listener.LoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts two stacked lists built from one row layout. mListView shows tasks and mFileListView shows
 * a folder's contents. Only one is visible at a time, and backLayout is shown together with the
 * file list.
 */
public class OfflineDownEndFragment extends GeekFragment {

    /**
     * Flattened rows for the task list: each date group is one title row (isTitle true, createTime
     * cut to 10 characters, taskNum set) followed by its task rows. getData rebuilds it.
     */
    private List<OfflineEndListInfo> datas = new ArrayList<>();

    /**
     * Entries of the folder being browsed. They are appended page by page and cleared whenever the
     * folder changes or a delete succeeds.
     */
    private List<RouterFileInfo> datasFile = new ArrayList<>();
    private MyAdapter mAdapter;

    @FindViewById(id = R.id.listView)
    private ListView mListView;

    @FindViewById(id = R.id.listView_file)
    private ListView mFileListView;

    @FindViewById(id = R.id.layout_back)
    private View backLayout;

    @FindViewById(id = R.id.tv_path)
    private TextView pathTv;
    /**
     * Storage partition reported by the latest task-list response. It is sent with every folder
     * query and copied into each task and each RouterFileInfo built here.
     */
    private String partitionName = "";
    /**
     * Folder being browsed. It keeps a trailing slash once a click sets it, e.g. "/下载/a/", and
     * upPath walks it up one level at a time.
     */
    private String lastPath = "/";
    /**
     * Next page to request for the folder list. It is reset to 1 on each folder change and raised
     * only when a page brings entries.
     */
    private int pageNumber = 1;
    private FileAdapter mFileAdapter;
    private WaitDialog waitDialog;
    /**
     * Raw tasks from every page fetched so far, without title rows. Its size and its last taskID
     * form the paging cursor, and getData regroups the whole list on each new page.
     */
    private List<OfflineEndListInfo> tempDownEndInfoList = new ArrayList<>();
    private DeleteDialog deleteDialog;
    /**
     * Remote parameters of the file picked in del(RouterFileInfo). They are held until the delete
     * dialog confirms and delFile sends them.
     */
    private Map<String, String> deleteInfo;
    /**
     * Created on the first preview and reused afterwards.
     */
    private FilePreviewManager filePreviewManager;

    /**
     * Returns a fragment with an empty argument Bundle, so no parameters reach it.
     */
    public static OfflineDownEndFragment newInstance() {
        Bundle args = new Bundle();
        OfflineDownEndFragment fragment = new OfflineDownEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView runs right after setContentView, so the adapters and listeners attach to the
        // views of the freshly inflated layout.
        View view = setContentView(inflater, R.layout.fragment_offline_download, container);
        initView();
        return view;
    }

    private void initView() {
        // Both adapters wrap the live lists, so every clear or addAll on datas or datasFile must
        // be followed by notifyDataSetChanged.
        mAdapter = new MyAdapter(mActivity, datas, R.layout.item_offline_down_end);
        mListView.setAdapter(mAdapter);

        // The file list reuses the task row layout; FileAdapter hides the parts of it that only
        // task rows use.
        mFileAdapter = new FileAdapter(mActivity, datasFile, R.layout.item_offline_down_end);
        mFileListView.setAdapter(mFileAdapter);
        // Each list has its own LoadMoreListener: the file list pages through fileLoadMoreCallBack
        // and the task list through mLoadMoreCallBack.
        LoadMoreListener fileLoadMoreListener = new LoadMoreListener(mFileListView, mInflater, fileLoadMoreCallBack);
        mFileListView.setOnScrollListener(fileLoadMoreListener);


        LoadMoreListener loadMoreListener = new LoadMoreListener(mListView, mInflater, mLoadMoreCallBack);
        mListView.setOnScrollListener(loadMoreListener);
        waitDialog = new WaitDialog(mActivity);

        backLayout.setOnClickListener(clickListener);
        deleteDialog = new DeleteDialog(mActivity);
        // Any tag other than "cancelTv" counts as confirmation and deletes the file stored in
        // deleteInfo.
        deleteDialog.setDeleteListener(new DeleteDialog.DeleteListener() {
            @Override
            public void confirm(String tag) {
                if (! "cancelTv".equals(tag)) delFile();
            }
        });

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Goes up one folder. Reaching "/下载/" means leaving the task folder, so the view
                // switches back to the task list and reloads it from scratch instead of listing
                // that folder.
                case R.id.layout_back:
                    lastPath = upPath(lastPath);
                    if ("/下载/".equals(lastPath)) {
                        backLayout.setVisibility(View.GONE);
                        mFileListView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        tempDownEndInfoList.clear();
                        datas.clear();
                        mAdapter.notifyDataSetChanged();
                        getInfo();
                    } else {
                        // Still inside a task folder: paging restarts at page 1 and the parent
                        // folder is listed.
                        pageNumber = 1;
                        datasFile.clear();
                        mFileAdapter.notifyDataSetChanged();
                        getRouterFile();
                    }
                    break;
            }
        }
    };

    /**
     * Drops the last segment from a path that ends in "/". For example, "/下载/a/b/" gives tmp
     * "/下载/a/b" and then "/下载/a/", and "/下载/a/" gives "/下载/". A path with no "/" or only one, such
     * as "/" or "abc/", returns "/".
     */
    private String upPath(String lastPath) {
        String retPath = "/";
        int index = lastPath.lastIndexOf("/");
        if (index < 0) {
            return retPath;
        }
        String tmp = lastPath.substring(0, index);
        index = tmp.lastIndexOf("/");
        if (index < 0) {
            return retPath;
        }
        retPath = tmp.substring(0, index + 1);
        if (TextUtils.isEmpty(retPath)) {
            retPath = "/";
        }
        return retPath;
    }

    /**
     * Requests page pageNumber of lastPath in partitionName and appends the result to datasFile.
     * Callers clear datasFile and reset pageNumber first whenever the folder changes.
     */
    private void getRouterFile() {
        waitDialog.show();
        StorageBo.getResource(partitionName, lastPath, 2, Key.STOR_NAME_DESC, 1, 1, "", pageNumber, 1, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                // A load-complete result still has its entries appended, but pageNumber is left
                // unchanged in that branch.
                if (result.isLoadComplete()) {
                    List<RouterFileInfo> list = result.getListObj(RouterFileInfo.class);
                    if (list != null && ! list.isEmpty()) {
                        datasFile.addAll(list);
                        mFileAdapter.notifyDataSetChanged();
                    }
                } else if (result.isSuccess()) {
                    List<RouterFileInfo> list = result.getListObj(RouterFileInfo.class);
                    if (list != null && ! list.isEmpty()) {
                        pageNumber++;
                        datasFile.addAll(list);
                        mFileAdapter.notifyDataSetChanged();
                    }
                } else {
                    result.printError();
                }
                // Dismissed on every branch, errors included.
                waitDialog.dismiss();
            }
        });
    }


    /**
     * Switches back to the task list, clears both task lists and requests the first page with
     * offset 0 and task ID 0. The null checks skip the view reset and the dialog when initView has
     * not run yet.
     */
    public void getInfo() {
        if (datas != null) {
            if (mAdapter != null) {
                mListView.setVisibility(View.VISIBLE);
                mFileListView.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                tempDownEndInfoList.clear();
                datas.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
        if (waitDialog != null) {
            waitDialog.show();
        }
        StorageBo.getDownloadEndList(0, 0, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                // Only the first OfflineEndInfo of the response is read. Its DLCompList is the
                // page of completed tasks and its savePartName becomes partitionName.
                if (result.isSuccess()) {
                    List<OfflineEndInfo> list = result.getListObj(OfflineEndInfo.class);
                    if (list != null && !list.isEmpty()) {
                        OfflineEndInfo obj = list.get(0);
                        if (obj != null && obj.getDLCompList() != null  && ! obj.getDLCompList().isEmpty()) {
                            partitionName = obj.getSavePartName();
                            tempDownEndInfoList.addAll(obj.getDLCompList());
                            getData(obj.getDLCompList());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (!result.isLoadComplete()) {
                    result.printError();
                }
                if (waitDialog != null) waitDialog.dismiss();
            }
        });
    }

    // Groups the tasks by date, inserting a title row before each new date and counting the tasks per title
    private void getData(List<OfflineEndListInfo> list) {
        if (list != null && !list.isEmpty()) {
            datas.clear();
            for (int i = 0; i < list.size(); i++) {
                OfflineEndListInfo info = list.get(i);
                // The partition is written into every task, so later conversions and thumbnails
                // see it.
                info.setSavePartName(partitionName);
                // The first task always opens a title row.
                if (datas.isEmpty()) {
                    OfflineEndListInfo new_info = new OfflineEndListInfo();
                    new_info.setCreateTime(getTime(info.getCreateTime()));
                    new_info.setTitle(true);
                    new_info.setSavePartName(partitionName);
                    datas.add(new_info);
                    datas.add(info);
                } else {
                    // The last row is either a task or a title. A title's createTime is already 10
                    // characters and getTime returns it unchanged, so both kinds compare by the
                    // same date key.
                    OfflineEndListInfo no_title = datas.get(datas.size() - 1);
                    // Only consecutive tasks are merged, so tasks with keys A, A, B, A produce
                    // three title rows, with A appearing twice.
                    if (getTime(info.getCreateTime()).equals(getTime(no_title.getCreateTime()))) {
                        datas.add(info);
                    } else {
                        OfflineEndListInfo new_info = new OfflineEndListInfo();
                        new_info.setCreateTime(getTime(info.getCreateTime()));
                        new_info.setTitle(true);
                        new_info.setSavePartName(partitionName);
                        datas.add(new_info);
                        datas.add(info);


                    }
                }
            }
            // Backward pass: tasks seen since the last title are counted into the title above
            // them. For [T1, a1, a2, T2, b1], b1 makes num 1 and T2 gets 1; then a2 and a1 make 2
            // and T1 gets 2.
            int num = 0;
            for (int i = datas.size() - 1; i >= 0; i--) {
                OfflineEndListInfo info = datas.get(i);
                if (info.isTitle()) {
                    info.setTaskNum(num);
                    num = 0;
                } else {
                    num++;
                }
            }
        }
    }


    /**
     * Date key of a timestamp is its first 10 characters, so "abcdefghijKL" gives "abcdefghij".
     * Null, empty or shorter strings all give "", so such tasks fall into one shared group when
     * they are adjacent.
     */
    private String getTime(String time) {
        return TextUtils.isEmpty(time) ? "" : time.length() < 10 ? "" : time.substring(0, 10);
    }

    /**
     * Asks through OfflineDelDialog. On confirmation it sends one taskID to offlineDownCtrl, with
     * action 4 if the dialog's checkbox was ticked and 1 otherwise. Success reloads the whole task
     * list through getInfo rather than removing a row.
     */
    private void del(final OfflineEndListInfo info) {
        if (info == null) return;
        new OfflineDelDialog(mActivity).setDelDialogCallback(new OfflineDelDialog.OfflineDelDialogCallback() {
            @Override
            public void select(boolean flag, boolean isCheck) {
                if (flag) {
                    waitDialog.show(20);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("taskID", String.valueOf(info.getTaskID()));
                    List<Map<String, String>> list = new ArrayList<>();
                    list.add(map);
                    StorageBo.offlineDownCtrl(isCheck ? 4 : 1, 1, list, new StorageResultCallBack() {
                        @Override
                        public void onSuccess(StorageResult result) {
                            if (result.isSuccess()) {
                                getInfo();
                                PrintUtil.ToastMakeText("删除成功");
                            } else {
                                result.printError();
                            }
                            waitDialog.dismiss();
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * Builds a RouterFileInfo for the task inside the fixed "/下载/" folder and queues it with
     * LoadUtil.addDownLoadFile. The handler toasts whatever string the helper posts as msg.obj.
     */
    private void down(OfflineEndListInfo info) {
        if (info == null) return;
        RouterFileInfo routerFileInfo = new RouterFileInfo();
        routerFileInfo.setName(info.getTaskName());
        routerFileInfo.setPartitionName(partitionName);
        routerFileInfo.setPath("/下载/");
        routerFileInfo.setTime(info.getCreateTime());
        // Size is divided by 1024 and truncated, so a totlLen of 5000 gives 4.
        routerFileInfo.setFileSize((int) (info.getTotlLen() / 1024));

        List<RouterFileInfo> list = new ArrayList<>();
        list.add(routerFileInfo);
        LoadUtil.addDownLoadFile(list, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String text = (String) msg.obj;
                PrintUtil.toastMakeText(text);
            }
        });
    }

    /**
     * Same conversion as down(), plus the file type and the byte size when that size is present
     * and not negative. A null task returns null.
     */
    public static RouterFileInfo offlineInfoToRouterInfoAdapter(OfflineEndListInfo info, String partitionName) {
        RouterFileInfo routerFileInfo = null;
        if (info == null) return routerFileInfo;
        routerFileInfo = new RouterFileInfo();
        routerFileInfo.setName(info.getTaskName());
        routerFileInfo.setPartitionName(partitionName);
        routerFileInfo.setPath("/下载/");
        routerFileInfo.setTime(info.getCreateTime());
        routerFileInfo.setFileSize((int) (info.getTotlLen() / 1024));
        if (info.getFileSizeByte() != null && info.getFileSizeByte() >= 0) {
            routerFileInfo.setFileSizeByte(info.getFileSizeByte());
        }
        routerFileInfo.setType(info.getFileType());
        return routerFileInfo;
    }

    /**
     * Empties the task rows without refetching. mAdapter must already exist, so call this only
     * after onCreateView.
     */
    public void clear() {
        tempDownEndInfoList.clear();
        datas.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one row of datas. Title rows show only the date header and line, task rows show only
     * the item part, and every bind collapses the action bar.
     */
    private class MyAdapter extends CommonAdapter<OfflineEndListInfo> {

        public MyAdapter(Context context, List<OfflineEndListInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final OfflineEndListInfo item) {
            holder.getView(R.id.layout_title).setVisibility(item.isTitle() ? View.VISIBLE : View.GONE);
            holder.getView(R.id.line).setVisibility(item.isTitle() ? View.VISIBLE : View.GONE);
            holder.getView(R.id.layout_item).setVisibility(item.isTitle() ? View.GONE : View.VISIBLE);

            holder.setText(R.id.tv_title_time, item.getCreateTime());

            ImageView icon = (ImageView) holder.getView(R.id.imgItemOfflienDown);
            PrintUtil.log(item.getLoadUrl());
            IMGLoad.getInstance().displayImage(icon, item, DeviceUtil.isGwSupportThumbnailSmall());

            holder.setText(R.id.tvItemOffLineName, item.getTaskName());
            holder.setText(R.id.tvItemOffineDate, item.getCreateTime());

            // Because each bind hides this bar, notifyDataSetChanged closes any open action bar,
            // which the expand logic in MyOnClick uses to keep at most one open.
            holder.getView(R.id.ll_storage_item).setVisibility(View.GONE);

            // Fresh listeners per bind carry the current item and holder, so a recycled row acts
            // on the item it now shows.
            holder.getView(R.id.tv_item_storage_del).setOnClickListener(new MyOnClick(item, holder));
            holder.getView(R.id.tv_item_storage_down).setOnClickListener(new MyOnClick(item, holder));
            holder.getView(R.id.img_item_storage_points).setOnClickListener(new MyOnClick(item, holder));
            holder.getView(R.id.itemLayout).setOnClickListener(new MyOnClick(item, holder));
            holder.getView(R.id.tv_item_storage_redownload).setOnClickListener(new MyOnClick(item, holder));
            // The play icon appears only for file type 5, and only when the VIDEO_MANAGE storage
            // capability is reported.
            if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE) && item.getFileType() == 5) {
                holder.getView(R.id.imgItemoffline_play).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.imgItemoffline_play).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles every click on a task row; the view id selects the action.
     */
    private class MyOnClick implements View.OnClickListener {
        ViewHolder holder;
        OfflineEndListInfo mInfo;

        private MyOnClick(OfflineEndListInfo info, ViewHolder holder) {
            this.mInfo = info;
            this.holder = holder;

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_item_storage_del:
                    del(mInfo);
                    break;
                case R.id.tv_item_storage_down:
                    // Type 1 tasks are browsed as folders and cannot be downloaded, so a toast is
                    // shown instead.
                    if (mInfo.getFileType() == 1) {
                        PrintUtil.ToastMakeText("暂不支持文件夹下载");
                        return;
                    }
                    // When no partition name is cached, device info is fetched first and the
                    // download starts from its callback, whatever list that callback receives.
                    if (TextUtils.isEmpty(StringCache.get("partitionName"))) {
                        GetDeviceInfos.INSTANCE.getDeviceInfos(new GetDeviceInfos.DeviceInfosCallBack() {
                            @Override
                            public void getDeviceInfos(List<DeviceInfos> deviceInfoList) {
                                down(mInfo);
                            }
                        });
                    } else {
                        down(mInfo);
                    }
                    break;
                case R.id.img_item_storage_points:
                    // Toggles the row's action bar. To open it, the adapter first rebinds every
                    // row, which closes any other bar, and the posted runnable runs after that
                    // rebind so this row's bar stays shown.
                    final View view = holder.getView(R.id.ll_storage_item);
                    final TextView nameItemTv = ((TextView) holder.getView(R.id.tvItemOffLineName));
                    if (view.getVisibility() == View.GONE) {
                        mAdapter.notifyDataSetChanged();
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.VISIBLE);
                                // When the row is within two positions of the last visible one,
                                // the list scrolls it to Window.toPx(250) from the top so the
                                // opened bar comes into view.
                                if (holder.getmPosition() >= mListView.getLastVisiblePosition() - 2) {
                                    mListView.setSelectionFromTop(holder.getmPosition(), Window.toPx(250));
                                }
                            }
                        });
                        // An open row shows the full name; collapsing restores a single line with
                        // an end ellipsis.
                        nameItemTv.setMaxLines(Integer.MAX_VALUE);
                        nameItemTv.setEllipsize(null);

                    } else {
                        nameItemTv.setMaxLines(1);
                        nameItemTv.setEllipsize(TextUtils.TruncateAt.END);
                        view.setVisibility(View.GONE);
                    }
                    break;
                case R.id.itemLayout:
                    // Opening a type 1 task switches to the file list at "/下载/" plus the task name
                    // plus "/" and loads its first page.
                    if (mInfo.getFileType() == 1) {
                        mListView.setVisibility(View.GONE);
                        mFileListView.setVisibility(View.VISIBLE);
                        backLayout.setVisibility(View.VISIBLE);
                        pageNumber = 1;
                        lastPath = "/下载/" +  mInfo.getTaskName() + "/" ;
                        pathTv.setText(lastPath);
                        datasFile.clear();
                        mFileAdapter.notifyDataSetChanged();
                        getRouterFile();
                    } else if (mInfo.getFileType() == 3) {
                        ZoomDialog zoomDialog = new ZoomDialog(mActivity);
                        zoomDialog.setUrl(LoadUtil.getThumbnail(mInfo.getTaskName(), "/下载/",
                                1, partitionName, mInfo.getCreateTime()));
                    } else {
                        if (filePreviewManager == null) {
                            filePreviewManager = new FilePreviewManager(mActivity);
                        }
                        RouterFileInfo info = offlineInfoToRouterInfoAdapter(mInfo, partitionName);
                        filePreviewManager.open(info);
                    }
                    break;
                case R.id.tv_item_storage_redownload:
                    restart(mInfo);
                    break;
            }
        }
    }

    /**
     * Sends action 5 for the task, then reloads the task list whether or not the call succeeded.
     */
    private void restart(OfflineEndListInfo info) {
        waitDialog.show(20);
        Map<String, String> map = new HashMap<String, String>();
        map.put("taskID", String.valueOf(info.getTaskID()));
        List<Map<String, String>> list = new ArrayList<>();
        list.add(map);
        StorageBo.offlineDownCtrl(5, 1, list, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("重新加入离线下载");
                } else {
                    result.printError();
                }
                getInfo();
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Index-based delete. It reads the taskID from datas at mPosition when the dialog is
     * confirmed, so the index must point at a task row of the current datas. On success it removes
     * that row locally instead of reloading.
     */
    private void del(final int mPosition) {
        new OfflineDelDialog(mActivity).setDelDialogCallback(new OfflineDelDialog.OfflineDelDialogCallback() {
            @Override
            public void select(boolean flag, boolean isCheck) {
                if (flag) {
                    waitDialog.show(20);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("taskID", String.valueOf(datas.get(mPosition).getTaskID()));
                    List<Map<String, String>> list = new ArrayList<>();
                    list.add(map);
                    StorageBo.offlineDownCtrl(isCheck ? 4 : 1, 1, list, new StorageResultCallBack() {
                        @Override
                        public void onSuccess(StorageResult result) {
                            if (result.isSuccess()) {
                                if (mPosition > datas.size()) return;
                                datas.remove(mPosition);
                                mAdapter.notifyDataSetChanged();
                                PrintUtil.ToastMakeText("删除成功");
                            } else {
                                result.printError();
                            }
                            waitDialog.dismiss();
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * Toasts the string a download helper posts in msg.obj; the file list passes it to
     * LoadUtil.addDownLoadFile.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String retMsg = (String) msg.obj;
            PrintUtil.toastMakeText(retMsg);
        }
    };

    /**
     * Loads the next page of tasks. The offset is the count of raw tasks held so far and the
     * cursor is the last task's taskID (0 when none), so 20 held tasks ending with taskID 57
     * request (20, 57).
     */
    private LoadMoreListener.LoadMoreCallBack mLoadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            waitDialog.show();
            StorageBo.getDownloadEndList(tempDownEndInfoList.size(), tempDownEndInfoList.isEmpty() ? 0 : tempDownEndInfoList.get(tempDownEndInfoList.size() - 1).getTaskID(), new StorageResultCallBack() {
                @Override
                public void onSuccess(StorageResult result) {
                    if (result.isSuccess()) {
                        List<OfflineEndInfo> list = result.getListObj(OfflineEndInfo.class);
                        if (list != null && !list.isEmpty()) {
                            OfflineEndInfo obj = list.get(0);
                            if (obj != null && obj.getDLCompList() != null  && ! obj.getDLCompList().isEmpty()) {
                                partitionName = obj.getSavePartName();
                                tempDownEndInfoList.addAll(obj.getDLCompList());
                                // Regroups all accumulated tasks, not just the new page, so a date
                                // group spanning two pages keeps one title and a full count.
                                getData(tempDownEndInfoList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            PrintUtil.ToastMakeText("没有更多数据了哦");
                        }
                    } else if (result.isLoadComplete()) {
                        PrintUtil.ToastMakeText("没有更多数据了哦");
                    } else {
                        result.printError();
                    }
                    // The footer is hidden on every outcome, errors included.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                }
            });
        }
    };

    /**
     * Binds folder entries into the shared row layout, hiding the title header, action bar and
     * redownload button that only task rows use.
     */
    private class FileAdapter extends CommonAdapter<RouterFileInfo> {

        public FileAdapter(Context context, List<RouterFileInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final RouterFileInfo item) {
            holder.getView(R.id.layout_title).setVisibility(View.GONE);
            holder.getView(R.id.ll_storage_item).setVisibility(View.GONE);
            holder.getView(R.id.tv_item_storage_redownload).setVisibility(View.GONE);

            holder.setText(R.id.tvItemOffLineName, item.getName());
            holder.setText(R.id.tvItemOffineDate, item.getTime());

            ImageView icon = (ImageView) holder.getView(R.id.imgItemOfflienDown);
            IMGLoad.getInstance().displayImage(icon, item, DeviceUtil.isGwSupportThumbnailSmall());

            // Here the tap target is layout_item rather than itemLayout, and each bind gets a
            // fresh FileOnClick holding this row and entry.
            holder.getView(R.id.layout_item).setOnClickListener(new FileOnClick(holder, item));
            holder.getView(R.id.img_item_storage_points).setOnClickListener(new FileOnClick(holder, item));
            holder.getView(R.id.tv_item_storage_down).setOnClickListener(new FileOnClick(holder, item));
            holder.getView(R.id.tv_item_storage_del).setOnClickListener(new FileOnClick(holder, item));
            if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE) && item.getFileType() == 5) {
                holder.getView(R.id.imgItemoffline_play).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.imgItemoffline_play).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Click handler for one folder entry, holding the row and entry it was bound with.
     */
    private class FileOnClick implements View.OnClickListener {
        ViewHolder holder;
        RouterFileInfo item;

        private FileOnClick(ViewHolder holder, RouterFileInfo item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_item_storage_del:
                    del(item);
                    break;
                case R.id.tv_item_storage_down:
                    // Folder entries are refused for download here too.
                    if (item.getFileType() == 1) {
                        PrintUtil.ToastMakeText("暂不支持文件夹下载");
                        return;
                    }
                    // Same partition check as the task rows, but the entry itself is queued and
                    // results are toasted through mHandler.
                    if (TextUtils.isEmpty(StringCache.get("partitionName"))) {
                        GetDeviceInfos.INSTANCE.getDeviceInfos(new GetDeviceInfos.DeviceInfosCallBack() {
                            @Override
                            public void getDeviceInfos(List<DeviceInfos> deviceInfoList) {
                                List<RouterFileInfo> list = new ArrayList<>();
                                list.add(item);
                                LoadUtil.addDownLoadFile(list, mHandler);
                            }
                        });
                    } else {
                        List<RouterFileInfo> list = new ArrayList<>();
                        list.add(item);
                        LoadUtil.addDownLoadFile(list, mHandler);
                    }
                    break;
                case R.id.img_item_storage_points:
                    final View view = holder.getView(R.id.ll_storage_item);
                    final TextView nameItemTv = ((TextView) holder.getView(R.id.tvItemOffLineName));
                    // Same expand logic as the task list, applied to mFileListView and
                    // mFileAdapter.
                    if (view.getVisibility() == View.GONE) {
                        mFileAdapter.notifyDataSetChanged();
                        mFileListView.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.VISIBLE);
                                if (holder.getmPosition() >= mFileListView.getLastVisiblePosition() - 2) {
                                    mFileListView.setSelectionFromTop(holder.getmPosition(), Window.toPx(250));
                                }
                            }
                        });
                        nameItemTv.setMaxLines(Integer.MAX_VALUE);
                        nameItemTv.setEllipsize(null);

                    } else {
                        nameItemTv.setMaxLines(1);
                        nameItemTv.setEllipsize(TextUtils.TruncateAt.END);
                        view.setVisibility(View.GONE);
                    }
                    break;
                case R.id.layout_item:
                    if (item.getFileType() == 1) {
                        mListView.setVisibility(View.GONE);
                        mFileListView.setVisibility(View.VISIBLE);
                        backLayout.setVisibility(View.VISIBLE);
                        // pathTv takes the old lastPath plus the name before lastPath changes.
                        // lastPath is then rebuilt from the entry's own path, adding "/" only when
                        // missing: path "/下载/a" with name "b" gives "/下载/a/b/".
                        pathTv.setText(lastPath + item.getName());
                        if (item.getPath().endsWith("/")) {
                            lastPath = item.getPath() + item.getName() + "/";
                        } else {
                            lastPath = item.getPath() + "/" + item.getName() + "/";
                        }
                        datasFile.clear();
                        mFileAdapter.notifyDataSetChanged();
                        pageNumber = 1;
                        getRouterFile();
                    } else {
                        // Non-folders are dispatched on getType(). Type 3 opens a ZoomDialog on
                        // the entry's load URL, type 6 creates an offline task from the file, and
                        // anything else opens in FilePreviewManager.
                        if (item.getType() == 3) {
                            ZoomDialog zoomDialog = new ZoomDialog(mActivity);
                            zoomDialog.setUrl(item.getLoadUrl());
                        } else if (item.getType() == 6) {
                            addOfflineDown();
                        } else {
                            if (filePreviewManager == null) {
                                filePreviewManager = new FilePreviewManager(mActivity);
                            }
                            filePreviewManager.open(item);
                        }
                    }

                    break;
            }
        }

        /**
         * Asks the device to start an offline task from this entry. Ret code "143" only shows a
         * toast. "144" asks for confirmation and, if accepted, calls addOfflineDown again for the
         * same entry. Any other failure is printed.
         */
        private void addOfflineDown() {
            waitDialog.show(20);
            // The device path is partition + path + name with one "/" before the name: partition
            // "p1", path "/d" or "/d/" and name "f" give "var/tmp/usb/p1/d/f".
            StorageBo.addOfflineDown(1, "var/tmp/usb/" + item.getPartitionName() + item.getPath()
                    + (item.getPath().endsWith("/") ? "" : "/") + item.getName(), 1, new StorageResultCallBack() {
                @Override
                public void onSuccess(StorageResult result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("新建离线任务成功");
                    } else if ("143".equals(result.getRetCode())) {
                        PrintUtil.ToastMakeText("任务正在下载，请勿重复创建");
                    } else if ("144".equals(result.getRetCode())) {
                        new MyAlertDialog(mActivity).setTitle("任务下载完成，是否重新下载？").setCallBack(new MyAlertDialog.SelectCallBack() {
                            @Override
                            public void select(Boolean flag) {
                                if (flag) {
                                    addOfflineDown();
                                }
                            }
                        }).show();
                    } else {
                        result.printError();
                    }
                    waitDialog.dismiss();
                }
            });

        }
    }

    /**
     * Stores the entry's remote parameters in deleteInfo, titles the dialog by getType() and shows
     * it. The delete itself waits for the dialog listener set in initView.
     */
    private void del(RouterFileInfo item) {
        deleteInfo = item.getRemoteParams();
        if (item.getType() == 1) { //文件夹
            deleteDialog.setTitle("确定删除选中的文件夹？");
        } else {
            deleteDialog.setTitle("确定删除选中的文件？");
        }
        deleteDialog.show();
    }

    /**
     * Sends the single map stored by del(RouterFileInfo). Success reloads the current folder from
     * page 1, and no wait dialog is shown for this call.
     */
    private void delFile() {
        List<Map<String, String>> fileList = new ArrayList<>();
        fileList.add(deleteInfo);
        StorageBo.delFiles(fileList, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    pageNumber = 1;
                    datasFile.clear();
                    mFileAdapter.notifyDataSetChanged();
                    getRouterFile();
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * Loads the next page of the current folder. A load-complete result only shows a toast.
     * Otherwise a non-empty page is appended and pageNumber advances, and the footer and dialog
     * are always dismissed.
     */
    private LoadMoreListener.LoadMoreCallBack fileLoadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            waitDialog.show();
            StorageBo.getResource(partitionName, lastPath, 2, Key.STOR_NAME_DESC, 1, 1, "", pageNumber, new StorageResultCallBack() {
                @Override
                public void onSuccess(StorageResult result) {
                    if (result.isLoadComplete()) {
                        PrintUtil.ToastMakeText("没有更多数据了");
                    } else {
                        if (result.isSuccess()) {
                            List<RouterFileInfo> list = result.getListObj(RouterFileInfo.class);
                            if (list != null && !list.isEmpty()) {
                                pageNumber++;
                                datasFile.addAll(list);
                                mFileAdapter.notifyDataSetChanged();
                            }
                        } else {
                            result.printError();
                        }
                    }
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                    waitDialog.dismiss();
                }
            });
        }
    };

}
