/*
 * Shows existing device tags as check boxes in a flow layout and keeps each tag's checked flag in
 * step with them. getView builds one check box per tag from its flag and binds a listener to that
 * tag. A user tap writes the new state into the tag and reports it to the OnTagChangeListener.
 * changeTagState sets the flag from outside code and then calls notifyDataChanged.
 */
package com.eldetec.android.h3cmagic.controller.user.storage.upFile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.view.flowlayout.FlowLayout;
import com.eldetec.android.h3cmagic.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 上传文件--添加--标签--已有标签
 */
public class UpFileTagExistingAdapter extends TagAdapter<DeviceTag> {

    /**
     * Same list reference handed to the base class; changeTagState changes its elements in place.
     */
    private List<DeviceTag> data;
    private LayoutInflater mInflater;
    public static final int STATE_CHECKED_TRUE = 1;
    public static final int STATE_CHECKED_FALSE = 2;

    public UpFileTagExistingAdapter(Context mContext, List<DeviceTag> data) {
        super(data);
        this.data = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * checkBox多选模式
     */
    @Override
    public View getView(FlowLayout parent, int position, DeviceTag deviceTag) {
        View view = mInflater.inflate(R.layout.tag_up_file_all, parent, false);
        CheckBox checkBox = view.findViewById(R.id.tv_tag);
        // The state is applied before the listener is attached two lines below, so seeding the box
        // fires no change event.
        checkBox.setChecked(deviceTag.isChecked());
        checkBox.setText(deviceTag.getTagName());
        checkBox.setOnCheckedChangeListener(new MyOnCheckedChangeListener(deviceTag));
        return view;
    }

    /**
     * 修改标签状态
     */
    public void changeTagState(DeviceTag deviceTag, final int state) {
        if (null != deviceTag) {
            if (null != data && !data.isEmpty()) {
                for (DeviceTag dElement : data) {
                    // 说明要改变状态
                    if (deviceTag.getTagName().equals(dElement.getTagName())) {
                        // Tags are matched by name, so every element with that name is updated.
                        // Any state other than STATE_CHECKED_TRUE unchecks, for example 2 or 0.
                        // The given tag's name must be non-null because equals is called on it.
                        dElement.setChecked(state == STATE_CHECKED_TRUE);
                    }
                }
                // Called once, after the loop, and only when data is non-empty. A null tag or an
                // empty list changes nothing.
                notifyDataChanged();
            }
        }
    }

    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        DeviceTag mDeviceTag;

        private MyOnCheckedChangeListener(DeviceTag deviceTag) {
            this.mDeviceTag = deviceTag;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only changes made while the box is pressed, as by a user tap, are passed on.
            // setChecked calls from code leave the tag and the listener alone.
            if (buttonView.isPressed()) {
                mDeviceTag.setChecked(isChecked);
                if (null != mOnTagChangeListener) mOnTagChangeListener.onChange(mDeviceTag);
            }
        }

    }

    public interface OnTagChangeListener {
        void onChange(DeviceTag deviceTag);
    }

    /**
     * Optional. When it is null, taps still update the tag's flag but no one is told.
     */
    private OnTagChangeListener mOnTagChangeListener;

    public UpFileTagExistingAdapter setOnTagChangeListener(OnTagChangeListener onTagChangeListener) {
        mOnTagChangeListener = onTagChangeListener;
        return this;
    }
}
