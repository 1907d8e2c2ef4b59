/*
 * Shows the photos, and also videos when the storage capability allows, that match a device tag or
 * a chosen time, in a four-column grid with pinned title rows, and lets the user select them and
 * act on them. onCreate reads the query and tag from the intent and rewrites the query fields.
 * initView then wires the adapter, the header decoration and the listeners before initData sends
 * the first page request. Each response is merged into the shared data list, and the last item's
 * picNumber and id become the cursor for the next load-more request; refreshData empties the list
 * and starts again. The app bar offset listener and the header callback together decide which
 * title row is flagged as header. Removals reported by the bottom bar or by a screen opened from
 * here set isModified, which setResult hands back to the caller on exit.
 */
package com.eldetec.android.h3cmagic.controller.user.photp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.botoomLayout.BottomLayout;
import com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone.RouterPhotoAdapter;
import com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone.RrrangeData;
import com.eldetec.android.h3cmagic.dialog.ChooseTimeDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.DeviceTagTime;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.entity.listPhoto.ListPhotoParams;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.baseAdapter.callback.OnHeaderClickAdapter;
import com.eldetec.android.h3cmagic.utils.baseAdapter.callback.OnHeaderFixedListener;
import com.eldetec.android.h3cmagic.utils.baseAdapter.callback.PinnedHeaderItemDecoration;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class RouterPhotoSearchResultActivity extends BaseActivity {
    /**
     * Result extra key; setResult always stores isModified under it, so the caller can tell
     * whether its own list needs reloading.
     */
    public static final String REQUEST_IS_MODIFIED = "request_is_modified";
    /**
     * Request code used by actionStart, so the caller's onActivityResult can recognise this
     * screen's result.
     */
    public static final int REQUEST_CODE = 0x10;
    //布局
    @FindViewById(id = R.id.layout_hor)
    private View horLayout;
    @FindViewById(id = top.zibin.luban.R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.back)
    private View back;
    @FindViewById(id = R.id.toggleBtn)
    private ToggleButton mToggleBtn;
    @FindViewById(id = R.id.appbar)
    private AppBarLayout mBarLayout;

    //展示
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @FindViewById(id = R.id.bottom_layout)
    private BottomLayout bottomLayout;

    //数据
    private RouterPhotoAdapter mAdapter;
    /**
     * Passed to the adapter at construction. RrrangeData fills it, and the scroll and header
     * callbacks index into it by position.
     */
    private List<DevicePhotoInfo> data = new ArrayList<>();
    private PinnedHeaderItemDecoration mHeaderItemDecoration;
    /**
     * Set when items are removed or the list is reloaded after a change elsewhere; returned to the
     * caller through REQUEST_IS_MODIFIED.
     */
    private boolean isModified = false;
    /**
     * Query and paging state for every request; picNumber and lastMemberId carry the cursor of the
     * last loaded item into the next call.
     */
    private ListPhotoParams mPhotoParams;
    private ChooseTimeDialog mTimeDialog;
    private WaitDialog mWaitDialog;
    private DeviceTag mDeviceTag;

    //滑动
    private int mRecyclerViewTOP = -1;
    private int mLastHeaderPosition = -1;
    /**
     * Position of the title row that the header decoration currently pins; the app bar listener
     * flags or unflags this row.
     */
    private int mCurrHeaderPosition = 0;
    /**
     * Becomes false once the app bar is nearly collapsed (top under 10px); only then does
     * onHeaderReady flag the pinned row as header.
     */
    private boolean isBarShow = true;

    //空试图
    private View emptyTag, emptyDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_photo);
        horLayout.setVisibility(View.GONE);
        // initData reads mPhotoParams without a null check, so the starting intent must carry it;
        // both extras are written by actionStart.
        mPhotoParams = (ListPhotoParams) getIntent().getSerializableExtra("mPhotoParams");
        mDeviceTag = (DeviceTag) getIntent().getSerializableExtra("mDeviceTag");
        // A missing tag is replaced by a default DeviceTag so that the later getTagId and
        // getTagName calls have an object.
        if (mDeviceTag == null) mDeviceTag = new DeviceTag();
        if (mDeviceTag != null && mPhotoParams != null) {
            // Tag id 0 means no tag filter and gives an empty searchKey, which initData also uses
            // to choose the device empty view; tag 7 gives searchKey "7".
            mPhotoParams.searchKey = mDeviceTag.getTagId() == 0 ? "" : String.valueOf(mDeviceTag.getTagId());
            // Starts paging from the root path with a zero cursor.
            mPhotoParams.picNumber = 0;
            mPhotoParams.path = "/";
            mPhotoParams.lastMemberId = 0;
            // Ids 0 and Integer.MAX_VALUE show the bare tag name; any other id gets a '#' prefix,
            // so name "cat" becomes "#cat".
            titleTv.setText(mDeviceTag.getTagId() == 0 || mDeviceTag.getTagId() == Integer.MAX_VALUE ? mDeviceTag.getTagName() : "#" + mDeviceTag.getTagName());
        }
        // initView must run first, because initData uses the wait dialog, the adapter and the
        // empty views that it creates.
        initView();
        initData();
    }


    /**
     * 跳转
     */
    public static void actionStart(GeekActivity context, ListPhotoParams mPhotoParams, DeviceTag mDeviceTag) {
        // Both objects travel as Serializable extras under the keys onCreate reads back. Starting
        // for a result with REQUEST_CODE lets the caller receive REQUEST_IS_MODIFIED.
        Intent starter = new Intent(context, RouterPhotoSearchResultActivity.class);
        starter.putExtra("mPhotoParams", mPhotoParams);
        starter.putExtra("mDeviceTag", mDeviceTag);
        context.startActivityForResult(starter, REQUEST_CODE);
    }

    private void initView() {
        mTimeDialog = new ChooseTimeDialog(mActivity, mDeviceTag);
        mTimeDialog.setChooseTimeListener(mChooseTimeListener);
        mWaitDialog = new WaitDialog(mActivity);
        //底部按钮
        bottomLayout.setBottomClickListener(mBottomClickListener);
        bottomLayout.setmActivity(this);
        back.setOnClickListener(clickListener);
        mToggleBtn.setOnCheckedChangeListener(mCheckedChangeListener);

        // The adapter starts in selection mode only if the toggle is already checked.
        mAdapter = new RouterPhotoAdapter(data, mToggleBtn.isChecked(), mDeviceTag);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        // Pins title rows at the top. onHeaderReady reports each change of pinned position, and
        // taps on layout_right or layoutCheck inside a pinned header go to clickAdapter.
        mHeaderItemDecoration = new PinnedHeaderItemDecoration.Builder(1)
                .enableDivider(false)
                .setHeaderFixedListener(mHeaderFixedListener) //设置监听器
                .setClickIds(R.id.layout_right, R.id.layoutCheck)    //点击区域
                .disableHeaderClick(false)
                .setHeaderClickListener(clickAdapter) //点击回调
                .create();
        mRecyclerView.addItemDecoration(mHeaderItemDecoration);
        // Load-more just calls initData again, which continues from the cursor stored in
        // mPhotoParams.
        mAdapter.setOnLoadMoreListener(mRequestLoadMoreListener);//设置监听器
        mRecyclerView.setAdapter(mAdapter);
        mBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i is 0 when the bar is fully expanded and grows negative as it
                // collapses. If toPx(50) is 150, an offset of -145 gives a top of 5, which counts
                // as collapsed.
                mRecyclerViewTOP = Window.toPx(50) + i;
                if (data == null || data.isEmpty() || mCurrHeaderPosition <= -1) {
                    return;
                }
                // Guards against a header position left over from before the data shrank.
                if (!(data != null && data.size() > mCurrHeaderPosition)) return;
                DevicePhotoInfo mInfo = data.get(mCurrHeaderPosition);
                // A nearly collapsed bar flags the current title row as header. Only a fully
                // expanded bar (top equal to the full toPx(50)) clears the flag, so offsets in
                // between leave it as it is.
                if (mRecyclerViewTOP < 10) {
                    //开启
                    isBarShow = false;
                    if (mInfo.isTitle() && !mInfo.isHeader()) {
                        mInfo.setHeader(true);
                        mAdapter.notifyItemChanged(mCurrHeaderPosition);
                    }
                } else if (mRecyclerViewTOP == Window.toPx(50)) {
                    //收起
                    isBarShow = true;
                    if (mInfo.isTitle() && mInfo.isHeader()) {
                        mInfo.setHeader(false);
                        mAdapter.notifyItemChanged(mCurrHeaderPosition);  //刷新！
                    }
                }
            }
        });
        // Two empty views are inflated; initData picks one for each search.
        emptyTag = mInflater.inflate(R.layout.empty_view, null);
        emptyDevice = mInflater.inflate(R.layout.empty_device_device, null);
        mAdapter.setEmptyView(emptyTag);

    }

    private void initData() {
        mWaitDialog.show();
        // An empty searchKey (tag id 0) shows the device empty view; any other key shows the tag
        // empty view.
        if (TextUtils.isEmpty(mPhotoParams.searchKey)) {
            mAdapter.setEmptyView(emptyDevice);
        } else {
            mAdapter.setEmptyView(emptyTag);
        }
        // isLoadComplete means no more pages: any returned items are still merged, then
        // loadMoreEnd stops further load-more calls. A plain success merges and re-enables
        // load-more, while an empty success or an error marks the load as failed. The wait dialog
        // is dismissed in every branch.
        StorageResultCallBack storageResultCallBack = new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isLoadComplete()) {
                    List<DevicePhotoInfo> mList = result.getListObj(DevicePhotoInfo.class);
                    if (mList != null && !mList.isEmpty()) {
                        // The last item's picNumber and id become the cursor for the next request.
                        mPhotoParams.picNumber = mList.get(mList.size() - 1).getPicNumber();
                        mPhotoParams.lastMemberId = mList.get(mList.size() - 1).getId();
                        RrrangeData.INSTANCE.getData(data, mList);
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                } else if (result.isSuccess()) {
                    List<DevicePhotoInfo> mList = result.getListObj(DevicePhotoInfo.class);
                    if (mList != null && !mList.isEmpty()) {
                        mPhotoParams.picNumber = mList.get(mList.size() - 1).getPicNumber();
                        mPhotoParams.lastMemberId = mList.get(mList.size() - 1).getId();
                        RrrangeData.INSTANCE.getData(data, mList);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreFail();
                    }

                } else {
                    result.printError();
                    mAdapter.loadMoreFail();
                }
                mWaitDialog.dismiss();
            }
        };

        // With video management supported, the query sets mediaType 2 and uses the image-and-video
        // listing; otherwise only images are listed.
        if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
            mPhotoParams.mediaType = 2;
            StorageBo.listImageVideo(mPhotoParams, storageResultCallBack);
        } else {
            StorageBo.listImage(mPhotoParams, storageResultCallBack);
        }
    }

    /**
     * Clears selections and all loaded rows, rewinds the cursor fields and reloads the first page.
     * isBarShow is reset so that no row is flagged as header until the bar collapses again.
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

    //底部按钮监听器
    private BottomLayout.BottomClickListener mBottomClickListener = new BottomLayout.BottomClickListener<DevicePhotoInfo>() {
        @Override
        public void onClick(View view) {
            // With no selection the user only gets a toast, and nothing is passed to the bottom
            // bar.
            if (mAdapter.getCheckedList() == null || mAdapter.getCheckedList().isEmpty()) {
                PrintUtil.toastMakeText("请先选择文件");
                return;
            }
            bottomLayout.setData(mAdapter.getCheckedList(), view, mDeviceTag);
        }

        @Override
        public void onSuccess(boolean isSuccess, int type, final List<DevicePhotoInfo> data) {
            if (isSuccess) {
                if (type == 3) {
                    isModified = true;
                    // A successful type 3 removes the items from this list only for tag id
                    // Integer.MAX_VALUE; for other tags the rows stay and only the selection is
                    // cleared.
                    if (mDeviceTag != null && mDeviceTag.getTagId() == Integer.MAX_VALUE) {
                        // Posted to the RecyclerView, so the removal runs on the UI thread after
                        // the bottom bar's callback has returned.
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.delData(data);
                                mAdapter.clearChoose();
                                mToggleBtn.setChecked(false);
                                mAdapter.setChoose(false);
                                // If the removal emptied the list, it reloads from the start;
                                // otherwise it just redraws.
                                if (mAdapter.getData().size() == 0) {
                                    refreshData();
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        mAdapter.clearChoose();
                        mToggleBtn.setChecked(false);
                        mAdapter.setChoose(false);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (type == 4) {
                    mAdapter.clearChoose();
                    mToggleBtn.setChecked(false);
                    mAdapter.setChoose(false);
                    mAdapter.notifyDataSetChanged();
                } else if (type == 5 && isSuccess) {
                    {
                        isModified = true;
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.delData(data);
                                mAdapter.clearChoose();
                                mToggleBtn.setChecked(false);
                                mAdapter.setChoose(false);
                                if (mAdapter.getData().size() == 0) {
                                    refreshData();
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            } else {
                // A failed type 3 still removes the items and sets isModified, much like the
                // success path, but it runs right away instead of being posted.
                if (type == 3) {
                    {
                        isModified = true;
                        mAdapter.delData(data);
                        mAdapter.clearChoose();
                        mToggleBtn.setChecked(false);
                        mAdapter.setChoose(false);
                        if (mAdapter.getData().size() == 0) {
                            refreshData();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                }

            }
        }
    };

    //checked 监听器
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            bottomLayout.setVisibility(b ? View.VISIBLE : View.GONE);
            // isPressed lets only user taps through. The setChecked(false) calls elsewhere change
            // the toggle and the bottom bar without touching the adapter here.
            if (compoundButton.isPressed()) {
                mAdapter.setChoose(b);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    // The back button and system back both leave through setResult, so the caller
                    // always receives the isModified flag.
                    setResult();
                    break;
            }
        }
    };

    //选择时间回调
    private ChooseTimeDialog.ChooseTimeListener mChooseTimeListener = new ChooseTimeDialog.ChooseTimeListener() {
        @Override
        public void onChooseTime(DeviceTagTime deviceTagTime) {
            // A chosen time switches the query to searchType 5 with that time and reloads from the
            // first page; searchKey stays as it was.
            if (deviceTagTime != null) {
                mPhotoParams.searchType = 5;
                mPhotoParams.searchTime = deviceTagTime.getTime();
                refreshData();
            }
        }

        @Override
        public void onWaitDialog(boolean isShow) {
            // Lets the time dialog show or hide this screen's wait dialog during its own work.
            if (isShow) mWaitDialog.show();
            else mWaitDialog.dismiss();
        }
    };

    //加载回调
    private OnHeaderFixedListener mHeaderFixedListener = new OnHeaderFixedListener() {
        @Override
        public void onHeaderReady(int lastPosition, int position) {
            //实时刷新修改
            mLastHeaderPosition = lastPosition;
            mCurrHeaderPosition = position;
            if (data == null || data.isEmpty()) {
                return;
            }
            //初始化
            for (int i = 0; i < data.size(); i++) {
                DevicePhotoInfo mInfo = data.get(i);
                if (mInfo.isTitle() && mInfo.isHeader()) {
                    mInfo.setHeader(false);
                    mAdapter.notifyItemChanged(i);
                }
            }
            //设置
            if (data.size() > position && !isBarShow) {
                DevicePhotoInfo mInfo = data.get(position);
                mInfo.setHeader(true);
            }
            if (lastPosition != -1) {
                mAdapter.notifyItemChanged(lastPosition);
            }
        }
    };
    //header点击
    private OnHeaderClickAdapter clickAdapter = new OnHeaderClickAdapter() {
        @Override
        public void onHeaderClick(View view, int id, int i) {
            // i indexes data directly, while notifyItemChanged adds the decoration's data position
            // offset to get the adapter position.
            DevicePhotoInfo devicePhotoInfo = data.get(i);
            switch (id) {
                case R.id.layoutCheck:
                    devicePhotoInfo.toggle();
                    mAdapter.notifyItemChanged(mHeaderItemDecoration.getDataPositionOffset() + i);
                    // chooseAllToggle receives the opposite of the header's state after the
                    // toggle.
                    mAdapter.chooseAllToggle(!devicePhotoInfo.isCheck(), devicePhotoInfo);
                    break;
                case R.id.layout_right:
                    // The time dialog opens only from a header that is currently flagged as
                    // pinned.
                    if (devicePhotoInfo.isHeader())
                        mTimeDialog.show(mDeviceTag);
                    break;
            }
        }
    };
    //加载更多
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            initData();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 9 carries extras describing deletions or control changes made on the screen
        // opened from here. The share API receives every result afterwards, whatever the code.
        if (requestCode == 9) {
            if (data == null) return;
            boolean isDel = data.getBooleanExtra("request_photo_del", false);
            boolean isCtrl = data.getBooleanExtra("request_ctrl", false);
            // Deleted items are removed locally, while a control change (isCtrl) leaves selection
            // mode and reloads the whole list.
            if (isDel) {
                List<DevicePhotoInfo> mList = (List<DevicePhotoInfo>) data.getSerializableExtra("request_photo_del_data");
                mAdapter.delData(mList);
                if (mAdapter.getData().size() == 0) {
                    refreshData();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                isModified = true;
            } else if (isCtrl) {
                mToggleBtn.setChecked(false);
                mAdapter.setChoose(false);
                refreshData();
                isModified = true;
            } else {
                // With neither flag set, only a RESULT_OK result redraws the grid.
                if (resultCode != RESULT_OK || data == null)
                    return;
                mAdapter.notifyDataSetChanged();
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        setResult();
    }

    /**
     * Always reports RESULT_OK; the extra tells the caller whether the list changed.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(REQUEST_IS_MODIFIED, isModified);
        setResult(RESULT_OK, intent);
        finish();
    }

}
