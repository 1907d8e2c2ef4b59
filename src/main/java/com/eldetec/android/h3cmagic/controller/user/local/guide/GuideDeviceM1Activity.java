/*
 * Runs a guide screen that takes an admin password for a gateway device, posts it with an upgrade
 * choice to the device over its LAN address, optionally binds the device to the user's account,
 * and then closes. actionStart packs the device, an entry type and a bind flag into the intent,
 * and onCreate reads them back. A save click checks the password and calls setGuideStatus, whose
 * callback either hands off to bindDevice or finishes. The overridden finish picks the next screen
 * from the entry type, and since Back is blocked, the screen is normally left only through these
 * callbacks.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.bo.wifi.WifiURL;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideDeviceM1Activity extends BaseActivity {

    @FindViewById(id = R.id.btn_save)
    private Button saveBtn;
    @FindViewById(id = R.id.et_pwd_guide)
    private EditText pwdEdit;
    @FindViewById(id = R.id.cb_router_up)
    private CheckBox routerUpCheck;

    private Device device;
    private String adminPassword;
    private WaitDialog waitDialog;
    /**
     * Entry type taken from the intent: one of the TYPE_ constants, or 0 when the extra is
     * missing. finish uses it to choose where to go next.
     */
    private int type = 0;
    /**
     * Defaults to true when the extra is absent, so binding is skipped unless the launcher said
     * the device is not bound yet.
     */
    private boolean isBind = false;
    public static final int TYPE_START = 1;
    public static final int TYPE_RECTODE = 2;
    public static final int TYPE_BROAD = 4;
    public static final int TYPE_DEVICE_LIST = 3;

    private static final String url_ctrl = "ihomers/app/guidectrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_guide_m1);

        waitDialog = new WaitDialog(this);
        // May be null. getDevUrl, setGuideStatus and bindDevice each fall back to an empty value
        // or an early finish in that case.
        device = (Device) getIntent().getSerializableExtra("device");
        type = getIntent().getIntExtra("type", 0);
        isBind = getIntent().getBooleanExtra("isBind", true);
        // The fields above are assigned by the @FindViewById annotation, so they must be filled by
        // the time setContentView returns, or this line throws.
        saveBtn.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save:
                    adminPassword = pwdEdit.getText().toString();
                    if (TextUtils.isEmpty(adminPassword)) {
                        PrintUtil.ToastMakeText("请设置设备密码");
                        break;
                    }
                    // The request is sent only when Validate reports the password as not invalid.
                    // In the other case the click does nothing more here.
                    if (!Validate.isInvalidAdminPwd(adminPassword)) {
                        // The wait dialog stays up until one of the request callbacks dismisses
                        // it.
                        waitDialog.show(45);
                        setGuideStatus();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Back is disabled while the guide is shown
    public void onBackPressed() {
        return;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super means the Back key event never reaches the
            // default handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Overridden because every exit from this screen passes through here, including the calls from
     * the request callbacks.
     */
    public void finish() {
        if (type == TYPE_START) {
            if (UserCache.isLoggedOut()) {
                MainActivity.actionStart(mActivity, true);
            } else {
                // isNew is true only when a non-empty stored history exists and lacks this
                // device's gwSn. For example, history ["A","B"] with gwSn "C" gives true, while a
                // missing or empty history gives false.
                boolean isNew = false;
                String historyList = StringCache.get("gwSnHistory");
                List<String> deviceList = JSONUtil.getListObj(historyList, String.class);
                if (device != null && !TextUtils.isEmpty(historyList) && deviceList != null && (!deviceList.isEmpty()) && (!deviceList.contains(device.getGwSn()))) {
                    isNew = true;
                }
                SettingActivity.actionStart(mActivity, 0, isNew);
            }
        } else if (type == TYPE_RECTODE || type == TYPE_BROAD || type == TYPE_DEVICE_LIST) {

        } else {
            MainActivity.actionStart(mActivity, true);
        }

        // Runs on every finish, whatever the type, using the device currently held in DeviceCache.
        ProductServiceFactory.getInstance().switchProduct(DeviceCache.getDevice());

        super.finish();
    }

    private void setGuideStatus() {
        Map<String, Object> attributeStatus = new HashMap<String, Object>();
        // When the box is checked, the value 2 is sent; otherwise 1 is sent.
        attributeStatus.put("forceUpgrade", routerUpCheck.isChecked() ? 2 : 1);
        attributeStatus.put("adminPassword", adminPassword);

        Map<String, Object> params = new HashMap<String, Object>();
        // A null device sends an empty gwSn, and getDevUrl then yields only the relative path.
        params.put("gwSn", device == null ? "" : device.getGwSn());
        params.put("eleType", 0x03ff);
        params.put("attributeStatus", attributeStatus);

        GeekHttp.getHttp()
                .post(getDevUrl() + url_ctrl,
                        params, new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        if (result.isSuccess()) {
                            // Binding follows only when the screen was opened from the device list
                            // and the device was reported unbound. Every other success closes the
                            // screen at once.
                            if (type == TYPE_DEVICE_LIST && !isBind) {
                                bindDevice(device, adminPassword);
                            } else {
                                waitDialog.dismiss();
                                finish();
                            }
                        } else {
                            // Any failure carrying this code is handled like success, except that
                            // it never binds. Other failures dismiss the dialog and print the
                            // error but keep the screen open, so the user can retry.
                            if ("10006".equals(result.getRetCode())) {
                                waitDialog.dismiss();
                                finish();
                            } else {
                                waitDialog.dismiss();
                                result.printError();
                            }
                        }
                    }
                });
    }

    private String getDevUrl() {
        return device == null ? "" : "http://" + device.getGwLanIp() + "/";
    }

    /**
     * 绑定设备
     */
    private void bindDevice(final Device device, final String pwd) {
        if (device == null) {
            waitDialog.dismiss();
            finish();
            return;
        }
        // The password is hashed with MD5 before the local check against the device at its LAN IP.
        WifiBo.gwCheckPwdLocal(MD5Util.MD5Encode(pwd), device.getGwSn(), device.getGwLanIp(), new WifiResultCallBack() {
            @Override
            public void onSuccess(String retCode,
                                  String resultStr) {
                WifiResult result = JSONUtil.getObj(resultStr,
                        WifiResult.class);
                if (result == null) {
                    result = new WifiResult();
                    result.setRetCode("20002");
                    result.setErrorMsg("数据异常");
                } else {
                    result.setData(resultStr);
                    result.setJson(resultStr);
                }
                onSuccess(result);
            }

            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // Account binding starts only after the local password check passes.
                    UserBo.bind(device.getGwSn(), device.getGwName(), device.getGwVersion(), new ResultCallBack() {

                        @Override
                        public void onSuccess(Result result) {
                            // The dialog is dismissed before either branch runs, so both success
                            // and failure close it.
                            waitDialog.dismiss();
                            if (result.isSuccess()) {
                                PrintUtil.ToastMakeText("成功绑定新设备");

                                // These cache updates run in order: the user's bound gwSn, the
                                // device with its hashed password, and the bind history. Only
                                // after that are the host and network state refreshed.
                                User user = UserCache.getUser();
                                user.setBindGwSn(device.getGwSn());

                                UserCache.putUser(user);

                                device.setPassword(MD5Util.MD5Encode(pwd));
                                DeviceCache.putDeviceWithNewPassWord(device);

                                UserCache.refreshUserBindHistory(device.getGwSn());

                                String gwSnHistory = StringCache.get("gwSnHistory");
                                // The gwSn is appended only when a history already exists. If none
                                // is stored, this step creates nothing.
                                if (!TextUtils.isEmpty(gwSnHistory)) {
                                    List<String> stringList = JSONUtil.getListObj(gwSnHistory, String.class);
                                    stringList.add(device.getGwSn());
                                    StringCache.put("gwSnHistory", JSONUtil.toString(stringList));
                                }

                                WifiURL.setHost();
                                new NetWorkUtil().get();
                                DeviceUtil.updateBindManagerCapability();
                                Intent intent = new Intent(mActivity, GuideDeviceM1Activity.class);
                                intent.putExtra("device", device);
                                // The result is set before finish so a caller that used
                                // startActivityForResult receives the bound device.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                new NetWorkUtil().get();
                                PrintUtil.toastMakeText("绑定失败，请检查设备是否联网");
                                finish();
                            }
                        }
                    });
                } else {
                    PrintUtil.toastMakeText("绑定失败，请检查设备是否联网");
                    waitDialog.dismiss();
                    finish();
                }
            }
        });

    }

    public static void actionStart(Context cxt, Device device, int type) {
        Intent intent = new Intent(cxt, GuideDeviceM1Activity.class);
        intent.putExtra("device", device);
        intent.putExtra("type", type);
        intent.putExtra("isBind", NetWorkUtil.isBind(device));
        // Only an Activity can start for a result (request code 255), so any other Context with
        // TYPE_DEVICE_LIST falls back to a plain start.
        if (type == TYPE_DEVICE_LIST && cxt instanceof Activity) {
            ((Activity) cxt).startActivityForResult(intent, 255);
        } else {
            cxt.startActivity(intent);
        }

        // The flag is written after the launch call, whichever start path was taken.
        BooleanCache.put("IS_UGIDE", true);
    }
}
