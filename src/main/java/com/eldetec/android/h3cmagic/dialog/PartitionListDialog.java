/*
 * Full-screen list for choosing a storage partition across all devices reported by GetDeviceInfos.
 * Each show reloads the devices and flattens their partitions into the list the adapter already
 * holds, tagging each partition with its device's type, and then refreshes the view. Tapping a row
 * passes that partition to the optional callback and dismisses the dialog.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.GetDeviceInfos;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分区
 */
public class PartitionListDialog extends GeekDialog {

    private MyAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so the data is changed in place and never
     * reassigned.
     */
    private List<Partition> data;
    private PartitionListDialogCallback callback;

    public PartitionListDialog(GeekActivity activity) {
        super(activity);

        setContentView(R.layout.dialog_partition_list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                false);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Must exist before the adapter is built, because the adapter receives it directly.
        data = new ArrayList<>();

        mAdapter = new MyAdapter(mActivity, data, R.layout.item_partition);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);

    }

    private void getInfo() {
        // Results arrive through this callback, which rebuilds data and then notifies the adapter.
        GetDeviceInfos.INSTANCE.getDeviceInfos(new GetDeviceInfos.DeviceInfosCallBack() {

            @Override
            public void getDeviceInfos(List<DeviceInfos> deviceInfoList) {
                // 重新显示时不重复添加分区
                data.clear();
                // A null or empty device list leaves data empty after the clear, so no rows are
                // shown.
                if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                    for (DeviceInfos infos : deviceInfoList) {
                        List<Partition> partitionList = infos.getPartitionList();
                        if (partitionList != null && !partitionList.isEmpty()) {
                            for (Partition partition : partitionList) {
                                // The device type is copied onto each partition because convert
                                // picks the icon and label from the partition alone.
                                partition.setDeviceType(infos.getDeviceType());
                                data.add(partition);
                            }
                        }
                    }
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    @Override
    public void show() {
        // The dialog is shown first and filled when getInfo's callback delivers, so each opening
        // fetches the list again.
        super.show();
        getInfo();
    }

    public PartitionListDialog setCallback(PartitionListDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface PartitionListDialogCallback {
        void select(Partition partition);
    }

    private class ItemClickListener implements View.OnClickListener {

        ViewHolder holder;
        Partition item;

        private ItemClickListener(ViewHolder holder, Partition item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Dismisses even when no callback is set.
            if (callback != null) {
                callback.select(item);
            }
            dismiss();
        }

    }

    private class MyAdapter extends CommonAdapter<Partition> {

        public MyAdapter(Context context, List<Partition> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Partition item) {
            ImageView icon = (ImageView) holder.getView(R.id.icon);
            // Device type 1 gets the USB icon and the external storage label. Every other value
            // gets the disk icon and the internal disk label.
            icon.setImageResource(item.getDeviceType() == 1 ? R.mipmap.ic_partition_usb : R.mipmap.ic_partition_disk);
            holder.setText(R.id.typeTv,item.getDeviceType() == 1 ? "外接存储" : "内置硬盘");
            // The row text is the display name followed by the formatted free space in
            // parentheses.
            holder.setText(R.id.contentTv, item.getPartitionDisplayName() + "  (" + getDiskSpace(item.getRemainingSpace()) + "  可用)");
            holder.getView(R.id.layout_main).setOnClickListener(new ItemClickListener(holder, item));
        }

    }

    /**
     * The remaining space is multiplied by 1024 before formatting, so an input of 2048 reaches
     * FileUtil.getFileSize as 2097152.
     */
    private String getDiskSpace(long space) {
        space *= 1024;
        return FileUtil.getFileSize((Long) space);
    }

}
