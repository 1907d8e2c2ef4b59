/*
 * Shows and edits a router backup setup: which folders to back up, which disk partition to write
 * to, and an automatic interval in days. onCreate loads the device list through StorageBo and the
 * current settings through WifiBo, and setView fills the screen from those settings. The row
 * handlers open picker screens or a popup, and the pickers report back through onActivityResult.
 * Every change is pushed to the router by upInfo, which sends the whole setup each time, and
 * startBak rechecks the status before it starts a backup. Subclasses supply only the back icon
 * through intBackIcon.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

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
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterBakCatalogActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterBakChoosePathActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.entity.RouterBakInfo;
import com.eldetec.android.h3cmagic.entity.RouterBakInfoDirList;
import com.eldetec.android.h3cmagic.popup.RouterBakAutoSetPopup;
import com.eldetec.android.h3cmagic.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbsStorageBackupActivity extends BaseActivity {

    @FindViewById(id = R.id.routerback_iv_icon)
    public ImageView ivInfo;
    @FindViewById(id = top.zibin.luban.R.id.time)
    public TextView timeTv;
    @FindViewById(id = R.id.position)
    public TextView positionTv;
    @FindViewById(id = R.id.chooseTime)
    public TextView chooseTimeTv;
    @FindViewById(id = R.id.backData)
    public TextView backDataTv;
    @FindViewById(id = R.id.tv_start)
    public TextView startTv;

    @FindViewById(id = R.id.backDataLayout)
    public View backDataLayout;
    @FindViewById(id = R.id.positionLayout)
    public View positionLayout;
    @FindViewById(id = R.id.chooseTimeLayout)
    public View chooseTimeLayout;

    /**
     * Last settings fetched by getInfo; it stays null until that call succeeds, so every reader
     * checks for null.
     */
    private RouterBakInfo routerBakInfo;
    private List<DeviceInfos> deviceInfoList;
    /**
     * Folder paths to back up; it is filled from the router settings or from the folder picker and
     * is read by upInfo.
     */
    private List<String> backPathList = new ArrayList<>();
    private WaitDialog waitDialog;
    /**
     * Partition from the location picker; once set, it overrides the path, brand and manuinfo
     * taken from routerBakInfo.
     */
    private Partition choosePartition;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before InjectedView runs so the annotated view fields can be
        // resolved; initView then needs those fields and must come before getInfo, which shows
        // waitDialog.
        setContentView(R.layout.activity_routerbak);
        InjectedView.initPublicFields(this);
        initView();
        getDevices();
        getInfo();
    }

    private void initView() {
        intBackIcon();
        waitDialog = new WaitDialog(mActivity);
        backDataLayout.setOnClickListener(clickListener);
        positionLayout.setOnClickListener(clickListener);
        chooseTimeLayout.setOnClickListener(clickListener);
        startTv.setOnClickListener(clickListener);
    }

    private void getDevices() {
        // Fills deviceInfoList for the two picker screens; until this answers, the pickers are
        // given null.
        StorageBo.searchDevList(new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    deviceInfoList = result.getListObj(DeviceInfos.class);
                    if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                        PrintUtil.ToastMakeText("获取硬盘信息失败");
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
        // The dialog is dismissed on any reply, but the screen is filled only on success, so a
        // failed reply leaves the default texts.
        WifiBo.getWifiInfo(1112, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    routerBakInfo = result.getObj(RouterBakInfo.class);
                    setView();
                }
                waitDialog.dismiss();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backDataLayout:
                    // Both picker rows share this check; when it holds, the user is sent to
                    // MainActivity instead of the picker.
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
                        // The picker opens on the partition already chosen, else on the saved
                        // path, else on an empty string.
                        String distPath = "";
                        if (choosePartition != null) {
                            distPath = choosePartition.getPartitionName() + "/";
                        } else if (routerBakInfo != null) {
                            distPath = routerBakInfo.getDistPath();
                        }
                        RouterBakChoosePathActivity.actionStart(mActivity, deviceInfoList, distPath);
                    }
                    break;
                case R.id.chooseTimeLayout:
                    // The popup needs the current interval, so the row does nothing until the
                    // settings have loaded.
                    if (routerBakInfo == null) {
                        break;
                    }
                    RouterBakAutoSetPopup autoPopop = new RouterBakAutoSetPopup(mActivity, routerBakInfo.getTimeType());
                    autoPopop.setCallback(new RouterBakAutoSetPopup.RouterBakAutoDataCallback() {
                        @Override
                        public void setAutoData(int channel) {
                            // The new interval is stored in routerBakInfo first, because upInfo
                            // reads it from there when it builds the request.
                            routerBakInfo.setTimeType(channel);
                            chooseTimeTv.setText(channel == 0 ? "关闭" : String.valueOf(channel) + " 天");
                            upInfo();
                        }
                    });
                    autoPopop.showAtLocation((View) findViewById(R.id.routerbacklocal_main), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.tv_start:
                    startBak();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the full setup in one call, so fields not being edited are resent as they are.
     */
    private void upInfo() {
        List<Map<String, String>> mapList = new ArrayList<>();
        // When there are folders, the list is always padded to exactly ten entries: with three
        // paths, entries one to three hold them and the other seven hold "". Paths past the tenth
        // are dropped. With no folders, an empty list is sent.
        if (backPathList != null && !backPathList.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                Map<String, String> map = new HashMap<>();
                if (i < backPathList.size()) {
                    map.put("dirList", backPathList.get(i));
                } else {
                    map.put("dirList", "");
                }
                mapList.add(map);
            }
        }
        waitDialog.show();
        // Each value falls back in the same order: chosen partition, then loaded settings, then 0
        // or "". For example, partition name "sda1" gives the path "sda1/", whatever the saved
        // path is.
        WifiBo.routerBak(1, routerBakInfo == null ? 0 : routerBakInfo.getTimeType(),
                choosePartition == null ? (routerBakInfo == null ? "" : routerBakInfo.getDistPath()) : (choosePartition.getPartitionName() + "/"),
                mapList,
                choosePartition == null ? (routerBakInfo == null ? "" : routerBakInfo.getDiskBrand()) : choosePartition.getDeviceBrand(),
                choosePartition == null ? (routerBakInfo == null ? "" : routerBakInfo.getDiskManuinfo()) : choosePartition.getDeviceManuinfo(), new WifiResultCallBack() {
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

    /**
     * The status is fetched again here rather than read from the field, so a backup started
     * elsewhere is still noticed; the local variable hides the field and leaves it unchanged.
     */
    private void startBak() {
        waitDialog.show(20);
        WifiBo.getWifiInfo(1112, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    RouterBakInfo routerBakInfo = result.getObj(RouterBakInfo.class);
                    // Status 4 locks the button exactly as setView does and skips the start
                    // request.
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
                                // Return code "134" is handled like success, so the button is
                                // locked in both cases.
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
     * Empty path and last time values leave the texts already in the layout.
     */
    private void setView() {
        if (routerBakInfo != null) {
            if (!TextUtils.isEmpty(routerBakInfo.getDistPath())) {
                positionTv.setText(routerBakInfo.getDistPath());
            }
            // An interval of 0 shows "关闭"; any other value n shows "n 天", for example 7 gives "7
            // 天".
            chooseTimeTv.setText(routerBakInfo.getTimeType() == 0 ? "关闭" : String.valueOf(routerBakInfo.getTimeType()) + " 天");
            // This rebuilds backPathList from the loaded settings before the folder text is shown.
            getBackPathList(routerBakInfo);
            if (backPathList != null && !backPathList.isEmpty()) {
                backDataTv.setText(StringUtil.splitList(backPathList));
            }
            if (!TextUtils.isEmpty(routerBakInfo.getLastTime())) {
                timeTv.setText(routerBakInfo.getLastTime());
            }
            // Status 4 greys out the button and makes it unclickable; any other status enables it
            // again.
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
     * The list is replaced only when the settings hold at least one entry; otherwise it keeps its
     * current contents. An entry is kept only if its path is non-empty and its exist flag is 1, so
     * the entries ("a",1), ("",1) and ("b",0) leave just "a".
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
        if (resultCode == RESULT_OK) {
            // Request code 7 returns the folder list from the catalog picker. The text is set from
            // the list as received, and blank entries are stripped afterwards, before upInfo pads
            // the list.
            if (requestCode == 7) {
                //备份路径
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
                //备份位置
                choosePartition = (Partition) intent.getSerializableExtra("request_distpath");
                if (choosePartition != null && !TextUtils.isEmpty(choosePartition.getPartitionName())) {
                    positionTv.setText(choosePartition.getPartitionName() + "/");
                }
            }
            // Any OK result sends the setup again, whatever the request code and even if the extra
            // was missing.
            upInfo();
        }
    }

    /**
     * Called from initView after view injection, so implementations can use the injected fields
     * such as ivInfo.
     */
    protected abstract void intBackIcon();

}
