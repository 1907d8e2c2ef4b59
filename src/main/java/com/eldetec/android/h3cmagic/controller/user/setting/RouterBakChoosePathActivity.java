/*
 * Lets the user pick one partition of an external storage device and hands it back to the
 * launching screen as an activity result. onCreate reads a device list and a current destination
 * path from the launching intent. initView flattens the partitions of type-1 devices into data,
 * pre-checks any whose name plus a slash equals that path, and binds the list to MyAdapter. The
 * checkbox listener keeps at most one partition checked and mirrors it in tempPartition, which
 * save returns under REQUEST_DISTPATH.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouterBakChoosePathActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.img_back)
    private View back;
    @FindViewById(id = R.id.tv_commit)
    private TextView commitTv;

    private MyAdapter mAdapter;

    /**
     * Flat list backing the adapter; the checkbox listener changes the check flags on these same
     * Partition objects.
     */
    private List<Partition> data = new ArrayList<>();
    private List<DeviceInfos> deviceInfoList;

    /**
     * Partition currently checked, or null; save will not finish the screen while this is null.
     */
    private Partition tempPartition;
    /**
     * Destination passed in by the caller; a row is pre-selected when its partition name with a
     * trailing slash equals it.
     */
    private String distPath;
    public final static String REQUEST_DISTPATH = "request_distpath";

    public final static int REQUEST_CODE = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routerbak_choolse_path);

        // The cast is unchecked and the result is null when the extra is absent, which initView
        // tolerates by skipping the device loop.
        deviceInfoList = (List<DeviceInfos>) getIntent().getSerializableExtra("deviceInfoList");
        distPath = getIntent().getStringExtra("distPath");

        initView();
    }

    private void initView() {
        back.setOnClickListener(clickListener);
        commitTv.setOnClickListener(clickListener);

        if (deviceInfoList != null) {

            for (DeviceInfos deviceInfo : deviceInfoList) {
                int type = deviceInfo.getDeviceType();
                // Only type-1 devices contribute rows; each partition receives its parent's brand
                // and manuinfo, so the returned Partition carries the device identity by itself.
                if (type == 1) {
                    List<Partition> partitionList = deviceInfo.getPartitionList();
                    for (Partition partition : partitionList) {
                        partition.setDeviceBrand(deviceInfo.getDeviceBrand());
                        partition.setDeviceManuinfo(deviceInfo.getDeviceManuinfo());
                        data.add(partition);
                    }
                }
            }
        }

        if (data != null && !data.isEmpty()) {

            //选中设备
            for (Partition partition : data) {
                // For example, partition name sda1 matches distPath sda1/. If several match, each
                // is checked and tempPartition ends on the last one.
                if ((partition.getPartitionName() + "/").equals(distPath)) {
                    partition.setCheck(true);
                    tempPartition = partition;
                }
            }
            mAdapter = new MyAdapter(mActivity, data, R.layout.item_upfile);
            listView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            // With no type-1 partitions the list gets no adapter and stays empty; only this toast
            // is shown.
            PrintUtil.ToastMakeText("未检测到外接存储");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.tv_commit:
                    save();
                    break;
                default:
                    break;
            }
        }
    };

    private void save() {
        // Without a checked partition the user gets a toast and the screen stays open.
        if (tempPartition == null) {
            PrintUtil.toastMakeText("请选择备份到移动分区");
        } else {
            // The partition travels as an extra under REQUEST_DISTPATH, so the caller must read
            // that key, and RESULT_OK is set before finish.
            Intent intent = new Intent(mActivity, RouterBakChoosePathActivity.class);
            intent.putExtra(REQUEST_DISTPATH, tempPartition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class MyAdapter extends CommonAdapter<Partition> {
        public MyAdapter(Context context, List<Partition> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Partition item) {
            // Every row shows the same disk icon and the display name, and the date view is
            // hidden.
            ImageView imgItemUPFile = (ImageView) holder.getView(R.id.imgItemUPFile);
            imgItemUPFile.setImageResource(R.drawable.ic_back_disk);
            holder.setText(R.id.tvItemUpFileName, item.getPartitionDisplayName());
            holder.getView(R.id.tvItemUpFileDate).setVisibility(View.GONE);

            CheckBox checkBox = (CheckBox) holder.getView(R.id.cbItemUPFile);
            // setChecked runs while the previous listener is still attached to a recycled row, so
            // that listener can fire for the old item; the isPressed guard below ignores such
            // calls.
            checkBox.setChecked(item.isCheck());
            checkBox.setOnCheckedChangeListener(new DeviceCheckBoxChangeListener(holder, item));
        }
    }


    /**
     * CheckBox 切换监听事件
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
            // Only changes made by a touch count; programmatic setChecked calls from convert are
            // skipped.
            if (buttonView.isPressed()) {
                // Clearing every row first keeps at most one partition checked; unchecking the
                // current row leaves none checked and tempPartition null.
                for (Partition data1 : data) {
                    data1.setCheck(false);
                }
                item.setCheck(isChecked);
                if (isChecked) {
                    tempPartition = item;
                } else {
                    tempPartition = null;
                }
                if (mAdapter != null) {
                    // Redraw so the other rows' boxes show as unchecked.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * deviceInfos is cast to Serializable, so the runtime list must implement it. The result comes
     * back to the caller's onActivityResult with REQUEST_CODE.
     */
    public static void actionStart(GeekActivity context, List<DeviceInfos> deviceInfos, String distPath) {
        Intent starter = new Intent(context, RouterBakChoosePathActivity.class);
        starter.putExtra("deviceInfoList", (Serializable) deviceInfos);
        starter.putExtra("distPath", distPath);
        context.startActivityForResult(starter, REQUEST_CODE);
    }
}
