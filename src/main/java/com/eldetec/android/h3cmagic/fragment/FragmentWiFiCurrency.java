/*
 * Loads the router's Wi-Fi settings into an edit screen and sends the edited values back.
 * onCreateView binds the views, then getInfo requests the current settings and its callback fills
 * the fields and calls setView to lay out the screen for the dual-band mode. Text watchers copy
 * each edit field into its matching String field. upinfo re-reads the fields, validates them and
 * submits them through WifiBo.setSSID. The shared dualBandFlag selects the mode: 2 is merged
 * 2.4G/5G (one name and password for both bands) and 1 is separate bands. Both the checkbox
 * listener and getInfo change it.
 */
package com.eldetec.android.h3cmagic.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.util.Map;

@Deprecated
public class FragmentWiFiCurrency extends GeekFragment {

    /**
     * 参数
     */
    private int dualBandFlag;
    /**
     * These hold the admin network values. getInfo and the watchers overwrite them, and upinfo
     * overwrites them again from the edit fields before it submits.
     */
    private String wifiName, wifiNewPassword, wifiName5G, wifiNewPassword5G;
    /**
     * Guest names come from the reply's "guest" JSON and go back to setSSID unchanged. This screen
     * never edits them.
     */
    private String wifiNameGuest, wifiName5GGuest;
    /**
     * Comes from the "defaultName" reply key and is passed back to setSSID unchanged.
     */
    private String defaultName;
    /**
     * Parsed from the admin map, with 0 when the key is missing or empty. No view here edits them,
     * but upinfo may copy the 2.4G flag onto the 5G one.
     */
    private int wifiHideStatus, wifiHideStatus5G;
    private int meshStatus;
    private int repeaterStatus;
    private int wifiDormancyEnable;

    /**
     * 2-2.4G与5G密码相同且不为空，1-其他
     */
    private int isCopy24;


    private View mView = null;

    private View nameLayou, pwdLayout;
    private CheckBox twoInOneCb;

    private EditText name24Et, pwd24Et, name50Et, pwd50Et;

    private WaitDialog WaitDialog;
    private View hiddenPwd24, hiddenPwd50;

    private View textView1;
    private View textView2;
    private View layoutBlock2in1;
    private View layoutBlock50;
    private View layout24;
    private View tv50;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before getInfo, because the getInfo callback writes into the views
        // that initView binds.
        mView = inflater.inflate(R.layout.fragment_wifi_currency, null);
        // The field has the same name as its class, so every later WaitDialog.show or dismiss call
        // in this class resolves to this instance.
        WaitDialog = new WaitDialog(mActivity);
        initView();
        getInfo();
        return mView;
    }

    /**
     * Binds the views, attaches the listeners and hides the 5G and merged-mode blocks when the
     * router or product cannot use them.
     */
    private void initView() {
        twoInOneCb = (CheckBox) mView.findViewById(R.id.cb_wifi_2in1);
        name24Et = (EditText) mView.findViewById(R.id.et_wifi_24_name);
        pwd24Et = (EditText) mView.findViewById(R.id.et_wifi_24_pwd);
        name50Et = (EditText) mView.findViewById(R.id.et_safety_name);
        pwd50Et = (EditText) mView.findViewById(R.id.et_safety_psw);
        layout24 = mView.findViewById(R.id.layout24);
        nameLayou = mView.findViewById(R.id.ll_wifi_name);
        pwdLayout = mView.findViewById(R.id.ll_wifi_pwd);
        tv50 = mView.findViewById(R.id.tv_wifi50);
        hiddenPwd24 = (ImageView) mView.findViewById(R.id.pwd_hidden_24);
        hiddenPwd50 = mView.findViewById(R.id.pwd_hidden_50);
        textView1 = mView.findViewById(R.id.textView1);
        textView2 = mView.findViewById(R.id.textView2);
        layoutBlock2in1 = mView.findViewById(R.id.ll_block_2in1);
        layoutBlock50 = mView.findViewById(R.id.ll_block_wifi50);

        hiddenPwd24.setOnClickListener(listener);
        hiddenPwd50.setOnClickListener(listener);
        twoInOneCb.setOnCheckedChangeListener(changeListener);
        // Both password fields start masked. The click listener compares against
        // HideReturnsTransformationMethod, so the first tap reveals the text.
        pwd24Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd50Et.setTransformationMethod(PasswordTransformationMethod.getInstance());

        name24Et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher stores trimmed text. The setText calls in setView and the checkbox
                // listener also fire these watchers, so the fields follow those changes too.
                wifiName = s.toString().trim();
            }
        });
        pwd24Et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                wifiNewPassword = s.toString().trim();
            }
        });
        name50Et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                wifiName5G = s.toString().trim();
            }
        });
        pwd50Et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                wifiNewPassword5G = s.toString().trim();
            }
        });

        //不支持5G或F100时隐藏2in1和5G配置
        if (!CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G) || ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_F100.getProductTypeId()) {//isSupport5G
            // Without 5G support, or on F100, both the merged-mode block and the 5G block are
            // hidden.
            layoutBlock2in1.setVisibility(View.GONE);
            layoutBlock50.setVisibility(View.GONE);
        }
        if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_H100.getProductTypeId() || !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_DOUBLE)) {
            // This check hides only the merged-mode block, so the 5G block can stay visible on
            // H100.
            layoutBlock2in1.setVisibility(View.GONE);//H100或不支持双频合一时隐藏2in1
        }

    }


    private void getInfo() {
        // The dialog stays up until the callback dismisses it, on either the success or the error
        // branch.
        WaitDialog.show();
        WifiBo.getWifiInfo(1012, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // setView reacts only to values 1 and 2. Any other value leaves the layout
                    // from initView as it is.
                    dualBandFlag = WifiBo.infoInt(result, "dualBandFlag");
                    meshStatus = WifiBo.infoInt(result, "meshStatus");
                    defaultName = WifiBo.infoString(result, "defaultName");

                    String admin = WifiBo.infoString(result, "admin");
                    String guest = WifiBo.infoString(result, "guest");
                    // "admin" and "guest" arrive as JSON strings and are parsed into string maps.
                    // A key that is absent gives null, which setText shows as empty.
                    Map<String, String> guestMap = JSONUtil.getMapStr(guest);
                    wifiNameGuest = guestMap.get("wifiName");
                    wifiName5GGuest = guestMap.get("wifiName5G");
                    Map<String, String> adminMap = JSONUtil.getMapStr(admin);
                    wifiName = adminMap.get("wifiName");
                    wifiName5G = adminMap.get("wifiName5G");
                    wifiNewPassword = adminMap.get("wifiNewPassword");
                    wifiNewPassword5G = adminMap.get("wifiNewPassword5G");
                    String wifiHideStatusString = adminMap.get("wifiHideStatus");
                    // Missing or empty gives 0. Any other non-numeric text would make
                    // Integer.parseInt throw NumberFormatException.
                    wifiHideStatus = TextUtils.isEmpty(wifiHideStatusString) ? 0 : Integer.parseInt(wifiHideStatusString);
                    String wifiHideStatus5GString = adminMap.get("wifiHideStatus5G");
                    wifiHideStatus5G = TextUtils.isEmpty(wifiHideStatus5GString) ? 0 : Integer.parseInt(wifiHideStatus5GString);
                    // Passwords "abc" and "abc" give 2. "abc" and "xyz" give 1. Empty and empty
                    // give 1, because the empty check comes first.
                    isCopy24 = !TextUtils.isEmpty(wifiNewPassword) && wifiNewPassword.equals(wifiNewPassword5G) ? 2 : 1;

                    setView();

                    // This is a call from code, not a tap, so the isPressed check in
                    // changeListener ignores it and dualBandFlag keeps the value from the reply.
                    twoInOneCb.setChecked(dualBandFlag == 2);

                    WaitDialog.dismiss();
                } else {
                    result.printError();
                    WaitDialog.dismiss();
                }

            }
        });
    }

    /**
     * The 2.4G fields are always filled, but the 5G name is filled only in mode 1. Only the 5G
     * capability is checked here, so in mode 1 this sets layoutBlock50 visible even where initView
     * hid it for the product type.
     */
    protected void setView() {
        name24Et.setText(wifiName);
        pwd24Et.setText(wifiNewPassword);

        if (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G)) {//isSupport5G
            switch (dualBandFlag) {
                case 1://关闭2in1
                    name50Et.setText(wifiName5G);
                    textView1.setVisibility(View.GONE);
                    layoutBlock50.setVisibility(View.VISIBLE);
                    layout24.setVisibility(View.VISIBLE);
                    break;
                case 2://默认2in1
                    textView1.setVisibility(View.VISIBLE);
                    layoutBlock50.setVisibility(View.GONE);
                    // In merged mode the separate 2.4G layout and the 5G block are both hidden,
                    // and textView1 is shown in their place.
                    layout24.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
        } else {
            layoutBlock2in1.setVisibility(View.GONE);//不支持5G不显示2in1
            layoutBlock50.setVisibility(View.GONE);//不支持5G不显示5G
        }
    }

    public void upinfo() {
        // These reads come straight from the fields, without the trim that the watchers apply.
        wifiName = name24Et.getText().toString();//wifiEdit名称
        wifiNewPassword = pwd24Et.getText().toString();//wifiEdit密码
        // In merged mode the 5G name is derived from the 2.4G name: "Home" becomes "Home_5G". In
        // mode 1 it is taken from the 5G field as typed.
        wifiName5G = dualBandFlag == 2 ? wifiName + "_5G" : name50Et.getText().toString();//wifiEdit名称
        // In merged mode the 5G band copies the 2.4G hide flag. In mode 1 it keeps its own value.
        wifiHideStatus5G = dualBandFlag == 2 ? wifiHideStatus : wifiHideStatus5G;
        // The 5G password is always set to the 2.4G password in every mode, so the text in pwd50Et
        // is never submitted.
        wifiNewPassword5G = wifiNewPassword;//wifiEdit密码

        // 校验不通过时不提交
        if (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G)) {//isSupport5G
            // The second argument to isInvalidSSID is false only in mode 1. Any other dualBandFlag value
            // is validated with true.
            if (dualBandFlag == 1) {
                if (Validate.isInvalidSSID(wifiName, false)) {
                    return;
                }
            } else {
                if (Validate.isInvalidSSID(wifiName, true)) {
                    return;
                }
            }
        } else {
            if (Validate.isInvalidSSID(wifiName, false)) {
                return;
            }
        }


        // The 2.4G password is checked in every mode. Each failed check returns before the dialog
        // or the request, so nothing is sent.
        if (Validate.isInvalidSSIDPwd(wifiNewPassword)) {
            return;
        }
        // Only in mode 1 is the 5G name entered separately, so only then does it need its own
        // check.
        if (dualBandFlag == 1 && Validate.isInvalidSSID(wifiName5G, false)) {//超级wifi,2in1关闭
            return;
        }
        if (dualBandFlag == 1 && Validate.isInvalidSSIDPwd(wifiNewPassword5G)) {//超级wifi,2in1关闭
            return;
        }

        // The dialog stays up until the callback dismisses it, and a success toast is shown only
        // when the result reports success.
        WaitDialog.show(15);
        WifiBo.setSSID(15, dualBandFlag, defaultName, wifiName, wifiHideStatus, wifiNewPassword, wifiName5G, wifiHideStatus5G, wifiNewPassword5G, wifiNameGuest, wifiName5GGuest, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    WaitDialog.dismiss();

                    PrintUtil.ToastMakeText("设置成功");
                } else {
                    WaitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }


    /**
     * 主动设置状态
     */
    public void setRepeaterStatus(int repeaterStatus) {
        this.repeaterStatus = repeaterStatus;
    }

    /**
     * Toggles a password field between masked and plain text. It compares by identity against the
     * platform's shared HideReturnsTransformationMethod instance.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index;
            switch (v.getId()) {
                case R.id.pwd_hidden_24:
                    // The cursor position is saved first and restored after the swap, because
                    // changing the transformation method can move the selection.
                    index = pwd24Et.getSelectionStart();
                    if (pwd24Et.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        pwd24Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        ((ImageView) hiddenPwd24).setImageResource(R.drawable.ic_pwd_hide);
                    } else {
                        pwd24Et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        ((ImageView) hiddenPwd24).setImageResource(R.drawable.ic_pwd_show);

                    }
                    pwd24Et.setSelection(index);
                    break;

                // The 5G toggle changes only the masking and swaps no icon, unlike the 2.4G
                // branch.
                case R.id.pwd_hidden_50:
                    index = pwd50Et.getSelectionStart();
                    if (pwd50Et.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        pwd50Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        pwd50Et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    pwd50Et.setSelection(index);
                    break;
                default:
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isPressed separates user taps from the setChecked call in getInfo, so only a tap
            // changes dualBandFlag.
            if (buttonView.isPressed()) {
                switch (buttonView.getId()) {
                    case R.id.cb_wifi_2in1:

                        // Checked means merged mode (2) and unchecked means separate bands (1).
                        dualBandFlag = isChecked ? 2 : 1;
                        if (!isChecked) {
                            // When leaving merged mode, the 5G name is seeded from the 2.4G name.
                            // " Home " becomes "Home_5G", and an empty name leaves the 5G field
                            // empty instead of just "_5G".
                            String trim = name24Et.getText().toString().trim();
                            if (trim.equals("")) {
                                name50Et.setText("");
                            } else {
                                name50Et.setText(trim + "_5G");

                            }

                        }
                        // The name50Et watcher has already copied the seeded name into wifiName5G,
                        // so in mode 1 setView writes the same text back into name50Et.
                        setView();
                        break;
                    default:
                        break;
                }
            }

        }
    };

}
