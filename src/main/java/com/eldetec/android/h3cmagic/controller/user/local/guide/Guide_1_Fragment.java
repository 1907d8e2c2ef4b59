/*
 * Builds the first step of a device setup guide, where the user picks how the device's WAN uplink
 * is configured and fills in that mode's settings in a child fragment. onCreateView reads the
 * Device from the arguments, and initView creates only the child fragments that fit the product
 * type. It shows a default child and hooks every child to one shared listener, which relays events
 * to the host's Guide_1FragmentListener. A type dialog swaps the visible child. For devices other
 * than F100, getInfo posts to the device to prefill PPPoE credentials or to jump straight to a
 * bridge page.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide;

import android.os.Bundle;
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
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the child WAN fragments for one device and relays their events outward. Which child fields
 * are non-null depends on the product type checked in initView.
 */
@Deprecated
public class Guide_1_Fragment extends GeekFragment {
    /**
     * Root view inflated in onCreateView; initView and the listeners look up and change views
     * under it.
     */
    private View mView = null;
    private Guide_Repeater mGuideRepeaterFragment;
    private Guide_DHCP mGuideDhcpFragment;
    private Guide_Bridge mGuideBridgeFragment;
    private Guide_PPPOE mGuidePppoeFragment;
    private Guide_StaticIP mGuideStaticIPFragment;
    private Guide_1FragmentListener mFragmentListener;
    private Guide_PPPOE_M mGuidePppoeFragmentM;
    private Guide_Bridge_M mGuideBridgeFragmentM;
    /**
     * Broadband credentials from getguideinfo; they start empty and are pushed into the PPPoE
     * children whenever those are shown or the reply arrives.
     */
    private String mBroadBandId = "";
    private String mBroadBandPsd = "";
    private View layoutConfig, layoutConfigF;
    private TextView configTv;
    private Device device;
    private ImageView configIm;
    private WanconfigTypeDialog mTypeDialog;

    /**
     * Hands the device over through the arguments Bundle, so onCreateView can read it back under
     * the same "device" key.
     */
    public static Guide_1_Fragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        Guide_1_Fragment fragment = new Guide_1_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so layout params from a container are not applied to the
        // root.
        mView = inflater.inflate(R.layout.fragment_guide_1, null);
        // The Device must be Serializable, and the fragment must be built through newInstance for
        // getArguments to be non-null here.
        device = (Device) getArguments().getSerializable("device");
        // initView must run after device is set, since every branch in it reads the product type
        // from device.
        initView();
        return mView;
    }

    private void initView() {
        // Product type decides which children exist: M0 gets the M-series bridge and PPPoE, F1/F1M
        // only the repeater, and H100 gets DHCP, PPPoE and static IP. Any other type, F100
        // included, gets all five plain pages.
        if (ProductUtil.getProductTypeId(device) == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
            mGuideBridgeFragmentM = Guide_Bridge_M.newInstance(device);
            mGuidePppoeFragmentM = Guide_PPPOE_M.newInstance(device);
            // Every child shares mGuideWanConfigSetListener, so enable-state and finish events
            // from any page reach the host the same way.
            mGuideBridgeFragmentM.setSetListener(mGuideWanConfigSetListener);
            mGuidePppoeFragmentM.setSetListener(mGuideWanConfigSetListener);
            setDefaultFragment(mGuideBridgeFragmentM, R.id.frame_layout);
        } else if (ProductUtil.getProductTypeId(device) == ProductionType.PDT_TYPE_F1_F1M.getProductTypeId()) {
            mGuideRepeaterFragment = Guide_Repeater.newInstance(device);
            mGuideRepeaterFragment.setSetListener(mGuideWanConfigSetListener);
            setDefaultFragment(mGuideRepeaterFragment, R.id.frame_layout);
        } else if (ProductUtil.getProductTypeId(device) == ProductionType.PDT_TYPE_H100.getProductTypeId()) {
            mGuideDhcpFragment = Guide_DHCP.newInstance(device);
            mGuidePppoeFragment = Guide_PPPOE.newInstance(device);
            mGuideStaticIPFragment = Guide_StaticIP.newInstance(device);
            mGuideDhcpFragment.setSetListener(mGuideWanConfigSetListener);
            mGuidePppoeFragment.setSetListener(mGuideWanConfigSetListener);
            mGuideStaticIPFragment.setSetListener(mGuideWanConfigSetListener);
            setDefaultFragment(mGuideDhcpFragment, R.id.frame_layout);

        } else {
            mGuideDhcpFragment = Guide_DHCP.newInstance(device);
            mGuideBridgeFragment = Guide_Bridge.newInstance(device);
            mGuidePppoeFragment = Guide_PPPOE.newInstance(device);
            mGuideRepeaterFragment = Guide_Repeater.newInstance(device);
            mGuideStaticIPFragment = Guide_StaticIP.newInstance(device);

            mGuideDhcpFragment.setSetListener(mGuideWanConfigSetListener);
            mGuideBridgeFragment.setSetListener(mGuideWanConfigSetListener);
            mGuidePppoeFragment.setSetListener(mGuideWanConfigSetListener);
            mGuideRepeaterFragment.setSetListener(mGuideWanConfigSetListener);
            mGuideStaticIPFragment.setSetListener(mGuideWanConfigSetListener);

            setDefaultFragment(mGuideDhcpFragment, R.id.frame_layout);
        }

        layoutConfig = mView.findViewById(R.id.layout_wan_config);
        layoutConfigF = mView.findViewById(R.id.layout_wan_config_f1);
        configTv = (TextView) mView.findViewById(R.id.tv_wanconfig);
        configIm = (ImageView) mView.findViewById(R.id.im_wanconfig);
        // One dialog is built per view and reused on each click; its selection comes back through
        // mDialogCallback.
        mTypeDialog = new WanconfigTypeDialog(mActivity, device, null);
        mTypeDialog.setDialogCallback(mDialogCallback);
        // F100 shows the alternate config row and hides the clickable one, so it never gets the
        // click handler and never asks the device for guide info.
        if (ProductUtil.getProductTypeId(device) == ProductionType.PDT_TYPE_F100.getProductTypeId()) {
            layoutConfigF.setVisibility(View.VISIBLE);
            layoutConfig.setVisibility(View.GONE);
        } else {
            layoutConfig.setOnClickListener(clickListener);
            getInfo();
        }

    }

    /**
     * Opens the WAN type dialog each time the config row is tapped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mTypeDialog.show();
        }
    };

    /**
     * Shows the label the dialog sent, if it is not empty, and swaps the frame to the matching
     * child fragment. switchFragment is passed a field that is only set when initView created that
     * child for this product type.
     */
    private WanconfigTypeDialog.WanconfigTypeDialogCallback mDialogCallback = new WanconfigTypeDialog.WanconfigTypeDialogCallback() {
        @Override
        public void select(int type, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                configTv.setText(msg);
            }
            // type: 1 PPPoE, 2 static IP, 3 DHCP, 4 repeater, 5 bridge, 6 M-series bridge, 7 M-series PPPoE
            switch (type) {
                case 3:
                    switchFragment(mGuideDhcpFragment, R.id.frame_layout);
                    break;
                case 4:
                    // The repeater page is told to refresh its data from the device before it
                    // becomes visible.
                    mGuideRepeaterFragment.getInfo(device);
                    switchFragment(mGuideRepeaterFragment, R.id.frame_layout);
                    break;
                case 1:
                    // The latest credentials fetched by getInfo are copied in each time PPPoE is
                    // chosen. If the reply hasn't come back yet, the fields are still empty.
                    mGuidePppoeFragment.setMsg(mBroadBandId, mBroadBandPsd);
                    mGuidePppoeFragment.setSetListener(mGuideWanConfigSetListener);
                    switchFragment(mGuidePppoeFragment, R.id.frame_layout);
                    break;
                case 2:
                    switchFragment(mGuideStaticIPFragment, R.id.frame_layout);
                    break;
                case 5:
                    switchFragment(mGuideBridgeFragment, R.id.frame_layout);
                    break;
                case 6:
                    switchFragment(mGuideBridgeFragmentM, R.id.frame_layout);
                    break;
                case 7:
                    mGuidePppoeFragmentM.setMsg(mBroadBandId, mBroadBandPsd);
                    mGuidePppoeFragmentM.setSetListener(mGuideWanConfigSetListener);
                    switchFragment(mGuidePppoeFragmentM, R.id.frame_layout);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Asks the device for guide info only when gwFactoryCfg is 1 or 3; any other value sends no
     * request and leaves the default child showing. A null device only makes the config row
     * unclickable.
     */
    private void getInfo() {
        if (device == null) {
            layoutConfig.setClickable(false);
        } else {
            Map<String, Object> params = new HashMap<>();
            if (device.getGwFactoryCfg() == 1) {
                params.put("eleType", 1011);
                params.put("gwSn", device.getGwSn());
                // The URL is the device base address from GuideActivity with the getguideinfo path
                // added; the reply comes back through WifiResultCallBack.onSuccess.
                GeekHttp.getHttp().post(GuideActivity.getDevUrl(device) + "ihomers/app/getguideinfo", params, new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        if (result.isSuccess()) {
                            String pppoeInfo = WifiBo.infoString(result, "pppoeInfo");
                            // An empty pppoeInfo returns early, which also skips the label update
                            // below; the page keeps its initial text.
                            if (TextUtils.isEmpty(pppoeInfo)) {
                                return;
                            }
                            Map<String, String> map = JSONUtil.getMapStr(pppoeInfo);
                            // map.get gives null if a key is missing from the JSON, and that null
                            // is what gets passed to setMsg.
                            mBroadBandId = map.get("broadBandId");
                            mBroadBandPsd = map.get("broadBandPsd");
                        } else {
                            // On a failed result the error is only logged. The label and PPPoE
                            // prefill below still run, using whatever credentials were stored
                            // before (empty the first time).
                            result.printError();
                        }
                        // M0 pushes the credentials to the M-series PPPoE page. Other types use
                        // the plain page only if it was created; for example, F1/F1M has no plain
                        // PPPoE page, so only the label changes.
                        if (ProductUtil.getProductTypeId(device) == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
                            mGuidePppoeFragmentM.setMsg(mBroadBandId, mBroadBandPsd);
                            configTv.setText("连接上级路由器（推荐）");
                        } else {
                            if (mGuidePppoeFragment != null) {
                                mGuidePppoeFragment.setMsg(mBroadBandId, mBroadBandPsd);
                            }
                            configTv.setText("自动方式（DHCP）");

                        }
                    }
                });
            } else if (device.getGwFactoryCfg() == 3) {
                Map<String, Object> params1 = new HashMap<>();
                params1.put("eleType", 1016);
                params1.put("gwSn", device.getGwSn());
                GeekHttp.getHttp().post(GuideActivity.getDevUrl(device) + "ihomers/app/getguideinfo", params1, new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        if (result.isSuccess()) {
                            // repeaterStatus decides whether to jump straight to a bridge page.
                            // For example, a value of 1 on M0 only sets the label, while a value
                            // of 0 on M0 passes the status to the bridge page and switches to it.
                            final int repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                            if (ProductUtil.getProductTypeId(device) == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
                                if (repeaterStatus == 1) {
                                    configTv.setText("连接上级路由器（推荐）");
                                } else {
                                    mGuideBridgeFragmentM.setRepeaterStatus(repeaterStatus);
                                    configTv.setText("连接上级路由器（推荐）");
                                    switchFragment(mGuideBridgeFragmentM, R.id.frame_layout);
                                }
                            } else {
                                // Non-M0 devices switch to the plain bridge page only when
                                // repeaterStatus is not 1 and that page exists. It exists only for
                                // product types that reach the default branch of initView.
                                if (repeaterStatus != 1 && mGuideBridgeFragment != null) {
                                    mGuideBridgeFragment.setRepeaterStatus(repeaterStatus);
                                    configTv.setText("有线中继（AP）");
                                    switchFragment(mGuideBridgeFragment, R.id.frame_layout);
                                }
                            }
                        } else {
                            result.printError();
                        }
                    }
                });
            }
        }

    }

    /**
     * The host should set this before child pages send events; events that arrive with no listener
     * set are dropped, except the enable-state change on layoutConfig.
     */
    public void setFragmentListener(Guide_1FragmentListener fragmentListener) {
        this.mFragmentListener = fragmentListener;
    }

    /**
     * The shared sink for all child pages: it mirrors the enable state onto the config row and
     * forwards each event to mFragmentListener if one is set.
     */
    private GuideWanConfigSetListener mGuideWanConfigSetListener = new GuideWanConfigSetListener() {
        @Override
        public void select(boolean isClickEnable) {
            // Lets a child page lock the type row, so the WAN mode can't be changed while that
            // page disables it.
            layoutConfig.setEnabled(isClickEnable);
            if (mFragmentListener != null) {
                mFragmentListener.select(isClickEnable);
            }

        }

        @Override
        public void setWanConfigEnd(boolean isSuccess) {
            if (mFragmentListener != null) {
                mFragmentListener.wanConfigEnd(isSuccess);
            }
        }

        @Override
        public void setDevice(Device device2) {
            if (mFragmentListener != null) {
                mFragmentListener.setDevice(device2);
            }
        }
    };

    /**
     * Callbacks the host gets from this step: the enable-state change, an updated Device from a
     * child page, and the end of WAN setup with its success flag.
     */
    public interface Guide_1FragmentListener {
        void select(boolean isClickEnable);

        void setDevice(Device device2);

        void wanConfigEnd(boolean isSuccess);
    }
}
