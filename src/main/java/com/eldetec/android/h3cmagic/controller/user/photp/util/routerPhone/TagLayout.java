/*
 * Shows a horizontally scrolling row of radio buttons, one per device tag, and reports which one
 * the user picks. init posts a reset to the UI queue, seeds the list with the id-0 entry and asks
 * StorageBo for the tag list. When the reply arrives, it appends the id Integer.MAX_VALUE entry
 * and rebuilds the buttons in setView. Checking a button only stores tempDeviceTag and calls
 * onChecked. The host then calls setCheckedList, which may ask for confirmation before passing the
 * tag to onCheckedTag and recording it in lastDeviceTag. setmActivity must be called before any
 * confirmation dialog can have an owner.
 */
package com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.DeviceTags;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagLayout extends HorizontalScrollView
{
    private Context mContext;
    private List<DeviceTag> data;

    /**
     * Passed as the first argument of StorageBo.getTagList; nothing here changes it from 0.
     */
    private int lastTagId = 0;
    /**
     * Tag id whose button setView checks; set by init.
     */
    private int chooseId = 0;
    /**
     * Tag id that setView moves to index 1, just after the id-0 entry; 0 turns the move off.
     */
    private int mTagId = 0;

    /**
     * Filled by InjectedView.init after inflation, so both injected views are null until initView
     * has run.
     */
    @FindViewById(id = R.id.tag_scrollview)
    private HorizontalScrollView mScrollView;

    @FindViewById(id = R.id.radio_group)
    private RadioGroup mRadioGroup;
    private LayoutInflater mInflater;

    private TabLayoutCheckedListener mTabLayoutCheckedListener;


    /**
     * Tag id to button, rebuilt by each setView and read by move.
     */
    private Map<Integer, RadioButton> map;
    /**
     * Tag most recently checked, waiting for setCheckedList to confirm it.
     */
    private DeviceTag tempDeviceTag;// 临时变量
    /**
     * Last tag handed to onCheckedTag; init resets it to null, so the first pick after init never
     * shows the dialog.
     */
    private DeviceTag lastDeviceTag;
    /**
     * Owner of the confirmation dialog in setCheckedList.
     */
    private GeekActivity mActivity;

    public void setmTagId(int mTagId) {
        this.mTagId = mTagId;
    }

    public TagLayout(Context context) {
        super(context);
        initView(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation must come first, because InjectedView.init looks the annotated views up among
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_tag, this, true);
        this.mContext = context;
        InjectedView.init(this, this);
        data = new ArrayList<>();
        map = new HashMap<>();
        mInflater = LayoutInflater.from(mContext);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mScrollView.setVerticalScrollBarEnabled(false);
    }

    /**
     * The reset runs through post, so data and map change on the UI thread, after any work already
     * queued there.
     */
    public void init(int chooseId) {
        mRadioGroup.post(new Runnable() {
            @Override
            public void run() {
                lastDeviceTag = null;
                TagLayout.this.chooseId = chooseId ;
                data.clear();
                map.clear();

                DeviceTag deviceTag = new DeviceTag();
                deviceTag.setTagId(0);
                deviceTag.setTagName("全部");
                data.add(deviceTag);
                initData();
            }
        });
    }

    /**
     * Whether the request succeeds or fails, the list always ends with the untagged entry and the
     * buttons are rebuilt. So setView sees at least the id-0 and Integer.MAX_VALUE entries.
     */
    private void initData() {
        StorageBo.getTagList(lastTagId, new StorageResultCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(final StorageResult result) {
                // A complete load is treated like success; only the first DeviceTags element
                // contributes tags.
                if (result.isSuccess() || result.isLoadComplete()) {
                    // The list and the views are changed inside a post, keeping that work on the
                    // UI thread.
                    mRadioGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            List<DeviceTags> deviceTagses = result.getListObj(DeviceTags.class);
                            if (deviceTagses != null && !deviceTagses.isEmpty()) {
                                List<DeviceTag> deviceTags = deviceTagses.get(0).getTags();
                                if (deviceTags != null && !deviceTags.isEmpty()) {
                                    data.addAll(deviceTags);
                                }
                            }
                            // 最后加上 未打标签此tag
                            data.add(getOtherTag());
                            setView();
                        }
                    });
                } else {
                    result.printError();
                    mRadioGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            data.add(getOtherTag());
                            setView();
                        }
                    });
                }
            }
        });
    }

    private void setView() {
        mRadioGroup.removeAllViews();
        boolean hasCheck = true;
        for (DeviceTag deviceTag : data) {
            // Example: data [0, 3, 7, 9, MAX] with mTagId 9 becomes [0, 9, 3, 7, MAX]. The break
            // is needed because going on with the for-each after remove would throw
            // ConcurrentModificationException.
            if (deviceTag.getTagId() == mTagId && mTagId != 0) {
                this.data.remove(deviceTag) ;
                this.data.add(1,deviceTag);
                break;
            }
        }
        for (int i = 0; i < data.size(); i++) {
            DeviceTag deviceTag = data.get(i);
            // Inflated with a null parent; layout params are set by hand because the parent is the
            // RadioGroup built here.
            RadioButton button = (RadioButton) mInflater.inflate(R.layout.item_tag, null);
            RadioGroup.LayoutParams layoutparms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            button.setLayoutParams(layoutparms);
            // Real tags get a "#" prefix; the id-0 and untagged entries show their names as they
            // are.
            if (deviceTag.getTagId() != 0 && deviceTag.getTagId() != Integer.MAX_VALUE) {
                button.setText("#" + deviceTag.getTagName());
            } else {
                button.setText(deviceTag.getTagName());
            }
            // The button id equals the tag id, so the checkedId the RadioGroup reports maps
            // straight back to a tag.
            button.setId(deviceTag.getTagId());
            button.setTag(deviceTag);
            map.put(deviceTag.getTagId(), button);
            if (deviceTag.getTagId() == chooseId) {
                button.setChecked(true);
                tempDeviceTag = deviceTag;
                hasCheck = false;
            }
            mRadioGroup.addView(button);
        }

        // No tag matched chooseId, so the first entry (id 0) is checked instead.
        if (hasCheck) {
            tempDeviceTag = data.get(0);
            mRadioGroup.check(0);
        }
        move(tempDeviceTag);
    }

    /**
     * Does nothing for a null tag, an empty name, or an id with no button in map. Otherwise it
     * focuses and checks that button, and the focus request lets the enclosing
     * HorizontalScrollView bring it into view.
     */
    public void move(DeviceTag deviceTag) {
        if (deviceTag != null && !TextUtils.isEmpty(deviceTag.getTagName())) {
            RadioButton button = map.get(deviceTag.getTagId());
            if (button != null) {
                button.setFocusable(true);
                button.setFocusableInTouchMode(true);
                button.requestFocus();
                button.setChecked(true);
            }
        }
    }

    public void setCheckedList(List<DevicePhotoInfo> deviceTags) {
        // A confirmation is asked only when files are selected and a tag was already confirmed;
        // otherwise the pending tag is forwarded at once.
        if (deviceTags != null && !deviceTags.isEmpty() && lastDeviceTag != null) {
            new YesOrNoDialog(mActivity, "确定切换？", "切换将清空当前选择的文件").setCallBack(new YesOrNoDialog.SelectCallBack() {
                @Override
                public void select(Boolean isSelected) {
                    // Yes forwards the pending tag and records it, but only when a listener is
                    // set.
                    if (isSelected) {
                        if (mTabLayoutCheckedListener != null) {
                            mTabLayoutCheckedListener.onCheckedTag(tempDeviceTag);
                            lastDeviceTag = tempDeviceTag;
                        }
                    } else {
                        if (lastDeviceTag != null) {
                            // findViewWithTag finds the button whose setTag value equals
                            // lastDeviceTag. The listener is detached while re-checking it so the
                            // revert does not raise onChecked again.
                            RadioButton tempButton = (RadioButton) mRadioGroup.findViewWithTag(lastDeviceTag);
                            mRadioGroup.setOnCheckedChangeListener(null);
                            tempButton.setChecked(true);
                            mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
                        }
                    }
                }
            }).setCanceledOnTouch(true).show();
        } else {
            if (mTabLayoutCheckedListener != null) {
                lastDeviceTag = tempDeviceTag;
                mTabLayoutCheckedListener.onCheckedTag(tempDeviceTag);
            }
        }
    }

    /**
     * Enables or disables each button, not the group itself.
     */
    public void setRadioGroupEnable(boolean isEnable) {
        if (mRadioGroup != null) {
            for(int i = 0; i < mRadioGroup.getChildCount(); i++) {
                mRadioGroup.getChildAt(i).setEnabled(isEnable);
            }
        }
    }

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps checkedId back to its tag by scanning data, and only announces a pending pick.
            // onCheckedTag is raised later through setCheckedList. With no listener, nothing is
            // recorded.
            if (mTabLayoutCheckedListener != null && data != null && !data.isEmpty()) {
                for (DeviceTag deviceTag : data) {
                    if (deviceTag.getTagId() == checkedId) {
                        tempDeviceTag = deviceTag;
                        mTabLayoutCheckedListener.onChecked();
                        return;
                    }
                }
            }

        }
    };

    /**
     * Builds the trailing untagged entry, using id Integer.MAX_VALUE, which setView shows without
     * the "#" prefix.
     */
    private DeviceTag getOtherTag() {
        DeviceTag otherDeviceTag = new DeviceTag();
        otherDeviceTag.setTagName("未打标签");
        otherDeviceTag.setTagId(Integer.MAX_VALUE);
        return otherDeviceTag;
    }

    public void setTabLayoutCheckedListener(TabLayoutCheckedListener tabLayoutCheckedListener) {
        this.mTabLayoutCheckedListener = tabLayoutCheckedListener;
    }

    /**
     * onChecked reports a pick that still needs confirming; onCheckedTag delivers the confirmed
     * tag.
     */
    public interface TabLayoutCheckedListener {
        void onChecked();
        void onCheckedTag(DeviceTag deviceTag);
    }

    public GeekActivity getmActivity() {
        return mActivity;
    }

    public void setmActivity(GeekActivity mActivity) {
        this.mActivity = mActivity;
    }
}
