/*
 * Shows a router status screen: live upload and download speeds, the router name, switches for
 * WiFi and the LED light, badges for new devices and new messages, and a child panel chosen by
 * device type. onCreateView builds the views and child panels and starts a Handler loop that polls
 * speed and name. onResume and a router switch re-run changeFragment and getRepeaterStatus, whose
 * async callbacks write shared fields such as repeaterStatus and the checkbox states. The checkbox
 * listener acts only on user presses, so these callbacks can set checkboxes without sending
 * commands back to the router.
 */
package com.eldetec.android.h3cmagic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.IntegerCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.AdancedSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.pushmsg.MessageNewActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterBindActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.SystemMessage;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.fragment.differDevice.AbsDifferDevice;
import com.eldetec.android.h3cmagic.fragment.differDevice.DifferDevice_B;
import com.eldetec.android.h3cmagic.fragment.differDevice.DifferDevice_F;
import com.eldetec.android.h3cmagic.fragment.differDevice.DifferDevice_H;
import com.eldetec.android.h3cmagic.fragment.differDevice.DifferDevice_M;
import com.eldetec.android.h3cmagic.fragment.differDevice.DifferDevice_M1;
import com.eldetec.android.h3cmagic.fragment.differDevice.DifferDevice_R;
import com.eldetec.android.h3cmagic.popup.SwitchDevPopup;
import com.eldetec.android.h3cmagic.service.BackupsService;
import com.eldetec.android.h3cmagic.service.DownloadService;
import com.eldetec.android.h3cmagic.service.UploadService;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetRate;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.view.WaterWaveView;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路由器状态界面
 * 新版不再使用
 */
@Deprecated
public class FragmentSetRouter extends GeekFragment {

    public static final String TAG = "Router";

    /**
     * WiFi
     */
    private CheckBox wifiCb;

    private CheckBox ledCb;

    private CheckBox diskCb;

    private CheckBox cloudCb;

    private TextView swicthRouterTv;

    /**
     * 主布局
     */
    private View mView = null;

    /**
     * Built with no Looper argument, so the speed loop's Runnables run on the looper of the thread
     * that constructs the fragment.
     */
    private Handler mHandler = new Handler();

    private Runnable speedRunnable;

    private TextView routerNameTv;

    private TextView upSpeedTv;

    private TextView downSpeedTv;

    private TextView upUnitTv;

    private TextView downUnitTv;

    private WaterWaveView waterDown;

    private WaterWaveView waterUp;

    private WaitDialog waitDialog;

    /**
     * Holds the last read 2.4G switch state; 2 is the value the code treats as on, here and in
     * wifi5GStatusCtrl.
     */
    private int wifiStatusCtrl;

    private int wifi5GStatusCtrl;

    /**
     * Filled by the repeater query; 1 makes the speed layouts visible, 2 stops speed polling, and
     * the value is also passed to the current child panel.
     */
    private int repeaterStatus;

    private int ledMode;

    private NetWorkUtil netWorkUtil;

    /**
     * The six child panels are all built once in iniView and kept; getCurrentFragment only picks
     * among them, and changeFragment does nothing if any of them is null.
     */
    private AbsDifferDevice mFrament;

    private AbsDifferDevice bFragmnet;

    private AbsDifferDevice rFragment;

    private AbsDifferDevice fFragment;

    private AbsDifferDevice hFragment;

    private AbsDifferDevice m1Fragment;

    /**
     * Delay in seconds before the next poll; it starts at 1 so the first refresh comes quickly,
     * and each active poll raises it to 5.
     */
    private int loopTime = 1;// 定时刷新时间间隔

    private AbsDifferDevice currentFragment;

    /**
     * Gate for the poll loop: true from onCreateView and onResume, false from onPause; when false
     * the loop keeps rescheduling but skips all work.
     */
    private Boolean isTread;

    private View downLayout;

    private View upLayout;

    private ImageView imgSetAdvanced;

    private ImageView imgSetMsg;

    private View dot_file;

    private View dotDeviceNew;

    private ImageView imgNewDevice;

    private ImageView imgLogo;

    /**
     * Recomputed by changeLedStatus from the product type; getRepeaterStatus queries the LED state
     * only while it is true.
     */
    private boolean isSupportLed = true;

    private String gwSnSwitchDev;

    private String speedUnit;

    private String rxRate;

    private String txRate;

    private double speed;

    private double upSpeed;

    private double downSpeed;

    private List<SystemMessage> systemMessages;

    /**
     * One shared click handler for the new-device icon, message icon, advanced settings icon and
     * switch-router text, routed by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_device_new: {//本地发现
                    Intent intent = new Intent(mActivity, LocalActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
                case R.id.img_set_msg: {//消息
                    // Clears the message badge before opening the list, so it stays hidden until
                    // the next system-message query finds a newer id.
                    setDotMessageNew(false);
                    MessageNewActivity.actionStart(mActivity);
                }
                break;
                case R.id.img_set_advanced: {//高级设置
                    startActivity(
                            new Intent(getActivity(), AdancedSetActivity.class));
                }
                break;
                case R.id.tv_switch_router: {//切换路由器
                    // When the cache reports true for "Localconfig", the popup is not shown; the
                    // user is sent to MainActivity to log in first.
                    if (BooleanCache.isDefFalse("Localconfig")) {
                        PrintUtil.ToastMakeText("请先登录");
                        startActivity(new Intent(mActivity, MainActivity.class));
                        return;
                    }
                    SwitchDevPopup mPopupWindow;
                    // Offsets for showAsDropDown: x moves right by the anchor's width plus
                    // Window.toPx(10), y moves up by 1.5 times its height; e.g. a 100 by 40 px
                    // view gives x = 100 + toPx(10) and y = -60.
                    int width = v.getWidth() + Window.toPx(10);
                    int height = (int) (v.getHeight() * 1.5);
                    mPopupWindow = new SwitchDevPopup(mActivity);
                    mPopupWindow.getSwtichDevCallBack(
                            new SwitchDevPopup.SwtichDevCallBack() {
                                @Override
                                public void setSwtichDevCallBack(Boolean isSucess, String gwSn) {
                                    // The callback's gwSn of "+" on success means the add entry
                                    // was picked, so the bind screen opens instead of a switch.
                                    if (isSucess && gwSn.equals("+")) {
                                        RouterBindActivity.actionStart(mActivity);
                                    } else {
                                        gwSnSwitchDev = gwSn;
                                        // On success the wait dialog stays up until changeEnd
                                        // dismisses it, after the queue is cleared, remote mode is
                                        // set and netWorkUtil reports devices through
                                        // mNetWorkUtilCallback.
                                        if (isSucess) {// 蘑菇云
                                            waitDialog.show();
                                            WebSocketManage.getInstance().clearQueue();
                                            DeviceUtil.setRemote();
                                            netWorkUtil.get(mNetWorkUtilCallback, 3);
                                        }
                                        // Starts BackupsService when the backup switch flag is on,
                                        // for any result other than the "+" case, whether or not
                                        // the switch succeeded.
                                        if (BooleanCache.is(Key.BACKUP_SWITCH(), false)) {
                                            Intent intent = new Intent(mActivity, BackupsService.class);
                                            mActivity.startService(intent);
                                        }
                                    }

                                }

                                @Override
                                public void updateGwName() {
                                    getRouterName();
                                }
                            }
                    );

                    mPopupWindow.showAsDropDown(v, width, -height);

                }
                break;
            }
        }
    };

    /**
     * Second step of a router switch: once devices are found, auto upload and download restart,
     * then local mode goes straight to changeEnd while remote mode first fetches device info.
     */
    private NetWorkUtil.NetWorkUtilCallback mNetWorkUtilCallback = new NetWorkUtil.NetWorkUtilCallback() {

        @Override
        public void broadDevices(List<Device> deviceList, boolean isLocal) {
            UploadService.uploadHandle(LoadStateEnum.START_AUTO, null);
            DownloadService.uploadHandle(LoadStateEnum.START_AUTO, null);
            if (DeviceUtil.isLocal()) {
                changeEnd();
            } else {
                getRemoteDeviceInfo();// 蘑菇云
            }
        }

    };

    /**
     * Maps a checkbox state to a control mode (checked 2, unchecked 1) and sends it for the
     * pressed box.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // setChecked from status queries and toggle on failure are not presses, so they return
            // here; without this check each refresh would resend the same state to the router.
            if (!buttonView.isPressed()) {
                return;
            }
            int ctrlMode;
            if (isChecked) {
                ctrlMode = 2;
            } else {
                ctrlMode = 1;
            }
            switch (buttonView.getId()) {
                case R.id.cb_set_wifi: {
                    waitDialog.show();
                    // The same mode is sent for both bands, so one tap turns 2.4G and 5G on or off
                    // together; a failed reply flips the box back.
                    WifiBo.setWifiStatusCtrl(ctrlMode, ctrlMode, new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            if (!result.isSuccess()) {
                                wifiCb.toggle();
                            }
                            waitDialog.dismiss();
                        }
                    });
                    break;
                }
                case R.id.cb_set_led: {
                    // LED changes show no wait dialog; a failed reply only reverts the box.
                    WifiBo.setLedMode(ctrlMode, new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            if (!result.isSuccess()) {
                                ledCb.toggle();
                            }
                        }
                    });
                }
                break;
                // Disk and cloud are flipped back right away and a toast says the feature is not
                // supported; changeFragment also hides both boxes.
                case R.id.cb_set_disk:
                case R.id.cb_set_cloud:
                    //暂未支持
                    buttonView.toggle();
                    PrintUtil.ToastMakeText("暂不支持此功能");
                    break;
            }
        }
    };

    /**
     * Listens for the "NEW_DEVICE" broadcast and shows or hides the new-device badge from its
     * boolean extra, false when absent.
     */
    private BroadcastReceiver newDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NEW_DEVICE")) {
                boolean hasNewDevice = intent.getBooleanExtra("hasNewDevice", false);
                setDotDeviceNew(hasNewDevice);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied from the
        // container.
        mView = inflater.inflate(R.layout.fragment_set_router, null);
        waitDialog = new WaitDialog(mActivity);

        netWorkUtil = new NetWorkUtil();
        if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_H100
                .getProductTypeId()) {
            // Set here and recomputed by changeLedStatus inside iniView, so both give the same
            // result for the same product type.
            isSupportLed = false;// 无网络指示灯
        }
        isTread = true;
        iniView();
        // Compares the id of the first returned message with the last seen id in IntegerCache;
        // e.g. first id 42 and cached 40 shows the badge, cached 42 hides it. An empty or null
        // list returns with the badge unchanged.
        UserBo.querySystemMessage(new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    systemMessages = result.getListObj(SystemMessage.class);
                    if (systemMessages == null
                            || systemMessages.size() == 0) {
                        return;
                    }
                    int lastId = systemMessages.get(0).getId();
                    setDotMessageNew(lastId > IntegerCache.get(Key.LAST_SYSTEM_MSG(), "0"));
                } else {
                    setDotMessageNew(false);
                    systemMessages = null;
                }
            }
        });
        // Starts the poll loop once per created view; later runs reschedule themselves until
        // onDestroyView removes them.
        upSpeed();
        IntentFilter filter = new IntentFilter();
        filter.addAction("NEW_DEVICE");
        // Paired with unregisterReceiver in onDestroyView; both use the activity, so the receiver
        // lives as long as this view.
        getActivity().registerReceiver(newDeviceReceiver, filter);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the loop gate and delay; the pending poll then runs with isTread true, does its
        // work and sets the delay back to 5.
        isTread = true;
        loopTime = 1;
        changeFragment();
        getRepeaterStatus();
        setDotDeviceNew(DeviceUtil.hasNewDevice());
        // Same check as in onCreateView, repeated so the message badge reflects messages that
        // arrived while paused.
        UserBo.querySystemMessage(new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    systemMessages = result.getListObj(SystemMessage.class);
                    if (systemMessages == null
                            || systemMessages.size() == 0) {
                        return;
                    }
                    int lastId = systemMessages.get(0).getId();
                    setDotMessageNew(lastId > IntegerCache.get(Key.LAST_SYSTEM_MSG(), "0"));
                } else {
                    systemMessages = null;
                    setDotMessageNew(false);
                }
            }
        });
        NetWorkUtil.updateGwName(new NetWorkUtil.UpdateGwNameCallBack() {
            @Override
            public void updateName() {
                getRouterName();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        PrintUtil.log("Router onPause");
        isTread = false;
    }

    /**
     * 对外网，获取设备信息
     */
    private void getRemoteDeviceInfo() {
        // Remote request over the WebSocket, carrying forwardType 105 and the bound router's
        // serial; a parsed Device replaces the cached one.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("forwardType", 105);
        params.put("gwSn", UserCache.getUser().getBindGwSn());
        WebSocketManage.getInstance().sendSocket(params, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    Device device = JSONUtil.getObj(result.getJson(),
                            Device.class);
                    if (device != null) {
                        DeviceCache.putDevice(device);
                    }
                }
                // Called whether the request succeeded or not, so the wait dialog from a switch is
                // always dismissed on this path.
                changeEnd();
            }
        });
    }

    /**
     * Final step of a router switch: rebuilds the child panel and switches for the new device,
     * re-queries its status and closes the wait dialog.
     */
    private void changeEnd() {
        changeFragment();
        getRepeaterStatus();
        waitDialog.dismiss();
    }

    /**
     * 查询指示灯、中继和WiFi状态
     */
    public void getRepeaterStatus() {
        // The three queries below are async and independent; each callback writes its own fields
        // and views, and ones that fail only print the error.
        if (isSupportLed) {// 查询网络指示灯状态
            WifiBo.getWifiInfo(1010, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        ledMode = WifiBo.infoInt(result, "ledMode");
                        if (ledCb != null) {
                            // LED box is checked only for ledMode 2; this setChecked is not a
                            // press, so changeListener ignores it.
                            ledCb.setChecked(ledMode == 2);
                        }
                    } else {
                        result.printError();
                    }
                }
            });
        }


        // Repeater and WiFi queries are skipped for M1 and M1_HD device types, so those fields
        // keep their last values there.
        if (ProductUtil.getDeviceType() != ProductionType.PDT_TYPE_M1
                && ProductUtil.getDeviceType() != ProductionType.PDT_TYPE_M1_HD) {
            /**
             * 查询中继状态和wifi状态
             */
            WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                        // Speed layouts are shown only when repeaterStatus is 1 and hidden for any
                        // other value; F100, M1 and M1_HD product ids are left as changeFragment
                        // set them.
                        if (mView != null && ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_F100.getProductTypeId()
                                && ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_M1.getProductTypeId()
                                && ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_M1_HD.getProductTypeId()// M1不支持
                                ) {
                            if (repeaterStatus != 1) {
                                if (downLayout != null)
                                    downLayout.setVisibility(View.INVISIBLE);
                                if (upLayout != null)
                                    upLayout.setVisibility(View.INVISIBLE);

                            } else {

                                if (downLayout != null)
                                    downLayout.setVisibility(View.VISIBLE);
                                if (upLayout != null)
                                    upLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        if (currentFragment != null)
                            currentFragment.setRepeaterStatus(repeaterStatus);
                    } else {
                        result.printError();
                    }
                }
            });
            WifiBo.getWifiInfo(1001, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        wifiStatusCtrl = WifiBo.infoInt(result, "wifiStatusCtrl");  //2.4G开关
                        wifi5GStatusCtrl = WifiBo.infoInt(result, "wifi5GStatusCtrl");//5G开关
                        if (wifiCb != null) {
                            // The box shows on when either band reports 2; e.g. 2.4G 1 and 5G 2
                            // gives checked.
                            wifiCb.setChecked(wifiStatusCtrl == 2 || wifi5GStatusCtrl == 2);//2.4G或5G有一个为开即开
                        }

                    } else {
                        result.printError();
                    }
                }
            });
        }
    }

    /**
     * 获取实时上传下载信息和路由器名
     */
    private void upSpeed() {
        // Each run builds a new Runnable and stores it in speedRunnable before posting, so the
        // field holds the one that is pending, which onDestroyView removes.
        speedRunnable = new Runnable() {
            @Override
            public void run() {
                // Work runs only while resumed and not hidden; otherwise the loop just reschedules
                // with the current delay.
                if (isTread && !isHidden()) {
                    getRouterName();
                    // Speed is not polled for F100, M1 and M1_HD product ids, matching the hidden
                    // speed layouts for those.
                    if (ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_F100.getProductTypeId()
                            && ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_M1.getProductTypeId()
                            && ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_M1_HD.getProductTypeId()) {
                        undateUpSpeed();
                    }
                    loopTime = 5;
                }
                upSpeed();
            }
        };
        mHandler.postDelayed(speedRunnable, loopTime * 1000);
    }

    private void undateUpSpeed() {
        // No speed query when repeaterStatus is 2; the old numbers stay on screen.
        if (repeaterStatus != 2) {// 2:无线中继模式
            WifiBo.getWifiInfo(1002, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        downSpeed = WifiBo.infoInt(result, "rxRate");
                        upSpeed = WifiBo.infoInt(result, "txRate");
                        // Negative readings are clamped to 0 so the rate text never shows a
                        // negative speed.
                        if (downSpeed < 0) { // 可能没有该字段
                            downSpeed = 0;
                        }
                        if (upSpeed < 0) {
                            upSpeed = 0;
                        }
                        // NetRate.getMB returns a pair read as index 0 for the number text and
                        // index 1 for the unit text, called once per view.
                        downSpeedTv.setText(NetRate.getNetRate()
                                .getMB(downSpeed)[0]);
                        upSpeedTv.setText(NetRate.getNetRate()
                                .getMB(upSpeed)[0]);
                        downUnitTv.setText(NetRate.getNetRate()
                                .getMB(downSpeed)[1]);
                        upUnitTv.setText(NetRate.getNetRate()
                                .getMB(upSpeed)[1]);
                    }
                }
            });
        }
    }

    private void iniView() {
        imgSetAdvanced = (ImageView) mView.findViewById(R.id.img_set_advanced);
        downSpeedTv = (TextView) mView.findViewById(R.id.tv_set_down_speed);
        upSpeedTv = (TextView) mView.findViewById(R.id.tv_set_up_speed);
        downUnitTv = (TextView) mView.findViewById(R.id.tv_set_down_unit);
        upUnitTv = (TextView) mView.findViewById(R.id.tv_set_up_unit);
        routerNameTv = (TextView) mView.findViewById(R.id.tv_set_routername);
        swicthRouterTv = (TextView) mView.findViewById(R.id.tv_switch_router);
        wifiCb = (CheckBox) mView.findViewById(R.id.cb_set_wifi);
        ledCb = (CheckBox) mView.findViewById(R.id.cb_set_led);
        imgSetMsg = (ImageView) mView.findViewById(R.id.img_set_msg);
        waterDown = (WaterWaveView) mView.findViewById(R.id.water_down);
        waterUp = (WaterWaveView) mView.findViewById(R.id.water_up);
        downLayout = mView.findViewById(R.id.layout_down);
        upLayout = mView.findViewById(R.id.layout_up);
        dot_file = mView.findViewById(R.id.dot_file);
        imgLogo = (ImageView) mView.findViewById(R.id.img_logo);
        diskCb = (CheckBox) mView.findViewById(R.id.cb_set_disk);
        cloudCb = (CheckBox) mView.findViewById(R.id.cb_set_cloud);
        dotDeviceNew = mView.findViewById(R.id.dot_device_new);
        imgNewDevice = (ImageView) mView.findViewById(R.id.iv_device_new);
        // Fixed wave levels, 0.8 for download and 0.4 for upload; they do not follow the measured
        // speed.
        waterDown.setWaterLevel((float) 0.8);
        waterUp.setWaterLevel((float) 0.4);
        waterDown.animateWave();
        waterUp.animateWave();
        imgSetMsg.setOnClickListener(listener);
        imgSetAdvanced.setOnClickListener(listener);
        swicthRouterTv.setOnClickListener(listener);
        imgNewDevice.setOnClickListener(listener);
        // ledCb gets its listener only here through changeLedStatus, since it depends on LED
        // support; wifi, disk and cloud boxes always get it.
        changeLedStatus();
        wifiCb.setOnCheckedChangeListener(changeListener);
        diskCb.setOnCheckedChangeListener(changeListener);
        cloudCb.setOnCheckedChangeListener(changeListener);
        // Only the M panel receives a fixed height; B, R and F get repeaterStatus as it is at this
        // point, while H and M1 are built with no arguments.
        mFrament = DifferDevice_M.newInstance(repeaterStatus);
        mFrament.setHeight(getFrameHeight());
        bFragmnet = DifferDevice_B.newInstance(repeaterStatus);
        rFragment = DifferDevice_R.newInstance(repeaterStatus);
        fFragment = DifferDevice_F.newInstance(repeaterStatus);
        hFragment = new DifferDevice_H();
        m1Fragment = new DifferDevice_M1();
        currentFragment = getCurrentFragment();
        // Installs the first panel; later changes go through switchFragment in changeFragment.
        setDefaultFragment(currentFragment, R.id.frame_layout);

    }

    private void getRouterName() {
        // Runs on every active poll; an empty cached name leaves the previous text in place.
        String name = DeviceCache.getDevice().getGwName();
        if (routerNameTv != null && !TextUtils.isEmpty(name)) {
            routerNameTv.setText(name);
        }
    }

    private void toUri(String url) {
        if (!url.contains("http:"))
            url = "http://" + url;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }

    private void changeFragment() {
        // Skips all work while the activity is finishing or destroyed or before iniView has built
        // every panel, which keeps onResume safe before the views exist.
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed() &&
                mFrament != null && bFragmnet != null && rFragment != null && fFragment != null
                && hFragment != null && m1Fragment != null) {
            // F100 is tested by product id while M1 and M1_HD are tested by device type; any match
            // hides both speed layouts.
            if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_F100
                    .getProductTypeId() || ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1 || ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1_HD) {
                upLayout.setVisibility(View.INVISIBLE);
                downLayout.setVisibility(View.INVISIBLE);
            }

            if (ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1 || ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1_HD) {

                wifiCb.setVisibility(View.INVISIBLE);
            } else {

                wifiCb.setVisibility(View.VISIBLE);
            }
            // Disk and cloud boxes are hidden for every device type.
            diskCb.setVisibility(View.INVISIBLE);
            cloudCb.setVisibility(View.INVISIBLE);
            changeLedStatus();
            // Re-picked on each call because a router switch can change the device type.
            currentFragment = getCurrentFragment();
            switchFragment(currentFragment, R.id.frame_layout);
            setDotDeviceNew(DeviceUtil.hasNewDevice());
        }
    }

    /**
     * H100 product ids have no LED: the box is hidden with GONE and its listener removed, so no
     * LED command can be sent; other types show it and reattach the listener.
     */
    private void changeLedStatus() {
        if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_H100
                .getProductTypeId()) {
            isSupportLed = false;// 无网络指示灯
        } else {
            isSupportLed = true;
        }

        if (isSupportLed) {
            ledCb.setOnCheckedChangeListener(changeListener);
            ledCb.setVisibility(View.VISIBLE);
        } else {
            ledCb.setVisibility(View.GONE);
            ledCb.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(speedRunnable);
        getActivity().unregisterReceiver(newDeviceReceiver);
    }

    /**
     * The badge follows the argument, but the child panel always gets DeviceUtil.hasNewDevice(),
     * even from the broadcast path.
     */
    private void setDotDeviceNew(boolean hasnew) {
        if (dotDeviceNew != null) {
            dotDeviceNew.setVisibility(hasnew ? View.VISIBLE
                    : View.GONE);
        }
        if (currentFragment != null) {
            currentFragment.isNewDevice(DeviceUtil.hasNewDevice());
        }
    }

    private void setDotMessageNew(boolean hasnew) {
        if (dot_file != null) {
            dot_file.setVisibility(hasnew ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Half of the screen height left after a toPx(42) band and the status bar; e.g. screen 1920,
     * band 126 and status bar 72 give (1920 - 126 - 72) / 2 = 861.
     */
    private int getFrameHeight() {
        int resourceId = 0;
        int heightStaue = 0;
        /** 获取状态栏高度 **/
        resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // A zero resource id means the system has no such dimension, so the status bar counts as 0
        // height.
        if (resourceId > 0) {
            /** 根据资源ID获取响应的尺寸值 **/
            heightStaue = getResources().getDimensionPixelSize(resourceId);
        }
        return (BaseApplication.screenHeight - Window.toPx(42) - heightStaue) / 2;

    }

    /**
     * Maps the device type to one of the prebuilt panels; every type not listed falls back to the
     * B panel.
     */
    private AbsDifferDevice getCurrentFragment() {
        AbsDifferDevice changerFragmnet;
        switch (ProductUtil.getDeviceType()) {
            case PDT_TYPE_M2_HD:
            case PDT_TYPE_M2:
                changerFragmnet = mFrament;
                break;
            case PDT_TYPE_B1_B1M: // B系列
            case PDT_TYPE_B1ST:
            case PDT_TYPE_B3:
            case PDT_TYPE_B5:
                changerFragmnet = bFragmnet;
                break;
            case PDT_TYPE_R2_R2M:
            case PDT_TYPE_R2PRO:
            case PDT_TYPE_R200:
            case PDT_TYPE_R200G:
            case PDT_TYPE_R300G:
            case PDT_TYPE_R2PROG:
            case PDT_TYPE_R2PROT:
            case PDT_TYPE_R160:
            case PDT_TYPE_R2D:
            case PDT_TYPE_R2PROD:
            case PDT_TYPE_R2T:// R系列
                changerFragmnet = rFragment;
                break;
            case PDT_TYPE_F100:
            case PDT_TYPE_F1_F1M:
                changerFragmnet = fFragment;
                break;
            case PDT_TYPE_H100:
                changerFragmnet = hFragment;
                break;
            case PDT_TYPE_M1:
            case PDT_TYPE_M1_HD:
                changerFragmnet = m1Fragment;
                break;
            default:
                changerFragmnet = bFragmnet;
                break;
        }
        return changerFragmnet;
    }

}
