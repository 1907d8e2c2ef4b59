/*
 * Shows a router status page: serial number, model image, firmware version, WAN and LAN addresses
 * and, for M0 products only, a collapsible list of attached disks with usage bars and warning
 * icons. onCreate builds the dialogs, initView wires clicks and the list adapter, and getInfo
 * starts several asynchronous WifiBo requests whose callbacks fill views and fields.
 * curSysVersion, versionStatus and capwapState are written by those callbacks and read later by
 * click handling, so the upgrade and rename decisions use whatever replies have arrived by the
 * time of the tap. The disk list keeps every reported disk in temp and only the rows on screen in
 * datas, and the toggle swaps datas between the first disk and all of them.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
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
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dialogs and started screens all use mActivity, inherited from BaseActivity, as their context.
 */
@Deprecated
public class StateSeeActivity extends BaseActivity {

    /** 当前设备序列号 */
    @FindViewById(id = R.id.tv_state_router_gwsn)
    private TextView deviceSn;

    /** 设备图片 */
    @FindViewById(id = R.id.img_logo)
    private ImageView logoImg;
    /** 是否有新版本 */
    @FindViewById(id = R.id.img_state_newrom)
    private ImageView romnewImg;
    /** 当前系统版本 */
    @FindViewById(id = R.id.tv_state_router_version)
    private TextView versionTv;
    /** 升级 */
    @FindViewById(id = R.id.tv_state_router_up)
    private TextView upTv;
    /** 路由器昵称 */
    @FindViewById(id = R.id.tv_state_routername)
    private TextView routerNameTv;
    /**
     * The name row, its icon, the name text and the gateway name row all go to the same rename
     * branch of the shared listener.
     */
    @FindViewById(id = R.id.ll_state_routername)
    private View ll_state_routername;
    @FindViewById(id = R.id.img_state_routername)
    private View img_state_routername;
    /** 重置密码图片 */
    @FindViewById(id = R.id.img_otherset_pwd)
    private View img_otherset_pwd;
    /**
     * The password row, its icon and its text all open the password reset screen.
     */
    @FindViewById(id = R.id.ll_otherset_pwd)
    private View ll_otherset_pwd;
    /** WAN口信息 */
    @FindViewById(id = R.id.layout_wan)
    private View wanLayout;
    /** WAN口IP地址 */
    @FindViewById(id = R.id.tv_state_ip)
    private TextView ipTv;
    /** WAN口子网掩码 */
    @FindViewById(id = R.id.tv_state_mask)
    private TextView maskTv;
    /** WAN口网关 */
    @FindViewById(id = R.id.tv_state_gateway)
    private TextView getewayTv;
    /** WAN口备用域名 */
    @FindViewById(id = R.id.tv_state_dns2)
    private TextView backupDNSTv;
    /** WAN口首选域名 */
    @FindViewById(id = R.id.tv_state_dns1)
    private TextView masterDNSTv;
    /** 路由器WAN口IP */
    private String ip;
    /** 路由器WAN口子网掩码 */
    private String mask;
    /** 路由器网关 */
    private String gateway;
    /** 路由器备用域名 */
    private String backupDNS;
    /** 路由器首选域名 */
    private String masterDNS;
    /** 网关名 */
    @FindViewById(id = R.id.tv_otherset_name)
    private TextView gwNameTv;
    /** 网关名布局 */
    @FindViewById(id = R.id.ll_otherset_name)
    private View nameLayout;
    /** 重启路由器布局 */
    @FindViewById(id = R.id.ll_otherset_restart)
    private View restartLayout;
    /** 恢复出厂设置 */
    @FindViewById(id = R.id.ll_otherset_recovery)
    private View recveryLayout;
    @FindViewById(id = R.id.tv_otherset_pwd)
    private TextView pwdTv;

    /** 当前系统版本号 */
    private String curSysVersion;
    /** 当前版本状态 */
    private int versionStatus;
    /**
     * Shown instead of the confirmation when yesOrNoDialog is null, and after a version recheck
     * that finds a versionStatus other than 2.
     */
    private NewRomDialog romNewDialog;

    private String bestSysVersion;
    /**
     * Runs the firmware upgrade once the user confirms, and reports progress back through
     * mRomUpingDialogCallback.
     */
    private RomUpingDialog upRomDialog;
    /** 等待升级对话框 */
    private WaitTwoDialog waitDialog;
    private int updateStatus;
    /** 等待对话框 */
    private WaitDialog myLoading;

    /**
     * Disk list, fed by MyAdapter over datas.
     */
    @FindViewById(id = R.id.lv_state)
    private ListView listView;
    /**
     * Each tap flips isOPen and calls setView to expand or collapse the disk list.
     */
    @FindViewById(id = R.id.toggle_device_btn)
    private RelativeLayout toggleRLayout;
    /**
     * Expand marker; together with close, the code never makes both visible, and both are hidden
     * when fewer than two disks are reported.
     */
    @FindViewById(id = R.id.tv_open)
    private View open;
    @FindViewById(id = R.id.tv_close)
    private View close;
    /**
     * False means collapsed, showing the first disk only.
     */
    private boolean isOPen = false;

    /**
     * Despite its layout id, this view shows the LAN macAddr value from request 1107.
     */
    @FindViewById(id = R.id.tv_state_mask_lan)
    private TextView macLanTv;
    /**
     * LAN IP from the same 1107 reply.
     */
    @FindViewById(id = R.id.tv_state_ip_lan)
    private TextView ipLanTv;
    /**
     * Every disk reported by request 1106; setView copies all of it into datas when the list is
     * expanded.
     */
    private List<Map<String, String>> temp = new ArrayList<>();


    /**
     * Upgrade confirmation, whose wording depends on mesh support and is chosen in onCreate.
     */
    private YesOrNoDialog yesOrNoDialog;

    private MyAdapter adapter;

    /**
     * Rows the list currently shows: the first disk when collapsed, all of temp when expanded.
     */
    private List<Map<String, String>> datas;

    /**
     * capwap连接状态，2 表示控制模式
     */
    private int capwapState;


    /**
     * Dialogs are built before initView and getInfo because the click handlers and reply callbacks
     * use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);

        myLoading = new WaitDialog(mActivity);
        romNewDialog = new NewRomDialog(mActivity);

        String upgrade_content = "下载版本需要一段时间，请确保网络通畅。";

        // Routers reporting ROUTE_MESH get a message saying mesh child routers will be upgraded
        // too.
        if (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ROUTE_MESH)) {
            upgrade_content = "检测到新版本，组网内的子路由将同步升级至最新版本，是否升级？";
        }

        yesOrNoDialog = new YesOrNoDialog(mActivity, "确定升级？", upgrade_content, "#f75555");
        yesOrNoDialog.setCallBack(yesOrNoCallback);
        upRomDialog = new RomUpingDialog(mActivity);
        // The callback lets the upgrade dialog report status back, so the version row can be reset
        // when it finishes.
        upRomDialog.setCallback(mRomUpingDialogCallback);

        waitDialog = new WaitTwoDialog(mActivity);
        waitDialog.setContent("检测最新版本");

        // initView must run before getInfo: it creates the adapter that the disk reply calls
        // notifyDataSetChanged on.
        initView();
        getInfo();
    }

    /**
     * Refreshes the name each time the page becomes visible, for example after returning from
     * RouterNameAcitivity: it shows the cached name at once and again when NetWorkUtil's update
     * callback fires.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 更新设备名
        NetWorkUtil.updateGwName(new NetWorkUtil.UpdateGwNameCallBack() {
            @Override
            public void updateName() {
                String gwName = DeviceCache.getDevice().getGwName();
                // Empty names are skipped so the previous text stays on screen.
                if (!TextUtils.isEmpty(gwName)) {
                    gwNameTv.setText(gwName);
                    routerNameTv.setText(gwName);
                }
            }
        });
        String gwName = DeviceCache.getDevice().getGwName();
        if (!TextUtils.isEmpty(gwName)) {
            gwNameTv.setText(gwName);
            routerNameTv.setText(gwName);
        }
    }

    /**
     * Finishes the activity held by ActivityManager before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        ActivityManager.getActivity().finish();
        super.onBackPressed();
    }

    /**
     * Every clickable view shares one listener, which dispatches on the view id.
     */
    private void initView() {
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

        datas = new ArrayList<>();
        adapter = new MyAdapter(mActivity, datas, R.layout.item_diskstate);
        listView.setAdapter(adapter);


        // Set here without the empty check that onResume applies.
        routerNameTv.setText(DeviceCache.getDevice().getGwName());

        // The serial is written only when the cache has a non-empty value, otherwise the layout
        // text stays.
        if (!TextUtils.isEmpty(DeviceCache.getDevice().getGwSn())) {
            deviceSn.setText(DeviceCache.getDevice().getGwSn());
        }


        // Picks the model image by device type; R200, R200G, R2PROG and R2PROT share the r_200
        // image, and any type not listed falls back to the B1 image.
        switch (ProductUtil.getDeviceType()) {
            case PDT_TYPE_M1:
            case PDT_TYPE_M1_HD:
                logoImg.setImageResource(R.drawable.ic_state_logo_m1);
                break;
            case PDT_TYPE_M2:
            case PDT_TYPE_M2_HD:
                logoImg.setImageResource(R.drawable.ic_state_logo);
                break;
            case PDT_TYPE_B1_B1M:
            case PDT_TYPE_B1ST:
                logoImg.setImageResource(R.drawable.ic_state_logo_b1);
                break;
            case PDT_TYPE_B3:
                logoImg.setImageResource(R.drawable.ic_state_logo_b3);
                break;
            case PDT_TYPE_B5:
                logoImg.setImageResource(R.drawable.ic_state_logo_b5);
                break;
            case PDT_TYPE_R2_R2M:
                logoImg.setImageResource(R.drawable.ic_state_logo_r2_plus);
                break;
            case PDT_TYPE_R160:
                logoImg.setImageResource(R.drawable.ic_state_logo_r_160);
                break;
            case PDT_TYPE_R2PRO:
                logoImg.setImageResource(R.drawable.ic_state_logo_r_pro);
                break;
            case PDT_TYPE_R200:
                logoImg.setImageResource(R.drawable.ic_state_logo_r_200);
                break;
            case PDT_TYPE_R200G:
                logoImg.setImageResource(R.drawable.ic_state_logo_r_200);
                break;
            case PDT_TYPE_R300G:
                logoImg.setImageResource(R.drawable.ic_state_logo_r_300);
                break;
            case PDT_TYPE_F1_F1M:
                logoImg.setImageResource(R.drawable.ic_state_logo_f1);
                break;
            case PDT_TYPE_H100:
                logoImg.setImageResource(R.drawable.ic_state_logo_h_100);
                break;
            case PDT_TYPE_R2PROG:
                logoImg.setImageResource(R.drawable.ic_state_logo_r_200);
                break;
            case PDT_TYPE_R2PROT:
                logoImg.setImageResource(R.drawable.ic_state_logo_r_200);
                break;
            default:
                logoImg.setImageResource(R.drawable.ic_state_logo_b1);
                break;

        }
    }

    /**
     * Starts every status request at once; callbacks may come back in any order, and each one
     * writes only its own views and fields.
     */
    private void getInfo() {
        this.getSysVersion();

        // 获取路由器状态信息
        WifiBo.getWifiInfo(1107, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    String wanInfo = WifiBo.infoString(result, "wanInfo");
                    String lanInfo = WifiBo.infoString(result, "lanInfo");
                    String deviceSN = WifiBo.infoString(result, "deviceSN");
                    String romVersion = WifiBo.infoString(result, "romVersion");

                    Map<String, String> mapWanInfo = JSONUtil.getMapStr(wanInfo);
                    ip = mapWanInfo.get("ip");
                    mask = mapWanInfo.get("mask");
                    // The WAN gateway is read from the key "Getway", not "gateway".
                    gateway = mapWanInfo.get("Getway");
                    masterDNS = mapWanInfo.get("masterDNS");
                    backupDNS = mapWanInfo.get("backupDNS");


                    Map<String, String> mapLanInfo = JSONUtil.getMapStr(lanInfo);
                    String lanIp = mapLanInfo.get("ip");
                    String lanMacAddr = mapLanInfo.get("macAddr");


                    if (!TextUtils.isEmpty(ip)) ipTv.setText(ip);
                    if (!TextUtils.isEmpty(mask)) maskTv.setText(mask);
                    if (!TextUtils.isEmpty(gateway)) getewayTv.setText(gateway);
                    if (!TextUtils.isEmpty(masterDNS)) masterDNSTv.setText(masterDNS);
                    if (!TextUtils.isEmpty(backupDNS)) backupDNSTv.setText(backupDNS);

                    if (!TextUtils.isEmpty(lanIp)) ipLanTv.setText(lanIp);
                    if (!TextUtils.isEmpty(lanMacAddr)) macLanTv.setText(lanMacAddr);

                } else {
                    result.printError();
                }
            }
        });

        // Disk data is fetched only for M0 products; request 1106 returns diskDeviceList as a JSON
        // list of maps.
        if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_M0.getProductTypeId()) {

            WifiBo.getWifiInfo(1106, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        String diskDeviceList = WifiBo.infoString(result, "diskDeviceList");

                        PrintUtil.log("diskDeviceList = " + JSONUtil.toString(diskDeviceList));

                        if (!TextUtils.isEmpty(diskDeviceList)) {
                            List<Map<String, String>> listMapStr = JSONUtil.getListMapStr(diskDeviceList);

                            // All disks go into temp, but datas gets only the first, so the list
                            // starts collapsed; for example three disks give temp 3 rows, datas 1,
                            // and the expand marker is shown.
                            temp.addAll(listMapStr);
                            adapter.notifyDataSetChanged();

                            // With zero or one disk there is nothing to expand, so both markers
                            // are hidden.
                            if (listMapStr.size() == 0) {
                                open.setVisibility(View.GONE);
                                close.setVisibility(View.GONE);
                            } else if (listMapStr.size() == 1) {
                                open.setVisibility(View.GONE);
                                close.setVisibility(View.GONE);
                                datas.add(listMapStr.get(0));
                                adapter.notifyDataSetChanged();
                            } else {
                                open.setVisibility(View.VISIBLE);
                                close.setVisibility(View.GONE);
                                datas.add(listMapStr.get(0));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        result.printError();
                    }
                }
            });
        }

        // WAN block: hidden for M1 models; hidden for F100, which fetches the capwap state
        // instead; otherwise shown only when request 1114 reports repeaterStatus 1.
        if (ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1 || ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1_HD) {
            wanLayout.setVisibility(View.GONE);
        } else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_F100.getProductTypeId()) {
            getCapwapStatus();
            wanLayout.setVisibility(View.GONE);
        } else {
            // 获取WAN口信息
            WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        int status = WifiBo.infoInt(result, "repeaterStatus");

                        if (status != 1) {
                            wanLayout.setVisibility(View.GONE);
                        } else {
                            wanLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        result.printError();
                    }
                }
            });
        }

    }

    /**
     * Stores capwapCliConnFlag from request 1015 in capwapState; on failure or before the reply it
     * stays 0, so the rename branch lets the user through.
     */
    private void getCapwapStatus() {
        //获取capwap当前状态
        WifiBo.getWifiInfo(1015, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    capwapState = WifiBo.infoInt(result, "capwapCliConnFlag");
                }
            }
        });

    }

    /**
     * Request 1004 fills the version fields; versionStatus 2 is what this page treats as a newer
     * firmware being available, which shows romnewImg and lets upRouterVersion go straight to
     * confirmation.
     */
    private void getSysVersion() {
        // 获取当前固件版本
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
            }
        });
    }


    /**
     * Single handler for every clickable view on the page; the view id picks the action.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_state_routername:
                case R.id.img_state_routername:
                case R.id.ll_state_routername:
                case R.id.ll_otherset_name:
                    // On F100 with capwapState 2, the control mode named in the field's comment,
                    // renaming is blocked with a toast and the handler returns before starting the
                    // screen.
                    if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_F100.getProductTypeId()
                            && capwapState == 2) {
                        PrintUtil.ToastMakeText("控制模式下，请在上级设备修改");
                        return;
                    }
                    RouterNameAcitivity.actionStart(mActivity);
                    break;
                case R.id.img_otherset_pwd:
                case R.id.ll_otherset_pwd:
                case R.id.tv_otherset_pwd:
                    RePwdActivity.actionStart(mActivity);
                    break;
                case R.id.ll_otherset_restart:
                    // Restart and factory reset are handed to their dialogs, each with an empty
                    // second argument.
                    new RouterRestartDialog(mActivity, "").show();
                    break;
                case R.id.ll_otherset_recovery:
                    new RouterResetDialog(mActivity, "").show();
                    break;
                case R.id.tv_state_router_up:
                    upRouterVersion();
                    break;
                case R.id.toggle_device_btn:
                    isOPen = !isOPen;
                    setView(isOPen);
                    break;
            }
        }
    };

    /**
     * Rebuilds datas from scratch: expanded copies all of temp, collapsed puts back the first row.
     * That row is read before clear because clear empties datas, so datas must hold at least one
     * row when this runs.
     */
    private void setView(Boolean isOpen) {
        PrintUtil.log("time", "setViewsetViewsetViewsetViewsetView");
        Map<String, String> map = datas.get(0);
        if (isOpen) {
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
     * 升级确认对话框的回调，当点击确认后开始升级路由器系统版本
     */
    private YesOrNoDialog.SelectCallBack yesOrNoCallback = new YesOrNoDialog.SelectCallBack() {
        // A true flag shows the progress dialog and then starts upRom; a false flag does nothing.
        @Override
        public void select(Boolean flag) {
            if (flag) {
                upRomDialog.show();
                upRomDialog.upRom();
            }
        }
    };


    /**
     * 升级对话框的状态回调
     */
    private RomUpingDialog.RomUpingDialogCallback mRomUpingDialogCallback = new RomUpingDialog.RomUpingDialogCallback() {
        @Override
        public void updateStatus(int updateStatus) {
            // Status 7 is handled as finished: versionStatus becomes 1, so the next upgrade tap
            // takes the recheck path, and the new-version icon is hidden. versionTv is reset to
            // the stored curSysVersion, which is not fetched again here.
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
     * 检查并升级路由器系统版本
     */
    private void upRouterVersion() {
        // Shows the wait dialog, calls routerUpgrade with 1, then branches on the versionStatus
        // already stored: 2 goes straight to confirmation, and any other value waits 5000 ms and
        // queries request 1004 again.
        waitDialog.show();
        WifiBo.routerUpgrade(1, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    if (versionStatus == 2) {
                        waitDialog.dismiss();
                        // Falls back to romNewDialog only if the confirmation dialog was never
                        // built.
                        if (null != yesOrNoDialog) {
                            yesOrNoDialog.show();
                        } else {
                            romNewDialog.show();
                        }
                    } else {
                        // 延迟5秒后再检查路由器版本
                        versionTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //  再次获取路由器当前版本和版本状态
                                WifiBo.getWifiInfo(1004, new WifiResultCallBack() {
                                    @Override
                                    public void onSuccess(WifiResult result) {
                                        if (result.isSuccess()) {
                                            curSysVersion = WifiBo.infoString(result, "curSysVersion");
                                            versionStatus = WifiBo.infoInt(result, "versionStatus");
                                            bestSysVersion = WifiBo.infoString(result, "bestSysVersion");

                                            // After the recheck, 2 shows the new-version icon and
                                            // any other value opens romNewDialog.
                                            if (versionStatus == 2) {
                                                romnewImg.setVisibility(View.VISIBLE);
                                            } else {
                                                romNewDialog.show();
                                            }

                                            versionTv.setText(curSysVersion);
                                        } else {
                                            result.printError();
                                        }
                                        waitDialog.dismiss();
                                    }
                                });

                            }
                        }, 5000);
                    }
                } else {
                    // A failed routerUpgrade reply dismisses the wait dialog at once and skips
                    // both the confirmation and the recheck.
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });


    }

    /**
     * Pixel distance from the view's left edge to the right edge of the screen; for example a 1080
     * px screen and a view at x=900 give 180.
     */
    private int getRight(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int right = w_screen - location[0];
        return right;
    }

    /**
     * Multiplies by 1024 before FileUtil.getFileSize formats it, so 2048 is passed on as 2097152.
     */
    private String getDiskSpace(long space) {
        Long s = space * 1024;
        return FileUtil.getFileSize(s);
    }

    /**
     * Binds one disk map per row: the name, used and total sizes, a usage bar and the warning or
     * error icon.
     */
    private class MyAdapter extends CommonAdapter<Map<String, String>> {


        public MyAdapter(Context context, List<Map<String, String>> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder helper, final Map<String, String> item) {
            ProgressBar progressBar = (ProgressBar) helper.getView(R.id.pb_state_disk);
            final View warning = helper.getView(R.id.img_diskWarning);
            View error = helper.getView(R.id.img_diskError);
            helper.setText(R.id.tv_item_diskName, item.get("diskName"));

            String diskTotalSpace = item.get("diskTotalSpace");
            String diskUsedSpace = item.get("diskUsedSpace");
            // Missing or non-numeric sizes are swallowed by the catch and leave the values at 0;
            // if total parses but used fails, total keeps its value and used stays 0.
            long total = 0;
            long used = 0;
            try {
                total = Long.parseLong(diskTotalSpace);
                used = Long.parseLong(diskUsedSpace);
            } catch (Exception e) {
            }
            helper.setText(R.id.tv_item_diskUsedSpace, getDiskSpace(used));
            helper.setText(R.id.tv_item_diskTotalSpace, getDiskSpace(total));
            // Usage percent uses integer division, and total 0 gives 0 instead of dividing by
            // zero; for example used 450 and total 500 give 90.
            progressBar.setProgress((int) (total == 0 ? 0 : 100 * used / total));

            final String diskWarningMsg;
            String msg = "";
            String warningLevel = item.get("diskWarningLevel");
            // Level 0 shows the warning icon, a "disk nearly full" message and the warning bar
            // only above 90 percent, so exactly 90 stays normal while 91 warns.
            if ("0".equals(warningLevel)) {  // 0. 正常，
                if (total != 0 && 100 * used / total > 90) {
                    warning.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                    msg = "磁盘空间将满";
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(StateSeeActivity.this, R.drawable.bg_progressbar_state_warning));
                } else {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(StateSeeActivity.this, R.drawable.bg_progressbar_state));
                    warning.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                }

            } else if ("1".equals(warningLevel)) {   // 1. 警告
                warning.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                if (total != 0 && 100 * used / total > 90) {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(StateSeeActivity.this, R.drawable.bg_progressbar_state_warning));
                } else {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(StateSeeActivity.this, R.drawable.bg_progressbar_state));
                }
                msg = item.get("diskWarningMsg");

            } else if ("2".equals(warningLevel)) {  // 2.危险
                warning.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                if (total != 0 && 100 * used / total > 90) {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(StateSeeActivity.this, R.drawable.bg_progressbar_state_warning));
                } else {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(StateSeeActivity.this, R.drawable.bg_progressbar_state));
                }
                msg = item.get("diskWarningMsg");

            } else if ("3".equals(warningLevel)) { // 3. 出错
                warning.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(StateSeeActivity.this, R.drawable.bg_progressbar_state));
                msg = item.get("diskWarningMsg");

            }
            // Copied into a final local so the click listeners below can capture it; other levels
            // leave it empty and set no icon visibility.
            diskWarningMsg = msg;

            // Both icons open the same popup with the message, placed under the icon and shifted
            // left by Window.toPx(50); getRight plus Window.toPx(40) is passed as the popup's
            // second argument.
            warning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DiskStatePopup(mActivity, getRight(v) + Window.toPx(40), diskWarningMsg).showAsDropDown(v, 0 - Window.toPx(50), 0);
                }
            });

            error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DiskStatePopup(mActivity, getRight(v) + Window.toPx(40), diskWarningMsg).showAsDropDown(v, 0 - Window.toPx(50), 0);
                }
            });


        }
    }
}
