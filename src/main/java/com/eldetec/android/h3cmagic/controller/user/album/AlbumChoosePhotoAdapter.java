/*
 * Backs a sectioned photo grid in which time header rows and photo cells share one list and photo
 * cells can be picked in a numbered order. checkedList holds the picks in order, and each picked
 * item's checkCount is its 1-based place in that list. Tapping a cell's layout toggles the pick,
 * and removing one renumbers the later picks. Tapping the image opens the zoom screen with the
 * full list and the current picks. After each toggle a registered callback receives checkedList.
 */
package com.eldetec.android.h3cmagic.controller.user.album;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;

import java.util.ArrayList;
import java.util.List;

public class AlbumChoosePhotoAdapter extends BaseMultiItemQuickAdapter<DevicePhotoInfo, BaseViewHolder> {


    /**
     * View types registered in addItemTypes; convert chooses the layout binding by the holder's
     * view type.
     */
    public static final int TYPE_TIME = 1;//分组
    public static final int TYPE_PHOTO = 2;//图片
    /**
     * Kept apart from the base adapter's copy so clearChoose and renumbering can walk every item;
     * if null is passed, an empty list is used here instead.
     */
    private List<DevicePhotoInfo> data;
    /**
     * Picks in the order made; the item at index i has checkCount i + 1.
     */
    private List<DevicePhotoInfo> checkedList;
    private AlbumChoosePhotoAdapterCallBack mAdapterCallBack;


    public AlbumChoosePhotoAdapter(List<DevicePhotoInfo> data) {
        super(data);
        this.data = data;
        if (this.data == null)
            this.data = new ArrayList<>();
        checkedList = new ArrayList<>();
        // Runs after super so both layouts are registered before any row is bound.
        addItemTypes();
    }

    @Override
    protected void convert(BaseViewHolder helper, final DevicePhotoInfo item) {
        switch (helper.getItemViewType()) {
            case TYPE_TIME:
                helper.setText(R.id.tv_time, item.getTime());
                helper.getView(R.id.line).setVisibility(View.GONE);
                break;
            case TYPE_PHOTO:
                ImageView imageView = helper.getView(R.id.imageview);
                final View layoutImageCheck = helper.getView(R.id.layout);
                CheckBox checkBoxImage = helper.getView(R.id.checkbox);
                // A new listener is made on every bind, holding the position and check box of this
                // bind.
                layoutImageCheck.setOnClickListener(new MyClickListener(helper.getLayoutPosition(), item, checkBoxImage));
                imageView.setOnClickListener(new MyClickListener(helper.getLayoutPosition(), item, checkBoxImage));
                IMGLoad.getInstance().displayImage(imageView, item);
                // A positive checkCount means picked; -1 marks an unpicked item.
                checkBoxImage.setChecked(item.getCheckCount() > 0);
                checkBoxImage.setText(item.getCheckCount() > 0 ? String.valueOf(item.getCheckCount()) : "");
                layoutImageCheck.setVisibility(View.VISIBLE);
                break;
        }
    }


    public List<DevicePhotoInfo> getCheckedList() {
        return checkedList;
    }

    /**
     * Sets every checkCount to -1 and unchecks header rows. It does not call notifyDataSetChanged,
     * so visible check boxes keep their state until the list is redrawn.
     */
    public void clearChoose() {
        checkedList.clear();
        for (DevicePhotoInfo devicePhotoInfo : data) {
            devicePhotoInfo.setCheckCount(-1);
            if (devicePhotoInfo.isTitle())
                devicePhotoInfo.setCheck(false);
        }
    }

    /**
     * Appends without setting the item's checkCount, so its number is not shown until that is set
     * elsewhere.
     */
    public void addCheckedList(DevicePhotoInfo devicePhotoInfo) {
        checkedList.add(devicePhotoInfo);
    }

    private class MyClickListener implements View.OnClickListener {
        private CheckBox checkBox;
        private int position;
        private DevicePhotoInfo item;

        private MyClickListener(int position, DevicePhotoInfo data, CheckBox checkBox) {
            this.position = position;
            item = data;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.layout:
                    // Unpick path. Example: A=1, B=2, C=3; unpicking B removes it, C drops to 2
                    // and B becomes -1; a full refresh then redraws the other cells' numbers.
                    if (item.getCheckCount() > 0) {
                        checkedList.remove(item);
                        for (DevicePhotoInfo devicePhotoInfo : data) {
                            if (devicePhotoInfo.getCheckCount() > item.getCheckCount())
                                devicePhotoInfo.setCheckCount(devicePhotoInfo.getCheckCount() - 1);
                        }
                        item.setCheckCount(-1);
                        checkBox.setChecked(false);
                        checkBox.setText("");
                        notifyDataSetChanged();
                    } else {
                        // Pick path: the new item is numbered by the list size after appending,
                        // and only this cell's check box needs updating.
                        checkedList.add(item);
                        item.setCheckCount(checkedList.size());
                        checkBox.setChecked(true);
                        checkBox.setText(String.valueOf(checkedList.size()));
                    }
                    if (mAdapterCallBack != null) {
                        mAdapterCallBack.chooseData(checkedList);
                    }
                    break;
                case R.id.imageview:
                    ZoomPhotoActivity.actionStart((GeekActivity) mContext,data,checkedList,item,1, true,null,"",0);
                    break;
            }
        }
    }


    /**
     * 添加 view
     */
    private void addItemTypes() {
        addItemType(TYPE_TIME, R.layout.item_router_photo_time);
        addItemType(TYPE_PHOTO, R.layout.item_list_photo);
    }


    public interface AlbumChoosePhotoAdapterCallBack {
        void chooseData(List<DevicePhotoInfo> checkedList);
    }

    /**
     * Returns the adapter so it can be chained after the constructor.
     */
    public AlbumChoosePhotoAdapter setAdapterCallBack(AlbumChoosePhotoAdapterCallBack adapterCallBack) {
        mAdapterCallBack = adapterCallBack;
        return this;
    }
}
