/*
 * Shows and edits advanced Wi-Fi settings: a radio on/off switch, an SSID-hide switch, a sleep
 * switch and two transmit-power rows. onCreateView builds the confirmation dialogs and copies the
 * 5 GHz channel table into a list. initView wires the listeners, then getInfo fires four
 * asynchronous WifiBo queries whose callbacks fill fields and check boxes. User actions pass
 * through changeListener or listener, often behind a YesOrNoDialog, into setter methods that send
 * values through WifiBo and toggle the check box back if the request fails. The fields are shared
 * state: hiddenWifi resends the names and passwords read by getInfo, so it relies on that query
 * having completed.
 */
package com.eldetec.android.h3cmagic.fragment;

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
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.popup.WifiPowerPopup;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class FragmentWiFiSeniorH extends GeekFragment {
    private View mView = null;
    private CheckBox wifi24Cb;
    private CheckBox sleepCb;
    private CheckBox hiddenCb50;
    private TextView power24;
    private TextView power50;
    private View layout24;
    private View layout50;
    private WaitDialog waitDialog;
    private YesOrNoDialog close24Dialog;
    private YesOrNoDialog sleepDialog;
    /**
     * Radio state as read by query 1001 or set by the user, 2 for on and 1 for off; closeWifi
     * sends it as both setWifiStatusCtrl arguments.
     */
    private int wifiStatusCtrl;
    /**
     * SSID hide state, 2 for hidden and 1 for visible; it falls back to 1 when the query returns
     * no value.
     */
    private int wifiHideStatus;
    private int wifiHideStatus5G;
    private String wifiName;
    private String wifiName5G;
    private String wifiName5GGuest;
    /**
     * Sleep state, 2 for enabled and 1 for disabled, matching the sleep check box.
     */
    private int wifiDormancyEnable;
    /**
     * Power labels indexed directly by radioCtrl and radioCtrl5G; index 0 is empty so levels 1 to
     * 4 map to labels, and any level outside 0 to 4 would throw in the query callback.
     */
    private String[] radio = {"", "较强", "标准", "节能", "较弱"};

    private int radioCtrl;
    private int channelCtrl;
    private int radioCtrl5G;
    private int channelCtrl5G;
    private String wifiNewPassword;
    private String wifiNewPassword5G;
    private int dualBandFlag;
    private String defaultName;
    private String wifiNameGuest;
    /**
     * Set from outside through setRepeaterStatus; only the value 1 lets the radio and sleep
     * switches act, so the default 0 blocks them until a caller sets it.
     */
    private int repeaterStatus;
    /**
     * 5 GHz channel table with a leading 0 entry; onCreateView copies it into channelList50.
     */
    private int[] channleList50 = new int[]{0, 36, 40, 44, 48, 52, 56, 60, 64, 149, 153, 157, 161, 165};
    private List<Integer> channelList50 = new ArrayList<>();

    /**
     * CheckBox监听
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // Ignores changes made in code, such as setChecked in the getInfo callbacks and the
            // revert toggles after a cancel or failure, so that only a user tap sends a request.
            if (!buttonView.isPressed()) {
                return;
            }
            switch (buttonView.getId()) {
                case R.id.cb_wifi24:
                    // In any repeater state other than 1 the tap is undone at once and a toast
                    // explains why, so no request is sent.
                    if (repeaterStatus != 1) {
                        wifi24Cb.toggle();
                        PrintUtil.ToastMakeText("当前无线中继模式，不支持该操作");
                        return;
                    }
                    // Turning the radio off needs confirmation through close24Dialog, while
                    // turning it on sets state 2 and sends straight away.
                    if (!isChecked) {
                        close24Dialog.show();
                    } else {
                        wifiStatusCtrl = 2;
                        closeWifi();
                    }
                    break;
                case R.id.cb_hidden_50:
                    // The hide switch has no repeater check and no confirmation; hiddenWifi sends
                    // the new state at once.
                    hiddenWifi(isChecked);

                    break;
                case R.id.cb_sleep:
                    if (repeaterStatus != 1) {
                        sleepCb.toggle();
                        PrintUtil.ToastMakeText("当前无线中继模式，不支持该操作");
                        return;
                    }
                    // Enabling sleep goes through sleepDialog and selectCallBack; disabling it is
                    // sent at once when remote, otherwise after a local confirmation whose cancel
                    // undoes the tap.
                    if (isChecked) {
                        sleepDialog.show();
                    } else {
                        if(DeviceUtil.isRemote()){
                            setSleep(isChecked);
                        }else {
                            new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "").setCallBack(new YesOrNoDialog.SelectCallBack() {
                                @Override
                                public void select(Boolean flag) {
                                    if (flag) {
                                        setSleep(isChecked);
                                    } else {
                                        buttonView.toggle();
                                    }
                                }
                            }).setCanceledOnTouch(true).show();
                        }

                    }

                    break;
            }
        }
    };
    /**
     * 休眠确认回调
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
    /**
     * OnClick监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Both power rows are blocked while the radio check box is off, including the 5 GHz
            // row, since only wifi24Cb is tested.
            if ((v.getId() == R.id.ll_power_24 || v.getId() == R.id.ll_power_50)) {
                if (!wifi24Cb.isChecked()) {
                    PrintUtil.toastMakeText("Wi-Fi关闭下，不允许修改");
                    return;
                }
            }

            // Remote sessions skip the prompt; local ones must confirm because the change may drop
            // the connection. A decline needs no revert, since nothing has changed yet.
            if(DeviceUtil.isRemote()){
                click(v);
            }else {
                new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "").setCallBack(new YesOrNoDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean flag) {
                        if (flag) {
                            click(v);
                        }
                    }
                }).setCanceledOnTouch(true).show();
            }
        }

        private void click(View v) {
            switch (v.getId()) {
                case R.id.ll_power_24:
                    /**
                     * 打开Popup选择窗口
                     */
                    WifiPowerPopup wifiPowerPopup24 = new WifiPowerPopup(mActivity, 24, radioCtrl, -1, channelCtrl, channelCtrl5G);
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
                    // Same as the 2.4 GHz row, with band 50, -1 in the 2.4 GHz slot and the result
                    // stored in radioCtrl5G.
                    WifiPowerPopup wifiPowerPopup50 = new WifiPowerPopup(mActivity, 50, -1, radioCtrl5G, channelCtrl, channelCtrl5G);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wifi_senior_h, null);
        waitDialog = new WaitDialog(mActivity);
        // The second text is empty for remote sessions, where the connection is not at risk.
        close24Dialog = new YesOrNoDialog(mActivity, "确定关闭Wi-Fi？",DeviceUtil.isRemote()?"":"该操作可能导致Wi-Fi断开，是否继续");
        sleepDialog = new YesOrNoDialog(mActivity, "确定开启Wi-Fi休眠?");
        sleepDialog.setCallBack(selectCallBack);
        close24Dialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                if (flag) {
                    // Derived from the box: after the user unchecks it, isChecked is false and the
                    // state becomes 1 (off).
                    wifiStatusCtrl = wifi24Cb.isChecked() ? 2 : 1;
                    closeWifi();
                } else {
                    wifi24Cb.toggle();
                }
            }
        });
        // Cleared first so a recreated view does not append the channels a second time.
        channelList50.clear();
        for (int i = 0; i < channleList50.length; i++) {
            int j = channleList50[i];
            channelList50.add(j);
        }
        // initView must run before getInfo, because the query callbacks write to the views it
        // looks up.
        initView();
        getInfo();
        return mView;
    }

    /**
     * 初始化View
     */
    private void initView() {
        hiddenCb50 = (CheckBox) mView.findViewById(R.id.cb_hidden_50);
        wifi24Cb = (CheckBox) mView.findViewById(R.id.cb_wifi24);
        power24 = (TextView) mView.findViewById(R.id.tv_power_24);
        power50 = (TextView) mView.findViewById(R.id.tv_power_50);
        sleepCb = (CheckBox) mView.findViewById(R.id.cb_sleep);
        layout24 = mView.findViewById(R.id.ll_power_24);
        layout50 = mView.findViewById(R.id.ll_power_50);

        wifi24Cb.setOnCheckedChangeListener(changeListener);
        hiddenCb50.setOnCheckedChangeListener(changeListener);
        sleepCb.setOnCheckedChangeListener(changeListener);
        layout24.setOnClickListener(listener);
        layout50.setOnClickListener(listener);
    }

    private void setSleep(final boolean isChecked) {
        waitDialog.show();
        // On failure the opposite value is restored and the box toggled back; for example, a
        // failed enable (2) returns to 1 and unchecks the box.
        wifiDormancyEnable = isChecked ? 2 : 1;
        WifiBo.setWifiDomancyEnable(wifiDormancyEnable, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("设备配置下发成功");
                } else {
                    wifiDormancyEnable = isChecked ? 1 : 2;
                    sleepCb.toggle();
                    result.printError();
                }
            }
        });
    }

    private void getInfo() {
        // Query 1012 returns admin and guest entries as JSON strings, parsed into maps for names,
        // passwords and hide states. A hide value of "2" checks hiddenCb50, and an empty one
        // counts as 1; the box follows the 2.4 GHz value.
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
                    String wifiHideStatusString = adminMap.get("wifiHideStatus");
                    wifiHideStatus = TextUtils.isEmpty(wifiHideStatusString) ? 1 : Integer.parseInt(wifiHideStatusString);
                    String wifiHideStatus5GString = adminMap.get("wifiHideStatus5G");
                    wifiHideStatus5G = TextUtils.isEmpty(wifiHideStatus5GString) ? 1 : Integer.parseInt(wifiHideStatus5GString);
                    hiddenCb50.setChecked(wifiHideStatus == 2 ? true : false);
                }
            }
        });
        // Shown after the 1012 request is issued and dismissed only by the 1001 callback, on
        // success or failure; the other queries do not touch it.
        waitDialog.show();
        WifiBo.getWifiInfo(1001, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    wifiStatusCtrl = WifiBo.infoInt(result, "wifiStatusCtrl");
                    wifi24Cb.setChecked(wifiStatusCtrl == 2 ? true : false);
                    waitDialog.dismiss();
                } else {
                    result.printError();
                    waitDialog.dismiss();
                }
            }
        });

        WifiBo.getWifiInfo(1005, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    radioCtrl = WifiBo.infoInt(result, "radioCtrl");
                    radioCtrl5G = WifiBo.infoInt(result, "radioCtrl5G");
                    // Indexes the label array with the returned levels; a level of 2, for example,
                    // shows radio[2].
                    power24.setText(radio[radioCtrl]);
                    power50.setText(radio[radioCtrl5G]);
                } else {
                    result.printError();
                }
            }
        });

        WifiBo.getWifiInfo(1110, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    wifiDormancyEnable = WifiBo.infoInt(result, "wifiDormancyEnable");
                    // Checked only for state 2; any other value leaves the box unchecked.
                    sleepCb.setChecked(wifiDormancyEnable == 2);
                } else {
                    result.printError();
                }
            }
        });

    }

    /**
     * 隐藏SSID
     *
     * @param isChecked
     */
    private void hiddenWifi(boolean isChecked) {
        // The same value, 15, is passed to the dialog and as the first setSSID argument.
        waitDialog.show(15);
        wifiHideStatus = isChecked ? 2 : 1;
        // Both bands get the same hide state, so one switch hides or shows both SSIDs.
        wifiHideStatus5G = wifiHideStatus;
        // Resends every name and password read by query 1012 along with the new hide states;
        // before that query returns these fields are still unset.
        WifiBo.setSSID(15, dualBandFlag, defaultName, wifiName, wifiHideStatus, wifiNewPassword, wifiName5G, wifiHideStatus5G, wifiNewPassword5G, wifiNameGuest, wifiName5GGuest, new WifiResultCallBack() {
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

    /**
     * 关闭Wi-FI
     */
    private void closeWifi() {
        // Uses 20 both for the dialog and as the first setWifiStatusCtrl argument, as hiddenWifi
        // does with 15.
        waitDialog.show(20);
        WifiBo.setWifiStatusCtrl(20, wifiStatusCtrl, wifiStatusCtrl, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    waitDialog.dismiss();
                } else {
                    // On failure the box is toggled back to match the device, then the error is
                    // printed.
                    if (wifi24Cb != null) {
                        wifi24Cb.toggle();
                    }
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }


    private void upInfo(int type) {
        waitDialog.show();
        // Sends radio levels and channels for both bands with fixed arguments 1 and 1; on success
        // it calls setView and shows a toast, and the dialog is dismissed either way.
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

    /**
     * Must be called with 1 before the radio and sleep switches will act; any other value makes
     * them undo each tap.
     */
    public void setRepeaterStatus(int repeaterStatus) {
        this.repeaterStatus = repeaterStatus;
    }
}
