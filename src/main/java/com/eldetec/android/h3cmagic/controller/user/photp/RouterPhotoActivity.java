/*
 * Shows the router storage's images, plus videos when the storage capability allows, in a
 * four-column grid filtered by the tag chosen in a tag strip, and lets the user select items for
 * bottom-bar actions. Listing runs through initData, which pages via StorageBo. mPhotoParams
 * carries the paging cursor (picNumber, lastMemberId) and the filters between calls, and
 * refreshData puts the cursor back to its start before loading again. The tag strip, tag popup,
 * time dialog, bottom layout and results from child activities all write back into mPhotoParams,
 * chooseTag and the adapter's selection state. The pinned-header decoration and the app bar offset
 * listener share mCurrHeaderPosition and isBarShow to decide which title row carries the header
 * flag.
 */
package com.eldetec.android.h3cmagic.controller.user.photp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.botoomLayout.BottomLayout;
import com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone.DeviceTagListPopup;
import com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone.RouterPhotoAdapter;
import com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone.RrrangeData;
import com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone.TagLayout;
import com.eldetec.android.h3cmagic.dialog.ChooseTimeDialog;
import com.eldetec.android.h3cmagic.dialog.TagManageDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.DeviceTagTime;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.entity.listPhoto.ListPhotoParams;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.GetDeviceInfos;
import com.eldetec.android.h3cmagic.utils.NoDoubleClickUtils;
import com.eldetec.android.h3cmagic.utils.baseAdapter.callback.OnHeaderClickAdapter;
import com.eldetec.android.h3cmagic.utils.baseAdapter.callback.OnHeaderFixedListener;
import com.eldetec.android.h3cmagic.utils.baseAdapter.callback.PinnedHeaderItemDecoration;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class RouterPhotoActivity extends BaseActivity {

    @FindViewById(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @FindViewById(id = R.id.tagLayout)
    private TagLayout mTagLayout;
    @FindViewById(id = R.id.appbar)
    private AppBarLayout mBarLayout;
    public static final int MOST_FILEIDS_SIZE = 500;
    /**
     * Backing list handed to the adapter in initView. RrrangeData merges each page into it and
     * refreshData clears it, so the adapter, both header listeners and clickAdapter all index the
     * same entries by position.
     */
    private List<DevicePhotoInfo> data = new ArrayList<>();
    private RouterPhotoAdapter mAdapter;
    private PinnedHeaderItemDecoration mHeaderItemDecoration;
    @FindViewById(id = R.id.bottom_layout)
    private BottomLayout bottomLayout;
    private ChooseTimeDialog mTimeDialog;
    @FindViewById(id = R.id.img_pull)
    private View pull;
    @FindViewById(id = R.id.toggleBtn)
    private ToggleButton mToggleBtn;
    @FindViewById(id = R.id.back)
    private View back;
    /**
     * Stays -1 until the first app bar offset callback. After that it holds 100dp in pixels plus
     * the app bar's vertical offset.
     */
    private int mRecyclerViewTOP = -1;
    /**
     * Both positions are written by mHeaderFixedListener. The app bar listener reads
     * mCurrHeaderPosition to pick the title row it updates.
     */
    private int mLastHeaderPosition = -1;
    private int mCurrHeaderPosition = 0;
    /**
     * One query object is reused for every page. picNumber and lastMemberId are copied from the
     * last item of each page so the next request continues after it.
     */
    private ListPhotoParams mPhotoParams;
    private WaitDialog mWaitDialog;
    /**
     * True after a refresh or when the app bar is fully expanded, and false once it has nearly
     * collapsed. Only while it is false does the fixed title row get its header flag set.
     */
    private boolean isBarShow = true;
    private DeviceTagListPopup mTagListPopup;
    private TagManageDialog mTagManageDialog;
    private View emptyTag;
    private View emptyDevice;
    /**
     * Currently selected tag. Null means no tag, and every place that needs an id then uses 0.
     */
    private DeviceTag chooseTag;

    /**
     * BottomLayout数据刷新事件监听器
     */
    private BottomLayout.BottomClickListener mBottomClickListener = new BottomLayout.BottomClickListener<DevicePhotoInfo>() {
        @Override
        public void onClick(View v) {
            // An empty selection only shows a toast, and the bottom layout gets no data.
            if (mAdapter.getCheckedList() == null || mAdapter.getCheckedList().isEmpty()) {
                PrintUtil.toastMakeText("请先选择文件");
            } else
                bottomLayout.setData(mAdapter.getCheckedList(), v, chooseTag);
        }

        @Override
        public void onSuccess(boolean isSuccess, int type, List<DevicePhotoInfo> data) {
            // On success, every type clears the selection and leaves choose mode. Type 3 also
            // reloads the tag strip, and type 5 first removes the returned items from the adapter.
            // On failure, only type 3 changes anything: it still removes the returned items.
            if (isSuccess) {
                if (type == 3) {
                    mAdapter.clearChoose();
                    mToggleBtn.setChecked(false);
                    mAdapter.setChoose(false);
                    mAdapter.notifyDataSetChanged();
                    mTagLayout.init(chooseTag == null ? 0 : chooseTag.getTagId());

                } else if (type == 4) {
                    mAdapter.clearChoose();
                    mToggleBtn.setChecked(false);
                    mAdapter.setChoose(false);
                    mAdapter.notifyDataSetChanged();

                } else if (type == 5) {
                    mAdapter.delData(data);
                    mAdapter.clearChoose();
                    mToggleBtn.setChecked(false);
                    mAdapter.setChoose(false);
                    // If the delete leaves the adapter empty, refreshData resets the cursor and
                    // fetches again from the start instead of showing an empty grid.
                    if (mAdapter.getData().size() == 0)
                        refreshData();
                    else
                        mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.clearChoose();
                    mToggleBtn.setChecked(false);
                    mAdapter.setChoose(false);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (type == 3) {
                    mAdapter.delData(data);
                    mAdapter.clearChoose();
                    mToggleBtn.setChecked(false);
                    mAdapter.setChoose(false);
                    if (mAdapter.getData().size() == 0)
                        refreshData();
                    else
                        mAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    private TagManageDialog.TagManageDismissListener mDismissListener = new TagManageDialog.TagManageDismissListener() {
        @Override
        public void dialogDismiss() {
            mTagLayout.init(chooseTag == null ? 0 : chooseTag.getTagId());
        }
    };

    private ChooseTimeDialog.ChooseTimeListener mChooseTimeListener = new ChooseTimeDialog.ChooseTimeListener() {
        @Override
        public void onChooseTime(DeviceTagTime time) {
            if (time != null) {
                // Every paging and filter field is copied from mPhotoParams except searchKey and
                // searchTime, which are set below.
                ListPhotoParams params = new ListPhotoParams();
                params.searchType = 5;
                params.orderBy = mPhotoParams.orderBy;
                params.partitionName = mPhotoParams.partitionName;
                params.picNumber = mPhotoParams.picNumber;
                params.path = mPhotoParams.path;
                params.lastMemberId = mPhotoParams.lastMemberId;
                params.mediaType = mPhotoParams.mediaType;
                // The search gets its own params, so the params this list pages with keep no
                // time filter.
                params.searchKey = chooseTag == null ? "" : String.valueOf(chooseTag.getTagId());
                params.searchTime = time.getTime();
                RouterPhotoSearchResultActivity.actionStart(mActivity, params, chooseTag);
            }
        }

        @Override
        public void onWaitDialog(boolean isShow) {
            // The same wait dialog is used by initData, so the time dialog shares the single
            // dialog instance.
            if (isShow) mWaitDialog.show();
            else mWaitDialog.dismiss();
        }
    };

    private DeviceTagListPopup.DeviceTagListClickListener mTagListClickListener = new DeviceTagListPopup.DeviceTagListClickListener() {
        @Override
        public void onTagClick(DeviceTag tag) {
            if (tag != null) {
                // Sets the tag filter and chosen tag and clears the selection. This method itself
                // does not reload the list.
                mPhotoParams.searchKey = String.valueOf(tag.getTagId());
                chooseTag = tag;
                mAdapter.clearChoose();
                mTagLayout.move(tag);
            }
        }

        @Override
        public void onEditTag() {
            mTagManageDialog.initData().show();
        }

        @Override
        public void onChecked() {
            mTagListPopup.setCheckedList(mAdapter.getCheckedList());
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pull:
                    // Drops the popup below the toggle, shifted left by 50dp converted to pixels.
                    mTagListPopup.initData().showAsDropDown(mToggleBtn, 0 - Window.toPx(50), 0);
                    break;
                case R.id.back:
                    finish();
                    break;
            }
        }
    };

    /**
     * 选择模式开关监听器
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Visibility follows every change of the toggle, including setChecked calls made in
            // code.
            bottomLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Only taps reach this branch, so calls to setChecked(false) elsewhere do not change
            // the adapter. That is why every such caller also calls
            // mAdapter.setChoose(false) itself.
            if (buttonView.isPressed()) {
                mAdapter.setChoose(isChecked);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private OnHeaderFixedListener mHeaderFixedListener = new OnHeaderFixedListener() {
        @Override
        public void onHeaderReady(int lastPosition, int position) {
            // First clears the header flag from every title row except the one at position, so
            // afterwards only that row can still hold it. It then sets the flag on that row only
            // while the app bar is collapsed. The size check covers a position left over after
            // refreshData has emptied the list.
            mLastHeaderPosition = lastPosition;
            mCurrHeaderPosition = position;
            if (data == null || data.isEmpty()) return;
            for (int i = 0; i < data.size(); i++) {
                DevicePhotoInfo temp = data.get(i);
                if (temp.isTitle() && temp.isHeader() && i != position) {
                    temp.setHeader(false);
                    mAdapter.notifyItemChanged(i);
                }
            }
            if (data.size() > position && !isBarShow)
                data.get(position).setHeader(true);
            // Redraws the previously fixed header; -1 means there was none.
            if (lastPosition != -1)
                mAdapter.notifyItemChanged(lastPosition);
        }
    };

    private OnHeaderClickAdapter clickAdapter = new OnHeaderClickAdapter() {
        @Override
        public void onHeaderClick(View component, int viewId, int position) {
            // position is used as an index into data, while the adapter refresh below adds the
            // decoration's data position offset. For example, with an offset of 1, data index 3
            // refreshes adapter item 4.
            DevicePhotoInfo temp = data.get(position);
            switch (viewId) {
                case R.id.layout_right:
                    // The time dialog opens only from a title row that currently holds the header
                    // flag, which is set only while the app bar is collapsed.
                    if (temp.isHeader()) mTimeDialog.show(chooseTag);
                    break;
                case R.id.layoutCheck:
                    temp.toggle();
                    mAdapter.notifyItemChanged(position + mHeaderItemDecoration.getDataPositionOffset());
                    mAdapter.chooseAllToggle(!temp.isCheck(), temp);
                    break;
            }
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Disables the tag strip while a page loads. initData's callback re-enables it 500 ms
            // after any response, success or failure.
            mTagLayout.setRadioGroupEnable(false);
            initData();
        }
    };


    /**
     * 标签改变
     */
    private TagLayout.TabLayoutCheckedListener mTabLayoutCheckedListener = new TagLayout.TabLayoutCheckedListener() {
        @Override
        public void onCheckedTag(DeviceTag tag) {
            // A repeated tap inside NoDoubleClickUtils' window moves the strip back to the current
            // tag and triggers no reload.
            if (NoDoubleClickUtils.isDoubleClick()) {
                //重复点击时回到当前选中的标签
                mTagLayout.move(chooseTag);
            } else {
                if (tag != null) {
                    // Tag id 0 becomes an empty searchKey, which initData treats as no tag filter
                    // and answers with the device empty view. A null tag keeps the previous key
                    // and chosen tag but still clears the time filter and reloads.
                    mPhotoParams.searchKey = tag.getTagId() == 0 ? "" : String.valueOf(tag.getTagId());
                    chooseTag = tag;
                }
                mPhotoParams.searchTime = "";
                mAdapter.setDeviceTag(tag);
                refreshData();
            }
        }

        @Override
        public void onChecked() {
            mTagLayout.setCheckedList(mAdapter.getCheckedList());
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_photo);
        // Read under the same key that actionStart writes; it is null when the activity was
        // started without a tag.
        chooseTag = (DeviceTag) getIntent().getSerializableExtra("DeviceTag");
        initView();
    }

    /**
     * Builds mPhotoParams and the dialogs before wiring any listener, because those listeners read
     * and write mPhotoParams and the dialogs when they fire.
     */
    private void initView() {
        mPhotoParams = new ListPhotoParams();
        mPhotoParams.searchType = 5;
        mPhotoParams.orderBy = 2;
        mPhotoParams.searchKey = chooseTag == null ? "" : String.valueOf(chooseTag.getTagId());
        // Placeholder value, replaced by the cached partition name once the device infos callback
        // below runs.
        mPhotoParams.partitionName = "Magic";
        // picNumber 0 and lastMemberId 1 form the start-of-list cursor that refreshData restores.
        mPhotoParams.picNumber = 0;
        mPhotoParams.path = "/";
        mPhotoParams.lastMemberId = 1;
        mTimeDialog = new ChooseTimeDialog(mActivity, chooseTag);
        mTimeDialog.setChooseTimeListener(mChooseTimeListener);
        mTagListPopup = new DeviceTagListPopup(mActivity);
        mTagListPopup.setDeviceTagClickListener(mTagListClickListener);
        mTagManageDialog = new TagManageDialog(mActivity);
        mTagManageDialog.setDismissListener(mDismissListener);
        mWaitDialog = new WaitDialog(mActivity);

        mToggleBtn.setOnCheckedChangeListener(mCheckedChangeListener);

        bottomLayout.setBottomClickListener(mBottomClickListener);
        bottomLayout.setmActivity(this);

        pull.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);

        // The adapter starts in choose mode only if the toggle is already checked.
        mAdapter = new RouterPhotoAdapter(data, mToggleBtn.isChecked(), chooseTag);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        // Clicks on layout_right and layoutCheck inside a pinned header go to clickAdapter, and
        // changes of the fixed header go to mHeaderFixedListener.
        mHeaderItemDecoration = new PinnedHeaderItemDecoration.Builder(1).enableDivider(false).setHeaderFixedListener(mHeaderFixedListener).setClickIds(R.id.layout_right, R.id.layoutCheck).disableHeaderClick(false).setHeaderClickListener(clickAdapter).create();
        mRecyclerView.addItemDecoration(mHeaderItemDecoration);
        mAdapter.setOnLoadMoreListener(mRequestLoadMoreListener);
        mRecyclerView.setAdapter(mAdapter);

        mBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // With 100dp equal to 300px, an expanded bar (offset 0) gives 300 and an offset of
                // -295 gives 5, which is below 10 and counts as collapsed. Any value from 10 up to
                // 299 matches neither branch, so the state stays as it was.
                mRecyclerViewTOP = Window.toPx(100) + verticalOffset;
                //AppbarLayout中子View所占的高度
                if (data == null || data.isEmpty()) return;
                if (mCurrHeaderPosition <= -1) return;
                if (data == null || data.size() <= mCurrHeaderPosition)
                    return;
                DevicePhotoInfo temp = data.get(mCurrHeaderPosition);
                if (mRecyclerViewTOP < 10) {
                    //首先判断是否显示
                    isBarShow = false;
                    if (temp.isTitle() && !temp.isHeader()) {
                        temp.setHeader(true);
                        mAdapter.notifyItemChanged(mCurrHeaderPosition);
                    }
                } else if (mRecyclerViewTOP == Window.toPx(100)) {
                    isBarShow = true;
                    if (temp.isTitle() && temp.isHeader()) {
                        temp.setHeader(false);
                        mAdapter.notifyItemChanged(mCurrHeaderPosition);
                    }
                }
            }
        });

        mTagLayout.setmActivity(this);
        mTagLayout.setmTagId(chooseTag == null ? 0 : chooseTag.getTagId());
        GetDeviceInfos.INSTANCE.getDeviceInfos(new GetDeviceInfos.DeviceInfosCallBack() {
            @Override
            public void getDeviceInfos(List<DeviceInfos> deviceInfoList) {
                // The partition name is taken from StringCache only after device infos arrive.
                // This callback shows the wait dialog and starts the tag strip; it does not call
                // initData directly.
                mPhotoParams.partitionName = StringCache.get("partitionName");
                if (!mWaitDialog.isShowing())
                    mWaitDialog.show();
                mTagLayout.init(chooseTag == null ? 0 : chooseTag.getTagId());
            }
        });
        mTagLayout.setTabLayoutCheckedListener(mTabLayoutCheckedListener);
        // Two empty views are inflated once. initData swaps between them depending on whether a
        // tag filter is set.
        emptyTag = mInflater.inflate(R.layout.empty_view, null);
        emptyDevice = mInflater.inflate(R.layout.empty_device_device, null);
        mAdapter.setEmptyView(emptyTag);
    }


    /**
     * Fetches the page after the current cursor without resetting it, which lets load-more and
     * refreshData share this method.
     */
    private void initData() {
        if (!mWaitDialog.isShowing())
            mWaitDialog.show();

        // An empty searchKey means no tag filter, so the device empty view is shown. Otherwise the
        // tag empty view is shown.
        if (TextUtils.isEmpty(mPhotoParams.searchKey))
            mAdapter.setEmptyView(emptyDevice);
        else
            mAdapter.setEmptyView(emptyTag);

        StorageResultCallBack storageResultCallBack = new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult sr) {
                // A response marked complete is the last page, so load-more ends whether or not it
                // carried items. When it carried items, the cursor still advances and the items
                // are merged first.
                if (sr.isLoadComplete()) {
                    List<DevicePhotoInfo> data = sr.getListObj(DevicePhotoInfo.class);
                    if ((data == null || data.isEmpty()))
                        mAdapter.loadMoreEnd();
                    else {
                        // The cursor comes from the page's last item. For example, if that item
                        // has picNumber 42 and id 977, the next request sends picNumber 42 and
                        // lastMemberId 977.
                        mPhotoParams.picNumber = data.get(data.size() - 1).getPicNumber();
                        mPhotoParams.lastMemberId = data.get(data.size() - 1).getId();
                        RrrangeData.INSTANCE.getData(RouterPhotoActivity.this.data, data);
                        mAdapter.loadMoreEnd();
                    }
                } else if (sr.isSuccess()) {
                    // A successful page that is not the last one completes load-more. If that page
                    // is empty, load-more is marked failed instead.
                    List<DevicePhotoInfo> data = sr.getListObj(DevicePhotoInfo.class);
                    if ((data == null || data.isEmpty()))
                        mAdapter.loadMoreFail();
                    else {
                        mPhotoParams.picNumber = data.get(data.size() - 1).getPicNumber();
                        mPhotoParams.lastMemberId = data.get(data.size() - 1).getId();
                        RrrangeData.INSTANCE.getData(RouterPhotoActivity.this.data, data);
                        mAdapter.loadMoreComplete();
                    }

                } else if ("20002".equals(sr.getRetCode())) {
                    mAdapter.loadMoreFail();
                    sr.printError();
                } else {
                    mAdapter.loadMoreFail();
                    sr.printError();
                }

                // Runs after every response and undoes the disabling done in onLoadMoreRequested.
                mTagLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTagLayout.setRadioGroupEnable(true);
                    }
                }, 500);

                mWaitDialog.dismiss();
            }
        };
        // When the video capability is present, mediaType is set to 2 and images and videos are
        // listed together. Otherwise only images are listed and mediaType is left as it is.
        if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
            mPhotoParams.mediaType = 2;
            StorageBo.listImageVideo(mPhotoParams, storageResultCallBack);
        } else
            StorageBo.listImage(mPhotoParams, storageResultCallBack);

    }

    /**
     * Restores the start-of-list cursor and header state, and clears the selection and the list.
     * The adapter is notified before fetching so stale rows are not shown while the first page
     * loads.
     */
    private void refreshData() {
        isBarShow = true;
        mPhotoParams.lastMemberId = 1;
        mPhotoParams.picNumber = 0;
        mAdapter.clearChoose();
        data.clear();
        mAdapter.notifyDataSetChanged();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            // A null intent returns here, which also skips the UMShareAPI forwarding at the end.
            if (data == null) return;
            boolean isDel = data.getBooleanExtra("request_photo_del", false);
            boolean ctrl = data.getBooleanExtra("request_ctrl", false);
            boolean hasAddTag = data.getBooleanExtra("request_add", false);
            if (hasAddTag) {
                mToggleBtn.setChecked(false);
                mAdapter.setChoose(false);
                mTagLayout.init(chooseTag == null ? 0 : chooseTag.getTagId());
            } else if (isDel) {
                // The deleted items arrive as a serializable list and are removed locally. A full
                // reload happens only if the grid is left empty.
                List<DevicePhotoInfo> mData = (List<DevicePhotoInfo>) data.getSerializableExtra("request_photo_del_data");
                mAdapter.delData(mData);
                if (mAdapter.getData().size() == 0)
                    refreshData();
                else
                    mAdapter.notifyDataSetChanged();
            } else if (ctrl) {
                mToggleBtn.setChecked(false);
                mAdapter.setChoose(false);
                refreshData();
            } else if (resultCode == RESULT_OK && data != null)
                mAdapter.notifyDataSetChanged();
        }
        else if (requestCode == 16) {
            // A modified result leaves choose mode and reloads the tag strip with the current tag,
            // or with 0 when there is none.
            if (data == null) return;
            boolean isModified = data.getBooleanExtra("request_is_modified", false);
            if (isModified) {
                mToggleBtn.setChecked(false);
                mAdapter.setChoose(false);
                mTagLayout.init(chooseTag == null ? 0 : chooseTag.getTagId());
            }
        }
        // Every result that reaches this line, including requests 9 and 16, is also passed to
        // UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * tag may be null, and onCreate reads it back under the same "DeviceTag" key.
     */
    public static void actionStart(Context context, DeviceTag tag) {
        Intent intent = new Intent(context, RouterPhotoActivity.class);
        intent.putExtra("DeviceTag", tag);
        context.startActivity(intent);
    }
}
