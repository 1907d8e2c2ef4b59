/*
 * Loads the router's admin Wi-Fi names, passwords and hide flags, shows them as separate 2.4G/5G
 * fields or as one merged network, and sends edits back. onCreateView inflates the layout,
 * initView binds the views and listeners, and initData fetches the settings and fills the fields
 * through setView. The merge checkbox switches dualBandFlag between 2 (merged) and 1 (separate)
 * and redraws through setView. The host calls saveInfo, which validates the fields and passes them
 * to WifiBo.setSSID. The guest names and default name sent by saveInfo come only from initData's
 * response, so saving before that response arrives sends them unset.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.wifiset;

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
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.util.Map;

/**
 * 默认的fragment
 */
public class ComWiFiComSetFrag extends AbsWiFiComSetFrag {

    /**
     * Root view inflated in onCreateView; every findViewById in initView reads from it, so
     * inflation must come first.
     */
    private View mView = null;
    private CheckBox twoInOneCb;
    private EditText name24Et;
    private EditText pwd24Et;
    private EditText name50Et;
    private EditText pwd50Et;

    protected View hiddenPwd24;
    protected View hiddenPwd50;
    protected View layoutBlock2in1;
    protected View layoutBlock50;
    protected View textView1;
    protected View textView2;
    protected View layout24;
    protected View tv50;
    protected View nameLayou;
    protected View pwdLayout;

    /**
     * The field has the same simple name as its class, so WaitDialog.show() and dismiss() in this
     * class act on this instance rather than calling anything static.
     */
    private WaitDialog WaitDialog;

    //wifi 2.4G/5G
    private int dualBandFlag;
    /**
     * Hide flags are parsed from the admin map, with empty or missing values counted as 0. When
     * the bands are merged, saveInfo copies the 2.4G flag into this one.
     */
    private int wifiHideStatus5G;
    private int wifiDormancyEnable;
    /**
     * Current name and password values. The text watchers overwrite them with trimmed text on
     * every edit, initData overwrites them from the router, and saveInfo reloads them from the
     * fields without trimming.
     */
    private String wifiName;
    private String wifiName5G;
    private String wifiNewPassword;
    private String wifiNewPassword5G;
    private int wifiHideStatus;

    // 预留参数
    private int isCopy24;

    //Mesh Status
    private int meshStatus;
    // Default SSID Name
    private String defaultName;
    // Guest
    private String wifiNameGuest;
    /**
     * The guest SSID names are read in initData only so they can be passed back unchanged to
     * setSSID.
     */
    private String wifiName5GGuest;

    /**
     * The dialog is created before initData because initData shows it at once, and initView must
     * run before initData because the response callback writes into the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_wifi_currency, null);
        WaitDialog = new WaitDialog(mActivity);
        initView();
        initData();
        return mView;
    }


    private void initView() {
        twoInOneCb = (CheckBox) mView.findViewById(R.id.cb_wifi_2in1);
        hiddenPwd24 = (ImageView) mView.findViewById(R.id.pwd_hidden_24);
        hiddenPwd50 = mView.findViewById(R.id.pwd_hidden_50);
        name24Et = (EditText) mView.findViewById(R.id.et_wifi_24_name);
        pwd24Et = (EditText) mView.findViewById(R.id.et_wifi_24_pwd);
        name50Et = (EditText) mView.findViewById(R.id.et_safety_name);
        pwd50Et = (EditText) mView.findViewById(R.id.et_safety_psw);
        layout24 = mView.findViewById(R.id.layout24);
        nameLayou = mView.findViewById(R.id.ll_wifi_name);
        pwdLayout = mView.findViewById(R.id.ll_wifi_pwd);
        tv50 = mView.findViewById(R.id.tv_wifi50);
        textView1 = mView.findViewById(R.id.textView1);
        textView2 = mView.findViewById(R.id.textView2);
        layoutBlock2in1 = mView.findViewById(R.id.ll_block_2in1);
        layoutBlock50 = mView.findViewById(R.id.ll_block_wifi50);
        hiddenPwd24.setOnClickListener(listener);
        hiddenPwd50.setOnClickListener(listener);
        twoInOneCb.setOnCheckedChangeListener(changeListener);

        // Both password fields start masked. The eye listener checks for
        // HideReturnsTransformationMethod, so the first tap reveals the text.
        pwd24Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd50Et.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Each watcher mirrors its field into the matching string field. The setText calls in
        // setView and in the checkbox listener also fire these watchers, so loaded values end up
        // trimmed.
        name24Et.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                wifiName = s.toString().trim();
            }
        });
        pwd24Et.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                wifiNewPassword = s.toString().trim();
            }
        });
        name50Et.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                wifiName5G = s.toString().trim();
            }
        });
        pwd50Et.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                wifiNewPassword5G = s.toString().trim();
            }
        });

        // The capability checks run only once, here. setView can later make layoutBlock50 and
        // layout24 visible again when 5G is supported and dualBandFlag is 1.
        if (!isSupport2in1()) {
            layoutBlock2in1.setVisibility(View.GONE);
        }
        if (!isSupport24()) {
            layout24.setVisibility(View.GONE);
        }
        if (!isSupport50()) {
            layoutBlock50.setVisibility(View.GONE);
        }
    }

    /**
     * 获取信息
     */
    private void initData() {
        WaitDialog.show();
        // admin and guest arrive as JSON strings and are parsed into string maps. The other values
        // are read directly with infoInt and infoString.
        WifiBo.getWifiInfo(1012, new WifiResultCallBack() {
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    dualBandFlag = WifiBo.infoInt(result, "dualBandFlag");
                    meshStatus = WifiBo.infoInt(result, "meshStatus");
                    defaultName = WifiBo.infoString(result, "defaultName");
                    //admin ssid
                    String admin = WifiBo.infoString(result, "admin");
                    //guest ssid
                    String guest = WifiBo.infoString(result, "guest");
                    Map<String, String> guestMap = JSONUtil.getMapStr(guest);
                    wifiNameGuest = guestMap.get("wifiName");
                    wifiName5GGuest = guestMap.get("wifiName5G");

                    Map<String, String> adminMap = JSONUtil.getMapStr(admin);
                    wifiName = adminMap.get("wifiName");
                    wifiName5G = adminMap.get("wifiName5G");
                    wifiNewPassword = adminMap.get("wifiNewPassword");
                    wifiNewPassword5G = adminMap.get("wifiNewPassword5G");
                    String wifiHideStatusStr = adminMap.get("wifiHideStatus");
                    // A missing or empty hide status counts as 0 (not hidden).
                    wifiHideStatus = TextUtils.isEmpty(wifiHideStatusStr) ? 0 : Integer.parseInt(wifiHideStatusStr);
                    String wifiHideStatus5GStr = adminMap.get("wifiHideStatus5G");
                    wifiHideStatus5G = TextUtils.isEmpty(wifiHideStatus5GStr) ? 0 : Integer.parseInt(wifiHideStatus5GStr);

                    // Gives 2 only when the 2.4G password is non-empty and equals the 5G one. For
                    // example, "abc"/"abc" gives 2, while "abc"/"xyz" or an empty 2.4G password
                    // gives 1.
                    isCopy24 = (TextUtils.isEmpty(wifiNewPassword) || !wifiNewPassword.equals(wifiNewPassword5G)) ? 1 : 2;
                    setView();
                    // setChecked is called from code, not by a press, so changeListener's
                    // isPressed guard ignores it and the layout chosen by setView stands.
                    twoInOneCb.setChecked(dualBandFlag == 2 ? true : false);
                    WaitDialog.dismiss();
                } else {
                    result.printError();
                    WaitDialog.dismiss();
                }
            }
        });
    }


    /**
     * 界面设置
     */
    protected void setView() {

        // The 2.4G fields are always filled. The band layout changes only when the router reports
        // 5G support; otherwise the merge and 5G blocks are hidden.
        name24Et.setText(wifiName);
        pwd24Et.setText(wifiNewPassword);

        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G)) {
            // Flag 2 shows the merged note and hides both separate blocks, and flag 1 fills the 5G
            // name and shows both blocks. Any other value, such as 0 before data loads, leaves
            // visibility as it was.
            switch (dualBandFlag){
                case 2://合并
                    textView1.setVisibility(View.VISIBLE);
                    layoutBlock50.setVisibility(View.GONE);
                    layout24.setVisibility(View.GONE);
                    break;
                case 1://不合并
                    name50Et.setText(wifiName5G);
                    textView1.setVisibility(View.GONE);
                    layoutBlock50.setVisibility(View.VISIBLE);
                    layout24.setVisibility(View.VISIBLE);
                    break;
            }
        }else{
            layoutBlock2in1.setVisibility(View.GONE);
            layoutBlock50.setVisibility(View.GONE);
        }



    }

    /**
     * 保存
     */
    @Override
    protected void saveInfo() {

        // The values are read straight from the EditTexts without trimming, replacing the trimmed
        // copies the watchers kept.
        wifiName = name24Et.getText().toString();
        wifiNewPassword = pwd24Et.getText().toString();
        // When merged, the 5G name is derived from the 2.4G name ("home" becomes "home_5G") and
        // the 5G hide flag copies the 2.4G one. When separate, both keep their own values.
        wifiName5G = dualBandFlag == 2 ? wifiName + "_5G" : name50Et.getText().toString();
        wifiHideStatus5G = dualBandFlag == 2 ? wifiHideStatus : wifiHideStatus5G;

        // 5G密码与2.4G密码同步
        wifiNewPassword5G = wifiNewPassword;

        // Validate.isInvalidSSID / isInvalidSSIDPwd return true when the input is invalid
        boolean ssidError;
        // The second isInvalidSSID argument is true only when 5G is supported and dualBandFlag is not 1.
        if (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G)) {
            switch (dualBandFlag) {
                case 1:
                    ssidError = Validate.isInvalidSSID(wifiName, false);
                    break;
                default:
                    ssidError = Validate.isInvalidSSID(wifiName, true);
                    break;

            }
        } else {
            ssidError = Validate.isInvalidSSID(wifiName, false);
        }
        // The 5G name and password are checked only when the bands are separate (flag 1). In
        // merged mode the derived "_5G" name is not validated. On any failure the method returns
        // before the dialog opens or anything is sent.
        if (ssidError || Validate.isInvalidSSIDPwd(wifiNewPassword)
                || (dualBandFlag == 1 && Validate.isInvalidSSID(wifiName5G, false))
                || (dualBandFlag == 1 && Validate.isInvalidSSIDPwd(wifiNewPassword5G))) {
            return;
        }

        // The dialog is shown only after validation passes, so the early return never leaves it
        // open.
        WaitDialog.show();
        // Argument order is the flag, the default name, then name, hide flag and password for
        // 2.4G, the same three for 5G, and finally the two guest names.
        WifiBo.setSSID(dualBandFlag,
                defaultName,
                // 2.4G
                wifiName,
                wifiHideStatus,
                wifiNewPassword,
                // 5G
                wifiName5G,
                wifiHideStatus5G,
                wifiNewPassword5G,
                // Guest
                wifiNameGuest,
                wifiName5GGuest,
                new WifiResultCallBack() {
                    public void onSuccess(WifiResult result) {

                        // Either way the dialog is dismissed. Success shows a "设置成功" toast, and
                        // failure prints the result's error.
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
     * 监听事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        // Toggles a password field between masked and plain text. The cursor position is read
        // before the transformation method is swapped and set back afterwards.
        public void onClick(View v) {
            int pos;
            switch (v.getId()) {
                case R.id.pwd_hidden_24:
                    pos = pwd24Et.getSelectionStart();
                    // Compares by identity against the shared instance that getInstance returns,
                    // which is the instance this code installs.
                    if (pwd24Et.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        pwd24Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        ((ImageView) hiddenPwd24).setImageResource(R.drawable.ic_pwd_hide);
                    } else {
                        pwd24Et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        ((ImageView) hiddenPwd24).setImageResource(R.drawable.ic_pwd_show);
                    }
                    pwd24Et.setSelection(pos);
                    break;
                case R.id.pwd_hidden_50:
                    pos = pwd50Et.getSelectionStart();
                    if (pwd50Et.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        pwd50Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        pwd50Et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    pwd50Et.setSelection(pos);
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Acts only on a real press, so the programmatic setChecked in initData does not flip
            // dualBandFlag or prefill the 5G name.
            if (buttonView.isPressed()) {
                switch (buttonView.getId()) {
                    case R.id.cb_wifi_2in1:
                        // Checked means merged (2) and unchecked means separate (1). saveInfo and
                        // setView both branch on this value.
                        dualBandFlag = isChecked ? 2 : 1;
                        if (!isChecked) {
                            // When splitting, the 5G name is prefilled from the trimmed 2.4G name:
                            // "home" becomes "home_5G", and a blank 2.4G name leaves it empty. The
                            // watcher then updates wifiName5G. This local variable shadows the
                            // field of the same name.
                            String wifiName = name24Et.getText().toString().trim();
                            if (wifiName.equals("")) {
                                name50Et.setText("");
                            } else {
                                name50Et.setText(wifiName + "_5G");
                            }
                        }
                        // setView redraws the band blocks for the new flag and re-applies the 2.4G
                        // text from the fields the watchers kept current.
                        setView();
                        break;
                }
            }
        }
    };

    /**
     * 是否支持2.4/5G Wi-Fi合并
     *
     * @return
     */
    protected boolean isSupport2in1() {
        // The three protected capability checks are consulted only in initView, where they decide
        // which blocks start hidden.
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_DOUBLE);
    }

    /**
     * 是否支持2.4G Wi-Fi
     *
     * @return
     */
    protected boolean isSupport24() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL);
    }

    /**
     * 是否支持5G Wi-Fi
     *
     * @return
     */
    protected boolean isSupport50() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G);
    }
}
