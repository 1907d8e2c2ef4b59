/*
 * Lets the user view and change a router's internet connection mode. It shows one of five
 * fragments: repeater, PPPoE, DHCP, static IP or wired bridge. The index field chooses the
 * fragment, the label from indexText and the mode passed to WifiBo.setWanConfig. On create, a
 * chain of WifiBo.getWifiInfo reads fills repeaterStatus, wirebridge and the cached static and
 * PPPoE values, then replace shows the matching fragment; which reads run depends on the product
 * type. Saving first rechecks the relay status. It then either validates and uploads the
 * fragment's values through upInfo, or, for the wired bridge, sends a bridge command and polls its
 * status while a 30-second runnable decides the final message.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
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
import com.eldetec.android.h3cmagic.fragment.FragmentRepeater;
import com.eldetec.android.h3cmagic.fragment.FragmentStaticIP;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.IPPoolUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.Nets;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//use set net work config
@Deprecated
public class WanConfigActivity extends BaseActivity {
    private TextView saveTv;
    private View passTv;
    private TextView wanConfigTv;
    private TextView titleTv;
    private LinearLayout layout;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private View nextBtn;

    private AttentionDialog attentionDialog;
    /**
     * Current mode position, 0 to 4. The same number indexes indexText, fragmentArry and the
     * switch statements, and is the mode value uploaded by upInfo. It starts at 1 until the
     * device's mode is loaded or the user picks one.
     */
    private int index = 1;
    /**
     * Labels shown in wanConfigTv, in the same order as the fragments built in replace.
     */
    private String indexText[] = new String[]{"无线中继", "宽带拨号(PPPoE)", "自动方式(DHCP)", "手动方式(静态IP)", "有线中继AP"};
    private WaitDialog waitDialog;
    /**
     * Kept apart from waitDialog: only the wired bridge flow shows it, and bridgeRunnable closes
     * it at the end of the 30-second wait.
     */
    private WaitDialog bridgeWaitDialog;
    private DialogNetType dialogNetType;
    /**
     * Static IP and PPPoE values are cached from the device in getNetMode and overwritten from
     * fragment input in setNetPlayMode. upInfo sends all of them, whatever the mode.
     */
    private String ipAdress;
    private String mask;
    private String gateway;
    private String dns1;
    private String dns2;
    private String broadBandId;
    private String broadBandPsd;
    /**
     * Mode number read from the device. It is used directly as index for PDT_TYPE_H100, and for
     * other products only when both repeaterStatus and wirebridge equal 1.
     */
    private int netPlayMode;
    private View passLayout;
    private List<Map<String, Object>> wifiList;
    private int netPlayLink;
    /**
     * Relay status from the getInfo read. A value other than 1 makes getNetMode select the
     * repeater fragment (index 0). Together with a wirebridge above 1, a value above 1 blocks
     * opening the mode picker.
     */
    private int repeaterStatus;
    private NetTypePromptDialog promptDialog;
    /**
     * Raw JSON text of the static and PPPoE settings; getNetMode parses them into the individual
     * fields.
     */
    private String staticInfo;
    private String pppoeInfo;
    /**
     * Wired bridge status. getNetMode selects index 4 when it is not 1, and getBridgeState treats
     * 1 as failure, 2 as still in progress and 3 as success.
     */
    private int wirebridge;

    /**
     * Starts this activity from the given context, passing type as an int extra named "type".
     */
    public static void actionStart(Context mContext, int type) {
        Intent intent = new Intent(mContext, WanConfigActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    /**
     * Loads the device state in one of two orders. PDT_TYPE_H100 goes straight to getNetMode,
     * which uses netPlayMode as the index for that product, so repeaterStatus and wirebridge stay
     * 0. Every other product starts with getInfo, whose callback chain ends in getNetMode except
     * for PDT_TYPE_F100.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wan_config);
        attentionDialog = new AttentionDialog(mActivity, "设置成功，请重新连接Wi-Fi", "#f75555");
        waitDialog = new WaitDialog(mActivity);
        bridgeWaitDialog = new WaitDialog(mActivity);
        dialogNetType = new DialogNetType(mActivity);
        initView();
        if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_H100.getProductTypeId()) {
            waitDialog.show();
            getNetMode();
        } else {
            getInfo();
        }

        // When the user picks a mode in the picker, the fragment is swapped and a per-product
        // prompt dialog for that mode is shown; nothing is sent to the device until save.
        dialogNetType.setSelectIndexCallback(new DialogNetType.SelectIndexCallback() {
            @Override
            public void selectIndex(int index) {
                WanConfigActivity.this.index = index;
                wanConfigTv.setText(indexText[index]);
                replace(index);
                promptDialogShow(index);
            }
        });
    }

    /**
     * Set in onDestroy and checked by replace, so a network callback that returns after the
     * activity is gone does not start a fragment transaction.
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
        // bridgeRunnable was posted through saveTv, so it has to be removed from the same view;
        // otherwise it would still run 30 s after the bridge command and touch the dialogs.
        saveTv.removeCallbacks(bridgeRunnable);
        super.onDestroy();
        if (waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * First read of the non-H100 chain. It takes the first entry of the "appliances" list, parses
     * that entry's "attributeStatus" JSON, keeps wifiList and stores repeaterStatus. PDT_TYPE_F100
     * stops here and dismisses the wait dialog, keeping the repeater fragment that initView
     * already showed. Other products go on to getWirebridge, which leaves the dialog open for
     * getNetMode to close.
     */
    private void getInfo() {
        waitDialog.show();
        WifiBo.getWifiInfo(1009, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    Map<String, String> attributeStatusMap = JSONUtil.getMapStr(JSONUtil.getMapStr(JSONUtil.getListObj(result.getMap().get("appliances"), String.class).get(0)).get("attributeStatus"));
                    repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                    wifiList = JSONUtil.getListMap(attributeStatusMap.get("wifiList"));
                    if (ProductUtil.getProductTypeId() != ProductionType.PDT_TYPE_F100.getProductTypeId()) {
                        getWirebridge();
                    } else {
                        waitDialog.dismiss();
                    }
                } else {
                    result.printError();
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reads element 1016, the same element the wired bridge command targets, to store wirebridge,
     * then continues to getNetMode. On failure the chain ends and the wait dialog is closed here.
     */
    private void getWirebridge() {
        WifiBo.getWifiInfo(1016, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    wirebridge = WifiBo.infoInt(result, "repeaterStatus");
                    getNetMode();
                } else {
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }

    // 获取上网模式
    protected void getNetMode() {
        // Final read of the load chain and the only one that calls replace. It caches the static
        // and PPPoE fields, then picks the index. For non-H100 products, repeater mode (0) wins
        // over wired bridge (4), which wins over netPlayMode; e.g. repeaterStatus 1, wirebridge 2
        // and netPlayMode 3 give index 4. The wait dialog is dismissed whatever the result.
        WifiBo.getWifiInfo(1011, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    netPlayMode = WifiBo.infoInt(result, "netPlayMode");
                    netPlayLink = WifiBo.infoInt(result, "netPlayLink");
                    staticInfo = WifiBo.infoString(result, "staticInfo");
                    pppoeInfo = WifiBo.infoString(result, "pppoeInfo");
                    Map<String, String> mapstaticInfo = JSONUtil.getMapStr(staticInfo);
                    Map<String, String> mappppoeInfo = JSONUtil.getMapStr(pppoeInfo);
                    ipAdress = mapstaticInfo.get("ipAdress");
                    mask = mapstaticInfo.get("mask");
                    gateway = mapstaticInfo.get("gateway");
                    dns1 = mapstaticInfo.get("dns1");
                    dns2 = mapstaticInfo.get("dns2");
                    broadBandId = mappppoeInfo.get("broadBandId");
                    broadBandPsd = mappppoeInfo.get("broadBandPsd");
                    if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_H100.getProductTypeId()) {
                        index = netPlayMode;
                    } else {
                        if (repeaterStatus != 1) {
                            index = 0;
                        } else if (wirebridge != 1) {
                            index = 4;
                        } else {
                            index = netPlayMode;
                        }
                    }
                    // oldIndex must be set before replace, because replace passes it to
                    // FragmentRepeater and, on the first call, to the FragmentBridge constructor.
                    oldIndex = index;
                    replace(index);
                } else {
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });

    }

    private void initView() {
        wanConfigTv = (TextView) findViewById(R.id.tv_wanconfig);
        layout = (LinearLayout) findViewById(R.id.ll_wanconfig);
        saveTv = (TextView) findViewById(R.id.tv_wanconfig_save);
        titleTv = (TextView) findViewById(R.id.title);
        passTv = findViewById(R.id.tv_pass);
        passLayout = findViewById(R.id.layout_pass);
        nextBtn = findViewById(R.id.btn_next);

        // The next button and the skip layout start hidden, but their click handlers stay
        // attached.
        nextBtn.setVisibility(View.GONE);
        passLayout.setVisibility(View.GONE);

        saveTv.setOnClickListener(listener);
        layout.setOnClickListener(listener);
        passLayout.setOnClickListener(listener);
        passTv.setOnClickListener(listener);
        nextBtn.setOnClickListener(listener);

        // In remote mode the save button is hidden here and in onResume, and setNetMode refuses to
        // send anything.
        if(DeviceUtil.isRemote()){
            saveTv.setVisibility(View.GONE);
        }

        // PDT_TYPE_F100 shows the repeater mode from the start, without waiting for the network
        // reads, and its mode-picker click only shows the repeater prompt.
        if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_F100.getProductTypeId()) {
            index = 0;
            oldIndex = index;
            replace(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(DeviceUtil.isRemote()){
            saveTv.setVisibility(View.GONE);
        }
    }

    /**
     * Built once on the first replace and reused, so each mode keeps the same fragment instance
     * across switches.
     */
    private List<Fragment> fragmentArry;
    /**
     * Mode loaded from the device, -1 until the first load; it is handed to the repeater and
     * bridge fragments.
     */
    private int oldIndex = -1;
    /**
     * Fragment currently shown; setNetPlayMode casts it to the type matching index to read the
     * user's input.
     */
    private Fragment fragment;

    /**
     * Swaps the visible mode fragment. It looks the fragment up by index, pushes the cached device
     * values into it, sets the label, and commits a replace only when the fragment is not already
     * added. The list is built lazily, and FragmentBridge receives oldIndex at that moment, so it
     * gets whatever oldIndex held on the first call. index must be 0 to 4 or the list lookup
     * throws.
     */
    private void replace(int index) {
        if (isDestroy) {
            return;
        }
        if (fragmentArry == null) {
            fragmentArry = new ArrayList<>();
            fragmentArry.add(new FragmentRepeater());
            fragmentArry.add(new FragmentPPPOE());
            fragmentArry.add(new FragmentDHCP());
            fragmentArry.add(new FragmentStaticIP());
            fragmentArry.add(new FragmentBridge(oldIndex));
            fragment = fragmentArry.get(index);
        } else {
            fragment = fragmentArry.get(index);
        }
        // The save button is shown for every mode except the repeater, which hides it with
        // INVISIBLE below so the layout keeps its space.
        saveTv.setVisibility(View.VISIBLE);
        FragmentDHCP fragmentDHCP;
        FragmentBridge fragmentBridge;
        switch (index) {
            case 0:
                FragmentRepeater fragmentRepeater = ((FragmentRepeater) fragment);
                fragmentRepeater.setRepeaterStatus(repeaterStatus);
                fragmentRepeater.setOldIndex(oldIndex);
                saveTv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                FragmentPPPOE fragmentPPPOE = ((FragmentPPPOE) fragment);
                fragmentPPPOE.setBroadBandId(broadBandId);
                fragmentPPPOE.setBroadBandPsd(broadBandPsd);
                fragmentPPPOE.setIpAdress(ipAdress);
                fragmentPPPOE.setMask(mask);
                fragmentPPPOE.setGateway(gateway);
                fragmentPPPOE.setDns1(dns1);
                fragmentPPPOE.setDns2(dns2);
                break;
            case 2:
                fragmentDHCP = (FragmentDHCP) fragment;
                break;
            case 3:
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
                fragmentBridge = (FragmentBridge) fragment;
                break;
        }

        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        wanConfigTv.setText(indexText[index]);
        // Committing the same fragment again while it is added is skipped; the setters above have
        // still updated its fields.
        if (!fragment.isAdded()) {
            transaction.replace(R.id.fragment_wanconfig, fragment).commit();
        }
    }

    /**
     * One shared handler for all five clickable views, dispatched on view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pass:
                    // Opens the product's guide activity for the cached device with the fixed
                    // arguments 4 and 0.
                    ProductServiceFactory.getInstance().getProductFunctionService().getGuideActivity(mActivity, DeviceCache.getDevice(), 4, 0);
                    break;
                case R.id.tv_wanconfig_save: // 保存上网方式的
                    setNetMode();// 上网方式提交的
                    break;
                case R.id.ll_wanconfig:
                    // Mode changes are refused only when both statuses are above 1; one alone
                    // above 1 still opens the picker.
                    if (repeaterStatus > 1 && wirebridge > 1) {
                        PrintUtil.ToastMakeText("当前为中继模式，暂不支持该项配置");
                        return;
                    }
                    if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_F100.getProductTypeId()) {
                        promptDialogShow(0);
                    } else {
                        dialogNetType.show();
                    }
                    break;
                case R.id.btn_next:
                    setNetMode();
                    break;
            }
        }
    };

    // 设置上网方式
    private void setNetMode() {
        // Before applying any mode, re-reads the relay status (element 1114) and continues to
        // setNetPlayMode only when it is 1; any other value shows a toast and nothing is sent.
        // Remote mode only logs and returns.
        if (DeviceUtil.isRemote()) {
            PrintUtil.log("远程模式禁止配置上网方式");
        } else {
            waitDialog.show();
            WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    waitDialog.dismiss();
                    if (result.isSuccess()) {
                        if (WifiBo.infoInt(result, "repeaterStatus") == 1) {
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

    // 设置上网方式
    protected void setNetPlayMode() {

        // Applies the selected mode. Repeater (0) does nothing here. PPPoE goes to upInfo only
        // when Validate.isInvalidPPPOE is false for both credentials, with no message otherwise,
        // and DHCP goes straight to upInfo. Static IP runs a chain of checks, each failing with a
        // toast, before getLanInfo. Wired bridge starts setWirebridge after 100 ms.
        switch (index) {
            case 0:
                // 当前上网方式是无线中继
                break;
            case 1:
                // 当前是PPPOE模式
                FragmentPPPOE fragmentPPPOE = ((FragmentPPPOE) fragment);
                broadBandPsd = fragmentPPPOE.getBroadBandPsd();
                broadBandId = fragmentPPPOE.getBroadBandId();

                if (!Validate.isInvalidPPPOE(broadBandId) && !Validate.isInvalidPPPOE(broadBandPsd)) {
                    upInfo(index);
                }
                break;
            case 2:
                upInfo(index);
                // 当前是DHCP动态IP模式
                break;
            case 3:
                // 当前是静态IP模式
                FragmentStaticIP fragmentStaticIP = (FragmentStaticIP) fragment;
                // Input is normalised with filterZeroIP before validation, and the normalised
                // strings stay in the fields that upInfo will send.
                ipAdress = Validate.filterZeroIP(fragmentStaticIP.getIpAdress());
                mask = Validate.filterZeroIP(fragmentStaticIP.getMask());
                gateway = Validate.filterZeroIP(fragmentStaticIP.getGateway());
                dns1 = fragmentStaticIP.getDns1();
                dns2 = fragmentStaticIP.getDns2();

                if (!Validate.isIp(ipAdress)) {
                    PrintUtil.ToastMakeText("IP地址非法，请重新输入");
                    return;
                }

                // The rest of the static IP checks and the upload run only when
                // Validate.isInvalidMask returns false; otherwise the method ends with no toast.
                if (!Validate.isInvalidMask(mask)) {
                    if (!Validate.isGateway(gateway)) {
                        PrintUtil.ToastMakeText("网关地址非法，请重新输入");
                        return;
                    } else {
                        if (ipAdress.equals(gateway)) {
                            PrintUtil.ToastMakeText("IP地址不能与网关相同");
                            return;
                        } else {
                            // IPPoolUtil.getEndIP derives start and end addresses from the gateway
                            // and mask; neither the IP nor the gateway may equal either of them.
                            Nets net = IPPoolUtil.getEndIP(gateway, mask);
                            if (ipAdress.equals(net.getEndIP()) || ipAdress.equals(net.getStartIP())) {
                                PrintUtil.ToastMakeText("IP地址非法，请重新输入");
                                return;
                            } else {
                                if (gateway.equals(net.getEndIP()) || gateway.equals(net.getStartIP())) {
                                    PrintUtil.ToastMakeText("网关地址非法，请重新输入");
                                    return;
                                } else {

                                    PrintUtil.log("网段|广播");
                                    // Stops with a toast when IPPoolUtil.checkSameSegment returns
                                    // true for the IP, gateway and mask.
                                    if (IPPoolUtil.checkSameSegment(ipAdress, gateway, mask)) {
                                        PrintUtil.ToastMakeText("IP地址和网关不在同一网段，请重新输入");
                                        return;
                                    }

                                    if (TextUtils.isEmpty(dns1)) {
                                        dns1 = "0.0.0.0";
                                    }
                                    if (TextUtils.isEmpty(dns2)) {
                                        dns2 = "0.0.0.0";
                                    }
                                    if (!Validate.isZeroDNS(dns1)) {
                                        if (!Validate.isDNS(dns1)) {
                                            PrintUtil.ToastMakeText("首选DNS非法，请重新输入");
                                            return;
                                        } else {
                                            dns1 = Validate.filterZeroIP(dns1);
                                        }
                                    }
                                    if (!Validate.isZeroDNS(dns2)) {
                                        if (!Validate.isDNS(dns2)) {
                                            PrintUtil.ToastMakeText("备用DNS非法，请重新输入");
                                            return;
                                        } else {
                                            dns2 = Validate.filterZeroIP(dns2);
                                        }
                                    }

                                    // The two DNS values may match only when the first is a zero
                                    // DNS; for example, both set to the same non-zero address is
                                    // rejected.
                                    if (!Validate.isZeroDNS(dns1) && dns1.equals(dns2)) {
                                        PrintUtil.ToastMakeText("首选DNS和备用DNS不能设置成相同的地址，请重新输入");
                                        return;
                                    }
                                    getLanInfo(ipAdress, mask, index);
                                }
                            }
                        }
                    }
                }
                break;
            case 4: // 有线中继
                // Posts setWirebridge 100 ms later through a Handler bound to the current thread's
                // looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWirebridge();
                    }
                }, 100);

                break;

        }
    }

    // 处理逻辑:判断LAN口网段是否与WAN口网段相同,相同 给出提示
    private void getLanInfo(final String ipAdress, final String mask, final int index) {
        // Reads the LAN settings (element 1107). It uploads the static IP config only when
        // IPPoolUtil.checkSameSegment returns true for the new WAN IP and the LAN "ip" under the
        // WAN mask; otherwise it toasts that the segments must differ. If the LAN read itself
        // fails, the config is uploaded anyway and the error is printed.
        WifiBo.getWifiInfo(1107, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    String lanInfo = WifiBo.infoString(result, "lanInfo");
                    Map<String, String> mapLanInfo = JSONUtil.getMapStr(lanInfo);
                    String lanIp = mapLanInfo.get("ip");
                    String s = mapLanInfo.get("macAddr");
                    if (IPPoolUtil.checkSameSegment(ipAdress, lanIp, mask)) {
                        upInfo(index);
                    } else {
                        PrintUtil.ToastMakeText("WAN口IP网段不能和LAN口网段相同");
                    }
                } else {
                    upInfo(index);
                    result.printError();
                }
            }
        });
    }

    // 有线中继：发送中继命令后轮询中继状态，30s 后根据结果提示
    private void setWirebridge() {
        // Sends the wired bridge command: repeaterCtrl 1 on element 1016, port 1, with the cached
        // device's gwSn and password. The 30-second bridgeRunnable is scheduled before the
        // request, so it closes the flow even when the request fails or polling stops.
        String url = WifiURL.WIFI_SETING;
        Map<String, Object> attributeStatus = new HashMap<String, Object>();
        attributeStatus.put("repeaterCtrl", 1);
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("gwSn", DeviceCache.getDevice().getGwSn());
        requestMap.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        Map<String, Object> command = new HashMap<String, Object>();
        command.put("portNum", 1);
        command.put("eleType", 1016);
        command.put("attributeStatus", attributeStatus);
        requestMap.put("command", command);
        bridgeWaitDialog.showSuper();
        // Reset before each attempt so that a success from an earlier attempt is not reported for
        // this one.
        isBridgeSuccess = false;
        saveTv.postDelayed(bridgeRunnable, 30000);
        // Return code "10006" is handled the same as success: polling starts and a NetWorkUtil
        // check runs 2 s later. Any other failure only toasts and leaves bridgeWaitDialog for
        // bridgeRunnable to close.
        GeekHttp.getHttp().postByTimeout(url, requestMap, 30, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // 中继发送成功后，获取当前有线中继状态
                    getBridgeState();
                    saveTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new NetWorkUtil().get();
                        }
                    }, 2000);
                } else if (result.getRetCode().equals("10006")) {
                    // 返回码 "10006" 时也直接获取当前状态
                    getBridgeState();
                    saveTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new NetWorkUtil().get();
                        }
                    }, 2000);
                } else {
                    PrintUtil.toastMakeText("中继失败，请检查网络");
                }
            }
        });
    }

    // 有线中继
    private boolean isBridgeSuccess = false;
    /**
     * Runs 30 s after the bridge command. If polling saw status 3, it closes the wait dialog,
     * shows the success attention dialog and schedules a NetWorkUtil check 2 s later. Otherwise it
     * only closes the dialog if it is still showing, without a message of its own. E.g. statuses
     * 2, 2, 3 flag success after about 4 s, yet the user sees it only at the 30-second mark.
     */
    private Runnable bridgeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isBridgeSuccess) {
                saveTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new NetWorkUtil().get();
                    }
                }, 2000);
                bridgeWaitDialog.dismiss();
                attentionDialog.setTitleText("有线中继成功，请重新连接Wi-Fi").show();
                PrintUtil.log("上网模式为有线网桥");
            } else {
                if (bridgeWaitDialog.isShowing()) {
                    bridgeWaitDialog.dismiss();
                }
            }
        }
    };

    // 有线中继
    private void getBridgeState() {
        // Polls the bridge status every 2 s while it is 2. Status 1, or any value other than 2 and
        // 3, closes the wait dialog and toasts failure. Status 3 only sets isBridgeSuccess and
        // leaves the result to bridgeRunnable. A failed request stops polling without a message.
        WifiBo.getWifiInfo(1016, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    wirebridge = WifiBo.infoInt(result, "repeaterStatus");
                    if (wirebridge == 1) {
                        bridgeWaitDialog.dismiss();
                        PrintUtil.toastMakeText("中继失败，请检查网络");
                    } else if (wirebridge == 2) {
                        // 正在中继，继续轮询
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

    private void upInfo(final int index) {
        waitDialog.show();

        if (TextUtils.isEmpty(dns1)) {
            dns1 = "0.0.0.0";
        }
        if (TextUtils.isEmpty(dns2)) {
            dns2 = "0.0.0.0";
        }
        PrintUtil.log(index);
        WifiBo.setWanConfig(index, ipAdress, mask, gateway, dns1, dns2, broadBandId, broadBandPsd, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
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
     * Shows the explanatory dialog for the chosen mode, with a drawable picked by product type. M0
     * and B1_B1M have their own images for every mode, F100 only for repeater, and H100 only for
     * PPPoE, DHCP and static IP. Every other case uses the ic_r_ image.
     */
    private void promptDialogShow(int index) {
        switch (index) {
            case 0:
                if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_m_wantype_repeater).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_B1_B1M.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_b_wantype_repeater).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_F100.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_f_wantype_repeater).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else {
                    new WanTypeDialog(mActivity, R.drawable.ic_r_wantype_repeater).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                }
                break;
            case 1:
                if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_m_wantype_pppoe).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_B1_B1M.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_b_wantype_pppoe).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_H100.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_h_wantype_pppoe).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else {
                    new WanTypeDialog(mActivity, R.drawable.ic_r_wantype_pppoe).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                }
                break;
            case 2:
                if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_m_wantype_dhcp).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_B1_B1M.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_b_wantype_dhcp).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_H100.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_h_wantype_dhcp).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else {
                    new WanTypeDialog(mActivity, R.drawable.ic_r_wantype_dhcp).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                }
                break;
            case 3:
                if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_m_wantype_staticip).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_B1_B1M.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_b_wantype_staticip).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_H100.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_h_wantype_staticip).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else {
                    new WanTypeDialog(mActivity, R.drawable.ic_r_wantype_staticip).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                }
                break;
            case 4:
                if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_m_wantype_bridge).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_B1_B1M.getProductTypeId()) {
                    new WanTypeDialog(mActivity, R.drawable.ic_b_wantype_bridge).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                } else {
                    new WanTypeDialog(mActivity, R.drawable.ic_r_wantype_bridge).setIndex(index).setWanTypeDialogLister(wanTypeDialogLister).show();
                }
                break;

        }
    }

    private WanTypeDialog.WanTypeDialogLister wanTypeDialogLister = new WanTypeDialog.WanTypeDialogLister() {
        @Override
        public void promptIndex(int index) {
        }
    };

    /**
     * Confirmation toast after a successful upload; only modes 1 to 3 reach upInfo, so 0 and 4
     * have no message.
     */
    protected void ToastMsg(int index) {
        switch (index) {
            case 0:
                break;
            case 1:
                PrintUtil.ToastMakeText("上网方式已设置为PPPoE模式");
                break;
            case 2:
                PrintUtil.ToastMakeText("上网方式已设置为DHCP模式");
                break;
            case 3:
                PrintUtil.ToastMakeText("上网方式已设置为静态IP模式");
                break;
            case 4:
                break;
        }
    }

    /**
     * Overload of the no-argument setWirebridge that only stores the status and sends nothing.
     */
    public void setWirebridge(int wirebridge) {
        this.wirebridge = wirebridge;
    }

    /**
     * Stores the relay status read by replace and the mode picker click; it does not refresh the
     * fragment already shown.
     */
    public void setRepeaterStatus(int repeaterStatus) {
        this.repeaterStatus = repeaterStatus;
    }

}
