/*
 * Popup window that shows the device's tags as chips in a flow layout and reports the user's
 * choices through DeviceTagListClickListener. initData fetches the tags asynchronously from
 * StorageBo and adds a synthetic "untagged" entry at the end. Tapping a chip only records its
 * position and calls onChecked. The host must then call setCheckedList with its current file
 * selection, which forwards the chosen tag either at once or after a confirmation dialog.
 */
package com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.DeviceTags;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.view.flowlayout.FlowLayout;
import com.eldetec.android.h3cmagic.view.flowlayout.TagAdapter;
import com.eldetec.android.h3cmagic.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class DeviceTagListPopup extends GeekPopupWindow {

    /**
     * This list is shared with mAdapter, which is built on the same reference. Refilling it and
     * calling notifyDataChanged therefore updates the chips.
     */
    private List<DeviceTag> data = new ArrayList<>();
    private TagFlowLayout mTagFlowLayout;

    private View edit;
    private View pull;
    private DeviceTagListClickListener mTagListClickListener;
    /**
     * Index into data of the last tapped chip. It stays 0 until a chip is tapped.
     */
    private int choosePosition;
    private int lastTagId;

    /**
     * The listener and adapter fields are initialised after super returns and before the rest of
     * this body runs, so they are already non-null when they are attached here.
     */
    public DeviceTagListPopup(GeekActivity activity) {

        super(activity);

        setContentView(R.layout.popuup_device_tag, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        edit = findViewById(R.id.tv_edit);

        pull = findViewById(R.id.pull);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.tagLayout);

        edit.setOnClickListener(clickListener);
        pull.setOnClickListener(clickListener);
        mTagFlowLayout.setAdapter(mAdapter);
        mTagFlowLayout.setOnTagClickListener(mTagClickListener);

    }

    /**
     * Edit notifies the host and then closes the popup. Pull only closes it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_edit:
                    if (mTagListClickListener != null)
                        mTagListClickListener.onEditTag();

                    dismiss();
                    break;
                case R.id.pull:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * The tap is not applied here. Only the position is stored, and the host must follow up with
     * setCheckedList.
     */
    private TagFlowLayout.OnTagClickListener mTagClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            choosePosition = position;
            if (mTagListClickListener != null) {
                mTagListClickListener.onChecked();
            }

            return false;
        }
    };

    private TagAdapter mAdapter = new TagAdapter<DeviceTag>(data) {

        @Override
        public View getView(FlowLayout parent, int position, DeviceTag deviceTag) {
            View v = DeviceTagListPopup.this.mInflater.inflate(R.layout.tag_textview_list, mTagFlowLayout, false);
            TextView textView =  v.findViewById(R.id.tv_tag);
            // A null tag is shown as an empty chip instead of throwing.
            textView.setText(deviceTag == null ? "": deviceTag.getTagName());

            return v;
        }
    };

    /**
     * The list is cleared at once and refilled only when the request succeeds. If the response
     * holds no tag group, or a group with no tags, the list stays empty and the untagged entry is
     * not added. Returns this so calls can be chained.
     */
    public DeviceTagListPopup initData(){

        data.clear();

        StorageBo.getTagList(lastTagId, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {

                if (result.isSuccess()){

                    List<DeviceTags> list = result.getListObj(DeviceTags.class);
                    if (list == null || list.isEmpty())
                        return;

                    List<DeviceTag> tags = list.get(0).getTags();
                    if (tags == null || tags.isEmpty())
                        return;

                    data.addAll(tags);
                    // get the other tag
                    data.add(getOtherTag());
                    mAdapter.notifyDataChanged();

                } else {
                    result.printError();
                }

            }
        });

        return this;
    }

    /**
     * Entry for photos that have no tag. Its id is Integer.MAX_VALUE.
     */
    private DeviceTag getOtherTag(){
        DeviceTag deviceTag = new DeviceTag();
        deviceTag.setTagName("未打标签");
        deviceTag.setTagId(Integer.MAX_VALUE);
        return deviceTag;
    }

    /**
     * Example: three real tags plus the untagged entry give four items. With choosePosition 3, the
     * untagged entry is forwarded. The size check guards against a list emptied by initData while
     * its request is still in flight.
     */
    public void setCheckedList(List<DevicePhotoInfo> list) {

        if (list ==null || list.isEmpty()) {
            if (data.size() > choosePosition && mTagListClickListener != null)
                mTagListClickListener.onTagClick(data.get(choosePosition));

            dismiss();
            return;
        }

        // Switching tags clears the files the user has selected, so the user must confirm first.
        // Both answers close the popup, but only yes forwards the tag.
        new YesOrNoDialog(mActivity, "确定切换？", "切换将清空当前选择的文件").setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean result) {

                if (result) {

                    if (data.size() > choosePosition && mTagListClickListener != null)
                        mTagListClickListener.onTagClick(data.get(choosePosition));

                    dismiss();

                } else
                    dismiss();
            }
        }).setCanceledOnTouch(true).show();

    }

    public void setDeviceTagClickListener(DeviceTagListClickListener tagClickListener) {
        mTagListClickListener = tagClickListener;
    }

    /**
     * onChecked fires on a chip tap, onTagClick fires once the switch is confirmed, and onEditTag
     * fires from the edit button.
     */
    public interface DeviceTagListClickListener {
        public void onChecked();
        public void onTagClick(DeviceTag tag);
        public void onEditTag();
    }

}
