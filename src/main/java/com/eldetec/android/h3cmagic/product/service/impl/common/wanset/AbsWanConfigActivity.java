/*
 * Shows a router's current internet connection mode and lets the user switch between wireless
 * relay, PPPoE, DHCP, static IP and wired relay. On creation it runs three chained device queries:
 * relay state and Wi-Fi list, then wired relay state, then the mode with its static-IP and PPPoE
 * details. It then picks one of five fragments, and one index selects the label, the fragment and
 * the mode number sent to the device. Saving re-checks the relay state and validates the current
 * fragment's fields before sending them through WifiBo.setWanConfig. Wired relay instead sends a
 * control command and polls its status until a 30-second timer decides the outcome. Subclasses
 * supply the mode-picker dialog and each mode's description text.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.wanset;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.bo.wifi.WifiURL;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.AttentionDialog;
import com.eldetec.android.h3cmagic.dialog.DialogNetType;
import com.eldetec.android.h3cmagic.dialog.NetTypePromptDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.WanTypeDialog;
import com.eldetec.android.h3cmagic.fragment.FragmentBridge;
import com.eldetec.android.h3cmagic.fragment.FragmentDHCP;
import com.eldetec.android.h3cmagic.fragment.FragmentPPPOE;
import com.eldetec.android.h3cmagic.fragment.FragmentStaticIP;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.IPPoolUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.Nets;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must assign dialogNetType in initDialogNetType and return a string resource from
 * getWanModeDescRd. The device-state fields below are written by network callbacks and read when a
 * fragment is shown or settings are saved.
 */
public abstract class AbsWanConfigActivity extends BaseActivity {

    /**
     * Built lazily on the first replace call with five fragments in the order of indexText, so one
     * index selects both label and page. Entries are reused on later switches rather than
     * recreated.
     */
    private List<Fragment> fragmentArry;
    /**
     * The fragment on screen; setNetPlayMode casts it according to index to read user input, so
     * index and fragment must change together, as replace does.
     */
    private Fragment fragment;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * 当前上网方式
     */
    protected int index = 1;
    /**
     * 设备原有上网方式
     */
    protected int oldIndex = -1;
    /**
     * Labels by mode index 0 to 4; the same index picks the fragment in fragmentArry and is what
     * upInfo passes as the mode for 1 to 3.
     */
    private String[] indexText = new String[]{"无线中继", "宽带拨号(PPPoE)", "自动方式(DHCP)", "手动方式(静态IP)", "有线中继AP"};
    /**
     * 中继状态
     */
    private int repeaterStatus = 1;
    /**
     * 有线中继状态
     */
    private int wirebridge = 1;
    /**
     * 上网模式
     */
    private int netPlayMode;
    /**
     * 上网连接状态
     */
    private int netPlayLink;
    /**
     * Wi-Fi列表
     */
    private List<Map<String, Object>> wifiList;
    /**
     * Static-IP fields, filled from the device's staticInfo in getNetMode and overwritten from the
     * static-IP form in setNetPlayMode; upInfo sends them whatever the mode.
     */
    private String ipAdress;
    private String mask;
    private String gateway;
    private String dns1;
    private String dns2;
    /**
     * PPPoE account, read from pppoeInfo and refreshed from the PPPoE form before saving; both the
     * PPPoE and static-IP fragments receive it.
     */
    private String broadBandId;
    private String broadBandPsd;
    /**
     * 静态IP 信息
     */
    private String staticInfo;

    /**
     * PPPOE信息
     */
    private String pppoeInfo;

    /**
     * Wait dialog used only by the wired relay flow, opened with showSuper and closed by the
     * polling result or bridgeRunnable, apart from waitDialog used by the query chain.
     */
    protected WaitDialog bridgeWaitDialog;
    /**
     * 设置上网方式Tv
     */
    private TextView wanConfigTv;
    private LinearLayout layout, mLlWarn;
    /**
     * 保存
     */
    private TextView saveTv;
    /**
     * 标题栏
     */
    private TextView titleTv;
    /**
     * 网络中继选项Dialog
     */
    protected DialogNetType dialogNetType;
    protected WaitDialog waitDialog;
    private AttentionDialog attentionDialog;
    private NetTypePromptDialog promptDialog;
    /**
     * 是否双上网
     */
    private boolean isSupportDualWan;
    private View passTv;
    private View passLayout;
    private View nextBtn;

    /**
     * Called from onCreate before the selection callback is registered, so implementations must
     * assign dialogNetType here or onCreate hits a null reference.
     */
    protected abstract void initDialogNetType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wan_config);
        attentionDialog = new AttentionDialog(mActivity,
                "设置成功，请重新连接Wi-Fi", "#f75555");
        waitDialog = new WaitDialog(mActivity);
        bridgeWaitDialog = new WaitDialog(mActivity);
        initDialogNetType();

        // Views are looked up before the first query starts because the callbacks later write to
        // wanConfigTv, mLlWarn and saveTv.
        initView();
        getWanModeInfo();
        // Picking a mode only swaps the page and shows its description; nothing is sent to the
        // device until save or next is pressed.
        dialogNetType.setSelectIndexCallback(new DialogNetType.SelectIndexCallback() {
            @Override
            public void selectIndex(int index) {
                // 接口回调监听
                AbsWanConfigActivity.this.index = index;
                wanConfigTv.setText(indexText[index]);
                replace(index);
                promptDialogShow(index);
            }
        });
    }

    /**
     * Overridable entry point; by default it starts the getInfo, getWirebridge, getNetMode chain.
     */
    protected void getWanModeInfo() {
        getInfo();
    }

    /**
     * Set in onDestroy and cleared in onRestart; replace checks it so a query callback arriving
     * after the activity is destroyed does not start a fragment transaction.
     */
    private boolean isDestroy = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        isDestroy = false;
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        // Cancels the pending 30-second wired relay timer so it does not act on dialogs of a
        // destroyed activity.
        saveTv.removeCallbacks(bridgeRunnable);
        super.onDestroy();
        if (waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if (bridgeWaitDialog.isShowing()) {
            bridgeWaitDialog.dismiss();
        }
    }

    /**
     * 获取无线中继状态及Wi-Fi列表
     */
    protected void getInfo() {
        // waitDialog stays open across all three chained queries and is closed by whichever stage
        // fails or at the end of getNetMode.
        waitDialog.show();
        WifiBo.getWifiInfo(1009, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // Only the first entry of appliances is read, and its attributeStatus is
                    // itself a JSON string, hence the second parse before wifiList is taken out.
                    List<String> appliances = JSONUtil.getListObj(
                            result.getMap().get("appliances"), String.class);
                    Map<String, String> attributeStatus = JSONUtil.getMapStr(appliances
                            .get(0));
                    Map<String, String> map = JSONUtil
                            .getMapStr(attributeStatus.get("attributeStatus"));
                    repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                    wifiList = JSONUtil.getListMap(map.get("wifiList"));
                    // The next query starts only after this one succeeds, so netPlayMode is never
                    // evaluated before both relay states are known.
                    getWirebridge();
                } else {
                    result.printError();
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取有线中继状态
     */
    protected void getWirebridge() {
        WifiBo.getWifiInfo(1016, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // The wired relay state is read from the repeaterStatus key of the 1016
                    // result; elsewhere in this class the value 1 means not relaying.
                    wirebridge = WifiBo.infoInt(result, "repeaterStatus");
                    getNetMode();
                } else {
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }

    /**
     * 获取上网方式，包括静态IP，PPPoE信息
     */
    protected void getNetMode() {
        WifiBo.getWifiInfo(1011, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    netPlayMode = WifiBo.infoInt(result, "netPlayMode");
                    netPlayLink = WifiBo.infoInt(result, "netPlayLink");
                    staticInfo = WifiBo.infoString(result, "staticInfo");
                    pppoeInfo = WifiBo.infoString(result, "pppoeInfo");
                    String mulWanMode = WifiBo.infoString(result, "isMulWanMode");
                    // isSupportDualWan is only ever set to true, so once a device reports yes it
                    // stays dual-WAN for the lifetime of the activity.
                    if ("yes".equals(mulWanMode)) {
                        // 设备支持多wan口
                        isSupportDualWan = true;
                    }
                    // Runs only after both relay states are stored, because the warning depends on
                    // all three values.
                    initDualWanWarn();

                    // Keys absent from these maps leave the matching fields null; upInfo later
                    // replaces null DNS values with 0.0.0.0.
                    Map<String, String> mapstaticInfo = JSONUtil.getMapStr(staticInfo);
                    Map<String, String> mappppoeInfo = JSONUtil.getMapStr(pppoeInfo);
                    ipAdress = mapstaticInfo.get("ipAdress");
                    mask = mapstaticInfo.get("mask");
                    gateway = mapstaticInfo.get("gateway");
                    dns1 = mapstaticInfo.get("dns1");
                    dns2 = mapstaticInfo.get("dns2");
                    broadBandId = mappppoeInfo.get("broadBandId");
                    broadBandPsd = mappppoeInfo.get("broadBandPsd");


                    // Priority is wireless relay, then wired relay, then the reported netPlayMode.
                    // Example: repeaterStatus 1, wirebridge 1 and netPlayMode 3 give index 3, the
                    // static-IP page; repeaterStatus 2 gives index 0 whatever the other values.
                    if (repeaterStatus != REPEATER_OPEN) {
                        // 无线中继

                        index = 0;
                    } else {
                        if (wirebridge != 1) {
                            // 有线中继
                            index = 4;
                        } else
                            // 按上网模式显示
                            index = netPlayMode;
                    }
                    // oldIndex keeps the mode the device had at load time and is handed to both
                    // relay fragments.
                    oldIndex = index;
                    replace(index);
                } else {
                    result.printError();
                }
                // Dismissed on both branches, unlike the earlier stages, which dismiss only on
                // failure.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 显示双wan口警告
     */
    protected void initDualWanWarn() {
        // 设备支持双wan口且不处于中继时显示
        if (isSupportDualWan && repeaterStatus == 1 && wirebridge == 1) {
            // Example: a dual-WAN device with repeaterStatus 1 and wirebridge 1 shows the warning;
            // any other relay value, such as 2 or 3, hides it.
            mLlWarn.setVisibility(View.VISIBLE);
        } else
            mLlWarn.setVisibility(View.GONE);

    }

    protected void initView() {
        wanConfigTv = (TextView) findViewById(R.id.tv_wanconfig);
        layout = (LinearLayout) findViewById(R.id.ll_wanconfig);
        mLlWarn = (LinearLayout) findViewById(R.id.ll_wan_config_warn);

        saveTv = (TextView) findViewById(R.id.tv_wanconfig_save);
        titleTv = (TextView) findViewById(top.zibin.luban.R.id.title);
        passTv = findViewById(R.id.tv_pass);
        passLayout = findViewById(R.id.layout_pass);
        nextBtn = findViewById(R.id.btn_next);
        // The next button and skip area start hidden but still get the shared listener, where next
        // saves like the save button and skip opens the guide activity.
        nextBtn.setVisibility(View.GONE);
        passLayout.setVisibility(View.GONE);
        saveTv.setOnClickListener(listener);
        layout.setOnClickListener(listener);
        passLayout.setOnClickListener(listener);
        passTv.setOnClickListener(listener);
        nextBtn.setOnClickListener(listener);

        // In remote mode the save button is hidden, and onResume repeats the check each time the
        // screen returns; setNetMode also refuses to save in that mode.
        if (DeviceUtil.isRemote())
            saveTv.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceUtil.isRemote())
            saveTv.setVisibility(View.GONE);
    }


    /**
     * 切换上网方式的Fragment
     *
     * @param index Fragment位置
     */
    protected void replace(int index) {
        if (!isDestroy) {

            // 添加所有Fragment
            if (fragmentArry == null) {
                // The list order must match indexText and the mode numbers: 0 wireless relay, 1
                // PPPoE, 2 DHCP, 3 static IP, 4 wired relay. FragmentBridge gets oldIndex as it is
                // at this first call, which on the normal path is after getNetMode has set it.
                fragmentArry = new ArrayList<Fragment>();
                fragmentArry.add(getWirelessRepFrag());
                fragmentArry.add(new FragmentPPPOE());
                fragmentArry.add(new FragmentDHCP());
                fragmentArry.add(new FragmentStaticIP());
                fragmentArry.add(new FragmentBridge(oldIndex));

                // 默认显示第几个Fragment
                fragment = fragmentArry.get(index);
            } else
                fragment = fragmentArry.get(index);

            // The save button is shown for every mode except wireless relay, which case 0 makes
            // INVISIBLE so the layout keeps its space.
            saveTv.setVisibility(View.VISIBLE);
            switch (index) {
                case 0:
                    // 工作模式为中继模式
                    ComWirelessRepeaterFrag fragmentRepeater = (ComWirelessRepeaterFrag) fragment;
                    fragmentRepeater.setRepeaterStatus(repeaterStatus);
                    fragmentRepeater.setOldIndex(oldIndex);
                    saveTv.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    // PPOE模式
                    FragmentPPPOE fragmentPPPOE = (FragmentPPPOE) fragment;
                    // Values loaded by getNetMode, or last read back in setNetPlayMode, are pushed
                    // into the fragment each time this mode is shown; the PPPoE page also receives
                    // the static-IP fields.
                    fragmentPPPOE.setBroadBandId(broadBandId);
                    fragmentPPPOE.setBroadBandPsd(broadBandPsd);
                    fragmentPPPOE.setIpAdress(ipAdress);
                    fragmentPPPOE.setMask(mask);
                    fragmentPPPOE.setGateway(gateway);
                    fragmentPPPOE.setDns1(dns1);
                    fragmentPPPOE.setDns2(dns2);
                    break;
                case 2:
                    FragmentDHCP fragment1 = (FragmentDHCP) fragment;
                    break;

                case 3:
                    // 手动设置静态IP
                    FragmentStaticIP fragmentStaticIP = (FragmentStaticIP) fragment;
                    fragmentStaticIP.setIpAdress(ipAdress);
                    fragmentStaticIP.setMask(mask);
                    fragmentStaticIP.setGateway(gateway);
                    fragmentStaticIP.setDns1(dns1);
                    fragmentStaticIP.setDns2(dns2);
                    fragmentStaticIP.setBroadBandId(broadBandId);
                    fragmentStaticIP.setBroadBandPsd(broadBandPsd);
                    break;
                case 4:
                    // 有线中继
                    FragmentBridge fragment2 = (FragmentBridge) fragment;
                    break;

            }

            // The transaction is committed only when the target fragment is not already attached,
            // so re-selecting the shown mode just updates the label and the setters above.
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            wanConfigTv.setText(indexText[index]);
            if (!fragment.isAdded())
                transaction.replace(R.id.fragment_wanconfig, fragment)
                        .commit();
        }
    }

    /**
     * 获取中继页面
     *
     * @return 中继页面Fragment
     */
    protected ComWirelessRepeaterFrag getWirelessRepFrag() {

        // Subclasses may override this to supply a different relay page; it is called once, when
        // fragmentArry is first built.
        return new ComWirelessRepeaterFrag();
    }

    /**
     * 设置上网方式
     */
    private void setNetMode() {

        // Remote sessions only log and return, matching the hidden save button.
        if (DeviceUtil.isRemote()) {
            PrintUtil.log("远程模式禁止配置上网方式");
        } else {
            waitDialog.show();
            // The relay state is queried again at save time instead of trusting the loaded field,
            // and only the value 1 lets the save go ahead; the local variable shadows the field,
            // which stays unchanged.
            WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    waitDialog.dismiss();
                    if (result.isSuccess()) {
                        int repeaterStatus = WifiBo.infoInt(
                                result, "repeaterStatus");
                        if (repeaterStatus == 1) {
                            setNetPlayMode();
                        } else {
                            PrintUtil.ToastMakeText("当前处于中继模式，请先断开连接再设置");
                        }
                    } else {
                        result.printError();
                    }

                }
            });
        }
    }

    /**
     * 中继状态
     */
    private final static int REPEATER_OPEN = 1;

    /**
     * 判断当前模式 根据模式执行不同的操作
     */
    protected void setNetPlayMode() {

        // Each branch reads input from the fragment that replace stored for this index, so the
        // cast must match that position in fragmentArry.
        switch (index) {
            // Nothing is sent for wireless relay; replace hides the save button for this mode.
            case 0:
                // 无线中继
                break;
            case 1:

                // PPPOE 模式
                FragmentPPPOE fragmentPPPOE = (FragmentPPPOE) fragment;
                broadBandPsd = fragmentPPPOE.getBroadBandPsd();
                broadBandId = fragmentPPPOE.getBroadBandId();
                // 判断是非法字符而不是合法字符
                if (!Validate.isInvalidPPPOE(broadBandId) && !Validate.isInvalidPPPOE(broadBandPsd)) {
                    // Both account and password must pass the check before saving; if either
                    // fails, this method stops without showing a toast.
                    upInfo(this.index);
                }
                break;
            case 2:
                // 动态获取
                upInfo(this.index);
                break;
            case 3:
                // 静态IP
                FragmentStaticIP fragmentStaticIP = (FragmentStaticIP) fragment;
                // filterZeroIP is applied to address, mask and gateway before any check, so every
                // comparison below uses the filtered strings.
                ipAdress = Validate.filterZeroIP(fragmentStaticIP.getIpAdress());
                mask = Validate.filterZeroIP(fragmentStaticIP.getMask());
                gateway = Validate.filterZeroIP(fragmentStaticIP.getGateway());
                dns1 = fragmentStaticIP.getDns1();
                dns2 = fragmentStaticIP.getDns2();

                if (!Validate.isIp(ipAdress)) {
                    PrintUtil.ToastMakeText("IP地址非法，请重新输入");
                    return;
                }

                // isInvalidMask 返回 true 时不继续设置
                if (Validate.isInvalidMask(mask)) {
                    return;
                }

                if (!Validate.isGateway(gateway)) {
                    PrintUtil.ToastMakeText("网关地址非法，请重新输入");
                    return;
                }

                if (ipAdress.equals(gateway)) {
                    PrintUtil.ToastMakeText("IP地址不能与网关相同");
                    return;
                }
                // getEndIP derives a start and an end address from gateway and mask, and neither
                // the IP nor the gateway may equal either bound.
                Nets nets = IPPoolUtil.getEndIP(gateway, mask);
                if (ipAdress.equals(nets.getEndIP())
                        || ipAdress.equals(nets.getStartIP())) {
                    PrintUtil.ToastMakeText("IP地址非法，请重新输入");
                    return;
                }

                if (gateway.equals(nets.getEndIP())
                        || gateway.equals(nets.getStartIP())) {
                    PrintUtil.ToastMakeText("网关地址非法，请重新输入");
                    return;
                }

                PrintUtil.log("网段|广播");

                // As this class uses it, a true result from checkSameSegment is the
                // different-segment case, matching the toast; getLanInfo reads it the same way.
                if (IPPoolUtil.checkSameSegment(ipAdress, gateway, mask)) {
                    PrintUtil.ToastMakeText("IP地址和网关不在同一网段，请重新输入");
                    return;
                }

                if (TextUtils.isEmpty(dns1))
                    dns1 = "0.0.0.0";
                if (TextUtils.isEmpty(dns2))
                    dns2 = "0.0.0.0";
                if (!Validate.isZeroDNS(dns1)) {//不是空的DNS
                    if (!Validate.isDNS(dns1)) {
                        PrintUtil.ToastMakeText("首选DNS非法，请重新输入");
                        return;
                    }else
                        dns1=Validate.filterZeroIP(dns1);
                }

                if (!Validate.isZeroDNS(dns2)) {//不是空的DNS
                    if (!Validate.isDNS(dns2)) {
                        PrintUtil.ToastMakeText("备用DNS非法，请重新输入");
                        return;
                    } else
                        dns2=Validate.filterZeroIP(dns2);
                }
                if (!Validate.isZeroDNS(dns1) && dns1.equals(dns2)){
                    PrintUtil.ToastMakeText("首选DNS和备用DNS不能设置成相同的地址，请重新输入");
                    return;
                }



                // The last check needs the router's LAN address, so saving continues
                // asynchronously in getLanInfo instead of calling upInfo here.
                getLanInfo(ipAdress, mask, index);
                break;
            case 4:
                // 有线中继，延迟100毫秒执行
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWirebridge();
                    }
                }, 100);

                break;
        }
    }

    /**
     * 获取局域网信息
     *
     * @param mask
     * @param index
     */
    private void getLanInfo(final String wanIp, final String mask, final int index) {
        // Reads the router's LAN IP and compares it with the new WAN IP under the WAN mask before
        // saving the static-IP settings.
        WifiBo.getWifiInfo(1107, new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    String lanInfo = WifiBo.infoString(result, "lanInfo");
                    Map<String, String> mapLanInfo = JSONUtil.getMapStr(lanInfo);
                    String lanIp = mapLanInfo.get("ip");
                    String s = mapLanInfo.get("macAddr");

                    // A true result lets the save go ahead, which here means WAN and LAN are in
                    // different segments.
                    if (IPPoolUtil.checkSameSegment(wanIp, lanIp, mask)) {

                        upInfo(index);
                    } else {
                        PrintUtil.ToastMakeText("WAN口IP网段不能和LAN口网段相同");
                    }
                } else {
                    // When the LAN query fails, the save still goes ahead without the segment
                    // check, and the error is printed after upInfo has started.
                    upInfo(index);
                    result.printError();
                }

            };
        });
    }

    /**
     * Set by getBridgeState when the wired relay reports 3 and read once by bridgeRunnable 30
     * seconds after setWirebridge starts; reset to false at each start.
     */
    private boolean isBridgeSuccess = false;

    /**
     * Decides the wired relay outcome after the 30-second wait. Without success it only closes the
     * wait dialog; with success it also shows the reconnect notice and runs NetWorkUtil().get()
     * two seconds later.
     */
    private Runnable bridgeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBridgeSuccess) {
                if (bridgeWaitDialog.isShowing())
                    bridgeWaitDialog.dismiss();
            } else {
                saveTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new NetWorkUtil().get();
                    }
                }, 2000);
                bridgeWaitDialog.dismiss();
                attentionDialog.setTitleText("有线中继成功，请重新连接Wi-Fi").
                        show();

                PrintUtil.log("上网模式为有线网桥");
            }
        }
    };

    /**
     * 设置有线中继
     */
    private void setWirebridge() {

        // Request body: gwSn and ctrlPassword from the cached device, plus a command for element
        // 1016 on port 1 with repeaterCtrl set to 1; 1016 is the same element getWirebridge and
        // getBridgeState read.
        Map<String, Object> attributeStatus = new HashMap<String, Object>();
        attributeStatus.put("repeaterCtrl", 1);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gwSn", DeviceCache.getDevice().getGwSn());
        params.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        Map<String, Object> command = new HashMap<String, Object>();
        command.put("portNum", 1);
        command.put("eleType", 1016);
        command.put("attributeStatus", attributeStatus);
        params.put("command", command);
        // The timer is armed before the request, so the outcome is judged 30 seconds after start
        // even if the HTTP call, given 30 as its timeout, never answers, unless onDestroy removes
        // it first.
        bridgeWaitDialog.showSuper();
        isBridgeSuccess = false;
        saveTv.postDelayed(bridgeRunnable, 30000);
        GeekHttp.getHttp().postByTimeout(WifiURL.WIFI_SETING, params, 30,
                new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        // Success and retCode 10006 take the same path: start polling
                        // getBridgeState and call NetWorkUtil().get() two seconds later.
                        if (result.isSuccess()) {
                            getBridgeState();
                            saveTv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new NetWorkUtil().get();
                                }
                            }, 2000);
                        } else if (result.getRetCode().equals("10006")) {
                            // 10006 按成功处理
                            getBridgeState();
                            saveTv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new NetWorkUtil().get();
                                }
                            }, 2000);
                        } else {
                            // Other failures only show a toast; the wait dialog stays open until
                            // bridgeRunnable closes it at the 30-second mark.
                            PrintUtil.toastMakeText("中继失败，请检查网络");
                        }
                    }
                });
    }

    /**
     * 获取有线中继状态
     */
    private void getBridgeState() {
        // Polls every 2 seconds while the state reads 2. A state of 3 marks success for
        // bridgeRunnable without closing the dialog, while 1 or any other value closes it with a
        // failure toast. Example: 2, 2, 3 gives two extra polls, and the notice appears when the
        // 30-second timer fires.
        WifiBo.getWifiInfo(1016, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // A failed query stops polling without a message, and bridgeRunnable still closes
                // the dialog when it fires.
                if (result.isSuccess()) {
                    wirebridge = WifiBo.infoInt(result, "repeaterStatus");
                    // wirebridge is updated on every poll, so the dual-WAN warning and
                    // wanModeSelect see the latest state.
                    initDualWanWarn();
                    if (wirebridge == 1) {
                        bridgeWaitDialog.dismiss();
                        PrintUtil.toastMakeText("中继失败，请检查网络");
                    } else if (wirebridge == 2) {

                        saveTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getBridgeState();
                            }
                        }, 2000);

                    } else if (wirebridge == 3) {
                        isBridgeSuccess = true;


                    } else {
                        bridgeWaitDialog.dismiss();
                        PrintUtil.toastMakeText("中继失败，请检查网络");
                    }
                }
            }
        });
    }


    /**
     * 保存上网方式
     *
     * @param index 上网方式
     */
    private void upInfo(final int index) {
        // Shared save path for PPPoE, DHCP and static IP: all eight fields are sent whatever the
        // mode, with index passed as the mode.
        waitDialog.show();
        // The DNS fields are defaulted here as well because the PPPoE and DHCP paths skip the
        // static-IP checks that would set them.
        if (TextUtils.isEmpty(dns1))
            dns1 = "0.0.0.0";
        if (TextUtils.isEmpty(dns2))
            dns2 = "0.0.0.0";
        PrintUtil.log(index);
        WifiBo.setWanConfig(index, ipAdress, mask, gateway, dns1, dns2, broadBandId, broadBandPsd, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // On success the warning is recomputed from the current relay fields before
                    // the mode toast is shown.
                    initDualWanWarn();
                    ToastMsg(index);
                    waitDialog.dismiss();
                } else {
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }

    /**
     * 上网方式说明Dialog点击事件
     */
    private WanTypeDialog.WanTypeDialogLister wanTypeDialogLister = new WanTypeDialog.WanTypeDialogLister() {
        @Override
        public void promptIndex(int index) {

        }
    };
    /**
     * 获取上网模式说明文本id
     *
     * @param index
     */
    protected abstract int getWanModeDescRd(int index);

    /**
     * 上网方式说明Dialog
     */
    protected void promptDialogShow(int index) {
        // Shown after every selection in the mode picker, using the description resource the
        // subclass returns for that index.
        new WanTypeDialog(mActivity, getWanModeDescRd(index)).setIndex(index).
                setWanTypeDialogLister(wanTypeDialogLister).show();
    }


    /**
     * 点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The save and next buttons both run setNetMode; the skip text opens the guide through
            // the product service with the cached device and the arguments 4 and 0.
            switch (v.getId()) {
                case R.id.ll_wanconfig:
                    // 弹出中继模式选择Dialog
                    wanModeSelect();
                    break;
                case R.id.tv_wanconfig_save:
                    setNetMode();
                    break;
                case R.id.tv_pass:
                    ProductServiceFactory.getInstance().getProductFunctionService().
                            getGuideActivity(mActivity, DeviceCache.getDevice(), 4, 0);
                    break;
                case R.id.btn_next:
                    setNetMode();
                    break;
            }
        }
    };

    /**
     * 上网模式选取
     */
    protected void wanModeSelect() {
        // 中继状态未开启，则打开列表选择界面。否则弹框提醒

        if (repeaterStatus <= 1 && wirebridge <= 1) {
            // Example: repeaterStatus 1 with wirebridge 1 opens the picker, and so do 0 and 1
            // since each check is at most 1; wirebridge 3 after a wired relay shows the toast
            // instead.
            dialogNetType.show();
        }else
            PrintUtil.ToastMakeText("当前处于中继模式，请先断开连接再设置");
    }

    protected void ToastMsg(int index) {
        // Only modes 1 to 3 save through upInfo, so only they have a toast; any other value falls
        // through without a message.
        switch (index) {
            case 1:
                PrintUtil.ToastMakeText("上网方式已设置为PPPoE模式");
                break;

            case 2:
                PrintUtil.ToastMakeText("上网方式已设置为DHCP模式");
                break;
            case 3:
                PrintUtil.ToastMakeText("上网方式已设置为静态IP模式");
                break;
            default:
                break;
        }
    }

    /**
     * 设置有线中继状态
     *
     * @param wirebridge
     */
    public void setWirebridge(int wirebridge) {
        // Unlike setRepeaterStatus, this setter does not recompute the dual-WAN warning; the new
        // value only affects the next wanModeSelect or initDualWanWarn call.
        this.wirebridge = wirebridge;
    }

    /**
     * 设置中继状态并刷新双wan口警告
     *
     * @param repeaterStatus
     */
    public void setRepeaterStatus(int repeaterStatus) {
        // Updates the state read by wanModeSelect and replace, then recomputes the warning
        // visibility at once.
        this.repeaterStatus = repeaterStatus;
        initDualWanWarn();


    }


}
