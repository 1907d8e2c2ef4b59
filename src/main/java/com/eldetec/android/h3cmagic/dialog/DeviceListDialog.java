/*
 * Fragment-based dialog that lists devices by the value from getGwName. newInstance puts the list
 * into the arguments bundle, and initView reads it back when the view is built, binds it through
 * MyAdapter and wires the close icon. Tapping a row or the close icon dismisses the dialog.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ValidFragment")
public class DeviceListDialog extends BaseDialog {

    /**
     * The cast to Serializable throws ClassCastException when the list type is not serializable;
     * ArrayList is serializable. The arguments must be set here, because initView reads them from
     * getArguments.
     */
    public static DeviceListDialog newInstance(GeekActivity mActivity, List<Device> datas) {
        Bundle args = new Bundle();
        DeviceListDialog fragment = new DeviceListDialog(mActivity);
        args.putSerializable("datas", (Serializable) datas);
        fragment.setArguments(args);
        return fragment;
    }

    private ListView listView;
    private List<Device> datas;
    private MyAdapter mAdapter;
    private TextView titleTv;

    public DeviceListDialog(GeekActivity mActivity) {
        super(mActivity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_device_list;
    }

    @Override
    public void initView(View view) {
        // With no list in the arguments, datas is null and the list view gets no adapter and no
        // click handling.
        datas = (List<Device>) getArguments().getSerializable("datas");
        listView = (ListView) view.findViewById(R.id.listView);
        titleTv = (TextView) view.findViewById(top.zibin.luban.R.id.title);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (datas != null) {
            mAdapter = new MyAdapter(mActivity, datas, R.layout.item_local);
            listView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            listView.setOnItemClickListener(itemChickListener);
        }
    }

    private class MyAdapter extends CommonAdapter<Device> {

        public MyAdapter(Context context, List<Device> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Device item) {
            holder.setText(R.id.tv_routername, item.getGwName());
        }
    }

    private AdapterView.OnItemClickListener itemChickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every row closes the dialog, and the tapped position is not passed on.
            dismiss();
        }
    };
}
