/*
 * A guide step that sets the Wi-Fi name and password of the gateway described by a Device, plus an
 * optional separate device admin password. When the view is created it reads the arguments, wires
 * the views, then posts to the getguideinfo endpoint to prefill the SSID, the band flag and the
 * checkbox state. The Next button validates the inputs and posts them to guidectrl. On an accepted
 * reply, goToNext shows a GuideAttentionDialog, and tapping it closes the activity and opens the
 * system Wi-Fi settings. The fields wifiName, wifiPassword, dualBandFlag and adminPswSyncFlag are
 * shared between the fetch, the click handler and the upload.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.GuideAttentionDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.util.HashMap;
import java.util.Map;

public class Guide_2_M1_Fragment extends GeekFragment {
    private View mView = null;
    private WaitDialog waitDialog;
    private Device device;
    private EditText nameEt;
    private EditText pwdEt;
    private CheckBox pwdCb;

    private String wifiName;
    private String wifiPassword;
    private EditText devPwdEt;
    private ImageView pwdShow;
    private ImageView pwdGuideShow;
    private View layoutView;
    private String url_get = "ihomers/app/getguideinfo";
    private String url_ctrl = "ihomers/app/guidectrl";
    private String adminPassword;
    /**
     * Set only by the Next handler: 2 when the checkbox is ticked, 1 otherwise, matching the
     * encoding getInfo reads back from the gateway.
     */
    private int adminPswSyncFlag;
    /**
     * Held at 1 or 2. It is forced to 2 when gwCommVersion is 1, otherwise taken from the
     * getguideinfo reply, and it decides wifiType in goToNext.
     */
    private int dualBandFlag = 1;
    /**
     * Read only in goToNext, and only for devices whose gwCommVersion is 1.
     */
    private boolean is5GSsidEnable = true;

    /**
     * Initial checkbox state from the arguments; getInfo overwrites it for devices whose
     * gwCommVersion is not 1.
     */
    private boolean isPwdAccord;

    /**
     * When true, Next refuses an empty Wi-Fi password.
     */
    private boolean isWifiPwdNecessary;

    /**
     * Keeps is5GSsidEnable at true.
     */
    public static Guide_2_M1_Fragment newInstance(Device device, boolean isPwdAccord, boolean isWifiPwdNecessary) {
        return newInstance(device, isPwdAccord, isWifiPwdNecessary, true);
    }

    /**
     * Values go into the argument Bundle so onCreateView can read them back; the Device is stored
     * with putSerializable.
     */
    public static Guide_2_M1_Fragment newInstance(Device device, boolean isPwdAccord, boolean isWifiPwdNecessary, boolean is5GSsidEnable) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putBoolean("isPwdAccord", isPwdAccord);
        args.putBoolean("isWifiPwdNecessary", isWifiPwdNecessary);
        args.putBoolean("is5GSsidEnable", is5GSsidEnable);
        Guide_2_M1_Fragment fragment = new Guide_2_M1_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defaults: checkbox ticked, Wi-Fi password optional, 5G enabled.
     */
    public static Guide_2_M1_Fragment newInstance(Device device) {
        return newInstance(device, true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_guide2, null);
        // The device argument replaces any value given earlier through setDevice.
        device = (Device) getArguments().getSerializable("device");
        isPwdAccord = getArguments().getBoolean("isPwdAccord", true);
        isWifiPwdNecessary = getArguments().getBoolean("isWifiPwdNecessary", false);
        is5GSsidEnable = getArguments().getBoolean("is5GSsidEnable", true);
        // initView must run first because the getInfo callback and the following lines write to
        // views that initView looks up.
        initView();
        getInfo();
        // Both password fields start masked with the cursor at position 0, matching the first
        // branch of the eye-icon toggles.
        pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdEt.setSelection(0);
        devPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        devPwdEt.setSelection(0);
        return mView;
    }

    /**
     * Does nothing when device is null. The callback acts only on a successful result; a failed
     * reply leaves the defaults in place.
     */
    private void getInfo() {
        if (device != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("eleType", 1017);
            params.put("gwSn", device.getGwSn());
            GeekHttp.getHttp().post(getDevUrl() + url_get, params, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        wifiName = WifiBo.infoString(result, "wifiName");
                        // An empty name from the reply keeps whatever the layout already shows.
                        if (!TextUtils.isEmpty(wifiName)) {
                            nameEt.setText(wifiName);
                        }
                        // With gwCommVersion 1 the band flag is fixed and the checkbox keeps the
                        // state from the arguments.
                        if (device.getGwCommVersion() == 1) {
                            dualBandFlag = 2;
                        } else {
                            dualBandFlag = WifiBo.infoInt(result, "dualBandFlag");
                            // Any other reply value, for example 0 or 3, falls back to 1.
                            if (dualBandFlag != 1
                                    && dualBandFlag != 2) {
                                dualBandFlag = 1;
                            }
                            int adminPswSyncFlag = WifiBo.infoInt(result, "adminPswSyncFlag");
                            isPwdAccord = adminPswSyncFlag == 2;

                            // This programmatic change is ignored by changerListener because the
                            // box is not pressed, so visibility is set explicitly below.
                            pwdCb.setChecked(isPwdAccord);

                            layoutView.setVisibility(pwdCb.isChecked() ? View.GONE
                                    : View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void initView() {

        // Shown by upInfo while the control request is pending.
        waitDialog = new WaitDialog(mActivity);

        this.pwdCb = ((CheckBox) this.mView.findViewById(R.id.cb_pwd_guide));
        this.nameEt = ((EditText) this.mView.findViewById(R.id.et_wifi_name));
        this.pwdEt = ((EditText) this.mView.findViewById(R.id.et_wifi_pwd));
        Button nextBtn = (Button) this.mView
                .findViewById(R.id.btn_guide2_next);
        this.layoutView = this.mView.findViewById(R.id.layout_pwd_guide);
        this.devPwdEt = ((EditText) this.mView.findViewById(R.id.et_pwd_guide));
        this.pwdShow = ((ImageView) this.mView.findViewById(R.id.img_pwd_show));
        // One listener serves both eye icons and the Next button, dispatching on view id.
        this.pwdShow.setOnClickListener(this.clickListener);

        this.pwdGuideShow = ((ImageView) this.mView
                .findViewById(R.id.img_pwd_guide_show));
        this.pwdGuideShow.setOnClickListener(this.clickListener);

        this.pwdCb.setOnCheckedChangeListener(this.changerListener);
        nextBtn.setOnClickListener(this.clickListener);

        // The admin-password layout is hidden while the checkbox is ticked and shown while it is
        // unticked.
        if (!isPwdAccord) {
            this.pwdCb.setChecked(false);
        } else {
            this.pwdCb.setChecked(true);
        }
        this.layoutView.setVisibility(this.pwdCb.isChecked() ? View.GONE
                : View.VISIBLE);
    }

    private CompoundButton.OnCheckedChangeListener changerListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Only user taps get through; calls to setChecked from initView and getInfo update
            // visibility themselves.
            if (!buttonView.isPressed())
                return;
            switch (buttonView.getId()) {

                case R.id.cb_pwd_guide:
                    layoutView.setVisibility(isChecked ? View.GONE
                            : View.VISIBLE);
                    break;

            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.img_pwd_show:
                    int pwdEtCursorIndex = Guide_2_M1_Fragment.this.pwdEt
                            .getSelectionStart();

                    // Compares against the shared HideReturnsTransformationMethod instance: plain
                    // text switches to masked with the hide icon, and anything else switches to
                    // plain with the show icon. The cursor index saved above is restored
                    // afterwards.
                    if (pwdEt.getTransformationMethod() == HideReturnsTransformationMethod
                            .getInstance()) {
                        pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        pwdShow.setImageResource(R.drawable.ic_pwd_hide);
                    }
                    else {
                        pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        pwdShow.setImageResource(R.drawable.ic_pwd_show);
                    }
                    pwdEt.setSelection(pwdEtCursorIndex);
                    break;

                case R.id.img_pwd_guide_show:
                    int pwdDevEtCursorIndex = Guide_2_M1_Fragment.this.devPwdEt
                            .getSelectionStart();
                    // Same toggle as above, applied to the device password field and its own icon.
                    if (devPwdEt.getTransformationMethod() == HideReturnsTransformationMethod
                            .getInstance()) {
                        devPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        pwdGuideShow.setImageResource(R.drawable.ic_pwd_hide);
                    }
                    else {
                        devPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        pwdGuideShow.setImageResource(R.drawable.ic_pwd_show);
                    }
                    devPwdEt.setSelection(pwdDevEtCursorIndex);
                    break;

                case R.id.btn_guide2_next:
                    // Checks run in this order and stop at the first failure: SSID, Wi-Fi password
                    // format, required Wi-Fi password, then the admin password being empty or
                    // invalid. Nothing is sent until all of them pass.
                    wifiName = nameEt.getText().toString();
                    if (Validate.isInvalidSSID(wifiName, true)) {
                        return;
                    }
                    wifiPassword = pwdEt.getText().toString();
                    if (Validate.isInvalidSSIDPwd(wifiPassword)) {
                        return;
                    }
                    adminPassword = devPwdEt.getText().toString();
                    if (isWifiPwdNecessary && TextUtils.isEmpty(wifiPassword)) {
                        PrintUtil.toastMakeText("请输入Wi-Fi密码");
                        return;
                    }
                    // The admin password is checked only while the checkbox is unticked; when
                    // ticked, its text is still sent but is not validated.
                    if (!Guide_2_M1_Fragment.this.pwdCb.isChecked()
                            && TextUtils.isEmpty(adminPassword)) {//未勾选且密码为空
                        PrintUtil.ToastMakeText("请设置设备密码");
                        return;
                    }
                    if (!Guide_2_M1_Fragment.this.pwdCb.isChecked()
                            && Validate.isInvalidAdminPwd(adminPassword)) {//未勾选
                        return;
                    }
                    // For example, a ticked box sends 2 and an unticked box sends 1.
                    adminPswSyncFlag = pwdCb.isChecked() ? 2 : 1;

                    upInfo();
                    break;
            }
        }
    };

    /**
     * Requires a non-null device for gwSn. The attribute values travel nested under
     * attributeStatus next to eleType and gwSn.
     */
    protected void upInfo() {
        waitDialog.showSuper();
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> attributeStatus = new HashMap<String, Object>();
        params.put("eleType", 1017);
        params.put("gwSn", device.getGwSn());
        attributeStatus.put("dualBandFlag", dualBandFlag);
        attributeStatus.put("wifiName", wifiName);
        attributeStatus.put("wifiPassword", wifiPassword);
        attributeStatus.put("adminPswSyncFlag", adminPswSyncFlag);
        attributeStatus.put("adminPassword", adminPassword);
        params.put("attributeStatus", attributeStatus);
        GeekHttp.getHttp().post(getDevUrl() + url_ctrl, params,
                new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        // Dismissed for every reply that reaches onSuccess, before the result is
                        // inspected.
                        waitDialog.dismiss();
                        if (result.isSuccess()) {
                            goToNext();
                        } else if ("10006".equals(result.getRetCode())) {
                            goToNext();
                        } else {
                            // Other failures are only printed, and the user stays on this step.
                            result.printError();
                        }
                    }
                });
    }

    /**
     * For gwCommVersion 1, wifiType is 1 when 5G is enabled and the router supports
     * WIFI_NORMAL_5G. For other versions it is 1 when 5G is supported and dualBandFlag is not 2.
     * For example, version 2 with 5G support and dualBandFlag 2 gives 2.
     */
    private void goToNext() {
        int wifiType;
        if (device.getGwCommVersion() == 1) {
            wifiType = (is5GSsidEnable && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G, device))
                    ? 1 : 2;
        } else {
            wifiType = CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G, device)
                    && this.dualBandFlag != 2
                    ? 1 : 2;
        }
        new GuideAttentionDialog(mActivity, wifiName, wifiPassword,
                wifiType, new View.OnClickListener() {
            // Finishes the hosting activity, then opens the system Wi-Fi settings screen.
            public void onClick(View v) {
                mActivity.finish();
                mActivity.startActivity(new Intent(
                        Settings.ACTION_WIFI_SETTINGS));
            }
        }).show();
    }

    private String getDevUrl() {
        return device == null ? "" : "http://" + device.getGwLanIp() + "/";
    }

    /**
     * Fluent setter that returns this; onCreateView later overwrites the value from the arguments.
     */
    public Guide_2_M1_Fragment setDevice(Device device) {
        this.device = device;
        return this;
    }
}
