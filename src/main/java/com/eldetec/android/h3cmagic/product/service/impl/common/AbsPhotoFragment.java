/*
 * Base fragment for the photo main page: a RecyclerView whose adapter shows a banner header, a
 * local-photo header, and rows of tagged images taken from data. A visible resume, a
 * pull-to-refresh, and refresh() all clear both image lists, reset the paging fields, reload user
 * info, and call getRouterImgInfo, which subclasses implement and which load-more also calls.
 * arrangeData groups the flat tagImageList into rows of seven for data. isRefresh keeps a pull or
 * refresh() from starting while it is set. The upload reminder appears when the local-photo view
 * reports files to upload, and any vertical scroll hides it.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.UserDataActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.util.mainPage.MainPageMultiItemAdapter;
import com.eldetec.android.h3cmagic.controller.user.storage.ChooseFileActivity;
import com.eldetec.android.h3cmagic.controller.user.storage.PicAndVideoChooseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.fileEntity.TagImageInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.TagImageInfoList;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.view.BannerView;
import com.eldetec.android.h3cmagic.view.MainPageLocalPhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbsPhotoFragment extends GeekFragment  implements IRefresh {

    public static final String TAG = "Photo";
    private View mView = null;
    @FindViewById(id = R.id.empty)
    public View empty;
    @FindViewById(id = R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @FindViewById(id = R.id.tv_remind)
    public TextView remindTv;
    @FindViewById(id = R.id.img_photo_usericon)
    public ImageView userIcon;


    protected MainPageLocalPhotoView localPhoto;
    protected BannerView mBannerView;

    protected WaitDialog waitDialog;

    //用户信息
    public String name, sex;
    public String sign;
    public String img;
    @FindViewById(id = R.id.mRefreshLayout)
    public SwipeRefreshLayout mRefreshLayout;

    //去云服务器要到的数据的
    protected int tagId = 0;
    /**
     * Paging position for getRouterImgInfo; refreshData sets both back to 0 so a reload starts
     * again.
     */
    protected int tagOffset = 0;

    /**
     * Set to true by a pull or refresh() and checked by both to skip a second reload; this class
     * never sets it back to false.
     */
    protected boolean isRefresh = false;


    /**
     * Rows shown below the two headers; this same list is passed to the adapter in initView, and
     * refreshData clears it in place rather than replacing it.
     */
    protected List<TagImageInfoList> data = new ArrayList<>();
    /**
     * Flat list of images that arrangeData splits into rows of seven.
     */
    protected List<TagImageInfo> tagImageList = new ArrayList<TagImageInfo>();
    protected MainPageMultiItemAdapter mAdapter;

    /**
     * Chooses which file picker the upload reminder opens; set through setSupportVedio.
     */
    private boolean isSupportVedio = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = setContentView(inflater, R.layout.fragment_photo, container);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the fragment's view exists, so the annotated fields are bound before initView
        // uses them.
        InjectedView.initPublicFields(this, mView);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isVisible()) {
            waitDialog.show();
            // The dialog is shown first and the three reloads run 500 ms later; the reminder is
            // hidden at once and shows again only if localPhotoNewCount reports a non-zero count.
            mView.postDelayed( new Runnable() {
                @Override
                public void run() {
                    refreshData();
                    localPhoto.refreshData();
                    mBannerView.refreshData();
                }
            },500);


            remindTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is stopped while paused; onResume only reaches it again through refreshData.
        mBannerView.stop();
    }

    private void refreshData() {
        // Both lists are emptied and the adapter notified so old rows disappear before new data
        // arrives.
        data.clear();
        tagImageList.clear();
        mAdapter.notifyDataSetChanged();


        // Paging starts again from tag 0 and offset 0.
        tagId = 0;
        tagOffset = 0;

        if (mAdapter != null ){
            mAdapter.notifyDataSetChanged();
        }
        // User info is requested first, then the subclass's image request.
        getUserInfo();

        getRouterImgInfo();
    }

    public abstract boolean isSupportStorage();

    public abstract boolean isSupportUpload();

    public abstract boolean isSupportAlbum();

    /**
     * The wait dialog and both header views are created before they are used, and the banner
     * header is added before localPhoto so it sits at the top.
     */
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

        mAdapter = new MainPageMultiItemAdapter(mActivity, data);
        mAdapter.addHeaderView(mBannerView);
        mAdapter.addHeaderView(localPhoto);
        mAdapter.setOnLoadMoreListener(mRequestLoadMoreListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getUserInfo() {
        // User info is fetched only while the "Localconfig" flag is not true; otherwise the icon
        // is left as it is.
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
                        // On success the icon changes only when an image value is present; on
                        // failure the default icon is set.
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

    /**
     * Called by refreshData and by load-more, so it must handle both a reset and a continued page.
     */
    abstract public void getRouterImgInfo();

    /**
     * Builds a new list and does not assign it to data; callers decide what to do with it.
     */
    protected List<TagImageInfoList> arrangeData() {
        List<TagImageInfoList> dataNew = new ArrayList<TagImageInfoList>();
        if (tagImageList == null || tagImageList.isEmpty()) return dataNew;
        // Seven or fewer items become one row, and setList is given tagImageList itself.
        if (tagImageList.size() <= 7) {
            //单独占用一行的位置
            TagImageInfoList tagImageInfoList = new TagImageInfoList();
            tagImageInfoList.setList(tagImageList);
            dataNew.add(tagImageInfoList);
        } else {

            // Number of full rows; for 16 items i = 2, giving rows with items 0–6 and 7–13.
            int i = Math.abs(tagImageList.size() / 7);
            for (int j = 0; j < i; j++) {
                List<TagImageInfo> list = new ArrayList<TagImageInfo>();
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


            // Leftover items after the full rows; for 16 items these are 14 and 15, making 3 rows
            // in all.
            List<TagImageInfo> list = new ArrayList<TagImageInfo>();
            for (int k = i * 7; k < tagImageList.size(); k++) {
                list.add(tagImageList.get(k));
            }

            TagImageInfoList tagImageInfoList = new TagImageInfoList();
            tagImageInfoList.setList(list);
            // With an exact multiple, such as 14 items, the leftover list is empty and is not
            // added, giving 2 rows.
            if (!list.isEmpty()) dataNew.add(tagImageInfoList);

            PrintUtil.log(dataNew);
        }
        return dataNew;
    }

    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {

            // The next page is requested after a 2 ms delay through the RecyclerView.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRouterImgInfo();
                }
            },2);


        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Skips the reload while a previous one has isRefresh set.
            if (!isRefresh){
                isRefresh = true;
                refreshData();
                localPhoto.refreshData();
                mBannerView.refreshData();
            }
        }
    };

    /**
     * 本地文件放生改变时的回调
     */
    private MainPageLocalPhotoView.MainPageLocalPhotoViewCallBack mLocalPhotoViewCallBack = new MainPageLocalPhotoView.MainPageLocalPhotoViewCallBack() {
        @Override
        public void localPhotoNewCount(int count) {
            // The text is set even for zero, but the reminder is shown only when the count is
            // above zero.
            remindTv.setText("有 " + count + " 个文件可上传");
            if (count == 0) {
                remindTv.setVisibility(View.GONE);
            } else {
                remindTv.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * RecyclerView 滚动监听
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Any vertical scroll hides a visible reminder; horizontal-only movement does not.
            if (remindTv.getVisibility() == View.VISIBLE && dy != 0) {
                remindTv.setVisibility(View.GONE);
            }

        }
    };


    @Override
    public void refresh() {
        // Same guarded reload as pull-to-refresh, exposed through IRefresh for other callers.
        if (!isRefresh){
            isRefresh = true;
            refreshData();
            localPhoto.refreshData();
            mBannerView.refreshData();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_photo_usericon:
                    //头像
                    if (UserCache.isLoggedOut()) {
                        PrintUtil.ToastMakeText("请先登录");
                        mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                    } else {
                        UserDataActivity.acitonStart(mActivity);
                    }
                    break;
                case R.id.tv_remind://本地有备份的文件

                    Intent intent = new Intent();
                    // The reminder opens the picture-and-video picker when video support is set,
                    // otherwise the picture-only picker.
                    if(isSupportVedio){
                        //支持视频
                        intent.setClass(mActivity, PicAndVideoChooseActivity.class);

                    }else {
                        //只有图片
                        intent.setClass(mActivity, ChooseFileActivity.class);
                    }
                    startActivity(intent);
                    break;
            }
        }
    };

    public void setSupportVedio(boolean supportVedio) {
        isSupportVedio = supportVedio;
    }
}
