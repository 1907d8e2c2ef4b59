/*
 * Shows and edits router backup settings: which folders are backed up, the destination partition
 * and the automatic interval in days, plus a button that starts a backup now. onCreate creates the
 * wait dialog, loads the storage device list (kept for the two picker screens) and reads the
 * current settings with info request 1112 into routerBakInfo, which setView renders. Folder and
 * partition picks come back through onActivityResult and interval picks through a popup callback.
 * Each change is sent at once by upInfo, where a picked partition takes precedence over the loaded
 * destination. startBak re-reads the status before it asks storage to begin.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.entity.RouterBakInfo;
import com.eldetec.android.h3cmagic.entity.RouterBakInfoDirList;
import com.eldetec.android.h3cmagic.popup.RouterBakAutoSetPopup;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
public class RouterBakActivity extends BaseActivity {

    @FindViewById(id = R.id.routerback_iv_icon)
    private ImageView ivInfo;

    @FindViewById(id = R.id.backDataLayout)
    private View backDataLayout;

    @FindViewById(id = R.id.backData)
    private TextView backDataTv;

    @FindViewById(id = R.id.chooseTimeLayout)
    private View chooseTimeLayout;

    @FindViewById(id = R.id.chooseTime)
    private TextView chooseTimeTv;

    @FindViewById(id = R.id.positionLayout)
    private View positionLayout;

    @FindViewById(id = R.id.position)
    private TextView positionTv;

    @FindViewById(id = R.id.time)
    private TextView timeTv;

    @FindViewById(id = R.id.tv_start)
    private TextView startTv;

    /**
     * Null until getDevices succeeds, and passed as it is to the folder and destination pickers.
     */
    private List<DeviceInfos> deviceInfoList;

    /**
     * Null until the 1112 read succeeds. Until then upInfo falls back to 0 and empty strings, and
     * the interval row ignores taps.
     */
    private RouterBakInfo routerBakInfo;

    private WaitDialog waitDialog;

    /**
     * Set only from request code 8. Once set, it overrides routerBakInfo's destination, brand and
     * manuinfo in upInfo and in the destination picker.
     */
    private Partition choosePartition;

    /**
     * Becomes true when any listed device has type 1, and nothing on this screen sets it back to
     * false.
     */
    private Boolean isHaveUsbDev = false;

    /**
     * Filled from the loaded dirLists or replaced by the folder picker's result, which can be
     * null, so every reader checks for null first.
     */
    private List<String> backPathList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routerbak);

        // initView must run first because it creates waitDialog, which getInfo shows right away.
        initView();
        getDevices();
        getInfo();
    }

    private void initView() {
        initDeviceDifference();
        waitDialog = new WaitDialog(mActivity);
        backDataLayout.setOnClickListener(clickListener);
        positionLayout.setOnClickListener(clickListener);
        chooseTimeLayout.setOnClickListener(clickListener);
        startTv.setOnClickListener(clickListener);
    }

    /**
     * 获取存储设备信息
     */
    private void getDevices() {
        StorageBo.searchDevList(new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    deviceInfoList = result.getListObj(DeviceInfos.class);
                    // An empty or missing list is reported as a failure even though the call
                    // succeeded. A failed call with return code "103" gets its own message about a
                    // missing internal disk.
                    if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                        PrintUtil.ToastMakeText("获取硬盘信息失败");
                    } else {
                        Iterator<DeviceInfos> iterator = deviceInfoList.iterator();
                        while (iterator.hasNext()) {
                            DeviceInfos deviceInfo = iterator.next();
                            int deviceType = deviceInfo.getDeviceType();
                            if (deviceType == 1) {
                                isHaveUsbDev = true;
                            }
                        }
                    }
                } else if ("103".equals(result.getRetCode())) {
                    PrintUtil.toastMakeText("未检测到内置硬盘");
                } else {
                    result.printError();
                }
            }
        });
    }

    private void getInfo() {
        waitDialog.show();
        WifiBo.getWifiInfo(1112, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    routerBakInfo = result.getObj(RouterBakInfo.class);
                    // On failure, routerBakInfo keeps its previous value and only the dialog is
                    // dismissed.
                    setView();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void upInfo() {
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        // When any path is chosen, exactly ten dirList entries are sent, padded with empty
        // strings. For example, three paths give three filled maps followed by seven empty ones,
        // and any paths past the tenth are dropped. With no paths, the list is sent empty.
        if (backPathList != null && !backPathList.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                Map<String, String> map = new HashMap<String, String>();
                if (i < backPathList.size()) {
                    map.put("dirList", backPathList.get(i));
                } else {
                    map.put("dirList", "");
                }
                mapList.add(map);
            }
        }
        waitDialog.show();
        // Each value comes from the picked partition first, then the loaded settings, then a
        // default. The destination is the partition name with a trailing slash, so partition
        // "sda1" gives "sda1/".
        WifiBo.routerBak(1, routerBakInfo == null ? 0 : routerBakInfo.getTimeType(), choosePartition == null ? (routerBakInfo == null ? "" : routerBakInfo.getDistPath()) : (choosePartition.getPartitionName() + "/"), mapList,
                choosePartition == null ? (routerBakInfo == null ? "" : routerBakInfo.getDiskBrand()) : choosePartition.getDeviceBrand(), choosePartition == null ? (routerBakInfo == null ? "" : routerBakInfo.getDiskManuinfo())
                        : choosePartition.getDeviceManuinfo(), new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("设置成功");
                        } else {
                            result.printError();
                        }
                        waitDialog.dismiss();
                    }
                });
    }

    private void startBak() {
        // The settings are fetched again instead of reusing routerBakInfo, so the current status
        // decides. Status 4 is treated as a backup already running: the button is disabled and no
        // start request is sent.
        waitDialog.show(20);
        WifiBo.getWifiInfo(1112, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    RouterBakInfo routerBakInfo = result.getObj(RouterBakInfo.class);
                    if (routerBakInfo.getStatusType() == 4) {
                        startTv.setText("备份中");
                        startTv.setClickable(false);
                        startTv.setBackgroundResource(R.drawable.bg_btn_main_login_gray);
                        PrintUtil.ToastMakeText("文件正在备份，请不要移除外接存储设备");
                        waitDialog.dismiss();
                    } else {
                        StorageBo.routerBakStart(1, new StorageResultCallBack() {
                            @Override
                            public void onSuccess(StorageResult result) {
                                // Return code "134" is handled like success, so the button also
                                // switches to its disabled in-progress state.
                                if (result.isSuccess() || "134".equals(result.getRetCode())) {
                                    startTv.setText("备份中");
                                    startTv.setClickable(false);
                                    startTv.setBackgroundResource(R.drawable.bg_btn_main_login_gray);
                                } else {
                                    result.printError();
                                }
                                waitDialog.dismiss();
                            }
                        });
                    }
                } else {
                    result.printError();
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * 刷新设置
     */
    private void setView() {
        // Nothing changes when no settings are loaded. The destination, folder and last-time texts
        // are replaced only when non-empty, so the layout defaults stay otherwise, and an interval
        // of 0 is shown as off.
        if (routerBakInfo != null) {
            if (!TextUtils.isEmpty(routerBakInfo.getDistPath())) {
                positionTv.setText(routerBakInfo.getDistPath());
            }
            chooseTimeTv.setText(routerBakInfo.getTimeType() == 0 ? "关闭" : (routerBakInfo.getTimeType() + " 天"));
            getBackPathList(routerBakInfo);
            if (backPathList != null && !backPathList.isEmpty()) {
                backDataTv.setText(StringUtil.splitList(backPathList));
            }
            if (!TextUtils.isEmpty(routerBakInfo.getLastTime())) {
                timeTv.setText(routerBakInfo.getLastTime());
            }
            // The button follows the status on every render: 4 disables it in gray, and any other
            // value enables it again.
            if (routerBakInfo.getStatusType() == 4) {
                startTv.setText("备份中");
                startTv.setClickable(false);
                startTv.setBackgroundResource(R.drawable.bg_btn_main_login_gray);
                PrintUtil.ToastMakeText("文件正在备份，请不要移除外接存储设备");
            } else {
                startTv.setText("立即备份");
                startTv.setClickable(true);
                startTv.setBackgroundResource(R.drawable.bg_btn_bind_y);
            }

        }
    }

    /**
     * The list is rebuilt only when the response has entries, and an entry is kept when its path
     * is non-empty and its exist flag is 1. An empty or missing dirLists leaves the previous list
     * untouched.
     */
    private void getBackPathList(RouterBakInfo backInfo) {
        if (backInfo != null) {
            List<RouterBakInfoDirList> dirLists = backInfo.getDirLists();
            if (dirLists != null && !dirLists.isEmpty()) {
                backPathList.clear();
                for (int i = 0; i < dirLists.size(); i++) {
                    RouterBakInfoDirList routerBakInfoDirList = dirLists.get(i);
                    if (!TextUtils.isEmpty(routerBakInfoDirList.getDirList()) && routerBakInfoDirList.getDirListExist() == 1) {
                        backPathList.add(routerBakInfoDirList.getDirList());
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result is handled. Any such result, including request codes other than 7 and
        // 8, ends in upInfo, so the change is sent immediately.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                // The picker's list replaces the current one outright. The label is updated before
                // blank entries are removed, and the removal runs before upInfo builds the
                // request.
                backPathList = (List<String>) intent.getSerializableExtra("request_check_data");
                if (backPathList != null && !backPathList.isEmpty()) {
                    backDataTv.setText(StringUtil.splitList(backPathList));
                }
                if (backPathList != null && !backPathList.isEmpty()) {
                    Iterator<String> iterator = backPathList.iterator();
                    while (iterator.hasNext()) {
                        String mString = iterator.next();
                        if (TextUtils.isEmpty(mString)) {
                            iterator.remove();
                        }
                    }
                }
            } else if (requestCode == 8) {
                choosePartition = (Partition) intent.getSerializableExtra("request_distpath");
                if (choosePartition != null && !TextUtils.isEmpty(choosePartition.getPartitionName())) {
                    positionTv.setText(choosePartition.getPartitionName() + "/");
                }
            }
            upInfo();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backDataLayout:
                    // Both picker rows are blocked while BooleanCache.isDefFalse reports true for
                    // "Localconfig". In that case the user gets a login prompt and MainActivity
                    // opens instead.
                    if (BooleanCache.isDefFalse("Localconfig")) {
                        PrintUtil.ToastMakeText("请先登录");
                        startActivity(new Intent(mActivity, MainActivity.class));
                    } else {
                        RouterBakCatalogActivity.actionStart(mActivity, backPathList, deviceInfoList);
                    }
                    break;

                case R.id.positionLayout:
                    if (BooleanCache.isDefFalse("Localconfig")) {
                        PrintUtil.ToastMakeText("请先登录");
                        startActivity(new Intent(mActivity, MainActivity.class));
                    } else {
                        // The picker receives the current destination with the same precedence as
                        // upInfo: the picked partition with a slash, else the loaded path, else
                        // empty.
                        String diskPath = "";
                        if (choosePartition != null) {
                            diskPath = choosePartition.getPartitionName() + "/";
                        } else {
                            if (routerBakInfo != null) {
                                diskPath = routerBakInfo.getDistPath();
                            }
                        }
                        RouterBakChoosePathActivity.actionStart(mActivity, deviceInfoList, diskPath);
                    }
                    break;

                case R.id.chooseTimeLayout:
                    // Taps are ignored until the settings load, because the popup starts from the
                    // loaded interval and its callback writes into routerBakInfo.
                    if (routerBakInfo == null) {
                        break;
                    }
                    RouterBakAutoSetPopup autoPopop = new RouterBakAutoSetPopup(mActivity, routerBakInfo.getTimeType());
                    autoPopop.setCallback(new RouterBakAutoSetPopup.RouterBakAutoDataCallback() {
                        @Override
                        public void setAutoData(int channel) {
                            // The new interval is stored on the loaded settings so that upInfo
                            // sends it. The label uses the same off or "N 天" format as setView.
                            routerBakInfo.setTimeType(channel);
                            chooseTimeTv.setText(channel == 0 ? "关闭" : (String.valueOf(channel) + " 天"));
                            upInfo();
                        }
                    });
                    autoPopop.showAtLocation((View) findViewById(R.id.routerbacklocal_main), Gravity.BOTTOM, 0, 0);
                    break;

                case R.id.tv_start:
                    startBak();
                    break;
            }
        }
    };

    private void initDeviceDifference() {
        // M1 and M1_HD models get their own background image, and every other model uses the
        // default one.
        if (ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1
                || ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1_HD) {
            ivInfo.setImageResource(R.drawable.ic_bak_bg_m1);
        } else {
            ivInfo.setImageResource(R.drawable.ic_bak_bg);
        }
    }
}
