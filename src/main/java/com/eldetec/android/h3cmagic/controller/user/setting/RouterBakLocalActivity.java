/*
 * Edits the router's local backup settings: destination path, disk identity, automatic interval
 * and backup directories. onCreate builds the dialogs, then getDevices checks for a type-1 storage
 * device and calls getInfo, which loads the config into routerBakInfo and a baseline
 * oldRouterBakInfo and fills the labels. Every click except back needs such a device. The catalog
 * and path rows open child screens for a result, and onActivityResult folds their answers back
 * into routerBakInfo and chooseDeviceInfo. upInfo validates the config and sends it; back and
 * cannel compare the edits against the baseline first.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.utils.JSONUtil;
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
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.RouterBakInfo;
import com.eldetec.android.h3cmagic.entity.RouterBakInfoDirList;
import com.eldetec.android.h3cmagic.popup.RouterBakAutoSetPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地备份设置
 */
public class RouterBakLocalActivity extends BaseActivity {

    @FindViewById(id = R.id.layout_image_catalog)
    private View imageLayout;

    @FindViewById(id = R.id.layout_auto_set)
    private View autoLayout;

    @FindViewById(id = R.id.layout_router_catalog)
    private View routerLayout;

    @FindViewById(id = R.id.tv_save_routerbak_local)
    private TextView saveTv;

    @FindViewById(id = R.id.img_back)
    private View backView;

    @FindViewById(id = R.id.tv_routerbak_path)
    private TextView pathTv;

    @FindViewById(id = R.id.tv_aoto_set)
    private TextView autoTv;

    @FindViewById(id = R.id.tv_router_catalog)
    private TextView routerCatalogTv;

    /**
     * Working copy that the popup and child screens edit; null until getInfo succeeds.
     */
    private RouterBakInfo routerBakInfo;

    /**
     * Baseline for cannel, obtained by a second getObj call on the same response; only read, never
     * edited.
     */
    private RouterBakInfo oldRouterBakInfo;

    /**
     * Request codes that onActivityResult uses to tell the catalog result from the path result.
     */
    private int set_catalog = 0;

    private int set_path = 1;

    private YesOrNoDialog isSaveDialog;

    private WaitDialog waitDialog;

    private List<DeviceInfos> deviceInfoList;

    private Boolean chooseAll = false;

    /**
     * Device identity sent on save. It starts empty, is seeded from the loaded config and is
     * replaced by the path result; upInfo requires both brand and manuinfo to be non-empty.
     */
    private DeviceInfos chooseDeviceInfo = new DeviceInfos();

    /**
     * Set in getDevices when any device has type 1; it gates every click except back.
     */
    private Boolean isHaveUsbDev = false;

    public static final String PATH = "path";
    public static final String CATALOG = "catalog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routerbak_local);

        waitDialog = new WaitDialog(mActivity);

        // Answer yes saves through upInfo, answer no closes without saving.
        isSaveDialog = new YesOrNoDialog(mActivity, "配置已更改，是否保存？");
        isSaveDialog.setCallBack(selectCallBack);

        initView();
        // The wait dialog shown in getDevices stays up across this chain until getInfo's callback
        // dismisses it.
        getDevices();

    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same unsaved-changes check as the back icon.
        cannel();
    }

    private void getDevices() {
        waitDialog.show();
        StorageBo.searchDevList(new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    deviceInfoList = result.getListObj(DeviceInfos.class);

                    if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                        for (DeviceInfos deviceInfo : deviceInfoList) {
                            int type = deviceInfo.getDeviceType();
                            if (type == 1) {
                                isHaveUsbDev = true;
                            }
                        }

                        // getInfo runs whenever the device list is non-empty, even with no type-1
                        // device, and it dismisses the wait dialog.
                        getInfo();
                    } else {
                        waitDialog.dismiss();
                        PrintUtil.ToastMakeText("获取硬盘信息失败");
                    }
                } else {

                    // Both failure paths dismiss the dialog here because getInfo is never reached;
                    // routerBakInfo then stays null.
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }

    private void initView() {
        imageLayout.setOnClickListener(clickListener);
        autoLayout.setOnClickListener(clickListener);
        routerLayout.setOnClickListener(clickListener);
        saveTv.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back always works; any other control shows a toast until a type-1 device was found.
            if (v.getId() != R.id.img_back) {
                if (!isHaveUsbDev) {
                    PrintUtil.ToastMakeText("请连接移动硬盘后操作");
                    return;
                }
            }
            switch (v.getId()) {
                case R.id.img_back:
                    cannel();
                    break;
                case R.id.tv_save_routerbak_local:
                    upInfo();
                    break;
                case R.id.layout_router_catalog:
                    // When the Localconfig flag check returns true, the user gets a login toast
                    // and MainActivity instead of the child screen.
                    if (BooleanCache.isDefFalse("Localconfig")) {
                        PrintUtil.ToastMakeText("请先登录");
                        startActivity(new Intent(mActivity, MainActivity.class));
                    } else {
                        Intent intent = new Intent(mActivity, RouterBakCatalogActivity.class);
                        intent.putExtra("routerBakInfo", routerBakInfo);
                        intent.putExtra("deviceInfoList", (Serializable) deviceInfoList);
                        // The answer returns with requestCode set_catalog and replaces
                        // routerBakInfo.
                        startActivityForResult(intent, set_catalog);
                    }
                    break;
                case R.id.layout_image_catalog:
                    if (BooleanCache.isDefFalse("Localconfig")) {
                        PrintUtil.ToastMakeText("请先登录");
                        startActivity(new Intent(mActivity, MainActivity.class));
                    } else {

                        Intent intent = new Intent(mActivity, RouterBakChoosePathActivity.class);
                        intent.putExtra("routerBakInfo", routerBakInfo);
                        intent.putExtra("deviceInfoList", (Serializable) deviceInfoList);
                        // The answer returns with requestCode set_path and is read from PATH and
                        // chooseDeviceInfo.
                        startActivityForResult(intent, set_path);
                    }
                    break;
                case R.id.layout_auto_set:
                    // The popup needs the loaded config for its starting interval, so the click
                    // does nothing before getInfo succeeds.
                    if (routerBakInfo == null) {
                        break;
                    }
                    RouterBakAutoSetPopup autoPopop = new RouterBakAutoSetPopup(mActivity, routerBakInfo.getTimeType());
                    autoPopop.setCallback(new RouterBakAutoSetPopup.RouterBakAutoDataCallback() {
                        @Override
                        public void setAutoData(int channel) {
                            routerBakInfo.setTimeType(channel);
                            // Channel 0 shows the off label; for example, 7 shows 7 天.
                            autoTv.setText(channel == 0 ? "关闭" : String.valueOf(channel) + " 天");
                        }
                    });
                    autoPopop.showAtLocation((View) findViewById(R.id.routerbacklocal_main), Gravity.BOTTOM, 0, 0);
                    break;
                default:
                    break;
            }
        }
    };

    private void getInfo() {
        // The callback dismisses the wait dialog first, so it closes on both success and failure.
        WifiBo.getWifiInfo(1112, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {

                    routerBakInfo = result.getObj(RouterBakInfo.class);
                    oldRouterBakInfo = result.getObj(RouterBakInfo.class);

                    // When the response has no object, both copies become fresh defaults and the
                    // labels stay blank.
                    if (routerBakInfo == null) {
                        routerBakInfo = new RouterBakInfo();
                        oldRouterBakInfo = new RouterBakInfo();

                    } else {

                        pathTv.setText(routerBakInfo.getDistPath());

                        autoTv.setText(routerBakInfo.getTimeType() == 0 ? "关闭" : String.valueOf(routerBakInfo.getTimeType()) + " 天");
                        routerCatalogTv.setText(getCatalog(routerBakInfo));
                        // Seeding chooseDeviceInfo from the loaded disk identity lets an unchanged
                        // screen pass the brand and manuinfo checks in cannel and the validation
                        // in upInfo.
                        chooseDeviceInfo.setDeviceBrand(routerBakInfo.getDiskBrand());
                        chooseDeviceInfo.setDeviceManuinfo(routerBakInfo.getDiskManuinfo());

                    }
                } else {
                    // On failure routerBakInfo stays null, so cannel closes at once and upInfo
                    // shows the save-failed toast.
                    result.printError();
                }
            }
        });
    }

    private YesOrNoDialog.SelectCallBack selectCallBack = new YesOrNoDialog.SelectCallBack() {
        @Override
        public void select(Boolean flag) {
            if (flag) {
                // The screen closes only in upInfo's success callback; a failed save keeps it
                // open.
                upInfo();
            } else {
                finish();
            }
        }
    };

    /**
     * Leaving checks the edits against the snapshot taken in getInfo. A differing brand, manuinfo,
     * path or timeType prompts to save. Dir lists are compared entry by entry only when both hold
     * exactly 10 entries; any other size always prompts. If the config never loaded, the screen
     * simply closes.
     */
    private void cannel() {
        if (routerBakInfo != null && oldRouterBakInfo != null) {

            // chooseDeviceInfo can be null after a path result without that extra; the brand and
            // manuinfo checks are then skipped.
            if (chooseDeviceInfo != null && !TextUtils.equals(chooseDeviceInfo.getDeviceBrand(), oldRouterBakInfo.getDiskBrand())) {
                isSaveDialog.show();

                return;
            }

            if (chooseDeviceInfo != null && !TextUtils.equals(chooseDeviceInfo.getDeviceManuinfo(), oldRouterBakInfo.getDiskManuinfo())) {
                isSaveDialog.show();

                return;
            }
            if (!TextUtils.equals(routerBakInfo.getDistPath(), oldRouterBakInfo.getDistPath())) {
                isSaveDialog.show();

                return;
            }
            if (routerBakInfo.getTimeType() != oldRouterBakInfo.getTimeType()) {
                isSaveDialog.show();

                return;
            }

            List<RouterBakInfoDirList> lists = routerBakInfo.getDirLists();
            List<RouterBakInfoDirList> oldLists = oldRouterBakInfo.getDirLists();

            // For example, two ten-entry lists that differ only at index 3 prompt on that entry,
            // and two identical nine-entry lists still prompt.
            if (lists.size() == 10 && oldLists.size() == 10) {
                for (int i = 0; i < 10; i++) {
                    if (!lists.get(i).getDirList().equals(oldLists.get(i).getDirList())) {
                        isSaveDialog.show();
                        return;
                    }
                }
                finish();

            } else {
                isSaveDialog.show();

            }


        } else {
            finish();
        }

    }

    protected void upInfo() {

        // routerBakInfo is null when loading failed, and chooseDeviceInfo is null when a path
        // result lacked the device extra.
        if (routerBakInfo == null || chooseDeviceInfo == null) {
            PrintUtil.ToastMakeText("保存失败");
            return;
        }

        // For example, a path picked while the brand is still empty is rejected here.
        if (TextUtils.isEmpty(chooseDeviceInfo.getDeviceBrand()) ||
                TextUtils.isEmpty(chooseDeviceInfo.getDeviceManuinfo()) || TextUtils.isEmpty(routerBakInfo.getDistPath())) {
            PrintUtil.ToastMakeText("请选择备份到路径");
            return;
        }

        // At least one non-empty directory entry is required; ten entries that are all empty fail
        // here.
        Boolean hasSet = false;
        List<RouterBakInfoDirList> list = routerBakInfo.getDirLists();
        for (RouterBakInfoDirList routerBakInfoDirList : list) {
            if (!TextUtils.isEmpty(routerBakInfoDirList.getDirList())) {
                hasSet = true;
            }
        }
        if (!hasSet) {
            PrintUtil.ToastMakeText("请设置备份范围");
            return;
        }

        // Each entry becomes a one-key map, keeping order and empty entries; for example, entries
        // Magic/ and an empty string give two maps, the second holding an empty dirList.
        List<Map<String, String>> dirList = new ArrayList<>();
        for (RouterBakInfoDirList item: routerBakInfo.getDirLists()) {
            Map<String, String> map = new HashMap<>();
            map.put("dirList",item.getDirList());
            dirList.add(map);
        }
        // The backup type is passed through unchanged from the loaded config.
        WifiBo.routerBak(routerBakInfo.getProcType(),
                routerBakInfo.getTimeType(),
                routerBakInfo.getDistPath(),
                dirList,
                chooseDeviceInfo.getDeviceBrand(),
                chooseDeviceInfo.getDeviceManuinfo(),
                new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("设置成功");
                            // Only success closes the screen; an error is printed and the user can
                            // retry.
                            finish();
                        } else {
                            result.printError();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen leaves the state as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == set_catalog) {
                // The working copy is replaced by the child's object while oldRouterBakInfo stays
                // as loaded, so cannel treats the change as an edit.
                routerBakInfo = (RouterBakInfo) data.getSerializableExtra("routerBakInfo");
                PrintUtil.log("RouterBakLocalActivity onActivityResult routerBakInfo " + JSONUtil.toString(routerBakInfo));
                routerCatalogTv.setText(getCatalog(routerBakInfo));
            } else if (requestCode == set_path) {
                String path = data.getStringExtra(PATH);
                // chooseDeviceInfo is overwritten even when the extra is missing, but an empty
                // path leaves the label and distPath unchanged.
                chooseDeviceInfo = (DeviceInfos) data.getSerializableExtra("chooseDeviceInfo");
                if (!TextUtils.isEmpty(path)) {
                    pathTv.setText(path);
                    if (routerBakInfo != null) {
                        routerBakInfo.setDistPath(path);
                    }
                }
            }
        }
    }


    /**
     * Builds the backup-scope label. A first entry of Magic/ gives the whole-disk label; otherwise
     * every non-empty entry with exist flag 1 is joined with a full-width comma.
     */
    private String getCatalog(RouterBakInfo routerBakInfo) {
        String catalog = "";
        if (routerBakInfo == null) {
            catalog = "";
            return catalog;
        }
        List<RouterBakInfoDirList> list = routerBakInfo.getDirLists();
        if (list != null && !list.isEmpty()) {
            if ("Magic/".equals(list.get(0).getDirList())) {
                catalog = "全盘备份";
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getDirListExist() == 1) {
                        String s = list.get(i).getDirList();
                        if (!TextUtils.isEmpty(s)) {
                            // Only the last index skips the comma, so a skipped last entry leaves
                            // a trailing comma; for example, A and B exist and C does not, giving
                            // A，B， before trimming.
                            if (i == list.size() - 1) {
                                catalog += s;
                            } else {
                                catalog += s + "，";
                            }
                        }
                    }
                }
                // The trim turns that example into A，B.
                if (catalog.endsWith("，")) {
                    catalog = catalog.substring(0, catalog.length() - 1);
                }
            }
        } else {
            catalog = "";
        }

        return catalog;

    }

    /**
     * Starts the screen without expecting a result.
     */
    public static void actionStart(Context mContext) {
        Intent intent = new Intent(mContext, RouterBakLocalActivity.class);
        mContext.startActivity(intent);
    }
}
