/*
 * Lets the user pick up to ten router storage locations (whole partitions or top-level folders)
 * and returns the chosen paths to the caller. actionStart sends in the current selection and
 * device list, and onCreate reads them back. The user moves between a partition list and a folder
 * list. The folder list is filled by paged StorageBo.getResource calls. Selected folders live in
 * backPathList as "partition/folder/" strings, and partitions ticked in this session live in
 * checkPartition. save merges the two lists into backPathList and returns it as the result.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.view.Listener.LoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Picks backup folders on the router's internal disk. It returns the selection to the starting
 * activity under REQUEST_CHECK_DATA.
 */
public class RouterBakCatalogActivity extends BaseActivity {
    /**
     * 请求号
     */
    public static final int REQUEST_CODE = 7;
    /**
     * 用来取出选中路径列表的key
     */
    public static final String REQUEST_CHECK_DATA = "request_check_data";

    /**
     * Shows the folders of the partition that was tapped. It is made visible by
     * DeviceClickListener and hidden again by the back-row click.
     */
    @FindViewById(id = R.id.listView_path)
    private ListView listViewPath;
    private PathAdapter mPathAdapter;
    /**
     * Shows the partitions of every device whose type is 0. This is the list seen first.
     */
    @FindViewById(id = R.id.listView_device)
    private ListView listViewDevice;
    private DeviceAdapter mDeviceAdapter;
    /**
     * Back row above the folder list. It is visible only while a partition's folders are shown.
     */
    @FindViewById(id = R.id.layout_routerbak_choose_back)
    private View backPath;
    @FindViewById(id = R.id.tv_routerbak_path)
    private TextView pathTv;
    @FindViewById(id = R.id.img_back)
    private View finshView;
    @FindViewById(id = R.id.tv_routerbak_choose_save)
    private View saveTv;

    private WaitDialog waitDialog;

    /**
     * Current selection as path strings. A whole partition is "name/" and a folder is "name" +
     * path + folder + "/", for example "sda1/photos/". This list is compared, edited and returned
     * by most methods here, so every entry must keep that exact form.
     */
    private List<String> backPathList;
    private List<DeviceInfos> deviceInfoList;
    private List<RouterFileInfo> fileInfoList = new ArrayList<>();

    /**
     * Partitions ticked as a whole in this session. They are kept apart from backPathList until
     * save turns each one into "name/".
     */
    private List<Partition> checkPartition = new ArrayList<>();

    /**
     * Flat list of all type-0 partitions, backing mDeviceAdapter. initDeviceInfoList rebuilds it
     * in place so the adapter keeps the same list object.
     */
    private List<Partition> partitionInfoList = new ArrayList<>();
    private static final int setDevice = 0;
    private static final int setPath = 1;
    private int setType = 0;
    /**
     * Next page to request from storage. It is reset to 1 when a partition is opened and goes up
     * after each non-empty successful page.
     */
    private int pageNumber = 1;
    /**
     * Partition whose folders are shown. Both initData and loadMore query it.
     */
    private String partitionName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routerbak_catalog);
        // A missing extra leaves this null; initVew then finds no partitions and shows a toast.
        deviceInfoList = (List<DeviceInfos>) getIntent().getSerializableExtra("deviceInfoList");
        backPathList = getIntent().getStringArrayListExtra("backPathList");
        // An empty list rather than null lets the listeners and save add entries without extra
        // null checks.
        if (backPathList == null) {
            backPathList = new ArrayList<>();
        }
        initVew();

    }

    /**
     * Sets up the click handlers and fills the partition list. It ticks a partition when the
     * incoming selection already has its "name/" entry. The folder adapter and its load-more
     * listener are made only when at least one partition exists.
     */
    private void initVew() {


        backPath.setOnClickListener(clickListener);

        finshView.setOnClickListener(clickListener);
        saveTv.setOnClickListener(clickListener);
        listViewDevice.setVisibility(View.VISIBLE);
        waitDialog = new WaitDialog(mActivity);

        if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
            for (DeviceInfos deviceInfo : deviceInfoList) {
                if (deviceInfo.getDeviceType() == 0) {
                    List<Partition> partitionList = deviceInfo.getPartitionList();
                    for (Partition partition : partitionList) {
                        // Only a whole-partition entry ticks the box. A folder entry such as
                        // "sda1/photos/" leaves the partition unticked.
                        if (backPathList != null && backPathList.contains(partition.getPartitionName() + "/")) {
                            partition.setCheck(true);
                        }
                    }
                    partitionInfoList.addAll(partitionList);

                }

            }
        }

        if (partitionInfoList != null && !partitionInfoList.isEmpty()) {
            mDeviceAdapter = new DeviceAdapter(mActivity,
                    partitionInfoList, R.layout.item_upfile);
            listViewDevice.setAdapter(mDeviceAdapter);
            mDeviceAdapter.notifyDataSetChanged();

            listViewPath.setOnScrollListener(new LoadMoreListener(listViewPath, mInflater, loadMoreCallBack));
            mPathAdapter = new PathAdapter(mActivity,
                    fileInfoList, R.layout.item_upfile);
            listViewPath.setAdapter(mPathAdapter);
            mPathAdapter.notifyDataSetChanged();
        } else {
            PrintUtil.ToastMakeText("未检测到内置硬盘");
        }


    }

    /**
     * Fills the folder list for partitionName. Folders already chosen in this partition are first
     * added as ticked rows, and the first page from storage follows. Storage results that are not
     * folders (file type other than 1), or that match a chosen path, are dropped so each chosen
     * folder shows only once.
     */
    private void initData() {
        waitDialog.show();
        if (backPathList != null && !backPathList.isEmpty() && !TextUtils.isEmpty(partitionName)) {
            for (String s : backPathList) {
                // The partition's own "name/" entry is skipped because it stands for the whole
                // partition, not a folder.
                if (isPartitionFolder(partitionName, s) && !s.equals(partitionName + "/")) {
                    RouterFileInfo info = new RouterFileInfo();
                    info.setCheck(true);
                    info.setPartitionName(partitionName);
                    info.setPath("/");
                    info.setType(1);
                    StringBuilder buf = new StringBuilder();
                    buf.append(s);
                    // Removes the partition prefix and then every slash. For example,
                    // "sda1/photos/" becomes "photos/" and then "photos", which is the row's name
                    // with path "/".
                    buf = new StringBuilder(buf.toString().replaceFirst(partitionName + "/", ""));
                    buf = new StringBuilder(buf.toString().replace("/", ""));
                    info.setName(buf.toString());
                    fileInfoList.add(info);
                }
            }
        }
        // Page pageNumber of the partition root. The callback both adds rows and closes the wait
        // dialog in every branch.
        StorageBo.getResource(partitionName, "/", 2, Key.STOR_NAME_DESC, 1, 1, "", pageNumber, 1, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    List<RouterFileInfo> mLoadList = result.getListObj(RouterFileInfo.class);
                    if (mLoadList != null && !mLoadList.isEmpty()) {
                        Iterator<RouterFileInfo> iterator = mLoadList.iterator();
                        while (iterator.hasNext()) {
                            RouterFileInfo mRouterFileInfo = iterator.next();
                            if (mRouterFileInfo.getFileType() != 1) {
                                iterator.remove();
                                continue;
                            }
                            if (backPathList != null) {
                                if (backPathList.contains(mRouterFileInfo.getPartitionName() + mRouterFileInfo.getPath() + mRouterFileInfo.getName() + "/")) {
                                    iterator.remove();
                                }
                            }
                        }
                        fileInfoList.addAll(mLoadList);
                        mPathAdapter.notifyDataSetChanged();
                        // Only this branch moves the page on, so the first load-more asks for the
                        // next page.
                        pageNumber++;
                    }
                } else if (result.isLoadComplete()) {
                    List<RouterFileInfo> mLoadList = result.getListObj(RouterFileInfo.class);
                    if (mLoadList != null && !mLoadList.isEmpty()) {
                        Iterator<RouterFileInfo> iterator = mLoadList.iterator();
                        while (iterator.hasNext()) {
                            RouterFileInfo mRouterFileInfo = iterator.next();
                            if (mRouterFileInfo.getFileType() != 1) {
                                iterator.remove();
                                continue;
                            }
                            if (backPathList != null) {
                                if (backPathList.contains(mRouterFileInfo.getPartitionName() + mRouterFileInfo.getPath() + mRouterFileInfo.getName() + "/")) {
                                    iterator.remove();
                                }
                            }
                        }
                        fileInfoList.addAll(mLoadList);
                        mPathAdapter.notifyDataSetChanged();

                    }
                } else {
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds partition tick state when coming back from a folder list. A partition stays ticked
     * when backPathList holds its "name/" entry or checkPartition holds it, and is unticked
     * otherwise. This clears ticks for partitions that lost their whole-partition state because a
     * folder inside them was picked.
     */
    private void initDeviceInfoList() {
        partitionInfoList.clear();
        if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
            for (DeviceInfos deviceInfo : deviceInfoList) {
                if (deviceInfo.getDeviceType() == 0) {
                    List<Partition> partitionList = deviceInfo.getPartitionList();
                    for (Partition partition : partitionList) {
                        if (backPathList != null && backPathList.contains(partition.getPartitionName() + "/")) {
                            partition.setCheck(true);
                        } else {
                            if (checkPartition != null && checkPartition.contains(partition)) {
                                partition.setCheck(true);
                            } else {
                                partition.setCheck(false);
                            }
                        }
                    }
                    partitionInfoList.addAll(partitionList);
                }
            }
        }
        // mDeviceAdapter exists only when initVew found partitions.
        mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 根据分区名称取出分区目的路径列表
     *
     * @param pPartitionName
     * @return List<Path>
     */
    private List<String> getPathList(String pPartitionName, List<String> backPathList) {
        List<String> pathList;
        if (backPathList == null || backPathList.size() == 0) {
            pathList = new ArrayList<>();
        } else {
            pathList = new ArrayList<>();
            for (String path : backPathList) {
                if (isPartitionFolder(pPartitionName, path)) {
                    pathList.add(path);
                }
            }
        }
        return pathList;
    }

    /**
     * 判断备份恢复路径是否属于指定分区
     *
     * @param partitionName
     * @param path
     */
    private boolean isPartitionFolder(String partitionName,
                                      String path) {
        // Compares the text before the first "/" with partitionName. For example, "sda1/photos/"
        // with "sda1" gives true, and "sda10/x/" with "sda1" gives false.
        boolean isFolder = false;
        if (partitionName == null || path == null || partitionName.equals("")
                || path.equals("")) {
            return false;
        }
        try {
            // For "/" the split gives an empty array, so buf[0] throws; the catch then leaves the
            // result false.
            String[] buf = path.split("/");
            if (buf != null && buf[0].equals(partitionName)) {
                isFolder = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFolder;
    }


    /**
     * 选择名单列表点击监听处理类
     */
    private class DeviceClickListener implements View.OnClickListener {
        ViewHolder holder;
        Partition item;

        private DeviceClickListener(ViewHolder holder, Partition item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View pView) {
            listViewPath.setVisibility(View.VISIBLE);
            listViewDevice.setVisibility(View.GONE);
            setType = setPath;
            pageNumber = 1;
            partitionName = item.getPartitionName();
            backPath.setVisibility(View.VISIBLE);
            pathTv.setText(item.getPartitionDisplayName());
            initData();
        }
    }


    /**
     * 分区名称列表适配器
     */
    private class DeviceAdapter extends CommonAdapter<Partition> {

        public DeviceAdapter(Context context, List<Partition> datas,
                             int layoutId) {
            super(context, datas, layoutId);
        }


        @Override
        public void convert(ViewHolder holder, Partition item) {
            ImageView mIconIV = (ImageView) holder.getView(R.id.imgItemUPFile);
            mIconIV.setImageResource(R.drawable.ic_back_disk);

            holder.setText(R.id.tvItemUpFileName, item.getPartitionDisplayName());
            TextView pathTv = (TextView) holder.getView(R.id.tvItemUpFileDate);
            // Reads backPathList each time a row is drawn, so notifyDataSetChanged is enough to
            // refresh subtitles after the selection changes.
            List<String> partitionPathLists = getPathList(item.getPartitionName(),
                    backPathList);
            if (partitionPathLists != null && !partitionPathLists.isEmpty()) {
                pathTv.setMaxLines(1);
                pathTv.setEllipsize(TextUtils.TruncateAt.END);
                pathTv.setText(StringUtil.splitList(partitionPathLists));
            } else {
                if (item.isCheck()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(item.getPartitionName());
                    builder.append("/");
                    pathTv.setMaxLines(1);
                    pathTv.setEllipsize(TextUtils.TruncateAt.END);
                    pathTv.setText(TextUtils.isEmpty(builder) ? "" : builder
                            .toString());
                } else {
                    pathTv.setText("");
                }

            }

            CheckBox mCheckBox = (CheckBox) holder.getView(R.id.cbItemUPFile);
            mCheckBox.setChecked(item.isCheck());
            // A new listener is attached after setChecked, and that listener ignores changes that
            // are not from a press. Recycled rows therefore do not alter the selection while
            // drawing.
            mCheckBox.setOnCheckedChangeListener(new DeviceCheckBoxChangeListener(holder, item));

            holder.getView(R.id.layout_item).setOnClickListener(new DeviceClickListener(holder, item));
        }
    }

    /**
     * Handles ticking or unticking a whole partition. Either way, every backPathList entry in that
     * partition is dropped, since a whole-partition choice replaces folder choices. It then
     * enforces the limit of ten entries across both lists.
     */
    private class DeviceCheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
        ViewHolder holder;
        Partition item;

        private DeviceCheckBoxChangeListener(ViewHolder holder, Partition item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only user presses count. The setChecked calls made during drawing or when undoing a
            // change below do not pass this check.
            if (buttonView.isPressed()) {
                item.setCheck(isChecked);
                if (backPathList != null && backPathList.size() > 0) {
                    List<String> list = new ArrayList<String>();
                    for (String string : backPathList) {
                        if (!isPartitionFolder(item.getPartitionName(), string)) {
                            list.add(string);
                        }
                    }
                    // The filtered copy replaces backPathList. Later edits and save work on this
                    // new list.
                    backPathList = list;
                }
                if (isChecked) {
                    checkPartition.add(item);
                } else {
                    checkPartition.remove(item);
                }
                int backPathsize = 0;
                if (backPathList != null && backPathList.size() > 0) {
                    backPathsize = backPathList.size();
                }
                // Example: with 9 folder entries in other partitions, ticking a first partition
                // gives 1 + 9 = 10 and is kept. A second gives 11, so it is taken back out,
                // unticked and a toast is shown.
                if (checkPartition.size() + backPathsize > 10) {
                    checkPartition.remove(item);
                    item.setCheck(false);

                    buttonView.setChecked(false);
                    PrintUtil.toastMakeText("最多支持10个目录");
                }
                if (mDeviceAdapter != null) {
                    mDeviceAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * 路径
     */
    private class PathAdapter extends CommonAdapter<RouterFileInfo> {

        public PathAdapter(Context context, List<RouterFileInfo> datas,
                           int layoutId) {
            super(context, datas, layoutId);
        }


        @Override
        public void convert(ViewHolder holder, RouterFileInfo item) {
            ImageView mIconIV = (ImageView) holder.getView(R.id.imgItemUPFile);
            IMGLoad.getInstance().displayImage(mIconIV, item);

            holder.setText(R.id.tvItemUpFileName, item.getName());
            holder.getView(R.id.tvItemUpFileDate).setVisibility(ListView.GONE);

            CheckBox mCheckBox = (CheckBox) holder.getView(R.id.cbItemUPFile);
            mCheckBox.setChecked(item.isCheck());
            mCheckBox.setOnCheckedChangeListener(new PathCheckBoxChangeListener(holder, item));
        }
    }

    /**
     * Handles ticking a folder. A chosen folder replaces a whole-partition choice for the same
     * partition, in both checkPartition and backPathList. The folder is then added to or removed
     * from backPathList, within the ten-entry limit.
     */
    private class PathCheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
        ViewHolder holder;
        RouterFileInfo item;

        private PathCheckBoxChangeListener(ViewHolder holder, RouterFileInfo item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isPressed()) {
                item.setCheck(isChecked);
                if (isChecked) {
                    // The loop breaks right after the removal, so the list is not iterated again
                    // after it changes.
                    for (Partition part : checkPartition) {
                        if (part.getPartitionName().equals(item.getPartitionName())) {
                            checkPartition.remove(part);
                            break;
                        }
                    }
                    // Folders here have path "/", so this key is the partition's "name/" entry
                    // from the incoming selection.
                    if (backPathList.contains(item.getPartitionName()
                            + item.getPath())) {
                        backPathList.remove(item
                                .getPartitionName()
                                + item.getPath());
                    }
                    // For example, partition "sda1", path "/" and name "photos" give
                    // "sda1/photos/". This is the same key the storage callbacks use for
                    // filtering.
                    backPathList.add(item
                            .getPartitionName()
                            + item
                            .getPath()
                            + item.getName()
                            + "/");
                } else {
                    backPathList.remove(item
                            .getPartitionName()
                            + item
                            .getPath()
                            + item.getName()
                            + "/");
                }

                // Undoing the add keeps backPathList and checkPartition together at no more than
                // ten entries.
                if (backPathList.size() + checkPartition.size() > 10) {
                    backPathList.remove(item
                            .getPartitionName()
                            + item
                            .getPath()
                            + item.getName()
                            + "/");
                    item.setCheck(false);
                    buttonView.setChecked(false);
                    PrintUtil.toastMakeText("最多支持10个目录");

                }
            }
        }
    }


    /**
     * 按钮点击监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_routerbak_choose_back:
                    // Clearing here stops initData's preselected rows from being added twice when
                    // the partition is opened again.
                    fileInfoList.clear();
                    mPathAdapter.notifyDataSetChanged();

                    listViewPath.setVisibility(View.GONE);
                    listViewDevice.setVisibility(View.VISIBLE);
                    initDeviceInfoList();
                    backPath.setVisibility(View.GONE);
                    setType = setDevice;
                    break;
                case R.id.img_back:
                    finish();
                    break;
                case R.id.tv_routerbak_choose_save:
                    save();
                    break;

            }
        }
    };


    /**
     * Called by LoadMoreListener when the folder list scrolls to its end. It requests pageNumber
     * and applies the same filtering as initData. It hides the footer view on every result.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View mFootView) {

            StorageBo.getResource(partitionName, "/", 2, Key.STOR_NAME_DESC, 1, 1, "", pageNumber,
                    new StorageResultCallBack() {
                        @Override
                        public void onSuccess(StorageResult result) {
                            if (result.isSuccess()) {
                                List<RouterFileInfo> mLoadList = result.getListObj(RouterFileInfo.class);
                                if (mLoadList != null && !mLoadList.isEmpty()) {
                                    Iterator<RouterFileInfo> iterator = mLoadList.iterator();
                                    while (iterator.hasNext()) {
                                        RouterFileInfo mRouterFileInfo = iterator.next();
                                        if (mRouterFileInfo.getFileType() != 1) {
                                            iterator.remove();
                                            continue;
                                        }
                                        if (backPathList != null) {
                                            if (backPathList.contains(mRouterFileInfo.getPartitionName() + mRouterFileInfo.getPath() + mRouterFileInfo.getName() + "/")) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    fileInfoList.addAll(mLoadList);
                                    mPathAdapter.notifyDataSetChanged();
                                    pageNumber++;
                                }


                            } else {
                                // A load-complete result only shows a "no more data" toast; rows
                                // that came with it are not added here.
                                if (result.isLoadComplete()) {
                                    PrintUtil.ToastMakeText("没有更多数据");
                                } else {
                                    result.printError();
                                }
                            }

                            if (mFootView != null) mFootView.setVisibility(View.GONE);

                        }
                    });
        }
    };

    /**
     * Needs at least one entry in either list. Otherwise it shows a prompt and stays open. Each
     * ticked partition becomes "name/" in backPathList, and that list is returned with RESULT_OK
     * before the activity closes.
     */
    private void save() {
        if (checkPartition.isEmpty() && backPathList.isEmpty()) {
            PrintUtil.toastMakeText("请选择需要备份的目录");

        } else {
            if (!checkPartition.isEmpty()) {
                for (Partition fileInfo : checkPartition) {
                    String partitionName = fileInfo.getPartitionName();
                    backPathList.add(partitionName + "/");
                }
            }
            Intent intent = new Intent(mActivity, RouterBakCatalogActivity.class);
            // The caller reads this list under REQUEST_CHECK_DATA in its result for REQUEST_CODE.
            intent.putExtra(REQUEST_CHECK_DATA, (Serializable) backPathList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * 跳转页面接口
     *
     * @param context
     */
    public static void actionStart(GeekActivity context, List<String> backPathList, List<DeviceInfos> deviceInfoList) {
        Intent starter = new Intent(context, RouterBakCatalogActivity.class);
        starter.putExtra("backPathList", (Serializable) backPathList);

        starter.putExtra("deviceInfoList", (Serializable) deviceInfoList);
        context.startActivityForResult(starter, REQUEST_CODE);
    }
}
