/*
 * Customizes the common guide step 1 for the X3. It lists which network setup types the router
 * offers, picks the default, maps each type to an icon and sets the prompt text after network or
 * bridge setup. The type codes are plain ints shared by getSupportGuideTypes, getDefaultGuideType
 * and getGuideNetTypeImage. Adding a type therefore means updating all three methods.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import android.os.Bundle;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class X3GuideStep1Fragment extends AbsGuideStep1Fragment {

    public static AbsGuideStep1Fragment newInstance(Device device) {
        // The device travels in the fragment arguments under "device", which Android keeps when it
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        AbsGuideStep1Fragment fragment = new X3GuideStep1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Integer> getSupportGuideTypes() {
        // DHCP, PPPoE, static IP, bridge
        List<Integer> supports = new ArrayList<>();
        // The parent receives the types in this order, and a new list is built on each call.
        supports.add(243);
        supports.add(244);
        supports.add(247);
        supports.add(241);
        return supports;
    }

    @Override
    protected int getDefaultGuideType() {
        // DHCP
        return 243;
    }

    @Override
    protected void handleAfterNetSet() {
        // The PPPoE fragment may be null here. When it exists, it is filled with the broadband
        // account and password held by the parent. The label is then set to text meaning "connect
        // to the upstream router (recommended)".
        if (mGuidePppoeFragmentM != null) {
            mGuidePppoeFragmentM.setMsg(mBroadBandId, mBroadBandPsd);
            configTv.setText("连接上级路由器（推荐）");
        }
    }

    @Override
    protected void handleAfterBridge(int repeaterStatus) {
        // 1: repeater setup still in progress
        if (repeaterStatus == 1) {
            // Status 1 only updates the label, and the bridge fragment is neither updated nor
            // shown.
            configTv.setText("连接上级路由器（推荐）");
        } else {
            // Any other status is pushed into the bridge fragment first, so the fragment already
            // holds it when it is switched into frame_layout.
            mGuideBridgeFragmentM.setRepeaterStatus(repeaterStatus);
            configTv.setText("连接上级路由器（推荐）");
            switchFragment(mGuideBridgeFragmentM, R.id.frame_layout);
        }
    }

    @Override
    protected int getGuideNetTypeImage(int guideType) {
        int ic_wantype;
        // Besides the four listed types, the switch also maps 246 to the repeater icon.
        switch (guideType) {
            case 243:
                ic_wantype = R.drawable.ic_x3_wantype_dhcp;
                break;
            case 244:
                ic_wantype = R.drawable.ic_x3_wantype_pppoe;
                break;
            case 247:
                ic_wantype = R.drawable.ic_x3_wantype_ip;
                break;
            case 241:
                ic_wantype = R.drawable.ic_x3_wantype_bridge;
                break;
            case 246:
                ic_wantype = R.drawable.ic_x3_wantype_repeater;
                break;
            default:
                // An unknown type gives 0 and an error log, so callers get no icon rather than an
                // exception.
                ic_wantype = 0;
                KLog.e("当前设备类型F，guideType = " + guideType + ";该配网类型不在支持的配网列表中，检查代码错误");
                break;
        }
        return ic_wantype;
    }
}
