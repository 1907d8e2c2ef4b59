/*
 * Builds the first wizard step, where the user picks how the gateway reaches the WAN and fills in
 * that mode's panel. onCreateView reads the Device from the arguments. initView then asks the
 * subclass for the supported mode codes, creates one child panel per code, shows the default
 * mode's panel and builds a type-picker dialog. initData makes the header tappable and queries the
 * gateway. Dialog picks and gateway replies swap which child panel fills frame_layout, and the
 * broadband credentials read from the gateway are kept in fields and pushed into the PPPoE panels.
 * Every panel reports through one shared relay listener, which forwards to whatever listener the
 * host sets.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig.GuideWanConfigSetListener;
import com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig.Guide_Bridge;
import com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig.Guide_Bridge_M;
import com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig.Guide_DHCP;
import com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig.Guide_PPPOE;
import com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig.Guide_PPPOE_M;
import com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig.Guide_Repeater;
import com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig.Guide_StaticIP;
import com.eldetec.android.h3cmagic.dialog.WanconfigTypeDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the supported mode list, the default mode, an icon per mode, and what happens
 * after the credential reply and the repeater-status reply.
 */
@SuppressWarnings("CanBeFinal")
public abstract class AbsGuideStep1Fragment extends GeekFragment {
    /**
     * Mode codes serve both as entries in getSupportGuideTypes and as the type the dialog passes
     * back to select. Each code maps to exactly one panel field, so the codes must stay distinct.
     */
    public static final int SUPPORT_BRIDGE = 241;
    public static final int SUPPORT_BRIDGE_M = 242;
    public static final int SUPPORT_DHCP = 243;
    public static final int SUPPORT_PPPOE = 244;
    public static final int SUPPORT_PPPOE_M = 245;
    public static final int SUPPORT_REPEATER = 246;
    public static final int SUPPORT_STATIC_IP = 247;

    protected View mView = null;

    /**
     * layoutConfig is the tappable header row that opens the mode dialog. Child panels enable or
     * disable it through the relay's select, and getInfo makes it unclickable when there is no
     * device.
     */
    protected View layoutConfig, layoutConfigF;
    protected TextView configTv;
    protected ImageView configIm;

    /**
     * A child panel field stays null unless its code appears in getSupportGuideTypes, so any
     * switch that uses a panel depends on that code being supported.
     */
    @Nullable
    protected Guide_DHCP mGuideDhcpFragment;
    @Nullable
    protected Guide_PPPOE mGuidePppoeFragment;
    @Nullable
    protected Guide_Bridge mGuideBridgeFragment;
    @Nullable
    protected Guide_StaticIP mGuideStaticIPFragment;
    @Nullable
    protected Guide_Repeater mGuideRepeaterFragment;

    @Nullable
    protected Guide_Bridge_M mGuideBridgeFragmentM;
    @Nullable
    protected Guide_PPPOE_M mGuidePppoeFragmentM;
    protected String mBroadBandId = "", mBroadBandPsd = "";//从网关取到的宽带账号密码
    /**
     * Created at the end of initView, so the header click wired in initData can only open it after
     * initView has run.
     */
    private WanconfigTypeDialog mTypeDialog;

    /**
     * Read from the "device" argument. It may be null, in which case getInfo sends no requests and
     * locks the header.
     */
    protected Device device;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_guide_1, null);
        Bundle args = getArguments();
        device = (Device) args.getSerializable("device");
        // A missing device is only logged; creation carries on and getInfo later makes the header
        // unclickable.
        if (device == null) {
            KLog.e("ccy", "进入配置向导步骤2必须通过setArguments传入设备device");
        }
        initView();
        initData();
        return mView;
    }

    /**
     * 获取当前项目支持的配网类型列表
     *
     * @return 列表
     */
    protected abstract List<Integer> getSupportGuideTypes();

    /**
     * 获取当前项目默认的配网类型
     *
     * @return 类型
     */
    protected abstract int getDefaultGuideType();

    /**
     * Binds the header views, creates a panel for each supported code, shows the default code's
     * panel with its label, and then builds the dialog from the same list.
     */
    private void initView() {
        layoutConfig = mView.findViewById(R.id.layout_wan_config);
        layoutConfigF = mView.findViewById(R.id.layout_wan_config_f1);
        configTv = (TextView) mView.findViewById(R.id.tv_wanconfig);
        configIm = (ImageView) mView.findViewById(R.id.im_wanconfig);

        // A code listed twice creates its panel again, replacing the earlier instance, and a code
        // with no case below is ignored.
        List<Integer> supports = getSupportGuideTypes();

        for (int i = 0;i < supports.size();i++) {
            int support = supports.get(i);
            switch (support) {
                case SUPPORT_DHCP:
                    // Every panel gets the same relay listener plus the icon the subclass maps to
                    // its code. For example, SUPPORT_DHCP (243) in CommonGuideStep1Fragment gets
                    // ic_r_wantype_dhcp.
                    mGuideDhcpFragment = Guide_DHCP.newInstance(device);
                    mGuideDhcpFragment.setSetListener(mGuideWanConfigSetListener);
                    mGuideDhcpFragment.setNetTypeImgResourceId(getGuideNetTypeImage(support));
                    break;
                case SUPPORT_BRIDGE:
                    mGuideBridgeFragment = Guide_Bridge.newInstance(device);
                    mGuideBridgeFragment.setSetListener(mGuideWanConfigSetListener);
                    mGuideBridgeFragment.setNetTypeImgResourceId(getGuideNetTypeImage(support));
                    break;
                case SUPPORT_PPPOE:
                    mGuidePppoeFragment = Guide_PPPOE.newInstance(device);
                    mGuidePppoeFragment.setSetListener(mGuideWanConfigSetListener);
                    mGuidePppoeFragment.setNetTypeImgResourceId(getGuideNetTypeImage(support));
                    break;
                case SUPPORT_PPPOE_M:
                    mGuidePppoeFragmentM = Guide_PPPOE_M.newInstance(device);
                    mGuidePppoeFragmentM.setSetListener(mGuideWanConfigSetListener);
                    mGuidePppoeFragmentM.setNetTypeImgResourceId(getGuideNetTypeImage(support));
                    break;
                case SUPPORT_BRIDGE_M:
                    mGuideBridgeFragmentM = Guide_Bridge_M.newInstance(device);
                    mGuideBridgeFragmentM.setSetListener(mGuideWanConfigSetListener);
                    mGuideBridgeFragmentM.setNetTypeImgResourceId(getGuideNetTypeImage(support));
                    break;
                case SUPPORT_STATIC_IP:
                    mGuideStaticIPFragment = Guide_StaticIP.newInstance(device);
                    mGuideStaticIPFragment.setSetListener(mGuideWanConfigSetListener);
                    mGuideStaticIPFragment.setNetTypeImgResourceId(getGuideNetTypeImage(support));
                    break;
                case SUPPORT_REPEATER:
                    mGuideRepeaterFragment = Guide_Repeater.newInstance(device);
                    mGuideRepeaterFragment.setSetListener(mGuideWanConfigSetListener);
                    mGuideRepeaterFragment.setNetTypeImgResourceId(getGuideNetTypeImage(support));
                    break;
            }
        }
        int defaultGuide = getDefaultGuideType();
        // A default outside the supported list is only logged, and the switch below still runs
        // with that code.
        if (!supports.contains(defaultGuide)) {
            KLog.e("guide", "defaultGuide= " + defaultGuide + ";默认的配网模式不在支持的配网列表中，检查代码错误");
        }
        // setDefaultFragment places the first panel in frame_layout, while the later changes made
        // by dialog picks and gateway replies go through switchFragment. The label is set here
        // because no dialog pick has happened yet.
        switch (defaultGuide) {//设置默认选择的配置关联Fragment
            case SUPPORT_DHCP:
                setDefaultFragment(mGuideDhcpFragment, R.id.frame_layout);
                configTv.setText("自动方式（DHCP）");
                break;
            case SUPPORT_BRIDGE:
                setDefaultFragment(mGuideBridgeFragment, R.id.frame_layout);
                configTv.setText("有线中继（AP）");
                break;
            case SUPPORT_PPPOE:
                setDefaultFragment(mGuidePppoeFragment, R.id.frame_layout);
                configTv.setText("宽带拨号（PPPoE）");
                break;
            case SUPPORT_PPPOE_M:
                setDefaultFragment(mGuidePppoeFragmentM, R.id.frame_layout);
                configTv.setText("作为存储路由器使用");
                break;
            case SUPPORT_BRIDGE_M:
                setDefaultFragment(mGuideBridgeFragmentM, R.id.frame_layout);
                configTv.setText("连接上级路由器（推荐）");
                break;
            case SUPPORT_STATIC_IP:
                setDefaultFragment(mGuideStaticIPFragment, R.id.frame_layout);
                configTv.setText("手动方式（静态IP）");
                break;
            case SUPPORT_REPEATER:
                setDefaultFragment(mGuideRepeaterFragment, R.id.frame_layout);
                configTv.setText("无线中继");
                break;
        }

        // The dialog gets the same supported list and reports each pick through mDialogCallback.
        mTypeDialog = new WanconfigTypeDialog(mActivity, device, supports);
        mTypeDialog.setDialogCallback(mDialogCallback);
    }

    /**
     * Attached to the header in initData; it only shows the dialog built in initView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mTypeDialog.show();
        }
    };

    private WanconfigTypeDialog.WanconfigTypeDialogCallback mDialogCallback = new WanconfigTypeDialog.WanconfigTypeDialogCallback() {
        @Override
        public void select(int type, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                configTv.setText(msg);
            }

            switch (type) {
                case SUPPORT_DHCP:
                    switchFragment(mGuideDhcpFragment, R.id.frame_layout);
                    break;
                case SUPPORT_BRIDGE:
                    switchFragment(mGuideBridgeFragment, R.id.frame_layout);
                    break;
                case SUPPORT_BRIDGE_M:
                    switchFragment(mGuideBridgeFragmentM, R.id.frame_layout);
                    break;
                case SUPPORT_PPPOE:
                    // On each pick the PPPoE panels get the current credentials and the listener
                    // again, so credentials from a getInfo reply that arrived after the panel was
                    // created still reach it.
                    mGuidePppoeFragment.setMsg(mBroadBandId, mBroadBandPsd);
                    mGuidePppoeFragment.setSetListener(mGuideWanConfigSetListener);
                    switchFragment(mGuidePppoeFragment, R.id.frame_layout);
                    break;
                case SUPPORT_PPPOE_M:
                    mGuidePppoeFragmentM.setMsg(mBroadBandId, mBroadBandPsd);
                    mGuidePppoeFragmentM.setSetListener(mGuideWanConfigSetListener);
                    switchFragment(mGuidePppoeFragmentM, R.id.frame_layout);
                    break;
                case SUPPORT_REPEATER:
                    // The repeater panel refreshes its info for the device before it is shown.
                    mGuideRepeaterFragment.getInfo(device);
                    switchFragment(mGuideRepeaterFragment, R.id.frame_layout);
                    break;
                case SUPPORT_STATIC_IP:
                    switchFragment(mGuideStaticIPFragment, R.id.frame_layout);
                    break;
            }
        }
    };

    /**
     * Called from onCreateView after initView. It wires the header click and starts the gateway
     * queries.
     */
    protected void initData() {
        layoutConfig.setOnClickListener(clickListener);
        getInfo();
    }

    /**
     * 获取网关一些基础数据
     * 1. 上次设置的宽带账号配置
     * 2. wifi桥接信息
     * 3. 智能推荐上网参数
     */
    private void getInfo() {
        if (device == null) {//没有设备时不可点击
            layoutConfig.setClickable(false);
        } else {
            // The request depends on gwFactoryCfg. A value of 1 fetches the stored credentials and
            // then chains recommendType, 3 fetches the repeater status, and any other value sends
            // nothing.
            Map<String, Object> params = new HashMap<>();
            if (device.getGwFactoryCfg() == 1) {//获取宽带账号密码
                params.put("eleType", 1011);
                params.put("gwSn", device.getGwSn());
                // All three requests in this file post to the device base URL from
                // AbsGuideActivity.getDevUrl plus the getguideinfo path. They differ only in
                // eleType and in which reply field they read.
                GeekHttp.getHttp().post(AbsGuideActivity.getDevUrl(device) + "ihomers/app/getguideinfo", params, new WifiResultCallBack() {

                    @Override
                    public void onSuccess(WifiResult result) {
                        // An error result still reaches handleAfterNetSet and recommendType. A
                        // success with empty pppoeInfo keeps the empty credentials and reaches both.
                        if (result.isSuccess()) {
                            String pppoeInfo = WifiBo.infoString(result, "pppoeInfo");
                            if (!TextUtils.isEmpty(pppoeInfo)) {
                                // pppoeInfo is a JSON object string that is parsed into a string
                                // map, and only broadBandId and broadBandPsd are read from it.
                                Map<String, String> map = JSONUtil.getMapStr(pppoeInfo);
                                mBroadBandId = map.get("broadBandId");
                                mBroadBandPsd = map.get("broadBandPsd");
                            }
                        } else {
                            result.printError();
                        }
                        // handleAfterNetSet and recommendType run after the credentials are
                        // stored, so both the subclass hook and the PPPoE case in recommendType
                        // pass on the values just fetched.
                        handleAfterNetSet();
                        recommendType();
                    }
                });
            } else if (device.getGwFactoryCfg() == 3) {//获取wifi桥接信息
                Map<String, Object> params1 = new HashMap<>();
                params1.put("eleType", 1016);
                params1.put("gwSn", device.getGwSn());
                GeekHttp.getHttp().post(AbsGuideActivity.getDevUrl(device) + "ihomers/app/getguideinfo", params1, new WifiResultCallBack() {

                    @Override
                    public void onSuccess(WifiResult result) {
                        if (result.isSuccess()) {
                            int repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                            // Only a successful reply reaches handleAfterBridge; on an error the
                            // error is printed and the panels stay as they are.
                            handleAfterBridge(repeaterStatus);
                        } else {
                            result.printError();
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取宽带账号密码之后的处理
     */
    protected abstract void handleAfterNetSet();

    /**
     * 获取到中继状态之后的处理
     */
    protected abstract void handleAfterBridge(int repeaterStatus);

    /**
     * 根据连接类型获取图片资源id
     *
     * @param guideType 类型
     * @return res id
     */
    protected abstract int getGuideNetTypeImage(int guideType);

    /**
     * 智能推荐网关网络类型
     * 1：PPPOE
     * 2：DHCP
     * 3：STATIC
     */
    private void recommendType() {
        // This is reached only from the gwFactoryCfg 1 branch of getInfo, which runs only with a
        // non-null device.
        Map<String, Object> params = new HashMap<>();
        params.put("eleType", 1091);
        params.put("gwSn", device.getGwSn());
        GeekHttp.getHttp().post(AbsGuideActivity.getDevUrl(device) + "ihomers/app/getguideinfo", params, new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    int netplayMode = WifiBo.infoInt(result, "netplayMode");
                    // Values outside 1..4 keep the current panel. A value of 4 passes this check
                    // but matches no case, so it also leaves the panel unchanged.
                    if (netplayMode < 1 || netplayMode > 4) {
                        return;//默认
                    }

                    switch (netplayMode) {
                        case 1:
                            // Each case skips when its panel was never created. For example, a
                            // subclass without SUPPORT_STATIC_IP ignores a reply of 3.
                            if (mGuidePppoeFragment == null) break;
                            mGuidePppoeFragment.setMsg(mBroadBandId, mBroadBandPsd);
                            mGuidePppoeFragment.setSetListener(mGuideWanConfigSetListener);
                            switchFragment(mGuidePppoeFragment, R.id.frame_layout);
                            configTv.setText("宽带拨号（PPPoE）");
                            break;
                        case 2:
                            if (mGuideDhcpFragment == null) break;
                            switchFragment(mGuideDhcpFragment, R.id.frame_layout);
                            configTv.setText("自动方式（DHCP）");
                            break;
                        case 3:
                            if (mGuideStaticIPFragment == null) break;
                            switchFragment(mGuideStaticIPFragment, R.id.frame_layout);
                            configTv.setText("手动方式（静态IP）");
                            break;
                    }
                }
            }
        });
    }

    /**
     * The host listener set through setFragmentListener. It may be null, so the relay checks it
     * before every call.
     */
    private GuideWanConfigSetListener mFragmentListener;

    /**
     * One relay instance is handed to every panel. It forwards panel events to mFragmentListener,
     * and for select it also enables or disables the header row with the same flag.
     */
    private GuideWanConfigSetListener mGuideWanConfigSetListener = new GuideWanConfigSetListener() {
        @Override
        public void select(boolean isClickEnable) {
            layoutConfig.setEnabled(isClickEnable);
            if (mFragmentListener != null) mFragmentListener.select(isClickEnable);
        }

        @Override
        public void setDevice(Device device) {
            if (mFragmentListener != null) mFragmentListener.setDevice(device);
        }

        @Override
        public void setWanConfigEnd(boolean isSuccess) {
            if (mFragmentListener != null) mFragmentListener.setWanConfigEnd(isSuccess);
        }
    };

    /**
     * The host listener can be set before or after the panels exist, because the panels hold the
     * relay and the relay looks up this field on each event.
     */
    public void setFragmentListener(GuideWanConfigSetListener fragmentListener) {
        mFragmentListener = fragmentListener;
    }
}
