/*
 * Base device home page: it shows the gateway name, logo, message and new-device dots, live upload
 * and download rates, and a lower sub-fragment chosen by the subclass. On resume, refresh() seeds
 * a countdown from the subclass's requestSize() and shows the shared wait dialog. It then starts
 * the async repeater-status, logo, message and name requests, and dismiss() closes the dialog once
 * enough callbacks have counted down. The subclass's getRepeaterStatus() decides whether the
 * speedRunnable polling loop runs, and calls getRepeaterStatusSuccess() to swap in and restart the
 * sub-fragment. The router-switch popup stops polling and rediscovers devices through NetWorkUtil,
 * whose callback either refreshes in place or hands over to ProductServiceFactory.switchProduct.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.GeekResultCallBack;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.IntegerCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterBindActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.pushmsg.MessageNewActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.DeviceIconInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.SystemMessage;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.popup.SwitchDevPopup;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.AbsDeviceSubFragment;
import com.eldetec.android.h3cmagic.service.BackupsService;
import com.eldetec.android.h3cmagic.service.DownloadService;
import com.eldetec.android.h3cmagic.service.UploadService;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayOption;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.NetRate;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsDeviceFragment extends GeekFragment implements IWaitDialogCallback, IRefresh {

    public static final String TAG = "AbsDeviceFragment";

    protected View mView = null;

    //设备消息控件
    protected RelativeLayout mRlMsg;
    protected View mVMsgDot;
    //设备管理控件
    protected RelativeLayout mRlAdd;
    protected View mVAddDot;
    protected ImageView mIvLogo;
    protected TextView mTvRouterName;
    protected TextView mTvSwitchRouter;
    protected TextView mTvUpSpeed;
    protected TextView mTvDownSpeed;
    protected TextView mTvUpUnit;
    protected TextView mTvDownUnit;
    protected LinearLayout mLlSpeed;
    protected NetWorkUtil netWorkUtil;
    /**
     * Delay in seconds before the next speed poll, multiplied by 1000 in upSpeed(). refresh()
     * resets it to 1 so the first reading comes quickly, and speedRunnable raises it to 5 after a
     * run while the page is shown.
     */
    protected int loopTime = 1;                    //网络速率请求循环时间

    /**
     * Shared progress dialog injected through setWaitDialog(). refresh() shows it only when it is
     * set, but dismiss() uses it without a null check, so it has to be set before a counted
     * callback brings the countdown to 0.
     */
    protected WaitDialog waitDialog;
    protected List<SystemMessage> systemMessages;

    //根据不同产品线需要显示不同查询个数显示
    public int requestSize = 00;

    //循环刷新控制
    protected boolean isRunning = false;

    /**
     * Latest receive and transmit rates from wifi info 1002, with negative readings clamped to 0
     * before display.
     */
    protected double downSpeed;
    protected double upSpeed;

    //子类Fragment 属性
    protected AbsDeviceSubFragment absDeviceSubFragment;

    //logo资源图片
    protected int logoRsid;

    /**
     * Set by the subclass's getRepeaterStatus(). Value 1 is the only one for which undateUpSpeed()
     * sends a request; the storage variant never sets it, so it stays 0 there.
     */
    protected int repeaterStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_device, null);
        netWorkUtil = new NetWorkUtil(true);
        iniView();
        // Self-rescheduling speed poll that re-posts itself through upSpeed() only while isRunning
        // is true. On each run it fetches rates only when the fragment is not hidden and the speed
        // panel is visible. Example: after refresh() sets loopTime to 1, the first poll fires
        // after 1000 ms and later ones every 5000 ms. While the page is hidden, loopTime is left
        // as it is and the loop keeps ticking without sending requests.
        speedRunnable = new Runnable() {
            @Override
            public void run() {
                if (isRunning) {
                    if (!isHidden()) {
                        if (mLlSpeed.getVisibility() == View.VISIBLE) {
                            undateUpSpeed();
                        }
                        loopTime = 5;
                    }
                    upSpeed();
                }
            }
        };
        return mView;
    }

    protected Runnable speedRunnable;

    @Override
    public void onResume() {
        super.onResume();
        // refresh() does nothing unless the fragment is visible, so a hidden page is not reloaded
        // here.
        refresh();

    }

    protected abstract int getDeviceDefaultIcon();

    /**
     * Seeds the requestSize countdown and shows the wait dialog when one is set and not already
     * showing. It then fires the repeater-status check, the logo lookup, the newest-message query
     * and the gateway-name watch; the dialog closes through dismiss() as counted callbacks
     * complete.
     */
    public void refresh() {
        if (isVisible()) {
            requestSize = requestSize();
            loopTime = 1;
            getRouterName();
            if (waitDialog != null && !waitDialog.isShowing()) {
                waitDialog.show(10);
            }

            getRepeaterStatus();

            // The default icon is both the loading and the error image, and url stays empty when
            // the icon lookup fails or returns no route URL.
            logoRsid = getDeviceDefaultIcon();
            UserBo.getDeviceIcon(new GeekResultCallBack() {

                @Override
                public void onSuccess(int what, Result result) {
                    String url = "";
                    if (result.isSuccess()) {
                        DeviceIconInfo deviceIconInfo = result.getObj(DeviceIconInfo.class);
                        if (deviceIconInfo.getURl_Route() != null) {
                            url = deviceIconInfo.getURl_Route();
                        }
                    }
                    IMGLoad.getInstance().displayImage(mIvLogo, url, new DisplayOption.Builder().setLoadingResId(logoRsid)
                            .setLoadErrorResId(logoRsid).create());
                }
            });

            // Compares the id of element 0 of the returned list with the last seen id stored under
            // Key.LAST_SYSTEM_MSG, default "0". For example, 42 against 40 shows the message dot,
            // and 40 against 40 hides it. An empty list leaves the dot unchanged, a failed query
            // hides it, and each response reaching onSuccess counts one dismiss().
            UserBo.querySystemMessageNew(DeviceCache.getDevice().getGwSn(), 0, 1, new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {
                    if (result.isSuccess()) {
                        systemMessages = result.getListObj(SystemMessage.class);
                        if (systemMessages == null || systemMessages.size() == 0) {
                        } else {
                            int lastId = systemMessages.get(0).getId();
                            setDotMessageNew(lastId > IntegerCache.get(Key.LAST_SYSTEM_MSG(), "0"));
                        }
                    } else {
                        systemMessages = null;
                        setDotMessageNew(false);
                    }
                    dismiss();
                }
            });
            // Re-reads the cached gateway name whenever NetWorkUtil reports that the name has been
            // updated.
            NetWorkUtil.updateGwName(new NetWorkUtil.UpdateGwNameCallBack() {
                @Override
                public void updateName() {
                    getRouterName();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the speed loop and the sub-fragment's refresh while the page is in the background.
        // onResume calls refresh(), whose repeater-status check decides whether polling starts
        // again.
        stopGetData();
    }


    /**
     * Receives the device-discovery result after a router switch, first restarting automatic
     * upload and download handling. On the local network it refreshes in place when the factory's
     * current product already has the cached device's gateway serial, and switches product
     * otherwise. Off the local network it asks the bound gateway over the WebSocket instead.
     */
    private NetWorkUtil.NetWorkUtilCallback mNetWorkUtilCallback = new NetWorkUtil.NetWorkUtilCallback() {
        @Override
        public void broadDevices(List<Device> deviceList, boolean isLocal) {
            UploadService.uploadHandle(LoadStateEnum.START_AUTO, null);
            DownloadService.uploadHandle(LoadStateEnum.START_AUTO, null);
            if (isLocal) { //判断当前用户是否是在登录用户网络上
                if (ProductServiceFactory.getInstance().getCurDevice() != null && ProductServiceFactory.getInstance().getCurDevice().getGwSn().equals(DeviceCache.getDevice().getGwSn())) {
                    refresh();
                } else {
                    ProductServiceFactory.getInstance().switchProduct(DeviceCache.getDevice());
                }
            } else {
                getRemoteDeviceInfo();
            }
        }
    };

    /**
     * Sends forward type 105 for the user's bound gateway serial over the WebSocket. A parsable
     * Device reply is cached, then either refreshed or switched to, as in broadDevices. When the
     * reply fails or does not parse, it falls back to the cached device for the bound serial,
     * switches to it unless it is already current, and shows the switch-failed toast.
     */
    private void getRemoteDeviceInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("forwardType", 105);
        params.put("gwSn", UserCache.getUser().getBindGwSn());
        WebSocketManage.getInstance().sendSocket(params, UserCache.getUser().getBindGwSn(), 5, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                Device device = null;
                if (result.isSuccess()) {
                    device = JSONUtil.getObj(result.getJson(), Device.class);
                    if (device != null) {
                        DeviceCache.putDevice(device);      //添加设备到本地设备链表中;
                        if (ProductServiceFactory.getInstance().getCurDevice() != null && ProductServiceFactory.getInstance().getCurDevice().getGwSn().equals(device.getGwSn())) {
                            refresh();
                        } else {
                            ProductServiceFactory.getInstance().switchProduct(device);
                        }
                    }
                }
                if (device == null) {
                    //回退到之前路由器模式
                    device = DeviceCache.getDevice(UserCache.getUser().getBindGwSn());
                    if (ProductServiceFactory.getInstance().getCurDevice() == null || !ProductServiceFactory.getInstance().getCurDevice().getGwSn().equals(device.getGwSn())) {
                        ProductServiceFactory.getInstance().switchProduct(device);
                    }
                    PrintUtil.toastMakeText(mActivity.getResources().getString(R.string.switch_dev_fail));
                }
            }
        });
    }

    protected void upSpeed() {
        // Schedules the next speedRunnable on the root view after loopTime seconds, for example 5
        // gives 5000 ms.
        mView.postDelayed(speedRunnable, loopTime * 1000);
    }

    /**
     * Wifi info 1002 supplies rxRate as download and txRate as upload. NetRate.getMB returns the
     * scaled number in element 0 and its unit in element 1.
     */
    private void undateUpSpeed() {
        if (repeaterStatus == 1) {
            WifiBo.getWifiInfo(1002, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        downSpeed = WifiBo.infoInt(result, "rxRate");
                        upSpeed = WifiBo.infoInt(result, "txRate");
                        if (downSpeed < 0) {
                            downSpeed = 0;
                        }
                        if (upSpeed < 0) {
                            upSpeed = 0;
                        }

                        mTvDownSpeed.setText(NetRate.getNetRate().getMB(downSpeed)[0]);
                        mTvUpSpeed.setText(NetRate.getNetRate().getMB(upSpeed)[0]);
                        mTvDownUnit.setText(NetRate.getNetRate().getMB(downSpeed)[1]);
                        mTvUpUnit.setText(NetRate.getNetRate().getMB(upSpeed)[1]);
                    }
                }
            });
        }
    }


    private void iniView() {
        mRlMsg = (RelativeLayout) mView.findViewById(R.id.rl_device_msg);
        mVMsgDot = mView.findViewById(R.id.v_device_msg_dot);
        mRlAdd = (RelativeLayout) mView.findViewById(R.id.rl_device_add);
        mVAddDot = mView.findViewById(R.id.v_device_add_dot);
        mIvLogo = (ImageView) mView.findViewById(R.id.iv_device_logo);
        mTvRouterName = (TextView) mView.findViewById(R.id.tv_device_routername);
        mTvSwitchRouter = (TextView) mView.findViewById(R.id.tv_device_switch_router);
        mTvUpSpeed = (TextView) mView.findViewById(R.id.tv_device_up_speed);
        mTvDownSpeed = (TextView) mView.findViewById(R.id.tv_device_down_speed);
        mTvUpUnit = (TextView) mView.findViewById(R.id.tv_device_up_unit);
        mTvDownUnit = (TextView) mView.findViewById(R.id.tv_device_down_unit);
        mLlSpeed = (LinearLayout) mView.findViewById(R.id.ll_device_speed);
        mRlMsg.setOnClickListener(listener);
        mRlAdd.setOnClickListener(listener);
        mTvSwitchRouter.setOnClickListener(listener);
        // Installs the subclass's sub-fragment into the fl_device_part container once all views
        // are bound; changeFragment() later switches it in again on each successful status check.
        setDefaultFragment(getDevicePartFragment(), R.id.fl_device_part);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_device_msg:                                //设备消息
                    setDotMessageNew(false);
                    MessageNewActivity.actionStart(mActivity);         //新消息界面
                    break;
                case R.id.rl_device_add:                                //设备管理
                    Intent intent = new Intent(mActivity, LocalActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.tv_device_switch_router:
                    // When BooleanCache.isDefFalse("Localconfig") returns true, switching is
                    // refused, and a login prompt is shown before MainActivity opens.
                    if(BooleanCache.isDefFalse("Localconfig")){
                        PrintUtil.ToastMakeText("请先登录");
                        startActivity(new Intent(mActivity, MainActivity.class));
                    }else {
                        int x = v.getWidth();
                        int y = v.getHeight();
                        SwitchDevPopup switchDevPopup = new SwitchDevPopup(mActivity) {

                            @Override
                            public void showDialog() {
                                waitDialog.show(20);
                            }
                        };
                        switchDevPopup.getSwtichDevCallBack(new SwitchDevPopup.SwtichDevCallBack() {
                            @Override
                            public void setSwtichDevCallBack(Boolean isSucess, String gwSn) {

                                // A successful result with the serial "+" means the add-router
                                // entry was picked, so only the bind screen opens.
                                if (isSucess && gwSn.equals("+")) {
                                    RouterBindActivity.actionStart(mActivity);
                                } else {

                                    // For a real switch, polling and the HTTP requests tagged with
                                    // this activity's class name are stopped first. After 1000 ms
                                    // the WebSocket queue is cleared, the remote flag is reset,
                                    // and NetWorkUtil.get rediscovers devices, which ends in
                                    // mNetWorkUtilCallback.broadDevices.
                                    if (isSucess) {
                                        // 设备切换，停止网络监听
                                        stopGetData();
                                        GeekHttp.getHttp().cancelBySign(mActivity.getClass().getName());
                                        mView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 清理WebSocket消息队列
                                                WebSocketManage.getInstance().clearQueue();
                                                DeviceUtil.setRemote();//切换设备时将远程本地标志符置正常
                                                netWorkUtil.get(mNetWorkUtilCallback, 3);
                                            }
                                        }, 1000);
                                    } else {
                                        // A failed switch closes the dialog that showDialog()
                                        // opened.
                                        waitDialog.dismiss();
                                    }

                                    //自动备份开关打开时启动备份服务
                                    if (BooleanCache.is(Key.BACKUP_SWITCH(),false)) {
                                        Intent intent = new Intent(mActivity, BackupsService.class);
                                        mActivity.startService(intent);
                                    }
                                }
                            }

                            @Override
                            public void updateGwName() {
                                getRouterName();
                            }
                        });
                        // Popup offset from dp sizes converted to pixels: xoff 5 dp, minx 120 dp
                        // and xx 200 dp. At density 1, a 150 px wide view gives 200 - 40 - (120 -
                        // 5 - 10) = 55, and a 100 px wide view gives 200 - 30 - 100 = 70. Passing
                        // -xx shifts the drop-down that far to the left.
                        int xoff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
                        int minx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getContext().getResources().getDisplayMetrics());
                        int xx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getContext().getResources().getDisplayMetrics());
                        if (x >= minx) {
                            xx = xx - 40 - (minx - xoff - 10);
                        } else {
                            xx = xx - 30 - x;
                        }
                        switchDevPopup.showAsDropDown(v, -xx, 0);
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Both subclasses create this once and cache it in absDeviceSubFragment, which is the instance
     * stopGetData() and getRepeaterStatusSuccess() act on.
     */
    protected abstract AbsDeviceSubFragment getDevicePartFragment();

    /**
     * Keeps the previous text when the cached name is empty, and does nothing before the views
     * exist.
     */
    private void getRouterName() {
        String name = DeviceCache.getDevice().getGwName();
        if (mTvRouterName != null && !TextUtils.isEmpty(name)) {
            mTvRouterName.setText(name);
        }
    }

    /**
     * Reached from asynchronous callbacks, so the fragment swap is skipped once the activity is
     * finishing or destroyed. Otherwise it swaps in the sub-fragment and sets the new-device dot
     * from DeviceUtil.hasNewDevice().
     */
    private void changeFragment() {
        if(mActivity==null||mActivity.isFinishing()||mActivity.isDestroyed()){
            return;
        }
        switchFragment(getDevicePartFragment(), R.id.fl_device_part);
        setDotDeviceNew(DeviceUtil.hasNewDevice());
    }

    /**
     * Hook run from refresh(); it decides whether the speed panel and loop run, and calls
     * getRepeaterStatusSuccess() once the status is handled.
     */
    protected abstract void getRepeaterStatus();

    /**
     * Swaps in the sub-fragment, then stops any refresh it is running before starting a new one.
     */
    protected void getRepeaterStatusSuccess() {
        changeFragment();
        if (absDeviceSubFragment != null) {
            absDeviceSubFragment.stopRefresh();
            absDeviceSubFragment.refresh();
        }
    }

    /**
     * Clearing isRunning does not remove an already posted speedRunnable; that run still fires
     * once, but it neither polls nor re-posts.
     */
    public void stopGetData() {
        isRunning = false;
        if (absDeviceSubFragment != null)
            absDeviceSubFragment.stopRefresh();
    }

    /**
     * Number of dismiss() calls expected per refresh; refresh() copies it into requestSize.
     */
    protected abstract int requestSize();

    /**
     * Counts one completed request down from requestSize and closes the wait dialog at 0 or below;
     * a value already below 0 is ignored. Example: starting from 3, the third call reaches 0 and
     * dismisses, a fourth takes it to -1, and later calls return early.
     */
    public void dismiss() {
        if (requestSize < 0) {
            return;
        }
        requestSize--;
        if (requestSize <= 0) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    }

    public void setDotDeviceNew(boolean hasnew) {
        if (mVAddDot != null)
            mVAddDot.setVisibility(hasnew ? View.VISIBLE : View.GONE);
    }

    private void setDotMessageNew(boolean hasnew) {
        if (mVMsgDot != null)
            mVMsgDot.setVisibility(hasnew ? View.VISIBLE : View.GONE);
    }

    public void setWaitDialog(WaitDialog waitDialog) {
        this.waitDialog = waitDialog;
    }

}
