/*
 * Runs an abstract router status screen: onCreate sets the layout, injects the annotated view
 * fields, builds the upgrade and wait dialogs once and wires every click to one shared listener.
 * Each onResume sets requestSize from the subclass, shows the blocking waitDialog1 and starts
 * asynchronous router queries whose callbacks fill the views and call dismiss() to count down
 * until that dialog closes. Subclasses supply the product icon, the request count, the
 * product-specific query and the rename action. The error-log upload row polls its status every
 * 3000 ms through mHandler while isStoped is false, and a disk list switches between one row and
 * the full list.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RePwdActivity;
import com.eldetec.android.h3cmagic.dialog.NewRomDialog;
import com.eldetec.android.h3cmagic.dialog.RomUpingDialog;
import com.eldetec.android.h3cmagic.dialog.RouterResetDialog;
import com.eldetec.android.h3cmagic.dialog.RouterRestartDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.WaitTwoDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.popup.DiskStatePopup;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Body:设备状态页面
 */
public abstract class AbsSystemStatusAty extends BaseActivity implements IWaitDialogCallback {

    protected final int REQUEST_SIZE = 2;

    @FindViewById(id = R.id.system_status_title)
    public TextView statusTitle;

    @FindViewById(id = R.id.mesh_no_need_ll)
    public LinearLayout meshNoNeedLl;

    /**
     * Shown by upRouterVersion when the delayed re-check does not report versionStatus 2, or when
     * yesOrNoDialog is null.
     */
    protected NewRomDialog romNewDialog;

    /**
     * Number of counted callbacks still pending for the current refresh; onResume sets it from
     * requestSize() and each dismiss() lowers it until waitDialog1 closes.
     */
    public int requestSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        // When the extra is missing the default false is used, so the mesh-only section and the
        // upgrade button stay visible with the status title.
        boolean isSmartMesh = getIntent().getBooleanExtra("isSmartMesh", false);
        if(isSmartMesh){
            meshNoNeedLl.setVisibility(View.GONE);
            upTv.setVisibility(View.GONE);
            statusTitle.setText("主路由设置");
        }else{
            meshNoNeedLl.setVisibility(View.VISIBLE);
            upTv.setVisibility(View.VISIBLE);
            statusTitle.setText("系统状态");
        }
        // The dialogs are created once per activity instance and reused by every later resume and
        // click.
        romNewDialog = new NewRomDialog(mActivity);
        String upgradeTitle = "下载版本需要一段时间，请确保网络通畅。";
        // The confirmation text switches to the mesh wording only when the router reports the
        // ROUTE_MESH capability.
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ROUTE_MESH)){
            upgradeTitle = "检测到新版本，组网内的子路由将同步升级至最新版本，是否升级？";
        }
        yesOrNoDialog = new YesOrNoDialog(mActivity, "确定升级？", upgradeTitle, "#f75555");
        yesOrNoDialog.setCallBack(yesOrNoCallback);
        upRomDialog = new RomUpingDialog(mActivity);
        upRomDialog.setCallback(mRomUpingDialogCallback);
        // waitDialog covers the upgrade check started from upRouterVersion, while waitDialog1
        // covers the page refresh and the error-upload request.
        waitDialog = new WaitTwoDialog(mActivity);
        waitDialog.setContent("检测最新版本");
        waitDialog1 = new WaitDialog(mActivity);

        // initView runs after setContentView because the listeners it attaches go onto the
        // injected view fields.
        initView();
    }


    /**
     * Must return how many calls to dismiss() one getInfo round makes; within this class the
     * getSysVersion callback and the 1107 query callback each make one, so any counted request
     * added in getProductSpecInfo raises the number.
     */
    protected abstract int requestSize();

    @Override
    public void dismiss() {
        // The pre-decrement closes the dialog on the call that brings the count to zero or below:
        // with requestSize 2 the first call leaves 1, the second leaves 0 and closes it, a third
        // leaves -1, and any call after that fails the guard and changes nothing.
        if (requestSize >= 0 && (--requestSize) <= 0) {
            if (waitDialog1.isShowing()) {
                waitDialog1.dismiss();
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Injection runs right after the layout is inflated, so a subclass that calls
        // setContentView also gets its annotated fields filled.
        super.setContentView(layoutResID);
        InjectedView.initPublicFields(this);
    }

    protected WaitTwoDialog waitDialog;
    protected WaitDialog waitDialog1;
    /**
     * Last version state read from the 1004 query; the value 2 shows the new-rom badge, and the
     * upgrade dialog callback sets it to 1.
     */
    protected int versionStatus;

    /**
     * Shows waitDialog and sends routerUpgrade(1). On success with versionStatus already 2, it
     * closes the wait dialog and asks for confirmation; otherwise it waits 5 s, re-reads the
     * version query and either shows the badge or romNewDialog. A failed routerUpgrade only closes
     * the wait and prints the error.
     */
    protected void upRouterVersion() {
        waitDialog.show();
        WifiBo.routerUpgrade(1, new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // This branch tests the versionStatus kept from the last getSysVersion, not a
                    // value from the upgrade result.
                    if (versionStatus == 2) {
                        waitDialog.dismiss();
                        // onCreate always builds yesOrNoDialog, so the romNewDialog branch is
                        // reached only if a subclass clears the field.
                        if (null != yesOrNoDialog) {
                            yesOrNoDialog.show();
                        } else {
                            romNewDialog.show();
                        }
                    } else {
                        // The re-query is posted on versionTv's message queue 5000 ms later, and
                        // waitDialog stays up until its callback runs.
                        versionTv.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                WifiBo.getWifiInfo(1004,
                                        new WifiResultCallBack() {

                                            @Override
                                            public void onSuccess(
                                                    WifiResult result) {
                                                if (result.isSuccess()) {
                                                    curSysVersion = WifiBo
                                                            .infoString(
                                                                    result,
                                                                    "curSysVersion");
                                                    // The re-read overwrites the shared version fields,
                                                    // so later clicks and the upgrade dialog callback
                                                    // see these new values.
                                                    versionStatus = WifiBo
                                                            .infoInt(
                                                                    result,
                                                                    "versionStatus");
                                                    bestSysVersion = WifiBo
                                                            .infoString(
                                                                    result,
                                                                    "bestSysVersion");
                                                    // After the re-check, versionStatus 2 only sets the
                                                    // badge, while any other value opens romNewDialog.
                                                    if (versionStatus == 2) {
                                                        romnewImg
                                                                .setVisibility(View.VISIBLE);
                                                    } else {
                                                        romNewDialog.show();
                                                    }
                                                    versionTv.setText(curSysVersion);
                                                } else {
                                                    result.printError();
                                                }
                                                // The wait dialog closes whether or not the re-query
                                                // succeeded.
                                                waitDialog.dismiss();
                                            }
                                        });
                            }
                        }, 5 * 1000);
                    }
                } else {
                    waitDialog.dismiss();
                    result.printError();
                }
            }

        });
    }

    protected YesOrNoDialog yesOrNoDialog;
    /**
     * Only a positive answer opens the upgrade progress dialog and starts upRom; declining leaves
     * the page unchanged.
     */
    protected YesOrNoDialog.SelectCallBack yesOrNoCallback = new YesOrNoDialog.SelectCallBack() {

        @Override
        public void select(Boolean flag) {
            if (flag) {
                upRomDialog.show();
                upRomDialog.upRom();
            }
        }
    };

    protected String curSysVersion;
    protected String bestSysVersion;
    protected int updateStatus;
    protected RomUpingDialog upRomDialog;

    /**
     * Receives progress codes from RomUpingDialog; only code 7 is handled, resetting versionStatus
     * to 1, hiding the badge and showing curSysVersion, which is still the value from the last
     * version query.
     */
    protected RomUpingDialog.RomUpingDialogCallback mRomUpingDialogCallback = new RomUpingDialog.RomUpingDialogCallback() {

        @Override
        public void updateStatus(int updateStatus) {
            if (updateStatus == 7) {
                versionStatus = 1;
                romnewImg.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(curSysVersion)) {
                    versionTv.setText(curSysVersion);
                }
            }
        }
    };

    /**
     * Returns the distance in pixels from the view's left edge to the right edge of the screen: a
     * view at x 900 on a 1080-pixel-wide screen gives 180.
     */
    protected int getRight(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int right = screenWidth - location[0];
        return right;
    }

    /**
     * The value is multiplied by 1024 before FileUtil.getFileSize formats it, so an input of 2048
     * is passed on as 2097152.
     */
    protected String getDiskSpace(long space) {
        Long tt = 1024l * space;
        return FileUtil.getFileSize(tt);
    }

    protected abstract int getProductIconId();

    protected abstract void getProductSpecInfo();

    /**
     * Clears isStoped first so the error-upload poll may reschedule again after an earlier onStop,
     * then refreshes the name and restarts the counted queries.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isStoped = false;
        // 获取自定义网关名称
        NetWorkUtil.updateGwName(new NetWorkUtil.UpdateGwNameCallBack() {
            @Override
            public void updateName() {
                // This callback refills both name views once NetWorkUtil has updated the cached
                // name; the cached name is also applied right away below so the views are not
                // blank meanwhile.
                String gwName = DeviceCache.getDevice().getGwName();
                if (!TextUtils.isEmpty(gwName)) {
                    gwNameTv.setText(gwName);
                    routerNameTv.setText(gwName);
                }
            }
        });
        // 路由器自定义名称
        String gwName = DeviceCache.getDevice().getGwName();
        // An empty cached name leaves whatever text the views already hold.
        if (!TextUtils.isEmpty(gwName)) {
            gwNameTv.setText(gwName);
            routerNameTv.setText(gwName);
        }

        // The counter must be set before getInfo starts the requests, because each of their
        // callbacks lowers it through dismiss().
        requestSize = requestSize();
        waitDialog1.show();
        getInfo();
    }

    @Override
    protected void onStop() {
        isStoped = true;
        // Removing the queued poll stops the chain here; a poll whose request is already in flight
        // sees isStoped in its callback and does not post again.
        if (mHandler != null && errorUploadPolling != null) {
            mHandler.removeCallbacks(errorUploadPolling);
        }
        super.onStop();
    }

    protected abstract void modProductName();

    /**
     * One listener serves every clickable view and switches on the view id, so adding a control
     * means adding its case there.
     */
    protected void initView() {

        restartLayout.setOnClickListener(listener);
        img_otherset_pwd.setOnClickListener(listener);
        img_state_routername.setOnClickListener(listener);
        ll_state_routername.setOnClickListener(listener);
        ll_otherset_pwd.setOnClickListener(listener);
        recveryLayout.setOnClickListener(listener);
        nameLayout.setOnClickListener(listener);

        routerNameTv.setOnClickListener(listener);
        pwdTv.setOnClickListener(listener);
        upTv.setOnClickListener(listener);
        toggleRLayout.setOnClickListener(listener);

        // The error-upload row is shown and clickable only when isSupportErrUpload holds;
        // otherwise it is hidden and gets no listener.
        if(isSupportErrUpload()){
            errUploadLayout.setVisibility(View.VISIBLE);
            errUploadLayout.setOnClickListener(listener);
        }else {
            errUploadLayout.setVisibility(View.GONE);
        }

        // datas starts empty here and the adapter shows this same list object, so setView edits it
        // in place and calls notifyDataSetChanged.
        datas = new ArrayList<Map<String, String>>();
        adapter = new MyAdapter(mActivity, datas, R.layout.item_diskstate);
        listView.setAdapter(adapter);


        // The cached name is shown at creation; onResume refreshes it later.
        routerNameTv.setText(DeviceCache.getDevice().getGwName());

        if (!TextUtils.isEmpty(DeviceCache.getDevice().getGwSn())) {
            deviceSn.setText(DeviceCache.getDevice().getGwSn());
        }
        // The logo comes from the subclass's getProductIconId.
        logoImg.setImageResource(getProductIconId());
    }

    /**
     * Starts the version query, the 1107 WAN/LAN query, the subclass's product query and, when
     * supported, the error-upload status query; within this class only the first two callbacks
     * call dismiss().
     */
    protected void getInfo() {

        getSysVersion();

        WifiBo.getWifiInfo(1107, new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {

                if (result.isSuccess()) {

                    String wanInfo = WifiBo.infoString(result, "wanInfo");
                    String lanInfo = WifiBo.infoString(result, "lanInfo");
                    WifiBo.infoString(result, "deviceSN");
                    WifiBo.infoString(result, "romVersion");

                    // wanInfo and lanInfo arrive as JSON strings and are read as flat string maps;
                    // the gateway key is spelled "Getway" as the code expects it.
                    Map<String, String> mapWanInfo = JSONUtil.getMapStr(wanInfo);

                    ip = mapWanInfo.get("ip");
                    mask = mapWanInfo.get("mask");
                    gateway = mapWanInfo.get("Getway");
                    masterDNS = mapWanInfo.get("masterDNS");
                    backupDNS = mapWanInfo.get("backupDNS");

                    Map<String, String> mapLanInfo = JSONUtil.getMapStr(lanInfo);
                    String lanIp = mapLanInfo.get("ip");
                    String lanMacAddr = mapLanInfo.get("macAddr");

                    // Each field is written only when its value is non-empty, so a missing value
                    // leaves the text from an earlier refresh or from the layout.
                    if (!TextUtils.isEmpty(ip)) {
                        ipTv.setText(ip);
                    }
                    if (!TextUtils.isEmpty(mask)) {
                        maskTv.setText(mask);
                    }
                    if (!TextUtils.isEmpty(gateway)) {
                        getewayTv.setText(gateway);
                    }
                    if (!TextUtils.isEmpty(masterDNS)) {
                        masterDNSTv.setText(masterDNS);
                    }
                    if (!TextUtils.isEmpty(backupDNS)) {
                        backupDNSTv.setText(backupDNS);
                    }
                    if (!TextUtils.isEmpty(lanIp)) {
                        ipLanTv.setText(lanIp);
                    }
                    if (!TextUtils.isEmpty(lanMacAddr)) {
                        macLanTv.setText(lanMacAddr);
                    }

                    // The second WAN block needs repeaterStatus 1, which is the default, a newer
                    // version and the DUAL_WAN_MODE capability; it then appears only when wan2Info
                    // is non-empty, and the first block's label changes to the WAN1 text.
                    if (repeaterStatus == 1 && !CompatibilityManager.getInstance().isOldversion() &&
                            CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.DUAL_WAN_MODE)) {
                        String wan2Info = WifiBo.infoString(result, "wan2Info");
                        if (TextUtils.isEmpty(wan2Info)) {
                            mLlWan2.setVisibility(View.GONE);
                        } else {
                            mLlWan2.setVisibility(View.VISIBLE);
                            mTvWan1Name.setText(mActivity.getString(R.string.system_status_wan1));
                            Map<String, String> mapWan2Info = JSONUtil.getMapStr(wan2Info);
                            String mTvIpStr = mapWan2Info.get("ip");
                            String mTvMaskStr = mapWan2Info.get("mask");
                            String mTvGatewayStr = mapWan2Info.get("Getway");
                            String mTvDns1Str = mapWan2Info.get("masterDNS");
                            String mTvDns2Str = mapWan2Info.get("backupDNS");
                            if (!TextUtils.isEmpty(mTvIpStr)) {
                                mTvIp2.setText(mTvIpStr);
                            }
                            if (!TextUtils.isEmpty(mTvMaskStr)) {
                                mTvMask2.setText(mTvMaskStr);
                            }
                            if (!TextUtils.isEmpty(mTvGatewayStr)) {
                                mTvGateway2.setText(mTvGatewayStr);
                            }
                            if (!TextUtils.isEmpty(mTvDns1Str)) {
                                mTvDns1_2.setText(mTvDns1Str);
                            }
                            if (!TextUtils.isEmpty(mTvDns2Str)) {
                                mTvDns2_2.setText(mTvDns2Str);
                            }
                        }
                    }else{
                        // In every other case the second WAN block is hidden and the first block
                        // keeps the single-WAN label.
                        mLlWan2.setVisibility(View.GONE);
                        mTvWan1Name.setText(mActivity.getString(R.string.system_status_wan));
                    }
                } else {
                    result.printError();
                }
                // Called on success and on failure alike, so a failed query still counts down
                // toward closing waitDialog1.
                dismiss();
            }
        });

        getProductSpecInfo();

        if(isSupportErrUpload()){
            getErrUploadStatus();
        }
    }

    /**
     * These hold the WAN values from the last successful 1107 query; empty values still overwrite
     * them, even though the views skip them.
     */
    protected String ip;
    protected String mask;
    protected String gateway;
    protected String masterDNS;
    protected String backupDNS;

    /**
     * Reads the current version, versionStatus and best version into the shared fields, sets the
     * badge from versionStatus 2, and counts down once through dismiss() whatever the result.
     */
    protected void getSysVersion() {
        WifiBo.getWifiInfo(1004, new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {

                if (result.isSuccess()) {

                    curSysVersion = WifiBo.infoString(result, "curSysVersion");
                    versionStatus = WifiBo.infoInt(result, "versionStatus");
                    bestSysVersion = WifiBo.infoString(result, "bestSysVersion");

                    if (versionStatus == 2) {
                        romnewImg.setVisibility(View.VISIBLE);
                    } else {
                        romnewImg.setVisibility(View.GONE);
                    }

                    versionTv.setText(curSysVersion);
                } else {
                    result.printError();
                }
                dismiss();
            }
        });
    }

    protected void modDeviceMgrPwd() {
        RePwdActivity.actionStart(mActivity);
    }

    /**
     * Needs at least one entry in datas, because get(0) runs before either branch. The first entry
     * is saved before clearing, so collapsing keeps only that one row; with three entries in temp,
     * opening shows three rows and closing shows the first.
     */
    protected void setView(Boolean isOPen) {
        PrintUtil.log("time", "setViewsetViewsetViewsetViewsetView");
        Map<String, String> map = datas.get(0);
        if (isOPen) {
            open.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            datas.clear();
            datas.addAll(temp);
            adapter.notifyDataSetChanged();
        } else {
            close.setVisibility(View.GONE);
            open.setVisibility(View.VISIBLE);
            datas.clear();
            datas.add(map);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flipped by the toggle click and passed to setView; it starts collapsed.
     */
    protected boolean isOPen = false;

    protected List<Map<String, String>> datas;
    /**
     * Holds the full disk list that setView copies into datas when the list is opened; nothing in
     * this class fills it.
     */
    protected List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
    protected MyAdapter adapter;
    protected int capwapState;
    /**
     * Starts at 1, which keeps the dual-WAN block possible; any other value hides that block in
     * getInfo.
     */
    protected int repeaterStatus = 1;

    /**
     * Created while the activity is built on the main thread, so the polling runnable it posts
     * runs on that thread.
     */
    protected Handler mHandler = new Handler();

    protected View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The flag flips before setView, so each click switches between expanded and
                // collapsed.
                case R.id.toggle_device_btn:
                    isOPen = !isOPen;

                    setView(isOPen);
                    break;
                // The name row, its text, its icon and the other name row all lead to the
                // subclass's modProductName.
                case R.id.ll_state_routername:
                case R.id.tv_state_routername:
                case R.id.img_state_routername:
                case R.id.ll_otherset_name:
                    modProductName();
                    break;
                case R.id.ll_otherset_pwd:
                case R.id.tv_otherset_pwd:
                case R.id.img_otherset_pwd:
                    modDeviceMgrPwd();
                    break;
                case R.id.ll_err_upload:
                    // A confirmation dialog is built on each click; only a positive answer calls
                    // startErrUpload.
                    YesOrNoDialog dialog = new YesOrNoDialog(mActivity,
                            getString(R.string.notice), getString(R.string.error_update_tips),
                            "#bbbbbb");
                    dialog.setTitleColor("#f75555");
                    dialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                startErrUpload();
                            }
                        }
                    });
                    dialog.show();
                    break;
                // The restart and reset dialogs take their text from resetAlertMsg and
                // restoreAlertMsg, which subclasses can override.
                case R.id.ll_otherset_restart:
                    new RouterRestartDialog(mActivity, resetAlertMsg()).show();
                    break;
                case R.id.ll_otherset_recovery:
                    new RouterResetDialog(mActivity, restoreAlertMsg()).show();
                    break;
                // The upgrade text starts the check in upRouterVersion; it is hidden for smart
                // mesh, so that path is then unreachable.
                case R.id.tv_state_router_up:
                    upRouterVersion();
                    break;
            }
        }
    };

    /**
     * Warning text for the factory-reset dialog; a subclass may override it for another product.
     */
    protected String restoreAlertMsg() {
        return "恢复出厂设置将会断开该设备上的所有连接，需要约1分钟恢复，恢复后可能需要手动连接Wi-Fi，并需要重新配置才能连接网络";
    }

    /**
     * Warning text for the restart dialog; a subclass may override it.
     */
    protected String resetAlertMsg() {
        return "重启后将会中断当前所有的连接，需要约1分钟恢复。重启后可能需要手动连接Wi-Fi";
    }

    /**
     * Binds one disk map to a row of item_diskstate, reading the keys diskName, diskTotalSpace,
     * diskUsedSpace, diskWarningLevel and diskWarningMsg.
     */
    public class MyAdapter extends CommonAdapter<Map<String, String>> {

        public MyAdapter(Context context, List<Map<String, String>> datas,
                int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder,
                Map<String, String> item) {
            ProgressBar progressBar = holder.getView(R.id.pb_state_disk);
            View warning = holder.getView(R.id.img_diskWarning);
            View error = holder.getView(R.id.img_diskError);
            holder.setText(R.id.tv_item_diskName, item.get("diskName"));
            String diskTotalSpace = item.get("diskTotalSpace");
            String diskUsedSpace = item.get("diskUsedSpace");
            long total = 0;
            long used = 0;
            // If the total cannot be parsed both values stay 0; if only the used value fails,
            // total keeps its value and used stays 0.
            try {
                total = Long.parseLong(diskTotalSpace);
                used = Long.parseLong(diskUsedSpace);
            } catch (Exception e) {
            }
            holder.setText(R.id.tv_item_diskUsedSpace, getDiskSpace(used));
            holder.setText(R.id.tv_item_diskTotalSpace, getDiskSpace(total));
            // Integer percent with 0 when the total is 0, which also avoids dividing by zero: 450
            // of 500 gives 90 and 460 of 500 gives 92.
            progressBar.setProgress(total == 0 ? 0 : (int) ((100 * used) / total));
            String diskWarningMsg = "";
            String diskWarningLevel = item.get("diskWarningLevel");
            // Level "0" shows the warning icon and the warning bar only above 90 percent, with a
            // fixed message. Levels "1" and "2" show the warning or error icon and use the item's
            // own message, and level "3" shows the error icon on a normal bar. Any other level
            // leaves the icons and the bar drawable as they were.
            if ("0".equals(diskWarningLevel)) {
                // Strictly above 90 is needed, so exactly 90 percent still gets the normal bar and
                // no icon.
                if (total != 0 && (100 * used) / total > 90) {

                    warning.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                    diskWarningMsg = "磁盘空间将满";
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(AbsSystemStatusAty.this,
                            R.drawable.bg_progressbar_state_warning));
                } else {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(AbsSystemStatusAty.this,
                            R.drawable.bg_progressbar_state));
                    warning.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                }
            } else if ("1".equals(diskWarningLevel)) {
                warning.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                // At level "1" the bar colour still follows the 90 percent rule, separate from the
                // icon.
                if (total != 0 && (100 * used) / total > 90) {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(AbsSystemStatusAty.this,
                            R.drawable.bg_progressbar_state_warning));
                } else {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(AbsSystemStatusAty.this,
                            R.drawable.bg_progressbar_state));
                }
                diskWarningMsg = item.get("diskWarningMsg");
            } else if ("2".equals(diskWarningLevel)) {
                warning.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                if (total != 0 && (100 * used) / total > 90) {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(AbsSystemStatusAty.this,
                            R.drawable.bg_progressbar_state_warning));
                } else {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(AbsSystemStatusAty.this,
                            R.drawable.bg_progressbar_state));
                }
                diskWarningMsg = item.get("diskWarningMsg");
            } else if ("3".equals(diskWarningLevel)) {
                warning.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(AbsSystemStatusAty.this,
                        R.drawable.bg_progressbar_state));
                diskWarningMsg = item.get("diskWarningMsg");
            }
            // Copied into a final local so both click listeners below can show the same message.
            final String str = diskWarningMsg;
            warning.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup size comes from the icon's distance to the screen's right edge
                    // plus Window.toPx(40), and it drops below the icon shifted left by
                    // Window.toPx(50).
                    new DiskStatePopup(mActivity,
                            getRight(v) + Window.toPx(40),
                            str).showAsDropDown(v, 0 - Window.toPx(50), 0);

                }
            });
            error.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new DiskStatePopup(mActivity,
                            getRight(v) + Window.toPx(40),
                            str).showAsDropDown(v, 0 - Window.toPx(50), 0);

                }
            });
        }
    }

    /**
     * Both conditions are needed: a version that is not old and the ROUTE_CAP_ERR_UPLOAD
     * capability.
     */
    private boolean isSupportErrUpload() {
        return !CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ROUTE_CAP_ERR_UPLOAD);
    }

    /**
     * Set in onStop and cleared in onResume; the polling callbacks read it before posting again.
     */
    protected boolean isStoped = false;
    /**
     * First status fetch after a refresh; on failure it enables the row and clears the status
     * text, then starts the polling chain either way.
     */
    private void getErrUploadStatus() {
        WifiBo.getErrorMsgUploadStatus(new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    updateErrUploadStatus(result);
                } else {
                    setErrUploadEnable(true);
                    errUploadStatusTv.setText("");
                }
                if (!isStoped && mHandler != null && errorUploadPolling != null) {
                    mHandler.removeCallbacks(errorUploadPolling);
                    mHandler.postDelayed(errorUploadPolling, 3000);
                }
            }
        });
    }

    /**
     * The row is enabled first, so only status 2 (uploading) leaves it disabled; the time string
     * is appended exactly as returned.
     */
    private void updateErrUploadStatus(WifiResult result) {
        int status = WifiBo.infoInt(result, "upLoadStatus");
        String time = WifiBo.infoString(result, "upLoadLastTime");
        setErrUploadEnable(true);
        // 0: idle, 1: success, 2: uploading, other: failed
        switch (status) {
            case 0:
                errUploadStatusTv.setText("");
                break;
            case 1:
                errUploadStatusTv.setText(getResources().getString(R.string.upload_success) + " " + time);
                break;
            case 2:
                errUploadStatusTv.setText(getResources().getString(R.string.uploading));
                setErrUploadEnable(false);
                break;
            default:
                errUploadStatusTv.setText(getResources().getString(R.string.upload_failed) + " " + time);
                break;
        }
    }

    /**
     * Unlike getErrUploadStatus, a failed poll enables the row but leaves the status text as it
     * was.
     */
    private Runnable errorUploadPolling = new Runnable() {
        @Override
        public void run() {
            WifiBo.getErrorMsgUploadStatus(new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if(result.isSuccess()){
                        updateErrUploadStatus(result);
                    }else{
                        setErrUploadEnable(true);
                    }
                    // The poll reschedules itself every 3000 ms until onStop sets isStoped. It
                    // removes pending posts first, so only one polling chain stays queued.
                    if (!isStoped && mHandler != null && errorUploadPolling != null) {
                        mHandler.removeCallbacks(errorUploadPolling);
                        mHandler.postDelayed(errorUploadPolling, 3000);
                    }
                }
            });
        }
    };

    /**
     * Checks the status again before starting, so a running upload (status 2) is reported and no
     * new request is sent. Return code "92" from the upload is handled the same way as an upload
     * already running, and other failures show a failure line stamped with the local time.
     * waitDialog1 is closed on every path.
     */
    private void startErrUpload() {
        waitDialog1.show();
        WifiBo.getErrorMsgUploadStatus(new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    int status = WifiBo.infoInt(result, "upLoadStatus");
                    if (status != 2) {
                        WifiBo.uploadErrorMsg(new WifiResultCallBack() {
                            @Override
                            public void onSuccess(WifiResult result) {
                                waitDialog1.dismiss();
                                if (result.isSuccess()) {
                                    PrintUtil.toastMakeText(getResources().getString(R.string.send_success));
                                    // After a request is accepted the row turns disabled and shows
                                    // uploading; the polling chain then updates it when the status
                                    // changes.
                                    errUploadStatusTv.setText(getResources().getString(R.string.uploading));
                                    setErrUploadEnable(false);
                                } else if ("92".equals(result.getRetCode())) {
                                    PrintUtil.toastMakeText(getResources().getString(R.string.already_uploading));
                                    errUploadStatusTv.setText(getResources().getString(R.string.uploading));
                                    setErrUploadEnable(false);
                                } else {
                                    result.printError();
                                    errUploadStatusTv.setText(getResources().getString(R.string.upload_failed) + " " +
                                            getFormattedTime(new Date()));
                                }
                            }
                        });
                    } else {
                        waitDialog1.dismiss();
                        PrintUtil.toastMakeText(getResources().getString(R.string.already_uploading));
                        errUploadStatusTv.setText(getResources().getString(R.string.uploading));
                        setErrUploadEnable(false);
                    }
                } else {
                    waitDialog1.dismiss();
                    result.printError();
                }
            }
        });
    }

    private String getFormattedTime(Date date) {
        // A new formatter is built on each call and uses the default time zone, with a 24-hour
        // clock down to minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    private void setErrUploadEnable(boolean isEnable) {
        // A disabled layout does not deliver clicks, so a second upload cannot be started from
        // this row while it shows uploading; the two texts are also greyed.
        errUploadLayout.setEnabled(isEnable);
        errUploadTv.setTextColor(getResources().getColor(isEnable ? R.color.textcolor_black : R.color.hint_text_color));
        errUploadStatusTv.setTextColor(getResources().getColor(isEnable ? R.color.textcolor_black : R.color.hint_text_color));
    }

    @FindViewById(id = R.id.img_otherset_pwd)
    public View img_otherset_pwd;

    @FindViewById(id = R.id.tv_otherset_pwd)
    public TextView pwdTv;

    @FindViewById(id = R.id.img_state_routername)
    public View img_state_routername;

    @FindViewById(id = R.id.ll_state_routername)
    public View ll_state_routername;


    @FindViewById(id = R.id.ll_otherset_pwd)
    public View ll_otherset_pwd;

    @FindViewById(id = R.id.tv_state_router_gwsn)
    public TextView deviceSn;

    @FindViewById(id = R.id.ll_otherset_recovery)
    public View recveryLayout;

    @FindViewById(id = R.id.ll_err_upload)
    public View errUploadLayout;

    @FindViewById(id = R.id.tv_err_upload)
    public TextView errUploadTv;

    @FindViewById(id = R.id.tv_err_upload_status)
    public TextView errUploadStatusTv;

    @FindViewById(id = R.id.ll_otherset_name)
    public View nameLayout;

    @FindViewById(id = R.id.ll_otherset_restart)
    public View restartLayout;

    @FindViewById(id = R.id.tv_otherset_name)
    public TextView gwNameTv;

    @FindViewById(id = R.id.tv_state_routername)
    public TextView routerNameTv;

    @FindViewById(id = R.id.img_state_newrom)
    public ImageView romnewImg;

    @FindViewById(id = R.id.tv_state_router_version)
    public TextView versionTv;

    @FindViewById(id = R.id.tv_state_router_up)
    public TextView upTv;

    @FindViewById(id = R.id.tv_state_ip)
    public TextView ipTv;


    @FindViewById(id = R.id.layout_wan)
    public View wanLayout;

    @FindViewById(id = R.id.tv_state_wan1_name)
    public TextView mTvWan1Name;

    @FindViewById(id = R.id.layout_wan2)
    public LinearLayout mLlWan2;

    @FindViewById(id = R.id.tv_state_ip2)
    public TextView mTvIp2;

    @FindViewById(id = R.id.tv_state_mask2)
    public TextView mTvMask2;

    @FindViewById(id = R.id.tv_state_gateway2)
    public TextView mTvGateway2;

    @FindViewById(id = R.id.tv_state_dns1_2)
    public TextView mTvDns1_2;

    @FindViewById(id = R.id.tv_state_dns2_2)
    public TextView mTvDns2_2;

    @FindViewById(id = R.id.tv_state_mask)
    public TextView maskTv;

    @FindViewById(id = R.id.tv_state_gateway)
    public TextView getewayTv;

    @FindViewById(id = R.id.tv_state_dns1)
    public TextView masterDNSTv;

    @FindViewById(id = R.id.tv_state_dns2)
    public TextView backupDNSTv;

    @FindViewById(id = R.id.tv_state_ip_lan)
    public TextView ipLanTv;

    @FindViewById(id = R.id.tv_state_mask_lan)
    public TextView macLanTv;

    /**
     * Clicks on this layout reach the toggle_device_btn case in the shared listener.
     */
    @FindViewById(id = R.id.toggle_device_btn)
    public RelativeLayout toggleRLayout;

    @FindViewById(id = R.id.tv_open)
    public View open;

    @FindViewById(id = R.id.tv_close)
    public View close;

    @FindViewById(id = R.id.img_logo)
    public ImageView logoImg;

    @FindViewById(id = R.id.lv_state)
    public ListView listView;


}
