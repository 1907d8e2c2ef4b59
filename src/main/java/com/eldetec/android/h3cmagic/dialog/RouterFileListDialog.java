/*
 * Lets the user pick a torrent file on a router's storage and submit it as an offline download
 * task. The dialog first lists partitions from the device search. Tapping one sets partitionName
 * and switches to the paged file list for lastPath. Folder taps and the back row move lastPath
 * down or up, each time through resetData, which empties the list and reloads page 1 via getInfo;
 * scrolling to the end fetches later pages through loadMoreCallBack. Tapping an accepted file
 * builds a task path and sends it through addOfflineDown, which reports the outcome to the
 * caller's RouterFileListDialogCallback.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.Validate;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.view.Listener.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RouterFileListDialog extends GeekDialog {
    private WaitDialog mWaitDialog;
    /**
     * Current folder inside the selected partition; "/" is the partition root, and folder paths
     * built by MyClick always end with "/".
     */
    private String lastPath = "/";
    /**
     * Partition chosen in the device list; prefixed to lastPath for the path label and the task
     * path, and reset to empty by dismiss.
     */
    private String partitionName = "";
    private ListView mListView;
    private ListView mDeviceListView;
    private MyAdapter mAdapter;
    private DeviceAdapter mDeviceAdapter;
    private TextView pathTv;
    /**
     * Backing list for mAdapter; it is changed in place so the adapter sees every addAll and clear
     * after notifyDataSetChanged.
     */
    private List<RouterFileInfo> datas = new ArrayList<>();
    private List<Partition> datasDevice = new ArrayList<>();
    /**
     * Next page to request for the current folder; reset to 1 by resetData and advanced only after
     * a successful page that is not the last one.
     */
    private int pageNumber = 1;
    /**
     * Back row; hidden while the partition list shows, and made visible by resetData once a folder
     * listing is loaded.
     */
    private View backLayout;
    private boolean isDeviceLsitCtrl = true;

    private RouterFileListDialogCallback mDialogCallback;
    private LoadMoreListener loadMoreListener;

    public RouterFileListDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_router_file_list, -1, -1, false);
        setGravity(Gravity.CENTER);
        mWaitDialog = new WaitDialog(mActivity);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        backLayout = findViewById(R.id.layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the partition root there is nothing above, so back returns to the partition
                // list; the old entries are cleared and redrawn before getDevices fetches them
                // again.
                if ("/".equals(lastPath)) {
                    backLayout.setVisibility(View.GONE);
                    datasDevice.clear();
                    mDeviceAdapter.notifyDataSetChanged();
                    getDevices();
                } else {
                    // Example: "/a/b/" becomes "/a/", and the list reloads from page 1.
                    lastPath = upPath(lastPath);
                    resetData();
                }

            }
        });
        pathTv = (TextView) findViewById(R.id.tv_path);
        mListView = (ListView) findViewById(R.id.list_view);
        // Scroll events go to LoadMoreListener, which is given loadMoreCallBack to fetch further
        // pages of the current folder.
        loadMoreListener = new LoadMoreListener(mListView, mInflater, loadMoreCallBack);
        mAdapter = new MyAdapter(mActivity, datas, R.layout.item_upfile);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(loadMoreListener);

        mDeviceListView = (ListView) findViewById(R.id.list_view_device);
        mDeviceAdapter = new DeviceAdapter(mActivity, datasDevice, R.layout.item_upfile);
        mDeviceListView.setAdapter(mDeviceAdapter);
        // Both lists start hidden; getDevices shows the partition list, and a partition tap swaps
        // it for the file list.
        mListView.setVisibility(View.GONE);
        mDeviceListView.setVisibility(View.GONE);
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Appends later pages of the current folder. A load-complete reply adds any entries it
            // carries and shows the end-of-data toast. The footer is hidden and the wait dialog closed in
            // every outcome.
            mWaitDialog.show();
            StorageBo.getResource(partitionName, lastPath, 2, Key.STOR_NAME_DESC, 1, 1, "", pageNumber,
                    new StorageResultCallBack() {
                        @Override
                        public void onSuccess(StorageResult result) {
                            if (result.isLoadComplete()) {
                                List<RouterFileInfo> lastList = result.getListObj(RouterFileInfo.class);
                                if (lastList != null && !lastList.isEmpty()) {
                                    datas.addAll(lastList);
                                    mAdapter.notifyDataSetChanged();
                                }
                                PrintUtil.ToastMakeText("没有更多数据了");
                            } else if (result.isSuccess()) {
                                List<RouterFileInfo> list = result.getListObj(RouterFileInfo.class);
                                if (list != null && !list.isEmpty()) {
                                    // The page counter moves only when entries arrived, so an
                                    // empty success asks for the same page again on the next
                                    // scroll.
                                    pageNumber++;
                                    datas.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                result.printError();
                            }
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                            mWaitDialog.dismiss();
                        }
                    });

        }
    };

    /**
     * Reloads the current folder from scratch. The list is emptied first so rows from the previous
     * folder vanish before the request returns. The label shows partition plus path, and fetching
     * restarts at page 1.
     */
    public RouterFileListDialog resetData() {
        datas.clear();
        mAdapter.notifyDataSetChanged();
        pageNumber = 1;
        pathTv.setText(partitionName + lastPath);
        backLayout.setVisibility(View.VISIBLE);
        getInfo();
        return this;
    }

    /**
     * Requests page pageNumber of lastPath in partitionName and appends the result. A
     * load-complete reply appends without advancing pageNumber; a normal success advances it when
     * entries came back, so loadMore then asks for the following page. Example: starting at 1, a
     * non-final page with entries sets pageNumber to 2. Failures only print the error, and the
     * wait dialog closes in every outcome.
     */
    public RouterFileListDialog getInfo() {
        mWaitDialog.show();
        StorageBo.getResource(partitionName, lastPath, 2, Key.STOR_NAME_DESC, 1, 1, "", pageNumber, 1, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isLoadComplete()) {
                    List<RouterFileInfo> list = result.getListObj(RouterFileInfo.class);
                    if (list != null && !list.isEmpty()) {
                        datas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (result.isSuccess()) {
                    List<RouterFileInfo> list = result.getListObj(RouterFileInfo.class);
                    if (list != null && !list.isEmpty()) {
                        pageNumber++;
                        datas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    result.printError();
                }
                mWaitDialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows the partition list and fills it from the device search. A null or empty device list
     * shows a failure toast and leaves the list empty; a failed request only prints the error.
     */
    public RouterFileListDialog getDevices() {
        datasDevice.clear();
        mDeviceListView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mWaitDialog.show();
        StorageBo.searchDevList(new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    List<DeviceInfos> deviceInfoList = result.getListObj(DeviceInfos.class);
                    if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                        PrintUtil.ToastMakeText("获取硬盘信息失败");
                    } else {
                        for (DeviceInfos infos: deviceInfoList) {
                            // Partitions of every device go into one flat list, in device order.
                            datasDevice.addAll(infos.getPartitionList());
                        }
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                } else {
                    result.printError();
                }

                mWaitDialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Binds a file row: thumbnail via IMGLoad, sized by whether the gateway supports small
     * thumbnails, then name, with the date and checkbox hidden. ListView rows are recycled, so a
     * new MyClick is attached on each bind to point at the current item.
     */
    private class MyAdapter extends CommonAdapter<RouterFileInfo> {
        public MyAdapter(Context context, List<RouterFileInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, RouterFileInfo item) {
            ImageView icon = (ImageView) holder.getView(R.id.imgItemUPFile);
            IMGLoad.getInstance().displayImage(icon, item, DeviceUtil.isGwSupportThumbnailSmall());

            holder.setText(R.id.tvItemUpFileName, item.getName());

            holder.getView(R.id.tvItemUpFileDate).setVisibility(View.GONE);
            holder.getView(R.id.cbItemUPFile).setVisibility(View.GONE);
            holder.getView(R.id.layout_item).setOnClickListener(new MyClick(holder, item));
        }
    }

    private class MyClick implements View.OnClickListener {
        ViewHolder holder;
        RouterFileInfo item;

        private MyClick(ViewHolder holder, RouterFileInfo item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                // Type 1 is handled as a folder: lastPath is rebuilt with exactly one "/" before
                // the name and a trailing "/". Example: path "/a" and name "b" give "/a/b/"; path
                // "/" and name "b" give "/b/".
                if (item.getFileType() == 1) {
                    if (item.getPath().endsWith("/")) {
                        lastPath = item.getPath() + item.getName() + "/";
                    } else {
                        lastPath = item.getPath() + "/" + item.getName() + "/";
                    }
                    resetData();
                } else {
                    // Names for which Validate.isNotTorrent returns true only get a toast; no task
                    // is created.
                    if (Validate.isNotTorrent(item.getName())) {
                        PrintUtil.ToastMakeText("当前选择的不是种子文件");
                    } else {
                        // The task path is "var/tmp/usb/" + partition + item path + name, with
                        // exactly one "/" between path and name.
                        String partName = partitionName;
                        String path = item.getPath().endsWith("/") ? item.getPath() : item.getPath() + "/";
                        String name = item.getName();
                        setSeeds("var/tmp/usb/" + partName + path + name);
                    }
                }
            }
        }
    }

    /**
     * Binds a partition row with a fixed disk icon and its display name; the listener is replaced
     * on each bind because rows are recycled.
     */
    private class DeviceAdapter extends CommonAdapter<Partition> {
        public DeviceAdapter(Context context, List<Partition> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Partition item) {
            ImageView icon = (ImageView) holder.getView(R.id.imgItemUPFile);
            icon.setImageResource(R.drawable.ic_back_disk);
            holder.setText(R.id.tvItemUpFileName, item.getPartitionDisplayName());
            holder.getView(R.id.tvItemUpFileDate).setVisibility(View.GONE);
            holder.getView(R.id.cbItemUPFile).setVisibility(View.GONE);
            holder.getView(R.id.layout_item).setOnClickListener(new OnDeviceClick(holder, item));
        }
    }

    private class OnDeviceClick implements View.OnClickListener {
        ViewHolder holder;
        Partition item;

        private OnDeviceClick(ViewHolder holder, Partition item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // partitionName must be set before resetData, which uses it both for the path label
            // and for the listing request.
            if (item != null) {
                mDeviceListView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                isDeviceLsitCtrl = false;
                partitionName = item.getPartitionName();
                resetData();
            }
        }
    }

    /**
     * Empty paths are ignored; otherwise a first attempt is made with forceDownload 0.
     */
    private void setSeeds(String seeds) {
        if (!TextUtils.isEmpty(seeds)) {
            addOfflineDown(seeds, 0);
        }
    }

    /**
     * Submits seeds as an offline task. Success and code "143" both report true to the callback
     * and close the dialog. Code "144" asks the user and, if confirmed, calls this method again
     * with forceDownload 1, leaving the dialog open. Any other reply reports false and prints the
     * error.
     */
    private void addOfflineDown(final String seeds, int forceDownload) {
        mWaitDialog.show(20);
        StorageBo.addOfflineDown(1, seeds, forceDownload, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("新建离线任务成功");
                    if (mDialogCallback != null) {
                        mDialogCallback.addSeeds(true);
                    }
                    dismiss();
                } else if ("143".equals(result.getRetCode())) {
                    PrintUtil.ToastMakeText("任务正在下载，请勿重复创建");
                    if (mDialogCallback != null) {
                        mDialogCallback.addSeeds(true);
                    }
                    dismiss();
                } else if ("144".equals(result.getRetCode())) {
                    new MyAlertDialog(mActivity).setTitle("任务下载完成，是否重新下载？").setCallBack(new MyAlertDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                // The retry opens its own wait dialog and handles its reply
                                // through the same branches.
                                addOfflineDown(seeds,1);
                            }
                        }
                    }).show();
                } else {
                    if (mDialogCallback != null) {
                        mDialogCallback.addSeeds(false);
                    }
                    result.printError();

                }
                mWaitDialog.dismiss();
            }
        });
    }

    public RouterFileListDialog setDialogCallback(RouterFileListDialogCallback dialogCallback) {
        this.mDialogCallback = dialogCallback;
        return this;
    }

    /**
     * Returns the parent of a folder path that ends in "/". The trailing "/" is dropped first,
     * then everything after the new last "/" is cut. Example: "/a/b/" gives "/a/b" and then "/a/";
     * "/a/" gives "/a" and then "/". A path with no "/" falls back to "/". A path without the
     * trailing "/" would skip one level, so callers pass lastPath as MyClick builds it.
     */
    private String upPath(String path) {
        int index = path.lastIndexOf("/");
        String lastPath;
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

    @Override
    public void dismiss() {
        super.dismiss();
        lastPath = "/";
        partitionName = "";
        backLayout.setVisibility(View.GONE);
        datasDevice.clear();
    }

    /**
     * Receives true after success or code "143", and false after any other failed reply.
     */
    public interface RouterFileListDialogCallback {
        void addSeeds(boolean succ);
    }
}
