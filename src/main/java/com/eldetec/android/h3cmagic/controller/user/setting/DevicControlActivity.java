/*
 * Shows one attached device, chosen by its list position, and lets the user switch its network
 * access and rename it. onCreate reads the "postion" extra and wires the listeners, then getinfo
 * sends two independent requests. Code 1114 shows the access-control row only when
 * "repeaterStatus" is 1, and code 1006 reloads the whole device list and fills the screen from the
 * entry at postion. There are two writes: a hand toggle of the checkbox, and upInfo after a
 * rename. Each sends a one-item list through WifiBo.setDevControl, built from the shown ip and mac
 * plus the name, userNum and userAccessMode kept from the 1006 response, so both writes depend on
 * that response having arrived.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.WifiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevicControlActivity extends BaseActivity {
    @FindViewById(id = R.id.layout_chencknet)
    private View chenckNetLayout;
    @FindViewById(id = R.id.tv_dev_title)
    private TextView titelTv;
    @FindViewById(id = R.id.cb_dev_chencknet)
    private CheckBox netCb;
    @FindViewById(id = R.id.ll_dev_set_rename)
    private View renameLayout;
    @FindViewById(id = R.id.tv_dev_ip)
    private TextView ipTv;
    @FindViewById(id = R.id.tv_dev_mac)
    private TextView macTv;
    @FindViewById(id = R.id.tv_dev_nettype)
    private TextView nettypeTv;
    @FindViewById(id = R.id.cb_dev_wifi)
    private CheckBox wifiCb;
    @FindViewById(id = R.id.cb_smart_speed)
    private CheckBox speedCb;
    @FindViewById(id = R.id.tv_up_speed)
    private TextView upSpeedTv;
    @FindViewById(id = R.id.tv_down_speed)
    private TextView downSpeedTv;
    @FindViewById(id = R.id.tv_up_unit)
    private TextView upUnitTv;
    @FindViewById(id = R.id.tv_down_unit)
    private TextView downUnitTv;
    private double txRate;
    private double rxRate;
    private List<Map<String, String>> userList;
    private int userNum;
    /**
     * Index into the list returned by code 1006; it is 0 when the extra is absent.
     */
    private int postion;
    private String name;
    /**
     * These defaults apply when the device entry lacks these fields or they fail to parse: 1
     * leaves the checkbox checked and picks the second netType label.
     */
    private int accessCtrl = 1;
    private int userAccessMode = 1;
    /**
     * The label shown is netType[userAccessMode], with 0 for wired access and 1 and 2 for the two
     * Wi-Fi bands, so the value must lie in 0..2.
     */
    private String netType[] = {"有线接入", "Wi-Fi 2.4G", "Wi-Fi 5G"};
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devic_set);
        postion = getIntent().getIntExtra("postion", 0);
        intiView();
        getinfo();
    }

    private void intiView() {
        /**
         * 网络控制
         */
        netCb.setOnCheckedChangeListener(changeListener);
        /**
         * 重命名
         */
        renameLayout.setOnClickListener(listener);
    }

    private void getinfo() {
        /**
         * 中继功能检查
         */
        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult wifiResult) {
                if (wifiResult.isSuccess()) {
                    int type = WifiBo.infoInt(wifiResult, "repeaterStatus");
                    if (type == 1) {
                        chenckNetLayout.setVisibility(View.VISIBLE);
                    } else {
                        chenckNetLayout.setVisibility(View.GONE);
                    }
                } else {
                    wifiResult.printError();
                }
            }
        });
        WifiBo.getWifiInfo(1006, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult wifiResult) {
                if (wifiResult.isSuccess()) {
                    userNum = WifiBo.infoInt(wifiResult, "userNum");
                    String userListStr = WifiBo.infoString(wifiResult, "userList");
                    userList = JSONUtil.getListMapStr(userListStr);
                    // Picks the entry by the position passed from DevicActivity, which requires
                    // the gateway to list the devices in the same order as for that screen.
                    Map<String, String> user = userList.get(postion);
                    name = user.get("name");
                    titelTv.setText(user.get("name"));
                    ipTv.setText(user.get("ip"));
                    macTv.setText(user.get("mac"));
                    // Both fields share one try: if accessCtrl fails to parse, userAccessMode is
                    // skipped and keeps its previous value, and the empty catch leaves the
                    // defaults in place.
                    try {
                        accessCtrl = Integer.parseInt(user.get("accessCtrl"));
                        userAccessMode = Integer.parseInt(user.get("userAccessMode"));
                    } catch (Exception e) {
                    }

                    netCb.setChecked(accessCtrl == 1 ? true : false);
                    nettypeTv.setText(netType[userAccessMode]);
                } else {
                    wifiResult.printError();
                }
            }
        });
    }

    /**
     * Pushes the device record after a rename, with accessCtrl 1 when the box is checked and 2
     * otherwise. Only retCode 36 (blacklist full) and 37 (whitelist full) get their own toast;
     * other failures are printed, and success is silent.
     */
    protected void upInfo() {
        List<Map<String, Object>> userList = new ArrayList<>();
        String ip = ipTv.getText().toString().trim();
        String mac = macTv.getText().toString().trim();
        int i = netCb.isChecked() ? 1 : 2;
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("ip", ip);
        user.put("mac", mac);
        user.put("accessCtrl", i);
        user.put("userAccessMode", userAccessMode);
        userList.add(user);
        WifiBo.setDevControl(userList, userNum, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult wifiResult) {
                if (!wifiResult.isSuccess()) {
                    if (wifiResult.getRetCode().equals("36")) {
                        PrintUtil.ToastMakeText("黑名单已满");
                    } else if (wifiResult.getRetCode().equals("37")) {
                        PrintUtil.ToastMakeText("白名单已满");
                    } else {
                        wifiResult.printError();
                    }
                }
            }
        });
    }

    /**
     * @apiNote 点击监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                /**
                 * 重命名
                 */
                case R.id.ll_dev_set_rename:
                    intent = new Intent(DevicControlActivity.this, DevControlRename.class);
                    intent.putExtra("name", name);
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // The isPressed guard limits writes to changes made by touch; the setChecked call in
            // getinfo does not press the box, so loading the screen sends no request.
            if (buttonView.isPressed()) {
                String macLocal = WifiUtil.getInstance().getMac(mActivity);
                if (macLocal != null) {
                    macLocal = macLocal.toUpperCase();
                }
                String macNet = macTv.getText().toString().trim();
                // A match with the phone's own upper-cased MAC undoes the tap and refuses the
                // change, so this phone's own access control cannot be switched from here.
                if (macNet.equals(macLocal)) {
                    PrintUtil.ToastMakeText("不允许修改本机上网控制");
                    buttonView.toggle();
                    return;
                }

                List<Map<String, Object>> userList = new ArrayList<>();
                String ip = DevicControlActivity.this.ipTv.getText().toString().trim();
                String mac = macTv.getText().toString().trim();
                // By now the box already shows the new state, so i is the requested value: 1 when
                // checked, 2 when unchecked.
                int i = netCb.isChecked() ? 1 : 2;
                Map<String, Object> user = new HashMap<>();
                user.put("name", name);
                user.put("ip", ip);
                user.put("mac", mac);
                user.put("accessCtrl", i);
                user.put("userAccessMode", userAccessMode);
                userList.add(user);
                WifiBo.setDevControl(userList, userNum, new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult wifiResult) {
                        if (wifiResult.isSuccess()) {
                            PrintUtil.ToastMakeText("设置成功");
                        } else if (wifiResult.getRetCode().equals("36")) {
                            PrintUtil.ToastMakeText("黑名单已满");
                            if (netCb.isChecked()) {
                                netCb.toggle();
                            }
                        } else if (wifiResult.getRetCode().equals("37")) {
                            if (!isChecked) {
                                netCb.toggle();
                            }
                            PrintUtil.ToastMakeText("白名单已满");
                        } else {
                            netCb.toggle();
                            PrintUtil.ToastMakeText("设置失败");
                            wifiResult.printError();
                        }
                    }
                });
            }
        }
    };

    /**
     * Stores the position under the key "postion", which onCreate reads back.
     */
    public static void actionStart(Context context, int postion) {
        Intent intent = new Intent(context, DevicControlActivity.class);
        intent.putExtra("postion", postion);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any request that finishes with RESULT_OK lands here; this
        // screen starts only request 1, the rename. An empty returned name falls back to the shown
        // MAC, and the title is updated before upInfo sends the record.
        switch (resultCode) {
            case RESULT_OK:
                name = data.getStringExtra("name");
                if (TextUtils.isEmpty(name)) {
                    name = macTv.getText().toString().trim();
                }
                titelTv.setText(name);
                upInfo();
                break;

            default:
                break;
        }
    }
}
