/*
 * Shows a photo home page: a pull-to-refresh list with a banner view and a local-photo view as
 * headers, followed by router photos that are fetched page by page and grouped into rows of seven.
 * On resume, after a 500 ms delay, it reloads the user icon, the router photo list and both
 * headers. A swipe refresh and refreshDataAfterPsw do the same reload, but isRefresh makes them
 * skip while a reload is already flagged. Paging state lives in tagId and tagOffset: a full
 * refresh resets both, and each non-empty page advances them. Router photos are requested only for
 * one product type; any other type shows the empty view.
 */
package com.eldetec.android.h3cmagic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.UserDataActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.util.mainPage.MainPageMultiItemAdapter;
import com.eldetec.android.h3cmagic.controller.user.storage.ChooseFileActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.PicAndVideoChooseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.fileEntity.TagImageInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.TagImageInfoList;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.view.BannerView;
import com.eldetec.android.h3cmagic.view.MainPageLocalPhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @describe:图片主页
 */
@Deprecated
public class FragmentSetPhoto extends GeekFragment {
    public static final String TAG = "Photo";
    private View mView = null;

    @FindViewById(id = R.id.mRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @FindViewById(id = R.id.img_photo_usericon)
    private ImageView userIcon;
    private MainPageMultiItemAdapter mAdapter;
    //用户信息
    private String name;
    private String sex;
    private String sign;
    private String img;

    @FindViewById(id = R.id.tv_remind)
    private TextView remindTv;

    @FindViewById(id = R.id.empty)
    private View empty;
    private BannerView mBannerView;
    private MainPageLocalPhotoView localPhoto;

    /**
     * Paging cursor sent to StorageBo.getMainPageTagList: the tag id of the last item received, or
     * 0 to start from the beginning.
     */
    private int tagId = 0;
    /**
     * Count of items received since the last full refresh, sent with tagId as the second paging
     * value.
     */
    private int tagOffset = 0;
    /**
     * Set while a swipe or refreshDataAfterPsw reload is running; cleared by the response, by the
     * product-type early return, or by the 15 s timeout.
     */
    private boolean isRefresh = false;
    /**
     * The adapter is built with this same list, so refreshData clears it in place rather than
     * replacing it.
     */
    private List<TagImageInfoList> data = new ArrayList<>();
    /**
     * Flat list of every photo received since the last refresh; arrangeData regroups all of it
     * into rows after each page.
     */
    private List<TagImageInfo> tagImageList = new ArrayList<>();
    private WaitDialog waitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = setContentView(inflater, R.layout.fragment_photo, container);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown before the delayed reload; getRouterImgInfo dismisses it on its early return and
        // at the end of every response callback.
        waitDialog.show();
        // Unlike a swipe refresh, this reload does not check or set isRefresh, so it runs on every
        // resume.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
                localPhoto.refreshData();
                mBannerView.refreshData();
            }
        }, 500L);
        // Stays hidden until the local-photo callback reports a nonzero count.
        remindTv.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBannerView.stop();
    }

    //刷新数据
    private void refreshData() {
        data.clear();
        tagImageList.clear();
        mAdapter.notifyDataSetChanged();
        // Zeroing the cursor and offset makes the following getRouterImgInfo fetch from the first
        // page.
        tagId = 0;
        tagOffset = 0;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        getUserInfo();
        getRouterImgInfo();
    }

    //视图初始化
    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        mBannerView = new BannerView(mActivity);
        localPhoto = new MainPageLocalPhotoView(mActivity);
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        localPhoto.setLocalPhotoViewCallBack(mLocalPhotoViewCallBack);
        userIcon.setOnClickListener(listener);
        remindTv.setOnClickListener(listener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // The adapter shares the data list, so changes to data show up once notifyDataSetChanged
        // is called.
        mAdapter = new MainPageMultiItemAdapter(mActivity, data);
        // Header order matters: the banner comes first, then the local-photo view, both above the
        // photo rows.
        mAdapter.addHeaderView(mBannerView);
        mAdapter.addHeaderView(localPhoto);
        mAdapter.setOnLoadMoreListener(mRequestLoadMoreListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    //刷新视图调用
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Skips the reload if one is already flagged, so repeated pulls do not start
            // overlapping requests.
            if (!isRefresh) {
                isRefresh = true;
                refreshData();
                localPhoto.refreshData();
                mBannerView.refreshData();
            }
        }
    };

    //加载更多调用
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Requests the next page with the current tagId and tagOffset after a 2 ms delay.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //加载下一页数据
                    getRouterImgInfo();
                }
            }, 2);
        }
    };

    //获取用户信息
    private void getUserInfo() {
        // User info is queried only when BooleanCache.isDefFalse("Localconfig") returns false. Of
        // the four fields read, only img is used here.
        if (!BooleanCache.isDefFalse("Localconfig")) {
            UserBo.queryUserInfo(new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {
                    if (result.isSuccess()) {
                        Map<String, String> map = result.getMap();
                        name = map.get("name");
                        sex = map.get("sex");
                        sign = map.get("sign");
                        img = map.get("img");
                        // An empty img keeps the current icon, while a failed result resets it to
                        // the default icon.
                        if (!TextUtils.isEmpty(img)) {
                            IMGLoad.getInstance().displayImage(userIcon, img);
                        }
                    } else {
                        userIcon.setImageResource(R.drawable.ic_usericon);
                    }
                }
            });
        }
    }


    //获取路由器中照片
    private void getRouterImgInfo() {
        // For any product other than M0, no request is made. The screen shows the empty view and
        // clears the refresh state and the dialog that the caller set up.
        if (ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_M0.getProductTypeId()) {
            empty.setVisibility(View.VISIBLE);
            isRefresh = false;
            mRefreshLayout.setRefreshing(false);
            waitDialog.dismiss();
            return;
        }
        // The response comes in two shapes: one marked load-complete, which ends paging, and one
        // not complete, which leaves paging open.
        StorageBo.getMainPageTagList(tagId, tagOffset, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                isRefresh = false;
                mRefreshLayout.setRefreshing(false);
                // Even when loading is complete, the items on that last page are still appended
                // before loadMoreEnd stops further load-more requests.
                if (result.isLoadComplete())   //全部数据加载完毕
                {
                    List<TagImageInfo> listObj = result.getListObj(TagImageInfo.class);
                    // An empty final page shows the empty view only if nothing was loaded before;
                    // otherwise it just ends paging.
                    if (null == listObj || listObj.isEmpty()) {
                        if (tagImageList.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                            mAdapter.loadMoreEnd();
                        }
                    } else {   //存在有效数据
                        // Example: with tagOffset 14, a page of 7 items whose last tagId is 35
                        // makes the next request use (35, 21).
                        tagId = listObj.get(listObj.size() - 1).getTagId();
                        tagOffset = tagOffset + listObj.size();
                        tagImageList.addAll(listObj);
                        // arrangeData regroups the whole accumulated list, not only the new page,
                        // before it is handed to the adapter.
                        mAdapter.addDataNew(arrangeData());
                        empty.setVisibility(View.GONE);
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // A successful but incomplete page does not call loadMoreEnd, so the adapter
                    // can still ask for the next page.
                    if (result.isSuccess()) {  //请求成功
                        List<TagImageInfo> listObj = result.getListObj(TagImageInfo.class);
                        if (null == listObj || listObj.isEmpty()) {
                            if (tagImageList.isEmpty()) {
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.GONE);
                                // An empty page that is not marked complete is reported to the
                                // adapter as a failed load-more.
                                mAdapter.loadMoreFail();
                            }
                        } else {
                            tagId = listObj.get(listObj.size() - 1).getTagId();
                            tagOffset = tagOffset + listObj.size();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                            tagImageList.addAll(listObj);
                            mAdapter.addDataNew(arrangeData());
                        }
                    } else if ("103".equals(result.getRetCode())) {
                        //无数据
                        empty.setVisibility(View.VISIBLE);
                    } else if ("147".equals(result.getRetCode())) {
                        // Other failure codes change nothing here; they only reach the dialog
                        // dismissal below.
                        result.printError();
                    }
                }
                // Runs on every branch of the callback, so the dialog from onResume always closes
                // once a response arrives.
                waitDialog.dismiss();
            }
        });

        //加载超时处理
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires 15 s after each request and clears a refresh flag that is still set. It
                // does not cancel the request, so a late response still updates the list.
                if (isRefresh) {
                    isRefresh = false;
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }, 15000L);


    }

    //数据分层，每组7张
    private List<TagImageInfoList> arrangeData() {
        // Example: 17 photos give i = 2, so rows hold items 0–6 and 7–13, plus a remainder row of
        // 14–16, three rows in all. With exactly 14 photos the remainder is empty and is not
        // added, and 7 or fewer photos become a single row.
        List<TagImageInfoList> dataNew = new ArrayList<>();
        if (null != tagImageList && !tagImageList.isEmpty()) {
            if (tagImageList.size() <= 7) {
                TagImageInfoList tagImageInfoList = new TagImageInfoList();
                tagImageInfoList.setList(tagImageList);
                dataNew.add(tagImageInfoList);
            } else {
                int i = Math.abs((tagImageList.size() / 7));
                for (int j = 0; j < i; j++) {
                    List<TagImageInfo> list = new ArrayList<>();
                    list.add(tagImageList.get(j * 7 + 0));
                    list.add(tagImageList.get(j * 7 + 1));
                    list.add(tagImageList.get(j * 7 + 2));
                    list.add(tagImageList.get(j * 7 + 3));
                    list.add(tagImageList.get(j * 7 + 4));
                    list.add(tagImageList.get(j * 7 + 5));
                    list.add(tagImageList.get(j * 7 + 6));
                    TagImageInfoList tagImageInfoList = new TagImageInfoList();
                    tagImageInfoList.setList(list);
                    dataNew.add(tagImageInfoList);
                }

                List<TagImageInfo> list = new ArrayList<>();
                for (int k = i * 7; k < tagImageList.size(); k++) {
                    list.add(tagImageList.get(k));
                }
                TagImageInfoList tagImageInfoList = new TagImageInfoList();
                tagImageInfoList.setList(list);
                if (!list.isEmpty()) {
                    dataNew.add(tagImageInfoList);
                }
                PrintUtil.log(dataNew);
            }

        }
        return dataNew;
    }

    /*****************************************************************************
     * UI设置
     *****************************************************************************/


    private MainPageLocalPhotoView.MainPageLocalPhotoViewCallBack mLocalPhotoViewCallBack = new MainPageLocalPhotoView.MainPageLocalPhotoViewCallBack() {
        @Override
        public void localPhotoNewCount(int count) {
            // The text is updated on every callback, but the reminder is shown only for a nonzero
            // count.
            remindTv.setText("有 " + count + " 个文件可上传");
            if (count == 0) {
                remindTv.setVisibility(View.GONE);
            } else {
                remindTv.setVisibility(View.VISIBLE);
            }
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Any vertical scroll hides the reminder, and it stays hidden until the next nonzero
            // count or the next resume.
            if (remindTv.getVisibility() == View.VISIBLE && dy != 0) {
                remindTv.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_photo_usericon:
                    // A logged-out user gets a toast and MainActivity; otherwise the user data
                    // screen opens.
                    if (UserCache.isLoggedOut()) {
                        PrintUtil.ToastMakeText("请先登录");
                        mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                    } else {
                        UserDataActivity.acitonStart(mActivity);
                    }
                    break;
                case R.id.tv_remind:
                    // The picker opened depends on whether the storage supports VIDEO_MANAGE.
                    if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                        // 照片视频文件列表
                        startActivity(new Intent(mActivity, PicAndVideoChooseActivity.class));
                    } else {
                        // 文件列表界面
                        startActivity(new Intent(mActivity, ChooseFileActivity.class));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Public trigger for the same guarded reload that a swipe refresh runs.
     */
    public void refreshDataAfterPsw() {
        if (!isRefresh) {
            isRefresh = true;
            refreshData();
            localPhoto.refreshData();
            mBannerView.refreshData();
        }
    }
}
