/*
 * Lets the user pick photos stored on a device partition and then returns or forwards the picks,
 * depending on the TITLE extra. The photos appear in a four-column grid, grouped under full-width
 * title rows. Paging parameters in mPhotoParams are sent to StorageBo.listImage, and each page's
 * last item becomes the cursor for the next request; refreshData resets that cursor and empties
 * the list. The selection lives in checkPhoto, which the adapter, the tag layout and the zoom
 * screen all receive. Each item's checkCount holds its 1-based pick order, or -1 when it is not
 * picked.
 */
package com.eldetec.android.h3cmagic.controller.user.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.album.AlbumActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone.RrrangeData;
import com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone.TagLayout;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Album;
import com.eldetec.android.h3cmagic.entity.AlbumImgInfo;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.entity.listPhoto.ListPhotoParams;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.GetDeviceInfos;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册，>从设备选图
 */
public class AlbumRouterPhotoActivity extends BaseActivity {

    @FindViewById(id = R.id.tv_count)
    private TextView countTv;
    @FindViewById(id = R.id.tv_commit)
    private TextView commitTv;
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @FindViewById(id = R.id.tagLayout)
    private TagLayout mTagLayout;
    /**
     * Overlay that is shown once on entry when the cached guide flag check passes; tapping it
     * hides it.
     */
    @FindViewById(id = R.id.layou_guide)
    private View guideLayout;

    /**
     * Picked photos in pick order; the adapter constructor replaces this list, so every later user
     * reads the adapter's instance.
     */
    private List<DevicePhotoInfo> checkPhoto = new ArrayList<>();
    /**
     * Backing list handed to the adapter; refreshData clears it, and each loaded page is merged
     * into it.
     */
    private List<DevicePhotoInfo> data = new ArrayList<>();
    private ListPhotoParams mPhotoParams;
    /**
     * Last tag reported by the tag layout, remembered so the layout can be re-initialised on that
     * tag id, or on 0 if none was chosen.
     */
    private DeviceTag chooseTag;

    private AlbumPhotoAdapter mAdapter;
    private WaitDialog mWaitDialog;
    private View emptyTag;
    private View emptyDevice;

    /**
     * Selects the commit behaviour: empty opens a new album, "choose" returns JSON, and "change"
     * or "cover" return a single picture.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_router_photo);
        initView();
        title = getIntent().getStringExtra("TITLE");
    }

    private void initView() {
        mPhotoParams = new ListPhotoParams();
        // Request query settings; searchKey starts empty, which the tag handler also uses for a
        // tag id of 0.
        mPhotoParams.searchType = 5;
        mPhotoParams.orderBy = 2;
        mPhotoParams.searchKey = "";
        // Default partition; the device-info callback overwrites it with the cached partitionName.
        mPhotoParams.partitionName = "Magic";

        // Paging cursor: zero and one mean "first page", and refreshData restores them before a
        // reload.
        mPhotoParams.picNumber = 0;
        mPhotoParams.lastMemberId = 1;
        mWaitDialog = new WaitDialog(mActivity);
        commitTv.setOnClickListener(clickListener);
        guideLayout.setOnClickListener(clickListener);
        mAdapter = new AlbumPhotoAdapter(data);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Title rows take all four columns so each group starts on its own row; photo
                // cells take one column.
                return data.get(position).isTitle() ? 4 : 1;
            }
        });
        mAdapter.setOnLoadMoreListener(mRequestLoadMoreListener);
        mRecyclerView.setAdapter(mAdapter);
        // The partition and tag layout are set up only after the device info arrives, so the tag
        // layout's own setup waits for that callback.
        GetDeviceInfos.INSTANCE.getDeviceInfos(new GetDeviceInfos.DeviceInfosCallBack() {
            @Override
            public void getDeviceInfos(List<DeviceInfos> deviceInfos) {
                mPhotoParams.partitionName = StringCache.get("partitionName");
                mTagLayout.init(chooseTag == null ? 0 : chooseTag.getTagId());
            }
        });

        mTagLayout.setTabLayoutCheckedListener(mTabLayoutCheckedListener);
        mTagLayout.setmActivity(this);
        if (BooleanCache.isDefFalse("album_guide")) {
            guideLayout.setVisibility(View.VISIBLE);
        }
        // Two empty views are prepared; initData swaps between them depending on whether a tag
        // filter is active.
        emptyTag = mInflater.inflate(R.layout.empty_view, null);
        emptyDevice = mInflater.inflate(R.layout.empty_device_device, null);
        mAdapter.setEmptyView(emptyTag);
    }

    /**
     * 图片列表
     */
    public class AlbumPhotoAdapter extends BaseMultiItemQuickAdapter<DevicePhotoInfo, BaseViewHolder> {
        /**
         * title
         */
        public static final int TYPE_TIME = 1;
        /**
         * cotenct
         */
        public static final int TYPE_PHOTO = 2;

        /**
         * Same list object passed to super, kept so clearChoose and the click handler can walk
         * every row.
         */
        private List<DevicePhotoInfo> data;

        private void addItemTypes() {
            addItemType(TYPE_TIME, R.layout.item_router_photo_time);
            addItemType(TYPE_PHOTO, R.layout.item_list_photo);
        }

        public AlbumPhotoAdapter(List<DevicePhotoInfo> data) {
            super(data);
            this.data = data;
            if (data == null) {
                this.data = new ArrayList<>();
            }
            // Assigns the activity's selection field, so any picks made before this adapter
            // existed are discarded.
            checkPhoto = new ArrayList<DevicePhotoInfo>();
            addItemTypes();
        }

        @Override
        protected void convert(BaseViewHolder helper, DevicePhotoInfo item) {
            switch (helper.getItemViewType()) {
                case TYPE_PHOTO:
                    // Listeners are rebuilt on every bind because recycled views would otherwise
                    // keep the previous item and checkbox.
                    ImageView imageView = helper.getView(R.id.imageview);
                    View layoutImageCheck = helper.getView(R.id.layout);
                    CheckBox checkBoxImage = (CheckBox) helper.getView(R.id.checkbox);
                    layoutImageCheck.setOnClickListener(new MyClickListener(helper.getLayoutPosition(), item, checkBoxImage));
                    imageView.setOnClickListener(new MyClickListener(helper.getLayoutPosition(), item, checkBoxImage));
                    IMGLoad.getInstance().displayImage(imageView, item, DeviceUtil.isGwSupportThumbnailSmall());
                    // Check state and number are recomputed from checkCount on each bind, so a
                    // recycled cell never shows a stale mark.
                    checkBoxImage.setChecked(item.getCheckCount() > 0);
                    checkBoxImage.setText(item.getCheckCount() > 0 ? String.valueOf(item.getCheckCount()) : "");
                    layoutImageCheck.setVisibility(View.VISIBLE);
                    break;
                case TYPE_TIME:
                    helper.setText(R.id.tv_time, item.getTime());
                    helper.getView(R.id.line).setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Unpicks every item by setting checkCount to -1 and unchecks title rows; it does not
         * redraw, so callers must notify the adapter.
         */
        public void clearChoose() {
            checkPhoto.clear();

            for (DevicePhotoInfo info : data) {
                info.setCheckCount(-1);
                if (info.isTitle()) {
                    info.setCheck(false);
                }
            }
        }

        /**
         * unit,点击事件
         */
        private class MyClickListener implements View.OnClickListener {
            /**
             * Captured at bind time; only item and checkBox are read by onClick.
             */
            int position;
            DevicePhotoInfo item;
            CheckBox checkBox;

            private MyClickListener(int position, DevicePhotoInfo item, CheckBox checkBox) {
                this.position = position;
                this.item = item;
                this.checkBox = checkBox;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageview:
                        // Opens the zoom viewer with the full list and the shared selection,
                        // passing "choose" when no title was given plus the COUNT extra.
                        ZoomPhotoActivity.actionStart((GeekActivity) mContext, data, checkPhoto, item, 1, true, null, TextUtils.isEmpty(title) ? "choose" : title, getIntent().getIntExtra("COUNT", 0));
                        break;
                    case R.id.layout:
                        if (item.getCheckCount() > 0) {
                            // Unpicking renumbers later picks: with picks 1, 2 and 3, unpicking 2
                            // turns 3 into 2, and the full redraw updates their labels.
                            checkPhoto.remove(item);
                            for (DevicePhotoInfo info : data) {
                                if (info.getCheckCount() > item.getCheckCount()) {
                                    info.setCheckCount(info.getCheckCount() - 1);
                                }
                            }
                            item.setCheckCount(-1);
                            checkBox.setChecked(false);
                            checkBox.setText("");
                            notifyDataSetChanged();
                        } else {
                            // "change" and "cover" allow one pick, so a second pick is refused
                            // while one is already held.
                            if ("change".equals(title) || "cover".equals(title)) {
                                if (checkPhoto.size() > 0) {
                                    PrintUtil.toastMakeText("最多选择一张图片");
                                    break;
                                }
                            } else {
                                // Caps photos already counted plus new picks at 50: with COUNT 45
                                // and 4 picked the fifth is allowed (50 in total), but with 5
                                // picked the next one is refused.
                                if ((getIntent().getIntExtra("COUNT", 0) + checkPhoto.size()) > 49) {
                                    PrintUtil.toastMakeText("影集照片不能超过50张");
                                    break;
                                }
                            }
                            // Appending first makes the list size equal the new pick's 1-based
                            // order, which becomes its checkCount and label; only this cell
                            // changes, so no full redraw is needed.
                            checkPhoto.add(item);
                            item.setCheckCount(checkPhoto.size());
                            checkBox.setChecked(true);
                            checkBox.setText(String.valueOf(checkPhoto.size()));
                        }
                        break;

                }
            }
        }

        /**
         * Appends without setting checkCount, so the grid shows no number for the item until the
         * caller sets one.
         */
        public void addCheckedList(DevicePhotoInfo item) {
            checkPhoto.add(item);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layou_guide:
                    guideLayout.setVisibility(View.GONE);
                    break;
                // Any view other than the guide is treated as the commit button.
                default:
                    //确定
                    if (checkPhoto.size() == 0) {
                        PrintUtil.toastMakeText("请至少选择一张图片");
                    } else {
                        List<AlbumImgInfo> imgInfos = new ArrayList<>();
                        for (DevicePhotoInfo info : checkPhoto) {
                            AlbumImgInfo imgInfo = new AlbumImgInfo();
                            imgInfo.setPath(info.getPath());
                            // Marks each picture as coming from the device rather than the phone,
                            // keeping its path, name, times and partition.
                            imgInfo.setRoute(true);
                            imgInfo.setName(info.getName());
                            imgInfo.setTime(info.getTime());
                            imgInfo.setMtime(info.getMtime());
                            imgInfo.setPartitionName(info.getPartitionName());
                            imgInfos.add(imgInfo);
                        }
                        if (TextUtils.isEmpty(title)) {
                            Album album = new Album();
                            album.setAlbumImgInfoList(imgInfos);
                            Intent intent = new Intent(mActivity, AlbumActivity.class);
                            intent.putExtra("album", album);
                            startActivity(intent);
                            finish();
                        } else if (title.equals("choose")){
                            Intent intent = new Intent();

                            intent.putExtra("choosePic", JSONUtil.toString(imgInfos));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (title.equals("change") || title.equals("cover")){
                            Intent intent = new Intent();
                            // Only the first picture is returned; the pick limit for these titles
                            // keeps the selection to one.
                            intent.putExtra("choosePic", imgInfos.get(0));
                            // Echoes the caller's INDEX back so it can tell which slot to replace.
                            intent.putExtra("index", getIntent().getIntExtra("INDEX", 0));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
            }


        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {

        @Override
        public void onLoadMoreRequested() {
            initData();
        }
    };

    private TagLayout.TabLayoutCheckedListener mTabLayoutCheckedListener = new TagLayout.TabLayoutCheckedListener() {
        @Override
        public void onCheckedTag(DeviceTag tag) {
            //重置搜索参数
            if (tag != null) {
                // A tag id of 0 means no tag filter, so the search key is cleared; a null tag
                // keeps the previous key.
                mPhotoParams.searchKey = tag.getTagId() == 0 ? "" : String.valueOf(tag.getTagId());
                chooseTag = tag;
            }
            mPhotoParams.searchTime = "";
            countTv.setVisibility(View.GONE);
            mAdapter.clearChoose();
            refreshData();
        }

        /**
         * 选中的图片
         */
        @Override
        public void onChecked() {
            // Hands the shared selection list to the tag layout.
            mTagLayout.setCheckedList(checkPhoto);
        }
    };

    private void refreshData() {
        mPhotoParams.lastMemberId = 1;
        mPhotoParams.picNumber = 0;
        // Selection is dropped along with the data, because the reloaded items are new objects.
        mAdapter.clearChoose();
        data.clear();
        mAdapter.notifyDataSetChanged();
        initData();
    }

    /**
     * 获取图片列表
     */
    private void initData() {
        mWaitDialog.show();
        if (TextUtils.isEmpty(mPhotoParams.searchKey)) {
            // With no tag filter, an empty result shows the no-device view; otherwise it shows the
            // empty-tag view.
            mAdapter.setEmptyView(emptyDevice);
        } else {
            mAdapter.setEmptyView(emptyTag);
        }
        StorageBo.listImage(mPhotoParams, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                // When loading is complete, any items are still merged, and then paging ends; a
                // partial page instead allows a further load-more.
                if (result.isLoadComplete()) {
                    List<DevicePhotoInfo> list = result.getListObj(DevicePhotoInfo.class);
                    if (list != null && !list.isEmpty()) {
                        // The last item's picture number and id become the cursor for the next
                        // request.
                        mPhotoParams.picNumber = list.get(list.size() - 1).getPicNumber();
                        mPhotoParams.lastMemberId = list.get(list.size() - 1).getId();
                        // RrrangeData receives the existing list and the new page, and data is
                        // what the adapter shows.
                        RrrangeData.INSTANCE.getData(data, list);
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                } else if (result.isSuccess()) {
                    List<DevicePhotoInfo> list = result.getListObj(DevicePhotoInfo.class);
                    if (list != null && !list.isEmpty()) {
                        mPhotoParams.picNumber = list.get(list.size() - 1).getPicNumber();
                        mPhotoParams.lastMemberId = list.get(list.size() - 1).getId();
                        RrrangeData.INSTANCE.getData(data, list);
                        mAdapter.loadMoreComplete();
                    } else {
                        // A successful reply with no items is reported as a failed load, so the
                        // adapter can offer a retry.
                        mAdapter.loadMoreFail();
                    }
                } else {
                    result.printError();
                    mAdapter.loadMoreFail();
                }
                // Reached on every branch, so the dialog opened in initData is always closed.
                mWaitDialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A delete or ctrl flag from the returning screen means the list may no longer match
            // the device, so the whole list is reloaded.
            boolean isDel = data.getBooleanExtra("request_photo_del",false);
            boolean ctrl = data.getBooleanExtra("request_ctrl", false);
            if(isDel || ctrl){
                refreshData();
            }else if (requestCode == 9 && requestCode == 9 && resultCode == RESULT_OK && data != null) {
                // No reload is needed here; redrawing shows the current checkCount of each item in
                // the shared lists.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
