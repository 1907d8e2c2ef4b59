/*
 * Sets up step 1 of the common wizard with three modes (DHCP, wired bridge and PPPoE), with DHCP
 * as the default, and reacts to the gateway replies gathered by the base class.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.guide;

import android.os.Bundle;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.entity.Device;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class CommonGuideStep1Fragment extends AbsGuideStep1Fragment {

    /**
     * Stores the device under the "device" key that AbsGuideStep1Fragment.onCreateView reads back.
     */
    public static AbsGuideStep1Fragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device",  device);
        CommonGuideStep1Fragment fragment = new CommonGuideStep1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Integer> getSupportGuideTypes() {
        // The list order here is the order passed to the type dialog. Because REPEATER and
        // STATIC_IP are absent, their panels stay null and the base class skips them when the
        // gateway recommends mode 3.
        List<Integer> supports = new ArrayList<>();
        supports.add(AbsGuideStep1Fragment.SUPPORT_DHCP);
        supports.add(AbsGuideStep1Fragment.SUPPORT_BRIDGE);
        supports.add(AbsGuideStep1Fragment.SUPPORT_PPPOE);
        return supports;
    }

    @Override
    protected int getDefaultGuideType() {
        return AbsGuideStep1Fragment.SUPPORT_DHCP;
    }

    @Override
    protected void handleAfterNetSet() {
        if (mGuidePppoeFragment != null) {
            mGuidePppoeFragment.setMsg(mBroadBandId, mBroadBandPsd);
        }
        configTv.setText("自动方式（DHCP）");
    }

    @Override
    protected void handleAfterBridge(int repeaterStatus) {
        // A status of 1 keeps the current panel. Any other value, for example 0, passes that
        // status to the bridge panel and shows it with the wired-relay label.
        if (repeaterStatus != 1) {
            if (mGuideBridgeFragment != null) {
                mGuideBridgeFragment.setRepeaterStatus(repeaterStatus);
                switchFragment(mGuideBridgeFragment, R.id.frame_layout);
                configTv.setText("有线中继（AP）");
            }
        }
    }

    @Override
    protected int getGuideNetTypeImage(int guideType) {
        // Codes without a case are logged and get 0. Icons also exist for REPEATER and STATIC_IP
        // even though this subclass does not list those modes.
        int imgRes = 0;
        switch (guideType) {
            case AbsGuideStep1Fragment.SUPPORT_DHCP:
                imgRes = R.drawable.ic_r_wantype_dhcp;
                break;
            case AbsGuideStep1Fragment.SUPPORT_BRIDGE:
                imgRes = R.drawable.ic_r_wantype_bridge;
                break;
            case AbsGuideStep1Fragment.SUPPORT_PPPOE:
                imgRes = R.drawable.ic_r_wantype_pppoe;
                break;
            case AbsGuideStep1Fragment.SUPPORT_REPEATER:
                imgRes = R.drawable.ic_r_wantype_repeater;
                break;
            case AbsGuideStep1Fragment.SUPPORT_STATIC_IP:
                imgRes = R.drawable.ic_r_wantype_staticip;
                break;
            default:
                KLog.e("guide", "guideType = " + guideType + ";该配网类型不在支持的配网列表中，检查代码错误");
                break;
        }
        return imgRes;
    }
}
