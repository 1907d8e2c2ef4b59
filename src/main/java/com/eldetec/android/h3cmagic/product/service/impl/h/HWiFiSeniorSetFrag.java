/*
 * Shows and changes advanced Wi-Fi settings: the Wi-Fi switch, Wi-Fi sleep, the hidden-SSID switch
 * and the transmit power of each band. onCreateView builds the dialogs and the 5G channel list and
 * binds the views. getInfo then sends four reads whose callbacks fill the fields and set the
 * switches. Switch changes go through one change listener that acts only on user presses, asks for
 * confirmation where Wi-Fi may drop, and sends the new value. When a request fails, the switch is
 * toggled back. State values use 2 for on or hidden and 1 for off or shown.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.popup.WifiPowerPopup;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiSeniorSetFrag;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * h产品的高级设置页面
 *
 */
public class HWiFiSeniorSetFrag extends AbsWiFiSeniorSetFrag {

    private View mView = null;
    /**
     * Labels indexed directly by radioCtrl and radioCtrl5G: values 1 to 4 give the four strength
     * labels, and 0 gives an empty label.
     */
    private String[] radio = {"", "较强", "标准", "节能", "较弱"};
    /**
     * Copied element by element into channelList50 in onCreateView, leading 0 included.
     */
    private int[] channleList50 = {0, 36, 40, 44, 48, 52, 56, 60, 64, 149, 153, 157, 161, 165};
    private List<Integer> channelList50 = new ArrayList<>();
    private CheckBox hiddenCb50;
    private CheckBox wifi24Cb;
    /**
     * 2 means hidden and 1 means shown. An empty value from the router defaults to 1.
     */
    private int wifiHideStatus;
    private int wifiHideStatus5G;
    private TextView power24;
    private TextView power50;
    private int dualBandFlag;
    private String defaultName;
    private String wifiName;
    private String wifiName5G;
    private String wifiNewPassword;
    private String wifiNewPassword5G;

    private CheckBox sleepCb;//无线休眠
    private int wifiDormancyEnable;
    private WaitDialog waitDialog;
    /**
     * close24Dialog confirms turning Wi-Fi off, and sleepDialog confirms turning sleep on.
     */
    private YesOrNoDialog sleepDialog, close24Dialog;
    /**
     * Requested Wi-Fi state, 2 for on and 1 for off, passed as both state arguments of
     * setWifiStatusCtrl.
     */
    private int wifiStatusCtrl;
    private int radioCtrl, radioCtrl5G;
    private int channelCtrl, channelCtrl5G;
    private View layout24, layout50;

    private String wifiName5GGuest;//访客
    private String wifiNameGuest;

    /**
     * Set from outside through setWirelessRepeater. While it is true, the Wi-Fi and sleep switches
     * revert any user change.
     */
    private boolean isWirelessRepeater;//中继模式

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wifi_senior_h, null);
        waitDialog = new WaitDialog(mActivity);
        // Shown only when the user turns the Wi-Fi switch off. The warning line is empty for
        // remote access.
        close24Dialog = new YesOrNoDialog(mActivity, "确定关闭Wi-Fi？", DeviceUtil.isRemote() ? "" : "该操作可能导致Wi-Fi断开，是否继续");
        sleepDialog = new YesOrNoDialog(mActivity, "确定开启Wi-Fi休眠?");
        sleepDialog.setCallBack(selectCallBack);
        // On confirm the switch is already unchecked, so wifiStatusCtrl becomes 1 and the off
        // request is sent. On cancel the switch is toggled back to checked.
        close24Dialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                if (flag) {
                    wifiStatusCtrl = wifi24Cb.isChecked() ? 2 : 1;
                    closeWifi();
                } else {
                    wifi24Cb.toggle();
                }
            }
        });
        // Cleared first so that recreating the view does not append the channels a second time.
        channelList50.clear();
        for (int i = 0; i < channleList50.length; i++) {
            int j = channleList50[i];
            channelList50.add(j);
        }
        // Views must be bound before getInfo, because its callbacks write into the checkboxes and
        // labels.
        initView();
        getInfo();
        return mView;
    }

    private void initView() {

        hiddenCb50 = (CheckBox) mView.findViewById(R.id.cb_hidden_50);
        wifi24Cb = (CheckBox) mView.findViewById(R.id.cb_wifi24);
        power24 = (TextView) mView.findViewById(R.id.tv_power_24);
        power50 = (TextView) mView.findViewById(R.id.tv_power_50);
        sleepCb = (CheckBox) mView.findViewById(R.id.cb_sleep);
        layout24 = mView.findViewById(R.id.ll_power_24);
        layout50 = mView.findViewById(R.id.ll_power_50);
        // The change listener is attached before getInfo's callbacks call setChecked. It ignores
        // those calls because it only acts while the button is pressed.
        wifi24Cb.setOnCheckedChangeListener(changeListener);
        hiddenCb50.setOnCheckedChangeListener(changeListener);
        sleepCb.setOnCheckedChangeListener(changeListener);
        layout24.setOnClickListener(listener);
        layout50.setOnClickListener(listener);


    }

    private void setSleep(boolean b) {
        waitDialog.show();
        // Turning sleep on sends 2, and turning it off sends 1.
        wifiDormancyEnable = b ? 2 : 1;
        WifiBo.setWifiDomancyEnable(wifiDormancyEnable, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("设备配置下发成功");
                } else {
                    // On failure the switch is flipped back, and wifiDormancyEnable is recomputed
                    // from it so the field matches the switch again.
                    sleepCb.toggle();
                    wifiDormancyEnable = sleepCb.isChecked() ? 2 : 1;
                    result.printError();
                }
            }
        });
    }


    private void getInfo() {
        // The admin and guest values are JSON strings parsed into maps. Their names and passwords
        // are kept so hiddenWifi can resend them unchanged with only the hide status altered.
        WifiBo.getWifiInfo(1012, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    dualBandFlag = WifiBo.infoInt(result, "dualBandFlag");
                    defaultName = WifiBo.infoString(result, "defaultName");
                    String admin = WifiBo.infoString(result, "admin");
                    String guest = WifiBo.infoString(result, "guest");
                    Map<String, String> guestMap = JSONUtil.getMapStr(guest);
                    wifiNameGuest = guestMap.get("wifiName");
                    wifiName5GGuest = guestMap.get("wifiName5G");
                    Map<String, String> adminMap = JSONUtil.getMapStr(admin);
                    wifiName = adminMap.get("wifiName");
                    wifiName5G = adminMap.get("wifiName5G");
                    wifiNewPassword = adminMap.get("wifiNewPassword");
                    wifiNewPassword5G = adminMap.get("wifiNewPassword5G");
                    String wifiHideStatusString = adminMap.get("wifiHideStatus");//2G隐藏 1显示
                    // A missing or empty value counts as 1 (shown), while a string "2" parses to 2
                    // (hidden).
                    wifiHideStatus = TextUtils.isEmpty(wifiHideStatusString) ? 1 : Integer.parseInt(wifiHideStatusString);
                    String wifiHideStatus5GString = adminMap.get("wifiHideStatus5G");//5G隐藏 1显示
                    wifiHideStatus5G = TextUtils.isEmpty(wifiHideStatus5GString) ? 1 : Integer.parseInt(wifiHideStatus5GString);
                    hiddenCb50.setChecked(wifiHideStatus == 2);
                }

            }
        });
        // The wait dialog is shown after the first read is already sent. It is dismissed only by
        // the Wi-Fi status callback, on success or failure, while the other replies may still
        // arrive later.
        waitDialog.show();
        WifiBo.getWifiInfo(1001, new WifiResultCallBack() {//wifi状态
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    wifiStatusCtrl = WifiBo.infoInt(result, "wifiStatusCtrl");
                    wifi24Cb.setChecked(wifiStatusCtrl == 2);
                    waitDialog.dismiss();
                } else {
                    result.printError();
                    waitDialog.dismiss();
                }
            }
        });

        WifiBo.getWifiInfo(1005, new WifiResultCallBack() {//无线功率
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    radioCtrl = WifiBo.infoInt(result, "radioCtrl");
                    radioCtrl5G = WifiBo.infoInt(result, "radioCtrl5G");
                    // Each power value indexes the label array directly, so a value of 1 shows the
                    // first non-empty label.
                    power24.setText(radio[radioCtrl]);
                    power50.setText(radio[radioCtrl5G]);
                } else {
                    result.printError();
                }
            }
        });

        WifiBo.getWifiInfo(1110, new WifiResultCallBack() {   //wifi休眠
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    wifiDormancyEnable = WifiBo.infoInt(result, "wifiDormancyEnable");
                    sleepCb.setChecked(wifiDormancyEnable == 2);
                } else {
                    result.printError();
                }
            }
        });

    }

    /**
     * Sends the same hide status for both bands, taking every other SSID setting from what getInfo
     * read. If the request fails, the hidden switch is flipped back.
     */
    @Deprecated
    private void hiddenWifi(boolean isChecked) {

        waitDialog.show();
        wifiHideStatus = isChecked ? 2 : 1;
        wifiHideStatus5G = wifiHideStatus;
        WifiBo.setSSID(dualBandFlag, defaultName, wifiName, wifiHideStatus, wifiNewPassword, wifiName5G, wifiHideStatus5G, wifiNewPassword5G, wifiNameGuest, wifiName5GGuest, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("设置成功");
                } else {
                    hiddenCb50.toggle();
                    result.printError();
                }

            }
        });

    }

    private void closeWifi() {
        // The same 20 is passed to the wait dialog and to setWifiStatusCtrl.
        waitDialog.show(20);
        WifiBo.setWifiStatusCtrl(20, wifiStatusCtrl, wifiStatusCtrl, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {//配置下发成功
                    waitDialog.dismiss();
                } else {
                    // On failure the Wi-Fi switch is flipped back to its state before the change.
                    if (wifi24Cb != null)
                        wifi24Cb.toggle();
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }

    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The isPressed check filters out programmatic changes, such as setChecked in
            // getInfo's callbacks, so loading values sends no requests.
            if (buttonView.isPressed()) {//开关按钮
                switch (buttonView.getId()) {
                    case R.id.cb_wifi24:
                        // In repeater mode the switch is toggled back at once and nothing is sent.
                        if (isWirelessRepeater) {
                            wifi24Cb.toggle();
                            PrintUtil.ToastMakeText("当前是中继模式，不支持该操作");
                        } else {
                            // Turning Wi-Fi off needs confirmation through close24Dialog, while
                            // turning it on sends 2 right away.
                            if (!isChecked) {
                                close24Dialog.show();
                            } else {
                                wifiStatusCtrl = 2;
                                closeWifi();
                            }
                        }
                        break;
                    case R.id.cb_sleep:
                        if (isWirelessRepeater) {
                            sleepCb.toggle();
                            PrintUtil.ToastMakeText("当前是中继模式，不支持该操作");
                        } else {
                            // Turning sleep on always goes through sleepDialog. Turning it off
                            // asks for confirmation only for local access and sends directly for
                            // remote access.
                            if (isChecked) {
                                sleepDialog.show();
                            } else {
                                if (!DeviceUtil.isRemote()) {
                                    new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "").setCallBack(new YesOrNoDialog.SelectCallBack() {


                                        @Override
                                        public void select(Boolean flag) {
                                            if (flag) {
                                                setSleep(isChecked);
                                            } else {
                                                // Cancelling restores the sleep switch to checked.
                                                buttonView.toggle();
                                            }
                                        }
                                    }).setCanceledOnTouch(true).show();
                                } else {
                                    setSleep(isChecked);
                                }
                            }
                        }
                        break;
                    // The hidden switch is not blocked in repeater mode and sends at once without
                    // confirmation.
                    case R.id.cb_hidden_50:
                        hiddenWifi(isChecked);
                        break;
                }
            }
        }
    };


    /**
     * Handles sleepDialog's answer: confirm sends sleep on, and cancel unchecks the switch again.
     */
    private YesOrNoDialog.SelectCallBack selectCallBack = new YesOrNoDialog.SelectCallBack() {
        @Override
        public void select(Boolean flag) {
            if (flag) {
                setSleep(true);
            } else {
                sleepCb.toggle();
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // By Java precedence this reads (neither power row) or (Wi-Fi switch on), so the 2.4G
            // switch gates both power rows. For example, tapping ll_power_50 while wifi24Cb is
            // unchecked makes both parts false and shows the toast.
            if (v.getId() != R.id.ll_power_24 && v.getId() != R.id.ll_power_50 || wifi24Cb.isChecked()) {
                // Remote access opens the popup directly. Local access asks for confirmation
                // first, and a cancel needs no revert because nothing has changed yet.
                if (DeviceUtil.isRemote()) {
                    click(v);
                } else {
                    new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "").setCallBack(new YesOrNoDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                click(v);
                            }
                        }
                    }).setCanceledOnTouch(true).show();
                }
            } else {
                PrintUtil.toastMakeText("Wi-Fi关闭下，不允许修改");
                return;
            }
        }

        // Opens the power popup for the tapped band, passing -1 as the other band's power. The
        // chosen power only updates the label and radioCtrl or radioCtrl5G; no request is sent
        // here.
        private void click(View v) {
            switch (v.getId()) {
                case R.id.ll_power_24:
                    final WifiPowerPopup wifiPowerPopup24 = new WifiPowerPopup(mActivity, 24, radioCtrl, -1, channelCtrl, channelCtrl5G);
                    wifiPowerPopup24.showAtLocation((View) mView.findViewById(R.id.wifi_main), Gravity.BOTTOM, 0, 0);
                    wifiPowerPopup24.setSelectCallback(new WifiPowerPopup.SelectCallback() {
                        @Override
                        public void selectCallback(String object, int power) {
                            power24.setText(object);
                            radioCtrl = power;

                        }
                    });
                    break;
                case R.id.ll_power_50:
                    final WifiPowerPopup wifiPowerPopup50 = new WifiPowerPopup(mActivity, 50, -1, radioCtrl5G, channelCtrl, channelCtrl5G);
                    wifiPowerPopup50.showAtLocation((View) mView.findViewById(R.id.wifi_main), Gravity.BOTTOM, 0, 0);
                    wifiPowerPopup50.setSelectCallback(new WifiPowerPopup.SelectCallback() {
                        @Override
                        public void selectCallback(String object, int power) {
                            power50.setText(object);
                            radioCtrl5G = power;

                        }
                    });
                    break;
            }

        }


    };

    private void upInfo(final int type) {
        waitDialog.show();
        // Sends both bands' power and channels in one request, with two fixed arguments of 1. The
        // wait dialog is dismissed whatever the result.
        WifiBo.setRadioChannel(radioCtrl, radioCtrl5G, channelCtrl, channelCtrl5G, 1, 1, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    setView();
                    PrintUtil.ToastMakeText("设备配置下发成功");
                } else {
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void setView() {

    }

    @Override
    public void setWirelessRepeater(boolean wirelessRepeater) {
        this.isWirelessRepeater = wirelessRepeater;
    }
}
