/*
 * Shows a router's connected users as one scrolling list, with online users above offline users,
 * and keeps it fresh with two self-rescheduling polls on the fragment's root view. refresh()
 * starts both polls and stopRefresh() cancels them. getUserList refills the shared onlineList and
 * offlineList through accessUserAnalysis, then sorts them and rebuilds the adapter rows via
 * updateList. getUserSpeedList caches per-user rates in speedInfoList and patches matching online
 * rows in place. DeviceUserListAdapter turns the two lists into header, user and placeholder rows,
 * and DiffCallback lets DiffUtil animate only what changed. Edits returned by the detail screen
 * are held in tempAccessUserInfo until the next rebuild.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserBaseInfo;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.NetRate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceUserListFragment extends AbsDeviceSubFragment {

    /**
     * Returned by requestMaxSize whenever the user list can be queried; otherwise that method
     * returns 0.
     */
    private final int responseMaxSize = 1;
    /**
     * Drives the speed poll's back-off: it grows by one per run up to 4, and each run waits
     * looptime seconds. refresh() resets it to 0.
     */
    private int looptime = 0;
    /**
     * Gate for rescheduling: each runnable re-posts itself only while this is true, so clearing it
     * ends both poll chains after their current run.
     */
    private boolean isRunning = false;

    /**
     * When true and repeaterStatus is not 1, getUserList skips the query and shows empty lists.
     * Rows also hide speed, signal and accelerator views.
     */
    private boolean isOldVersion = false;
    /**
     * Lets only the first user-list response after refresh() print a failure. The callback clears
     * it after any response.
     */
    private boolean isWarnMsgShow = true;
    private boolean isSurportSmartBandWidth = false;

    private IAccessUserAnalysis accessUserAnalysis;     // 在线用户 接口
    private IAccessUserSpeedAnalysis accessUserSpeedAnalysis;
    /**
     * Compared only against 1 here. That value enables the per-user query on old versions, the
     * accelerator icons, the internet-control states and the speed display.
     */
    private int repeaterStatus;

    @FindViewById(id = R.id.lv_device_userlistsub)
    public RecyclerView mList;
    @FindViewById(id = R.id.ll_device_userlistsub_warn)
    public LinearLayout mLlWarn;
    @FindViewById(id = R.id.tv_device_userlistsub_warn)
    public TextView mTvWarn;

    private Runnable getUserListRunnable;
    private Runnable getUserSpeedListRunnable;

    DeviceUserListAdapter recycAdapter;

    private List<AccessUserInfo> onlineList;
    private List<AccessUserInfo> offlineList;
    /**
     * Last non-empty speed poll result. getUserList copies these rates into freshly fetched online
     * users so they do not show zero until the next speed poll.
     */
    private List<AccessUserSpeedInfo> speedInfoList;

    /**
     * Makes the list scroll to the top after the first user-list response only.
     */
    private boolean isFirst = true;

    /**
     * Name and access-control values returned by the user detail screen. The next updateList
     * copies them onto the matching row once, then clears this field.
     */
    private AccessUserInfo tempAccessUserInfo;

    View mView;

    DiffCallback diffCallback;

    /**
     * Created when the fragment is constructed and handed to getAccessUser, so it posts to the
     * looper of the constructing thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept as a field because the poll runnables post and remove themselves through this view.
        mView = setContentView(inflater, R.layout.fragment_device_userlistsub, container);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initView, which dereferences the injected mList.
        InjectedView.initPublicFields(this, mView);
        initView();

        // Runs every 10 seconds. While the fragment is hidden it skips the fetch but keeps
        // rescheduling, so polling resumes as soon as the fragment is shown again.
        getUserListRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isHidden()) {
                    getUserList();
                }
                if (isRunning) {
                    // Re-posting from inside run() is what makes this a loop. Once isRunning is
                    // false, the chain stops after this run.
                    mView.postDelayed(getUserListRunnable, 10000);
                }
            }
        };

        getUserSpeedListRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isHidden()) {
                    getUserSpeedList();
                }
                if (isRunning) {
                    // looptime is incremented before use while it is at most 3, so delays go 1 s,
                    // 2 s, 3 s, 4 s, then stay at 4 s. For example, looptime 3 becomes 4 and waits
                    // 4000 ms; at 4 it no longer grows.
                    mView.postDelayed(getUserSpeedListRunnable, (looptime <= 3 ? ++looptime : looptime) * 1000);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化基本的界面属性
     */
    private void initView() {

        // These three lists are created once and then only cleared and refilled. The adapter and
        // the callbacks keep using the same list objects.
        onlineList = new ArrayList<>();
        offlineList = new ArrayList<>();
        speedInfoList = new ArrayList<>();

        recycAdapter = new DeviceUserListAdapter(onlineList, offlineList);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider));

        mList.addItemDecoration(itemDecoration);
        mList.setLayoutManager(new LinearLayoutManager(mActivity));
        ((SimpleItemAnimator) mList.getItemAnimator()).setSupportsChangeAnimations(false);
        mList.getItemAnimator().setRemoveDuration(0);
        mList.getItemAnimator().setMoveDuration(0);
        mList.getItemAnimator().setChangeDuration(0);
        mList.getItemAnimator().setAddDuration(0);
        mList.setAdapter(recycAdapter);
    }

    /**
     * 在线用户列表
     */
    private void getUserList() {
        // 接口 or 中继状态处理
        if (accessUserAnalysis == null
                || isOldVersion && repeaterStatus != 1) {
            offlineList.clear();
            onlineList.clear();
            updateList();
        } else {
            // The analysis fills onlineList and offlineList directly. The callback then reorders
            // those same lists before they are wrapped into adapter rows.
            accessUserAnalysis.getAccessUser(onlineList, offlineList, mHandler,
                    new IAccessUserCallback() {
                        @Override
                        public void callback(boolean isSuccess, WifiResult result) {
                            if (isSuccess) {
                                // Null entries are dropped first, so the sorts and the comparator
                                // never see a null user.
                                onlineList.removeAll(Collections.singleton(null));
                                if (!onlineList.isEmpty()) {
                                    // Accelerated users are listed first, and each group is sorted
                                    // by name. For example, game user "b", plain user "a" and
                                    // video user "c" end up ordered b, c, a.
                                    List<AccessUserInfo> hasGameOrVideo = new ArrayList<AccessUserInfo>();
                                    List<AccessUserInfo> dontGameOrVideo = new ArrayList<AccessUserInfo>();
                                    for (AccessUserInfo userInfo : onlineList) {
                                        if (userInfo != null) {
                                            if (userInfo.isGameAccelerator()
                                                    || userInfo.isVideoAccelerator()) {
                                                hasGameOrVideo.add(userInfo);
                                            } else {
                                                dontGameOrVideo.add(userInfo);
                                            }
                                            // Finds a cached speed entry that equals a probe built
                                            // from this user's MAC and IP. The rates are strings,
                                            // so a non-numeric value is logged and leaves the
                                            // user's rates unchanged.
                                            int index = speedInfoList.indexOf(new AccessUserSpeedInfo(userInfo.getMac(), userInfo.getIp()));
                                            if (index >= 0 && speedInfoList.get(index) != null) {
                                                try {
                                                    userInfo.setTxRate(Integer.parseInt(speedInfoList.get(index).getTxRate()));
                                                    userInfo.setRxRate(Integer.parseInt(speedInfoList.get(index).getRxRate()));
                                                } catch (NumberFormatException e) {
                                                    PrintUtil.log("The rate is not int!");
                                                }
                                            }
                                        }
                                    }
                                    Collections.sort(hasGameOrVideo, mComparator);
                                    Collections.sort(dontGameOrVideo, mComparator);

                                    // The list is refilled in place rather than replaced, because
                                    // the analysis and the adapter both work through this same
                                    // list object.
                                    onlineList.clear();
                                    onlineList.addAll(hasGameOrVideo);
                                    onlineList.addAll(dontGameOrVideo);
                                }

                                offlineList.removeAll(Collections.singleton(null));
                                if (!offlineList.isEmpty()) {
                                    Collections.sort(offlineList, mComparator);
                                }

                                // Rebuilds the adapter rows and lets DiffUtil dispatch only the
                                // differences.
                                updateList();

                            } else {
                                // On failure, both sections show their empty placeholders. The
                                // error is printed only if no response has come back since
                                // refresh().
                                offlineList.clear();
                                onlineList.clear();
                                updateList();

                                if (isWarnMsgShow) {
                                    result.printError();
                                    isWarnMsgShow = false;
                                }
                            }

                            // Cleared after any response, so later failures in the same polling
                            // run stay silent.
                            if (isWarnMsgShow) {
                                isWarnMsgShow = false;
                            }
                            // waitDialogCallback is dismissed whenever it is set, whether the
                            // request succeeded or failed.
                            if (waitDialogCallback != null) {
                                waitDialogCallback.dismiss();
                            }

                            if (isFirst) {
                                mList.smoothScrollToPosition(0);
                                isFirst = false;
                            }
                        }
                    });
        }
    }

    /**
     * alluser接口数据列表
     */
    private void getUserSpeedList() {
        if (accessUserSpeedAnalysis != null) {
            // Only the list's contents decide whether anything changes; isSuccess is not read. A
            // null or empty list keeps the previous cache and the rows as they are.
            accessUserSpeedAnalysis.getAccessUserSpeed("all", new IAccessUserSpeedCallback() {
                @Override
                public void accessUserSpeedCallback(boolean isSuccess, List<AccessUserSpeedInfo> speedInfoList, WifiResult result) {
                    if (speedInfoList != null && !speedInfoList.isEmpty()) {
                        // The qualified name is the cached field. The unqualified speedInfoList
                        // inside this callback is the parameter.
                        DeviceUserListFragment.this.speedInfoList.clear();
                        DeviceUserListFragment.this.speedInfoList.addAll(speedInfoList);
                        // Rates are written onto the online user objects, and updateList(mac, ip)
                        // rebinds only the adapter row equal to that user instead of rebuilding
                        // the whole list.
                        for (AccessUserInfo accessUserInfo : onlineList) {
                            if (accessUserInfo != null && accessUserInfo.getMac() != null) {
                                int index = speedInfoList.indexOf(new AccessUserSpeedInfo(accessUserInfo.getMac(), accessUserInfo.getIp()));
                                if (index >= 0 && speedInfoList.get(index) != null) {
                                    try {
                                        accessUserInfo.setTxRate(Integer.parseInt(speedInfoList.get(index).getTxRate()));
                                        accessUserInfo.setRxRate(Integer.parseInt(speedInfoList.get(index).getRxRate()));
                                        updateList(accessUserInfo.getMac(), accessUserInfo.getIp());
                                    } catch (NumberFormatException e) {
                                        PrintUtil.log("The rate is not int!");
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void refresh() {
        isWarnMsgShow = true;
        isRunning = true;
        looptime = 0;
        // The warning banner is hidden only when repeaterStatus is 1. Otherwise it is shown with
        // one of two messages, chosen by isOldVersion.
        if (repeaterStatus == 1) {
            mLlWarn.setVisibility(View.GONE);
        } else {
            mLlWarn.setVisibility(View.VISIBLE);
            if (isOldVersion) {
                mTvWarn.setText(mActivity.getString(R.string.repeaters_warning1));
            } else {
                mTvWarn.setText(mActivity.getString(R.string.repeaters_warning));
            }
        }
        // Pending runs are removed before posting, so repeated refresh calls do not start extra
        // chains. Without this, each call would add another loop that reschedules itself.
        mView.removeCallbacks(getUserListRunnable);
        mView.removeCallbacks(getUserSpeedListRunnable);
        mView.post(getUserListRunnable);
        mView.post(getUserSpeedListRunnable);
    }

    @Override
    public void stopRefresh() {
        // Clearing isRunning also stops a run already in progress from re-posting itself. The null
        // checks let this be called before onActivityCreated has created the view and runnables.
        isRunning = false;
        if (mView != null && getUserListRunnable != null)
            mView.removeCallbacks(getUserListRunnable);
        if (mView != null && getUserSpeedListRunnable != null)
            mView.removeCallbacks(getUserSpeedListRunnable);
    }

    @Override
    public int requestMaxSize() {
        // 接口 or 中继状态处理
        if (accessUserAnalysis == null
                || isOldVersion && repeaterStatus != 1) {
            return 0;
        } else {
            return responseMaxSize;
        }
    }

    /* setter */
    public void setAccessUserAnalysis(IAccessUserAnalysis accessUserAnalysis) {
        this.accessUserAnalysis = accessUserAnalysis;
    }

    public void setRepeaterStatus(int repeaterStatus) {
        this.repeaterStatus = repeaterStatus;
    }

    public void setAccessUserSpeedAnalysis(IAccessUserSpeedAnalysis accessUserSpeedAnalysis) {
        this.accessUserSpeedAnalysis = accessUserSpeedAnalysis;

    }

    public void setOldVersion(boolean oldVersion) {
        isOldVersion = oldVersion;
    }

    public void setSurportSmartBandWidth(boolean surportSmartBandWidth) {
        isSurportSmartBandWidth = surportSmartBandWidth;
    }

    public void updateList() {
        // oldDatas is the list the adapter is currently showing. It must be read before setDatas
        // replaces it, or the diff would compare the new list against itself.
        List<AccessUserInfo> oldDatas = recycAdapter.getDatas();
        // wrapDatas also sets listType on every user in onlineList and offlineList, because it
        // marks the same objects it adds.
        List<AccessUserInfo> newDatas = recycAdapter.wrapDatas(onlineList, offlineList);

        // Edits returned from the detail screen are applied once to the row that equals them, then
        // dropped. This keeps the new name and controls visible until the next poll brings the
        // router's values.
        if(tempAccessUserInfo != null){
            for (int i=0;i<newDatas.size();i++) {
                AccessUserInfo info = newDatas.get(i);
                if(tempAccessUserInfo.equals(info)){
                    info.setName(tempAccessUserInfo.getName());
                    info.setInternetAllowCtrl(tempAccessUserInfo.getInternetAllowCtrl());
                    info.setWirelessAllowCtrl(tempAccessUserInfo.getWirelessAllowCtrl());
                }
            }
            tempAccessUserInfo = null;
        }

        // One DiffCallback is created on first use and then reused, with only its two list
        // references swapped.
        if (diffCallback == null) {
            diffCallback = new DiffCallback(oldDatas, newDatas);
        } else {
            diffCallback.setDatas(oldDatas, newDatas);
        }

        // The diff is computed first, then the adapter gets the new list, and only then are
        // updates dispatched. The adapter must already hold the new rows when the notifications
        // arrive.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        recycAdapter.setDatas(newDatas);
        diffResult.dispatchUpdatesTo(recycAdapter);
    }

    /**
     * Rebinds the single row equal to a probe built from this MAC and IP. An empty MAC, or no
     * matching row, does nothing.
     */
    public void updateList(String mac, String ip) {
        if (!TextUtils.isEmpty(mac)) {
            int index = recycAdapter.getDatas().indexOf(new AccessUserInfo(mac, ip));
            if (index != -1) {
                recycAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Rows come from one flat list in which headers and placeholders are AccessUserInfo objects
     * too. Each object's listType says which of the six row kinds it is.
     */
    public class DeviceUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Content types 0 and 3 share one layout, head types 1 and 4 share another, and empty
         * types 2 and 5 share a third.
         */
        static final int TYPE_ONLINE_CONTENT = 0;
        static final int TYPE_ONLINE_HEAD = 1;
        static final int TYPE_ONLINE_EMPTY = 2;
        static final int TYPE_OFFLINE_CONTENT = 3;
        static final int TYPE_OFFLINE_HEAD = 4;
        static final int TYPE_OFFLINE_EMPTY = 5;

        private List<AccessUserInfo> datas = new ArrayList<>();

        public DeviceUserListAdapter(List<AccessUserInfo> onlineDatas, List<AccessUserInfo> offlineDatas) {
            datas = wrapDatas(onlineDatas, offlineDatas);
        }

        public void setDatas(List<AccessUserInfo> datas) {
            this.datas = datas;
        }

        public List<AccessUserInfo> getDatas() {
            return datas;
        }

        /**
         * Builds the rows: online head, then online users or one online-empty row, then offline
         * head, then offline users or one offline-empty row. For example, 2 online and 0 offline
         * users give 5 rows. A null list counts as empty.
         */
        public List<AccessUserInfo> wrapDatas(List<AccessUserInfo> onlineDatas, List<AccessUserInfo> offlineDatas) {
            List<AccessUserInfo> datas = new ArrayList<>();
            //online head
            AccessUserInfo onlineHead = new AccessUserInfo();
            onlineHead.setListType(TYPE_ONLINE_HEAD);
            datas.add(onlineHead);
            //online datas or online empty
            if (onlineDatas == null || onlineDatas.isEmpty()) {
                AccessUserInfo onlineEmpty = new AccessUserInfo();
                onlineEmpty.setListType(TYPE_ONLINE_EMPTY);
                datas.add(onlineEmpty);
            } else {
                for (int i = 0; i < onlineDatas.size(); i++) {
                    // This tags the caller's user objects themselves; DiffCallback and
                    // getItemViewType rely on these tags.
                    onlineDatas.get(i).setListType(TYPE_ONLINE_CONTENT);
                }
                datas.addAll(onlineDatas);
            }
            //offline head
            AccessUserInfo offlineHead = new AccessUserInfo();
            offlineHead.setListType(TYPE_OFFLINE_HEAD);
            datas.add(offlineHead);
            //offline datas or offline empty
            if (offlineDatas == null || offlineDatas.isEmpty()) {
                AccessUserInfo offlineEmpty = new AccessUserInfo();
                offlineEmpty.setListType(TYPE_OFFLINE_EMPTY);
                datas.add(offlineEmpty);
            } else {
                for (int i = 0; i < offlineDatas.size(); i++) {
                    offlineDatas.get(i).setListType(TYPE_OFFLINE_CONTENT);
                }
                datas.addAll(offlineDatas);
            }

            return datas;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is simply the listType stored on the row object by wrapDatas.
            return datas.get(position).getListType();
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                // Any unexpected type falls through to the content layout.
                default:
                case TYPE_ONLINE_CONTENT:
                case TYPE_OFFLINE_CONTENT:
                    holder = new ContentViewHolder(inflater.inflate(R.layout.item_device_userlist, parent, false));
                    break;
                case TYPE_ONLINE_HEAD:
                case TYPE_OFFLINE_HEAD:
                    holder = new HeadViewHolder(inflater.inflate(R.layout.item_device_userlist_head, parent, false));
                    break;
                case TYPE_OFFLINE_EMPTY:
                case TYPE_ONLINE_EMPTY:
                    holder = new EmptyViewHolder(inflater.inflate(R.layout.item_device_userlist_empty, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding is chosen by holder class rather than by view type, and each helper checks
            // the type again when it needs to tell online from offline.
            if (holder instanceof HeadViewHolder) {
                convertHead(holder, position);
            } else if (holder instanceof EmptyViewHolder) {
                convertEmpty(holder, position);
            } else if (holder instanceof ContentViewHolder) {
                convertContent(holder, position);
            }
        }

        class ContentViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvNetIcon;
            TextView mTvUserName;
            LinearLayout mLlState;
            TextView mTvMode;
            ImageView mIvSign;              // 信号图标
            ImageView mIvGameaccel;         // 游戏加速图标
            TextView mTvGameaccelChina;     //游戏加速文案-中祺
            TextView mTvGameaccelUU;        //游戏加速文案-UU
            TextView mTvGameaccelFanyou;    //游戏加速文案-饭友
            ImageView mIvVedioaccel;        // 视频加速图标
            ImageView mIvNospeed;           // 无网速图标
            LinearLayout mLlSpeed;
            TextView mTvUpspeed;
            TextView mTvUpunit;
            TextView mTvDownspeed;
            TextView mTvDownunit;

            public ContentViewHolder(View itemView) {
                super(itemView);
                mIvNetIcon = (ImageView) itemView.findViewById(R.id.iv_item_devuserlist_neticon);
                mTvUserName = (TextView) itemView.findViewById(R.id.tv_item_devstorage_name);
                mLlState = (LinearLayout) itemView.findViewById(R.id.ll_item_devuserlist_state);
                mTvMode = (TextView) itemView.findViewById(R.id.tv_item_devstorage_mode);
                mIvSign = (ImageView) itemView.findViewById(R.id.iv_item_devstorage_sign);
                mIvGameaccel = (ImageView) itemView.findViewById(R.id.iv_item_devstorage_gameaccel);
                mIvVedioaccel = (ImageView) itemView.findViewById(R.id.iv_item_devstorage_vedioaccel);
                mIvNospeed = (ImageView) itemView.findViewById(R.id.iv_item_devuserlist_nospeed);
                mLlSpeed = (LinearLayout) itemView.findViewById(R.id.ll_item_devuserlist_speed);
                mTvUpspeed = (TextView) itemView.findViewById(R.id.tv_item_devuserlist_upspeed);
                mTvUpunit = (TextView) itemView.findViewById(R.id.tv_item_devuserlist_upunit);
                mTvDownspeed = (TextView) itemView.findViewById(R.id.tv_item_devuserlist_downspeed);
                mTvDownunit = (TextView) itemView.findViewById(R.id.tv_item_devuserlist_downunit);
                mTvGameaccelChina = (TextView) itemView.findViewById(R.id.tv_item_devstorage_china_game);
                mTvGameaccelUU = (TextView) itemView.findViewById(R.id.tv_item_devstorage_uu_game);
                mTvGameaccelFanyou = (TextView) itemView.findViewById(R.id.tv_item_devstorage_fanyou_game);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is re-read at click time, and the click is ignored if the
                        // row no longer has an adapter position, so a stale index is never used.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        AccessUserInfo item = datas.get(getAdapterPosition());
                        // The detail screen receives the clicked user plus the current control
                        // interfaces and capability flags. These are read fresh on each click from
                        // CompatibilityManager and CapabilityUtil.
                        AccessUserActivity.AccessUserAtyAttr atyAttr = new AccessUserActivity.AccessUserAtyAttr();
                        atyAttr.setAccessUserInfo(item);
                        atyAttr.setRepeaterStatus(repeaterStatus);
                        atyAttr.setiAccessUserSpeedAnalysis(CompatibilityManager.getInstance().getAccessUserSpeedAnly());
                        atyAttr.setInternetCtlInterface(CompatibilityManager.getInstance().getAccessUserInternetCtrl());
                        atyAttr.setOldVersion(CompatibilityManager.getInstance().isOldversion());
                        atyAttr.setSpeedLimitInterface(CompatibilityManager.getInstance().getAccessUserSpeedLimit());
                        atyAttr.setSpeedSummary(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ACCESS_USER_SPEED_STATISTICS));
                        atyAttr.setSupportInterface1027(CapabilityUtil.isInterfaceSupport(CapabilityUtil.CapabilityInterfaceEnum.ACCESS_USER_CTRL));
                        atyAttr.setSupportInternetCtrl(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.USER_INTERNET_CTRL));
                        atyAttr.setSupportInternetTime(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ACCESS_USER_TIMING));
                        atyAttr.setSupportSpeedLimitAll(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ACCESS_USER_SPEED_LIMIT_ALL));
                        atyAttr.setSupportSpeedLimitDown(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ACCESS_USER_SPEED_LIMIT_DOWN));
                        atyAttr.setSupportWirelessCtrl(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ACCESS_CTRL));
                        atyAttr.setWirelessCtrlInterface(CompatibilityManager.getInstance().getAccessUserWirelessCtrl());
                        ProductServiceFactory.getInstance().getProductFunctionService()
                                .startAccessUserSet(DeviceUserListFragment.this, atyAttr);
                    }
                });
            }
        }

        class HeadViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public HeadViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.item_tv);
            }
        }

        class EmptyViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public EmptyViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.item_tv);
            }
        }


        private void convertContent(RecyclerView.ViewHolder holder, int position) {
            ContentViewHolder vh = (ContentViewHolder) holder;
            AccessUserInfo item = datas.get(position);
            // The label falls back from name to MAC, and then to an empty string. Recycled rows
            // must always be given text so they never show an earlier user's label.
            if (!TextUtils.isEmpty(item.getName())) {
                vh.mTvUserName.setText(item.getName());
            } else if (!TextUtils.isEmpty(item.getMac())) {
                vh.mTvUserName.setText(item.getMac());
            } else {
                vh.mTvUserName.setText("");
            }
            // 离线
            if (!item.isOnline()) {
                // 有线or无线图标
                if (item.getUserAccessMode() == 0) {
                    vh.mIvNetIcon.setImageResource(R.drawable.ic_devicefrag_wire_offline);
                } else {
                    vh.mIvNetIcon.setImageResource(R.drawable.ic_devicefrag_wifi_offline);
                }
                // 在线状态
                vh.mLlState.setVisibility(View.GONE);
                // 网速
                vh.mLlSpeed.setVisibility(View.GONE);
                // 无网速图标
                if (isOldVersion) {
                    vh.mIvNospeed.setVisibility(View.GONE);
                } else {
                    // When repeaterStatus is 1, a wireless block takes precedence over an internet
                    // block. Otherwise only the wireless block is shown.
                    if (repeaterStatus == 1) {
                        if (AccessUserCtrlEnum.FORBID.getName().equals(item.getWirelessAllowCtrl())) {
                            vh.mIvNospeed.setVisibility(View.VISIBLE);
                            vh.mIvNospeed.setImageResource(R.drawable.ic_devicefrag_no_in);
                        } else if (AccessUserCtrlEnum.FORBID.getName().equals(item.getInternetAllowCtrl())) {
                            vh.mIvNospeed.setVisibility(View.VISIBLE);
                            vh.mIvNospeed.setImageResource(R.drawable.ic_devicefrag_no_net);
                        } else {
                            vh.mIvNospeed.setVisibility(View.GONE);
                        }
                    } else {
                        if (AccessUserCtrlEnum.FORBID.getName().equals(item.getWirelessAllowCtrl())) {
                            vh.mIvNospeed.setVisibility(View.VISIBLE);
                            vh.mIvNospeed.setImageResource(R.drawable.ic_devicefrag_no_in);
                        } else {
                            vh.mIvNospeed.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // 在线
            else {
                // 有线or无线图标
                if (item.getUserAccessMode() == 0) {
                    vh.mIvNetIcon.setImageResource(R.drawable.ic_devicefrag_wire_online);
                    vh.mTvMode.setText("有线");
                } else {
                    vh.mIvNetIcon.setImageResource(R.drawable.ic_devicefrag_wifi_online);
                    if (1 == item.getUserAccessMode()) {
                        vh.mTvMode.setText("2.4G");
                    } else {
                        vh.mTvMode.setText("5G");
                    }
                }
                // 在线状态
                vh.mLlState.setVisibility(View.VISIBLE);
                // 网速
                if (isOldVersion) {
                    vh.mLlSpeed.setVisibility(View.GONE);
                    vh.mIvNospeed.setVisibility(View.GONE);
                    vh.mIvSign.setVisibility(View.GONE);
                    vh.mIvGameaccel.setVisibility(View.GONE);
                    vh.mIvVedioaccel.setVisibility(View.GONE);
                    vh.mTvGameaccelChina.setVisibility(View.GONE);
                    vh.mTvGameaccelUU.setVisibility(View.GONE);
                    vh.mTvGameaccelFanyou.setVisibility(View.GONE);
                } else {
                    // 信号
                    if (item.getUserAccessMode() != 0) {
                        if (item.getSign() >= 0) {
                            vh.mIvSign.setVisibility(View.VISIBLE);
                            if (item.getSign() == 0) {
                                vh.mIvSign.setImageResource(R.drawable.ic_devicefrag_wifisign_0);
                            } else if (item.getSign() == 1) {
                                vh.mIvSign.setImageResource(R.drawable.ic_devicefrag_wifisign_1);
                            } else if (item.getSign() == 2) {
                                vh.mIvSign.setImageResource(R.drawable.ic_devicefrag_wifisign_2);
                            } else if (item.getSign() == 3) {
                                vh.mIvSign.setImageResource(R.drawable.ic_devicefrag_wifisign_3);
                            } else {
                                vh.mIvSign.setVisibility(View.GONE);
                            }
                        } else {
                            vh.mIvSign.setVisibility(View.GONE);
                        }
                    } else {
                        vh.mIvSign.setVisibility(View.GONE);
                    }
                    // 游戏加速
                    if (repeaterStatus == 1 && item.isGameAccelerator()) {
                        vh.mIvGameaccel.setVisibility(View.GONE);
                        vh.mTvGameaccelChina.setVisibility(View.GONE);
                        vh.mTvGameaccelUU.setVisibility(View.GONE);
                        vh.mTvGameaccelFanyou.setVisibility(View.GONE);
                        int accelType = item.getGameAcctype();
                        if ((accelType & 2) == 2) {
                            vh.mTvGameaccelChina.setVisibility(View.VISIBLE);
                        }
                        if ((accelType & 4) == 4) {
                            vh.mTvGameaccelUU.setVisibility(View.VISIBLE);
                        }
                        if ((accelType & 8) == 8) {
                            vh.mTvGameaccelFanyou.setVisibility(View.VISIBLE);
                        }
                        if (accelType == 0 || (accelType & 1) == 1) {
                            vh.mIvGameaccel.setVisibility(View.VISIBLE);
                        }
                    } else {
                        vh.mIvGameaccel.setVisibility(View.GONE);
                        vh.mTvGameaccelChina.setVisibility(View.GONE);
                        vh.mTvGameaccelUU.setVisibility(View.GONE);
                        vh.mTvGameaccelFanyou.setVisibility(View.GONE);
                    }
                    // 视频加速
                    if (repeaterStatus == 1 && item.isVideoAccelerator()) {
                        vh.mIvVedioaccel.setVisibility(View.VISIBLE);
                    } else {
                        vh.mIvVedioaccel.setVisibility(View.GONE);
                    }

                    // 无网速图标及网速布局
                    if (repeaterStatus == 1) {
                        if (AccessUserCtrlEnum.FORBID.getName().equals(item.getWirelessAllowCtrl())) {
                            vh.mIvNospeed.setVisibility(View.VISIBLE);
                            vh.mLlSpeed.setVisibility(View.GONE);
                            vh.mIvNospeed.setImageResource(R.drawable.ic_devicefrag_no_in);
                        } else if (AccessUserCtrlEnum.FORBID.getName().equals(item.getInternetAllowCtrl())) {
                            vh.mIvNospeed.setVisibility(View.VISIBLE);
                            vh.mLlSpeed.setVisibility(View.GONE);
                            vh.mIvNospeed.setImageResource(R.drawable.ic_devicefrag_no_net);
                        } else if (AccessUserCtrlEnum.ALLOW.getName().equals(item.getInternetAllowCtrl())) {
                            vh.mIvNospeed.setVisibility(View.GONE);
                            if (accessUserSpeedAnalysis != null) {
                                vh.mLlSpeed.setVisibility(View.VISIBLE);
                                int rxrate = item.getRxRate();
                                int txrate = item.getTxRate();
                                // Negative rates are clamped to 0 before formatting. NetRate's
                                // getMB result is read as a value at index 0 and a unit at index
                                // 1.
                                if (rxrate < 0) {
                                    rxrate = 0;
                                }
                                if (txrate < 0) {
                                    txrate = 0;
                                }
                                // 以M为单位
                                String[] upspeed = NetRate.getNetRate().getMB(txrate);
                                String[] downspeed = NetRate.getNetRate().getMB(rxrate);
                                vh.mTvUpspeed.setText(upspeed[0]);
                                vh.mTvUpunit.setText(upspeed[1]);
                                vh.mTvDownspeed.setText(downspeed[0]);
                                vh.mTvDownunit.setText(downspeed[1]);
                            } else {
                                vh.mLlSpeed.setVisibility(View.GONE);
                            }
                        } else {
                            vh.mLlSpeed.setVisibility(View.GONE);
                            vh.mIvNospeed.setVisibility(View.GONE);
                        }
                    } else {
                        vh.mLlSpeed.setVisibility(View.GONE);
                        if (AccessUserCtrlEnum.FORBID.getName().equals(item.getWirelessAllowCtrl())) {
                            vh.mIvNospeed.setVisibility(View.VISIBLE);
                            vh.mIvNospeed.setImageResource(R.drawable.ic_devicefrag_no_in);
                        } else {
                            vh.mIvNospeed.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        private void convertHead(RecyclerView.ViewHolder holder, int position) {
            HeadViewHolder vh = (HeadViewHolder) holder;
            // The row type, not the holder, decides whether this is the online or the offline
            // header.
            if (getItemViewType(position) == TYPE_ONLINE_HEAD) {
                vh.textView.setText("在线用户");
            } else {
                vh.textView.setText("离线用户");
            }
        }

        private void convertEmpty(RecyclerView.ViewHolder holder, int position) {
            EmptyViewHolder vh = (EmptyViewHolder) holder;
            // Uses the same type-based choice as convertHead, here for the two placeholder texts.
            if (getItemViewType(position) == TYPE_ONLINE_EMPTY) {
                vh.textView.setText("暂无在线用户");
            } else {
                vh.textView.setText("暂无离线用户");
            }
        }
    }

    /**
     * Orders users by String.compareTo on their names. This is case-sensitive, so uppercase
     * letters sort first; for example, "Zed" sorts before "abc".
     */
    private Comparator mComparator = new Comparator<AccessUserInfo>() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public int compare(AccessUserInfo lhs, AccessUserInfo rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    /**
     * Its list references are swapped by updateList before each calculateDiff, so it always
     * compares the adapter's current rows with the freshly wrapped ones.
     */
    public class DiffCallback extends DiffUtil.Callback {

        private List<AccessUserInfo> oldDats;
        private List<AccessUserInfo> newDatas;

        public DiffCallback(List<AccessUserInfo> oldDatas, List<AccessUserInfo> newDatas) {
            this.oldDats = oldDatas;
            this.newDatas = newDatas;
        }

        public void setDatas(List<AccessUserInfo> oldDatas, List<AccessUserInfo> newDatas) {
            this.oldDats = oldDatas;
            this.newDatas = newDatas;

        }

        @Override
        public int getOldListSize() {
            return oldDats == null ? 0 : oldDats.size();
        }

        @Override
        public int getNewListSize() {
            return newDatas == null ? 0 : newDatas.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            AccessUserInfo o = oldDats.get(oldItemPosition);
            AccessUserInfo n = newDatas.get(newItemPosition);
            if ((o.getListType() == DeviceUserListAdapter.TYPE_OFFLINE_CONTENT
                    || o.getListType() == DeviceUserListAdapter.TYPE_ONLINE_CONTENT)
                    && (n.getListType() == DeviceUserListAdapter.TYPE_OFFLINE_CONTENT
                    || n.getListType() == DeviceUserListAdapter.TYPE_ONLINE_CONTENT)) {
                return oldDats.get(oldItemPosition).equals(newDatas.get(newItemPosition));
            } else {
                return o.getListType() == n.getListType();
            }
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            AccessUserInfo o = oldDats.get(oldItemPosition);
            AccessUserInfo n = newDatas.get(newItemPosition);
            if ((o.getListType() != DeviceUserListAdapter.TYPE_OFFLINE_CONTENT
                    && o.getListType() != DeviceUserListAdapter.TYPE_ONLINE_CONTENT)
                    || (n.getListType() != DeviceUserListAdapter.TYPE_OFFLINE_CONTENT
                    && n.getListType() != DeviceUserListAdapter.TYPE_ONLINE_CONTENT)) {
                return true;
            } else {
                return (o.getName().equals(n.getName())
                        && o.getIp().equals(n.getIp())
                        && o.getUserAccessMode() == n.getUserAccessMode()
                        && o.isOnline() == n.isOnline()
                        && o.isGameAccelerator() == n.isGameAccelerator()
                        && o.isVideoAccelerator() == n.isVideoAccelerator()
                        && o.getInternetAllowCtrl().equals(n.getInternetAllowCtrl())
                        && o.getWirelessAllowCtrl().equals(n.getWirelessAllowCtrl())
                        && o.getRxRate() == n.getRxRate()
                        && o.getTxRate() == n.getTxRate()
                        && o.getSign() == n.getSign()
                        && o.getGameAcctype() == n.getGameAcctype());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 241 and RESULT_OK is used, and only if it carries an
        // accessUserBaseInfo extra. Any other result goes straight to the base class.
        if (requestCode == 241 && resultCode == Activity.RESULT_OK) {
            AccessUserBaseInfo temp = (AccessUserBaseInfo) data.getSerializableExtra("accessUserBaseInfo");
            if (temp != null) {
                // Builds a probe keyed by MAC and IP that updateList can match with equals,
                // carrying the edited name and the two control values.
                tempAccessUserInfo = new AccessUserInfo(temp.getUserMac(), temp.getUserIp());
                tempAccessUserInfo.setName(temp.getUserName());
                tempAccessUserInfo.setInternetAllowCtrl(temp.getInternetAllowCtrl());
                tempAccessUserInfo.setWirelessAllowCtrl(temp.getWirelessAllowCtrl());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
