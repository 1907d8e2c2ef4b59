/*
 * Shows and edits a router's advanced Wi-Fi settings: 2.4G and 5G on/off, SSID hiding, Wi-Fi
 * sleep, transmit power and channel. onCreateView builds the confirmation dialogs, fills the 5G
 * channel list and binds views and listeners. getInfo then fires several asynchronous WifiBo
 * queries whose callbacks fill the cached fields and set the widgets. A user action goes through
 * the checkbox listener or the row click listener, sometimes a confirmation dialog, then a WifiBo
 * setter. For the switches, the setter callback rolls both the cached field and the widget back
 * when the device reports failure. Most on/off values use 2 for on and 1 for off.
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
import com.eldetec.android.h3cmagic.popup.ChannelCtrlPopup;
import com.eldetec.android.h3cmagic.popup.WifiPowerPopup;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the last values read from or sent to the device in plain fields shared by all callbacks. A
 * setter always sends the cached values for both bands, so the fields must reflect the device
 * before any change is sent.
 */
@Deprecated
public class FragmentWiFiSenior extends GeekFragment{

    private CheckBox wifi24Cb,        wifi50Cb,        hiddenCb50,   sleepCb;
    private TextView power24,         power50,         channel24Tv,   channel50Tv;
    private View     layout24,        layout50,        layoutChannel24,    layoutChannel50, layoutBlockwifi50;
    private View mView = null;

    /**
     * wifiDormancyEnable follows the 2 = on, 1 = off rule. repeaterStatus must equal 1 for the
     * sleep switch, the 2.4G switch and the 2.4G channel to be changeable. Its int default is 0,
     * so those stay refused until setRepeaterStatus(1) is called.
     */
    private int   wifiDormancyEnable, repeaterStatus, dualBandFlag;

    private YesOrNoDialog sleepDialog,close24Dialog,close50Dilaog;
    private WaitDialog waitDialog;
    /**
     * Power labels indexed by radioCtrl and radioCtrl5G: values 1 to 4 pick a label, and 0 maps to
     * the empty entry.
     */
    private String[] radio = new String[]{"","较强","标准","节能","较弱"};
    private int radioCtrl, radioCtrl5G, channelCtrl, channelCtrl5G, capwapStatus;
    /**
     * capwapStatus is compared against this value. Until the query in getCapwapStatus answers,
     * capwapStatus is 0 and the control-mode block in the click listener does not apply.
     */
    private static int CAPWAP_CONNECTED=2;
    /**
     * Filled by the query in getInfo and resent unchanged by hiddenWifi, because setSSID takes the
     * whole SSID configuration, not just the hide flags.
     */
    private String defaultName, wifiName, wifiNewPassword, wifiName5G, wifiNewPassword5G, wifiNameGuest, wifiName5GGuest;
    /**
     * wifiStatusCtrl and wifi5GStatusCtrl hold 2 for on and 1 for off. closeWifi sends both of
     * them, so the band that was not touched keeps its cached state.
     */
    private int wifiStatusCtrl, wifi5GStatusCtrl, wifiHideStatus, wifiHideStatus5G;

    private TextView mChannelAlarm;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Dialogs are created once per view and reused. Their callbacks read the current checkbox
        // state when the user answers, not when the dialog was built.
        mView = inflater.inflate(R.layout.fragment_wifi_senior, null);
        waitDialog = new WaitDialog(mActivity);
        // When DeviceUtil.isRemote() is true, the second line of the message is left empty, since
        // that warning about losing the connection is only shown for local use.
        close24Dialog = new YesOrNoDialog(mActivity, "确定关闭2.4G Wi-Fi？", DeviceUtil.isRemote() ? "" : "该操作可能导致Wi-Fi断开，是否继续");
        close50Dilaog = new YesOrNoDialog(mActivity, "确定关闭5G Wi-Fi？", DeviceUtil.isRemote() ? "" : "该操作可能导致Wi-Fi断开，是否继续");
        sleepDialog = new YesOrNoDialog(mActivity,"确定开启Wi-Fi休眠?");
        sleepDialog.setCallBack(selectCallBack);

        close24Dialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                // The dialog only appears after the box was unchecked, so confirming normally
                // yields wifiStatusCtrl = 1. Cancelling toggles the box back to checked. That
                // toggle is not pressed by the user, so changeListener ignores it.
                if (flag)
                {
                    wifiStatusCtrl = wifi24Cb.isChecked() ? 2 : 1;
                    closeWifi(24);
                }
                else
                {
                    wifi24Cb.toggle();
                }
            }
        });
        close50Dilaog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                if (flag)
                {
                    wifi5GStatusCtrl = wifi50Cb.isChecked() ? 2 : 1;
                    closeWifi(50);
                }
                else
                {
                    wifi50Cb.toggle();
                }
            }
        });
        // Cleared first so that recreating the view does not append the 14 channels a second time.
        // Field initializers have already run by this point, so channleList50 is set.
        channelList50.clear();
        for (int i = 0; i < channleList50.length; i++) {
            int channelTo = channleList50[i];
            channelList50.add(channelTo);
        }
        // initView must run before getInfo, because the query callbacks write into the widgets it
        // looks up.
        initView();
        getInfo();

        return mView;
    }

    private void initView() {

        hiddenCb50 = (CheckBox) mView.findViewById(R.id.cb_hidden_50);
        wifi24Cb = (CheckBox) mView.findViewById(R.id.cb_wifi24);
        wifi50Cb = (CheckBox) mView.findViewById(R.id.cb_wifi50);
        power24 = (TextView) mView.findViewById(R.id.tv_power_24);
        power50 = (TextView) mView.findViewById(R.id.tv_power_50);
        sleepCb = (CheckBox) mView.findViewById(R.id.cb_sleep);
        layoutChannel24 = mView.findViewById(R.id.ll_channel_24);
        layoutChannel50 = mView.findViewById(R.id.ll_channel_50);
        channel24Tv = (TextView) mView.findViewById(R.id.tv_channel_24);
        channel50Tv = (TextView) mView.findViewById(R.id.tv_channel_50);
        layout24 = mView.findViewById(R.id.ll_power_24);
        layout50 = mView.findViewById(R.id.ll_power_50);
        mChannelAlarm = (TextView) mView.findViewById(R.id.tv_channel_alarm);
        layoutBlockwifi50=mView.findViewById(R.id.ll_block_wifi50);

        wifi24Cb.setOnCheckedChangeListener(changeListener);
        wifi50Cb.setOnCheckedChangeListener(changeListener);
        hiddenCb50.setOnCheckedChangeListener(changeListener);
        sleepCb.setOnCheckedChangeListener(changeListener);
        layout24.setOnClickListener(listener);
        layout50.setOnClickListener(listener);
        layoutChannel24.setOnClickListener(listener);
        layoutChannel50.setOnClickListener(listener);
        // The F100 product type hides the 2.4G channel row.
        if (ProductUtil.getProductTypeId()==ProductionType.PDT_TYPE_F100.getProductTypeId()){
            layoutChannel24.setVisibility(View.GONE);
        }
        // Routers without the WIFI_ADVANCE_5G capability hide the whole 5G block.
        if(!CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE_5G)){
            layoutBlockwifi50.setVisibility(View.GONE);
        }
    }

    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // Only real user taps pass this check. The setChecked calls in getInfo and the
            // rollback toggles elsewhere do not pass it, so they never send a change to the device
            // or start a loop.
            if (!buttonView.isPressed()) return;
            switch (buttonView.getId()) {
                case R.id.cb_hidden_50:
                    hiddenWifi(isChecked);
                    break;
                case R.id.cb_sleep:
                    // Outside repeaterStatus 1, the tap is undone with toggle, which this guard
                    // then ignores, and a toast explains why.
                    if (repeaterStatus != 1)
                    {
                        sleepCb.toggle();
                        PrintUtil.ToastMakeText("当前无线中继模式，不支持该操作");
                        break;
                    }
                    // Turning sleep on asks through sleepDialog. Turning it off asks through a
                    // one-off dialog, and only when not remote, because that change may drop the
                    // Wi-Fi link.
                    if (isChecked)
                    {
                        sleepDialog.show();
                    }
                    else
                    {
                        if(DeviceUtil.isRemote()){
                            setSleep(isChecked);
                        }else{
                            new YesOrNoDialog(mActivity,"该操作可能导致Wi-Fi断开，是否继续？","").setCallBack(new YesOrNoDialog.SelectCallBack() {
                                @Override
                                public void select(Boolean flag) {
                                    if(flag){
                                        setSleep(isChecked);
                                    }else{
                                        buttonView.toggle();
                                    }
                                }
                            }).setCanceledOnTouch(true).show();
                        }

                    }

                    break;
                case R.id.cb_wifi24: // 2.4G开关
                    // Unchecking the 2.4G switch asks for confirmation through close24Dialog.
                    // Checking it sets wifiStatusCtrl to 2 and sends right away.
                    if (repeaterStatus != 1)
                    {
                        wifi24Cb.toggle();
                        PrintUtil.ToastMakeText("当前无线中继模式，不支持该操作");
                        break;
                    }
                    if (!isChecked)
                    {
                        close24Dialog.show();
                    }
                    else
                    {
                        wifiStatusCtrl = 2; closeWifi(24);
                    }
                    break;
                case R.id.cb_wifi50: // 5G开关
                    // The 5G switch has no repeaterStatus check. Unchecking it asks through
                    // close50Dilaog, and checking it sends wifi5GStatusCtrl = 2 at once.
                    if (!isChecked)
                    {

                        close50Dilaog.show();
                    }
                    else // wifi5GStatusCtrl  1 关闭  2 开启
                    {
                        wifi5GStatusCtrl = 2; closeWifi(50);
                    }
                    break;

            }
        }
    };


    /** 休眠Dialog */
    private YesOrNoDialog.SelectCallBack selectCallBack = new YesOrNoDialog.SelectCallBack() {
        @Override
        public void select(Boolean flag) {
            // A refusal toggles the sleep box back off. A confirmation sends sleep on.
            if (flag)
            {
                setSleep(true);
            }
            else
            {
                sleepCb.toggle();
            }
        }
    };


    /**
     * Shows the wait dialog, sets wifiDormancyEnable to 2 or 1 and sends it. On failure the field
     * is restored to the opposite value and the box is toggled back. Example: a failed attempt to
     * enable sets 2, then restores 1 and unchecks the box.
     */
    private void setSleep(boolean isChecked) {
        waitDialog.show();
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

    /**
     * Reads capwapCliConnFlag into capwapStatus. The click listener uses it to block 2.4G power
     * and channel changes on F1_F1M devices in control mode.
     */
    private void getCapwapStatus()
    {
        WifiBo.getWifiInfo(1015, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    capwapStatus = WifiBo.infoInt(result, "capwapCliConnFlag");
                } else {
                    result.printError();
                }
            }
        });
    }

    /** 获取信息 */
    private void getInfo() {

        // Reads dualBandFlag, defaultName and the admin and guest JSON objects, and caches their
        // names, passwords and hide flags for hiddenWifi. An empty hide flag counts as 1, so the
        // box stays unchecked. A non-numeric flag would make Integer.parseInt throw.
        WifiBo.getWifiInfo(1012,new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    dualBandFlag = WifiBo.infoInt(result,"dualBandFlag");
                    defaultName = WifiBo.infoString(result,"defaultName");
                    String admin = WifiBo.infoString(result, "admin");
                    String guest = WifiBo.infoString(result, "guest");
                    Map<String,String> guestMap = JSONUtil.getMapStr(guest);
                    wifiNameGuest = guestMap.get("wifiName");
                    wifiName5GGuest = guestMap.get("wifiName5G");

                    Map<String,String> adminMap = JSONUtil.getMapStr(admin);
                    wifiName = adminMap.get("wifiName");
                    wifiName5G = adminMap.get("wifiName5G");
                    wifiNewPassword = adminMap.get("wifiNewPassword");
                    wifiNewPassword5G = adminMap.get("wifiNewPassword5G");
                    String wifiHideStatusString = adminMap.get("wifiHideStatus");
                    wifiHideStatus  = TextUtils.isEmpty(wifiHideStatusString)?1:Integer.parseInt(wifiHideStatusString);
                    String wifiHideStatus5GString = adminMap.get("wifiHideStatus5G");
                    wifiHideStatus5G  = TextUtils.isEmpty(wifiHideStatus5GString)?1:Integer.parseInt(wifiHideStatus5GString);

                    hiddenCb50.setChecked(wifiHideStatus == 2 ? true : false);
                }
            }
        });

        // The wait dialog is dismissed only by the on/off query's reply, so the other queries may
        // still be pending once it closes.
        waitDialog.show();
        WifiBo.getWifiInfo(1001, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // setChecked here does not trigger writes, because changeListener skips
                    // unpressed changes.
                    wifiStatusCtrl = WifiBo.infoInt(result, "wifiStatusCtrl");
                    wifi5GStatusCtrl = WifiBo.infoInt(result,"wifi5GStatusCtrl");
                    wifi24Cb.setChecked(wifiStatusCtrl == 2 ? true : false);
                    wifi50Cb.setChecked(wifi5GStatusCtrl == 2 ? true : false);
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
                    channelCtrl = WifiBo.infoInt(result, "channelCtrl");
                    channelCtrl5G = WifiBo.infoInt(result, "channelCtrl5G");
                    int channelAlarm = WifiBo.infoInt(result, "chanWrnMsg");

                    // The power fields are read directly as indices into radio.
                    power24.setText(radio[radioCtrl]);
                    power50.setText(radio[radioCtrl5G]);

                    // A channel value of 0 is shown as automatic. Any other value is shown as its
                    // number.
                    channel24Tv.setText(channelCtrl == 0 ? "AUTO" : String.valueOf(channelCtrl));
                    channel50Tv.setText(channelCtrl5G == 0 ? "AUTO" : String.valueOf(channelCtrl5G));

                    // chanWrnMsg values 1 to 5 each show a different interference warning. Any
                    // other value, including 0, hides the warning line.
                    switch (channelAlarm) {
                        case 1:
                            // 检测到内置硬盘对所选信道存在干扰，建议将上级路由器切换至6-13信道。
                            mChannelAlarm.setVisibility(View.VISIBLE);
                            mChannelAlarm.setText("注意: 检测到内置硬盘对所选信道存在干扰，建议将上级路由器切换至6-13信道。");
                            break;
                        case 2:
                            // 检测到内置硬盘对所选信道存在干扰，建议切换至6-13信道或AUTO
                            mChannelAlarm.setVisibility(View.VISIBLE);
                            mChannelAlarm.setText("注意: 检测到内置硬盘对所选信道存在干扰，建议切换至6-13信道或AUTO。");
                            break;
                        case 3:
                            // 检测到内置硬盘对所选信道存在干扰，建议将上级路由器切换至10-13信道
                            mChannelAlarm.setVisibility(View.VISIBLE);
                            mChannelAlarm.setText("注意: 检测到内置硬盘对所选信道存在干扰，建议将上级路由器切换至10-13信道。");
                            break;
                        case 4:
                            // 检测到内置硬盘对所选信道存在干扰，建议切换至10-13信道或AUTO
                            mChannelAlarm.setVisibility(View.VISIBLE);
                            mChannelAlarm.setText("注意: 检测到内置硬盘对所选信道存在干扰，建议切换至10-13信道或AUTO。");
                            break;
                        case 5:
                            // 检测到内置硬盘对所选信道存在干扰，建议执行一键优化

                            mChannelAlarm.setVisibility(View.VISIBLE);
                            mChannelAlarm.setText("注意: 检测到内置硬盘对所选信道存在干扰，建议执行一键优化。");
                            break;
                        default:
                            mChannelAlarm.setVisibility(View.GONE);
                            break;

                    }

                } else {
                    result.printError();
                }
            }
        });

        /** wifi 休眠开关 */
        WifiBo.getWifiInfo(1110, new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // 2 checks the sleep box, and any other value leaves it unchecked.
                    wifiDormancyEnable = WifiBo.infoInt(result, "wifiDormancyEnable");
                    sleepCb.setChecked(wifiDormancyEnable == 2 ? true : false);
                } else {
                    result.printError();
                }

            }
        });

        // Queried last with no wait dialog, so capwapStatus can still be 0 during the first
        // clicks.
        getCapwapStatus();
    }

    /**
     * Sets both hide flags to the same value, 2 when checked and 1 otherwise, and resends the full
     * SSID configuration using the values cached by the query in getInfo. If that query has not
     * answered yet, the names and passwords sent are still null. On failure only the checkbox is
     * toggled back; the hide fields keep the new value.
     */
    private void hiddenWifi(boolean isChecked) {
        waitDialog.show(15);
        // One checkbox drives both bands, so the 2.4G and 5G flags always end up equal after this
        // call.
        wifiHideStatus = wifiHideStatus5G = isChecked ? 2 : 1;
        WifiBo.setSSID(15, dualBandFlag, defaultName, wifiName, wifiHideStatus, wifiNewPassword, wifiName5G, wifiHideStatus5G, wifiNewPassword5G, wifiNameGuest,wifiName5GGuest,new WifiResultCallBack() {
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

    /** 关闭wifi */
    private void closeWifi(final int type) {
        waitDialog.show(20);
        WifiBo.setWifiStatusCtrl(20, wifiStatusCtrl, wifi5GStatusCtrl, new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        if (result.isSuccess()) {
                            waitDialog.dismiss();
                        } else {
                            if (type == 24) {
                                if (wifi24Cb != null)
                                    wifi24Cb.toggle();
                                wifiStatusCtrl = wifiStatusCtrl == 2 ? 1 : 2;
                            } else {
                                if (wifi50Cb != null)
                                    wifi50Cb.toggle();
                                wifi5GStatusCtrl = wifi5GStatusCtrl == 2 ? 1 : 2;
                            }
                            waitDialog.dismiss();
                            result.printError();
                        }
                    }
                }
        );
    }

    /** 监听 */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // 2.4G power and channel rows are refused while the 2.4G switch is off. They are also
            // refused on F1_F1M devices when capwapStatus equals CAPWAP_CONNECTED.
            if(v.getId()==R.id.ll_power_24||v.getId()==R.id.ll_channel_24){
                if(!wifi24Cb.isChecked()){
                    PrintUtil.toastMakeText("Wi-Fi关闭下，不允许修改");
                    return;
                }

                if(ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_F1_F1M
                        && capwapStatus == CAPWAP_CONNECTED){
                    PrintUtil.ToastMakeText("控制模式下，请在上级设备修改");
                    return;
                }
            }
            // 5G power and channel rows only need the 5G switch to be on.
            if(v.getId()==R.id.ll_power_50||v.getId()==R.id.ll_channel_50){
                if(!wifi50Cb.isChecked()){
                    PrintUtil.toastMakeText("Wi-Fi关闭下，不允许修改");
                    return;
                }
            }

            // When local, the user must first confirm that the change may drop the Wi-Fi link.
            // Declining simply does nothing.
            if(DeviceUtil.isRemote()){
                click(v);
            }else{
                new YesOrNoDialog(mActivity,"该操作可能导致Wi-Fi断开，是否继续？","").setCallBack(new YesOrNoDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean flag) {
                        if(flag){
                            click(v);
                        }
                    }
                }).setCanceledOnTouch(true).show();
            }

        }

        // Opens the popup that matches the clicked row. The power popups receive all four current
        // values and only update the label and radioCtrl or radioCtrl5G. Those values are sent the
        // next time upInfo runs for a channel change.
        private void click(final View v) {
            switch (v.getId()) {
                case R.id.ll_power_24:
                    WifiPowerPopup wifiPowerPopup24 = new WifiPowerPopup(mActivity, 24, radioCtrl, radioCtrl5G,channelCtrl,channelCtrl5G);
                    wifiPowerPopup24.showAtLocation((View) mView.findViewById(R.id.wifi_main), Gravity.BOTTOM, 0, 0);
                    wifiPowerPopup24.setSelectCallback(new WifiPowerPopup.SelectCallback() {
                        @Override
                        public void selectCallback(String object ,int power) {
                            power24.setText(object);
                            radioCtrl = power;
                        }
                    });
                    break;
                case R.id.ll_power_50:
                    WifiPowerPopup wifiPowerPopup50 = new WifiPowerPopup(mActivity, 50, radioCtrl, radioCtrl5G,channelCtrl,channelCtrl5G);
                    wifiPowerPopup50.showAtLocation((View) mView.findViewById(R.id.wifi_main), Gravity.BOTTOM, 0, 0);
                    wifiPowerPopup50.setSelectCallback(new WifiPowerPopup.SelectCallback() {
                        @Override
                        public void selectCallback(String object ,int power) {
                            power50.setText(object);
                            radioCtrl5G = power;
                        }
                    });
                    break;
                case R.id.ll_channel_24:
                    // The 2.4G channel row is also refused outside repeaterStatus 1. This check
                    // happens here, after any confirmation dialog.
                    if (repeaterStatus != 1)
                    {
                        PrintUtil.ToastMakeText("当前无线中继模式，不支持该操作");
                        break;
                    }

                    // The 2.4G popup receives the channel value itself and returns the chosen
                    // channel, which is stored and sent directly.
                    ChannelCtrlPopup popup24 = new ChannelCtrlPopup(mActivity, channelCtrl, 24);
                    popup24.setCallback(new ChannelCtrlPopup.ChannelCallback() {

                        @Override
                        public void setChannel(int channel) {
                            channelCtrl = channel;
                            upInfo(3);
                        }
                    });
                    popup24.showAtLocation((View) mView.findViewById(R.id.wifi_main), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.ll_channel_50:
                    // The 5G popup works with positions in channelList50 rather than channel
                    // numbers. Example: channelCtrl5G = 149 gives index 9, and a returned 10 maps
                    // back to 153. An unknown channel falls back to index 0, which is automatic.
                    int indexOf = channelList50.indexOf(channelCtrl5G);
                    if(indexOf == -1){
                        indexOf = 0;
                    }
                    ChannelCtrlPopup popup50 = new ChannelCtrlPopup(mActivity, indexOf, 50);
                    popup50.setCallback(new ChannelCtrlPopup.ChannelCallback() {
                        @Override
                        public void setChannel(int channel) {
                            channelCtrl5G = channelList50.get(channel);
                            upInfo(4);
                        }
                    });
                    popup50.showAtLocation((View) mView.findViewById(R.id.wifi_main), Gravity.BOTTOM, 0, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /** 更新信息 */
    private void upInfo(int type) {
        waitDialog.show();
        WifiBo.setRadioChannel(radioCtrl, radioCtrl5G, channelCtrl, channelCtrl5G, 1, 1, new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        if (result.isSuccess()) {
                            setView(); // 成功才更新本地显示
                            PrintUtil.ToastMakeText("设备配置下发成功");
                        } else {
                            result.printError();
                        }
                        waitDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Writes the cached channels into the labels, with 0 shown as automatic.
     */
    private void setView() {
        channel24Tv.setText(channelCtrl == 0 ? "自动" : String.valueOf(channelCtrl));
        channel50Tv.setText(channelCtrl5G == 0 ? "自动" : String.valueOf(channelCtrl5G) );
    }

    /**
     * Callers must set this before the user interacts. Only the value 1 allows the sleep switch,
     * the 2.4G switch and the 2.4G channel to change.
     */
    public void setRepeaterStatus(int repeaterStatus) {
        this.repeaterStatus = repeaterStatus;
    }

    /**
     * Selectable 5G channels in popup order, with 0 meaning automatic at index 0. channelList50 is
     * the boxed copy used for indexOf and get in the 5G channel popup.
     */
    private int[] channleList50 = new int[]{0, 36, 40, 44, 48, 52, 56, 60, 64, 149, 153, 157, 161, 165};
    private List<Integer> channelList50 = new ArrayList<>();


}
