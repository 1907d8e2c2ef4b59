/*
 * Shows a grid of time-group title rows and photo or video cells and keeps a numbered
 * multi-selection across them. checkedList holds the selected items in the order they were picked,
 * and each item's checkCount mirrors its 1-based place in that list (0 or -1 when unselected).
 * convert, the click listener, chooseAllToggle, setChoose, clearChoose and delData all change the
 * list and the counts together so the numbers drawn on the checkboxes stay contiguous. Tapping a
 * thumbnail opens a zoom screen with the whole data list and the current selection.
 */
package com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPicVideoActivity;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.baseAdapter.FullSpanUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouterPhotoAdapter extends BaseMultiItemQuickAdapter<DevicePhotoInfo, BaseViewHolder> {

    public static final int TYPE_TIME = 1;
    public static final int TYPE_PHOTO = 2;

    /**
     * When false, convert hides every selection checkbox; setChoose switches it.
     */
    private boolean choose = false;

    /**
     * Selected items in pick order; the item at index i should carry checkCount i + 1, which the
     * deselect and select-all paths renumber to keep.
     */
    private List<DevicePhotoInfo> checkedList;
    private List<DevicePhotoInfo> data;
    private DeviceTag mDeviceTag;

    public RouterPhotoAdapter(List<DevicePhotoInfo> data, boolean choose, DeviceTag deviceTag) {
        super(data);
        this.choose = choose;
        this.data = data;
        this.mDeviceTag = deviceTag;
        // A null list becomes empty so the loops in this class can iterate without null checks.
        if (this.data == null)
            this.data = new ArrayList<>();
        checkedList = new ArrayList<>();
        addItemTypes();
    }

    @Override
    protected void convert(BaseViewHolder helper, DevicePhotoInfo item) {
        switch (helper.getItemViewType()) {
            case TYPE_TIME:
                View layoutCheckBox = helper.getView(R.id.layoutCheck);
                CheckBox checkBox = helper.getView(R.id.checkbox);
                TextView tv = helper.getView(R.id.tv_time);
                View layoutTimeChoose = helper.getView(R.id.layout_right);
                View line = helper.getView(R.id.line);
                tv.setText(item.getTime());
                // Both views get the same listener type; onClick tells them apart by view id.
                layoutCheckBox.setOnClickListener(new MyClickListener(helper.getLayoutPosition(), item, checkBox));
                layoutTimeChoose.setOnClickListener(new MyClickListener(helper.getLayoutPosition(), item, checkBox));
                // The header box shows checked when no non-title item with the same time has
                // checkCount <= 0, so a group whose photos are all gone also shows checked.
                checkBox.setChecked(isTitleChooseAll(item));
                layoutCheckBox.setVisibility(choose ? View.VISIBLE : View.GONE);
                // The right-hand choose layout and the divider appear only on items flagged as
                // header.
                layoutTimeChoose.setVisibility(item.isHeader() ? View.VISIBLE : View.GONE);
                line.setVisibility(item.isHeader() ? View.VISIBLE : View.GONE);
                break;
            case TYPE_PHOTO:
                ImageView imageView = helper.getView(R.id.imageview);
                View layoutImageCheck = helper.getView(R.id.layout);
                CheckBox checkBoxImage = helper.getView(R.id.checkbox);
                View videoRl = helper.getView(R.id.rl_during_time);
                TextView videoTv = helper.getView(R.id.during_time);

                // file type 5 is a video
                if (item.getFileType() != 5) {
                    videoRl.setVisibility(View.GONE);
                } else {
                    videoRl.setVisibility(View.VISIBLE);
                }
                // The duration text is set for every cell; for non-video cells it sits in the
                // hidden container.
                videoTv.setText(TimeUtil.getHourMiniteSecondFromLong(item.getTimeLen()));

                layoutImageCheck.setOnClickListener(new MyClickListener(helper.getLayoutPosition(), item, checkBoxImage));
                imageView.setOnClickListener(new MyClickListener(helper.getLayoutPosition(), item, checkBoxImage));
                IMGLoad.getInstance().displayImage(imageView, item, DeviceUtil.isGwSupportThumbnailSmall());
                // A positive checkCount means selected, and the number shown is that item's place
                // in checkedList.
                checkBoxImage.setChecked(item.getCheckCount() > 0);
                checkBoxImage.setText(item.getCheckCount() > 0 ? String.valueOf(item.getCheckCount()) : "");
                layoutImageCheck.setVisibility(choose ? View.VISIBLE : View.GONE);
                break;
        }
    }

    private void addItemTypes() {
        addItemType(TYPE_TIME, R.layout.item_router_photo_time);
        addItemType(TYPE_PHOTO, R.layout.item_list_picvideo);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup only applies when the RecyclerView uses a GridLayoutManager.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // For example, with 10 entries a photo at position 3 gets 1 span, a title gets 4,
                // and position 10 gets 4.
                @Override
                public int getSpanSize(int position) {
                    // titles and out-of-range positions take the full row of 4
                    return data != null && !data.isEmpty()
                            && position < data.size()
                            ? ((data != null && !data.isEmpty() && (data.size() > position) && data.get(position).isTitle()) ? 4 : 1)
                            : 4;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, 1);
    }

    /**
     * Resets every count to -1 and clears each title's check whether entering or leaving choose
     * mode, but empties checkedList only when leaving; it does not notify, so the caller must
     * refresh the view. Returns this for chaining.
     */
    public RouterPhotoAdapter setChoose(boolean choose) {
        this.choose = choose;
        if (!choose) checkedList.clear();
        for (DevicePhotoInfo info : data) {
            info.setCheckCount(-1);
            if (info.isTitle()) {
                info.setCheck(false);
            }
        }
        return this;
    }

    /**
     * Same reset as setChoose, but always empties checkedList and leaves choose unchanged.
     */
    public void clearChoose() {
        checkedList.clear();
        for (DevicePhotoInfo info : data) {
            info.setCheckCount(-1);
            if (info.isTitle()) {
                info.setCheck(false);
            }
        }
    }

    public RouterPhotoAdapter setDeviceTag(DeviceTag deviceTag) {
        this.mDeviceTag = deviceTag;
        return this;
    }

    /**
     * Adds to the selection without setting checkCount, so the caller must keep counts in step
     * with list order.
     */
    public void addCheckedList(DevicePhotoInfo info) {
        checkedList.add(info);
    }

    public void addCheckedList(List<DevicePhotoInfo> infoList) {
        checkedList.addAll(infoList);
    }

    /**
     * Removes the given items, then drops titles left with no photos: a title directly followed by
     * another title, and a title at the end. For example, [T1,a,T2,b,T3,c] minus b becomes
     * [T1,a,T2,T3,c], T2 is marked, giving [T1,a,T3,c]; minus c instead leaves T3 last and it is
     * removed. The whole selection is then cleared, with no notify.
     */
    public void delData(List<DevicePhotoInfo> delDataList) {
        if (delDataList != null && !delDataList.isEmpty()) {
            data.removeAll(delDataList);
            DevicePhotoInfo lastPhotoInfo = null;
            List<DevicePhotoInfo> deleteData = new ArrayList<>();
            Iterator<DevicePhotoInfo> iterator = data.iterator();
            while (iterator.hasNext()) {
                DevicePhotoInfo mDevicePhotoInfo = iterator.next();
                if (mDevicePhotoInfo.isTitle() && lastPhotoInfo != null && lastPhotoInfo.isTitle()) {
                    deleteData.add(lastPhotoInfo);
                }
                lastPhotoInfo = mDevicePhotoInfo;
            }
            if (data.size() > 0) {
                DevicePhotoInfo lastInfo = data.get(data.size() - 1);
                if (lastInfo.isTitle()) {
                    deleteData.add(lastInfo);
                }
            }
            data.removeAll(deleteData);
            checkedList.clear();
        }
    }

    /**
     * When the given item's time is null nothing matches, so the result is true.
     */
    private boolean isTitleChooseAll(DevicePhotoInfo info) {
        boolean allChecked = true;
        for (DevicePhotoInfo photoInfo : data) {
            if (info.getTime() != null && photoInfo.getTime().equals(info.getTime()) && !photoInfo.isTitle() && photoInfo.getCheckCount() <= 0) {
                allChecked = false;
                break;
            }
        }
        return allChecked;
    }

    /**
     * Captures the row's layout position as it was at bind time, the bound item and that row's
     * checkbox.
     */
    private class MyClickListener implements View.OnClickListener {
        int position;
        DevicePhotoInfo item;
        CheckBox checkBox;
        private MyClickListener(int position, DevicePhotoInfo devicePhotoInfo, CheckBox checkBox) {
            this.position = position;
            this.item = devicePhotoInfo;
            this.checkBox = checkBox;
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_right:
                    if (mPhotoAdapterListener != null) {
                        mPhotoAdapterListener.chooseTimeLayoutChick(item);
                    }
                    break;
                case R.id.layoutCheck:
                    // A checked header box means the group is fully selected, so chooseAllToggle
                    // takes that as a request to deselect it.
                    chooseAllToggle(checkBox.isChecked(), item);
                    break;
                case R.id.layout:
                    // Deselect: remove the item and shift down every larger count so the numbers
                    // stay contiguous; counts 1, 2, 3 with 2 removed leave the third item as 2.
                    if (item.getCheckCount() > 0) {
                        checkedList.remove(item);
                        for (DevicePhotoInfo photoInfo : data) {
                            if (photoInfo.getCheckCount() > item.getCheckCount())
                                photoInfo.setCheckCount(photoInfo.getCheckCount() - 1);
                        }
                        // Set to -1 only after the loop, because the loop compares other counts
                        // against this item's current count.
                        item.setCheckCount(-1);
                        checkBox.setChecked(false);
                        checkBox.setText("");
                        // A full refresh is needed because other cells' numbers may have changed;
                        // the select branch updates only this row's checkbox.
                        notifyDataSetChanged();
                    } else {
                        // Select: append and take the new list size as this item's number.
                        checkedList.add(item);
                        item.setCheckCount(checkedList.size());
                        checkBox.setChecked(true);
                        checkBox.setText(String.valueOf(checkedList.size()));
                    }

                    // Walks back from the cell to the nearest title above it and updates that
                    // header's select-all state from the group's current selection.
                    if (position > 0) {
                        for (int i = position - 1; i >= 0; i--) {
                            if (data.get(i).isTitle()) {
                                boolean isAll = isTitleChooseAll(item);
                                data.get(i).setCheck(isAll);
                                if (isAll) {
                                    notifyItemChanged(position);
                                }
                                notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    break;
                case R.id.imageview:
                    // The storage capability decides which zoom screen opens; both get the full
                    // list, the selection, the tapped item and the choose flag.
                    if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                        ZoomPicVideoActivity.actionStart((GeekActivity) mContext, data,
                                checkedList, item, 2, choose,
                                mDeviceTag, "", 0);
                    } else {
                        ZoomPhotoActivity.actionStart((GeekActivity) mContext, data,
                                checkedList, item, 2, choose,
                                mDeviceTag, "", 0);
                    }
                    break;
            }
        }
    }

    /**
     * Called with the header item. When isChecked, every selected item in the header's time group
     * is removed, then all remaining selections are renumbered 1..n; e.g. [a(1), g(2), b(3)] with
     * g in the group becomes [a(1), b(2)]. Otherwise each unselected item in the group is appended
     * in data order, numbered after the existing selections. Either way the header's check flag
     * follows and the whole list is redrawn.
     */
    public void chooseAllToggle(boolean isChecked, DevicePhotoInfo item) {
        if (isChecked) {
            for (DevicePhotoInfo photoInfo : data) {
                if (photoInfo.getTime().equals(item.getTime()) && !photoInfo.isTitle() && photoInfo.getCheckCount() > 0) {
                    checkedList.remove(photoInfo);
                    photoInfo.setCheckCount(-1);
                }
            }
            for (int i = 0; i < checkedList.size(); i++) {
                checkedList.get(i).setCheckCount(i + 1);
            }
            item.setCheck(false);
            notifyDataSetChanged();
        } else {
            for (DevicePhotoInfo photoInfo : data) {
                if (photoInfo.getTime().equals(item.getTime()) && photoInfo.getCheckCount() <= 0 && !photoInfo.isTitle()) {
                    checkedList.add(photoInfo);
                    photoInfo.setCheckCount(checkedList.size());
                }
            }
            item.setCheck(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the entry right after the first entry whose signature equals info's, or null when
     * nothing matches or the only match is the last entry.
     */
    private DevicePhotoInfo getNextInfo(DevicePhotoInfo info) {
        DevicePhotoInfo nextInfo = null;
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                DevicePhotoInfo tempInfo = data.get(i);
                if (info.getSignature().equals(tempInfo.getSignature())) {
                    if (i < data.size() - 1) {
                        return data.get(i + 1);
                    }
                }
            }
        }
        return nextInfo;
    }

    /**
     * Hands out the live list, so changes made by callers alter the adapter's selection.
     */
    public List<DevicePhotoInfo> getCheckedList() {
        return checkedList;
    }

    /**
     * Callback for taps on a header's right-hand choose layout.
     */
    public interface PhotoAdapterListener {
        void chooseTimeLayoutChick(DevicePhotoInfo item);
    }

    private PhotoAdapterListener mPhotoAdapterListener;

    public void setPhotoAdapterListener(PhotoAdapterListener photoAdapterListener) {
        this.mPhotoAdapterListener = photoAdapterListener;
    }
}
