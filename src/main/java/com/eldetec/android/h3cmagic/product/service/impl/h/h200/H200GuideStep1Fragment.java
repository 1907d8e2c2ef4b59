/*
 * Customises the first guide step. It offers guide types 243 and 244, defaults to 243, and maps
 * each type to a WAN-type picture. After network setup it hands the stored broadband credentials
 * to the PPPoE fragment. After a bridge check whose state is not 1, it shows the bridge fragment.
 * mGuidePppoeFragment, mGuideBridgeFragment, mBroadBandId, mBroadBandPsd and configTv are
 * inherited fields.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h.h200;

import android.os.Bundle;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class H200GuideStep1Fragment extends AbsGuideStep1Fragment {
    public static AbsGuideStep1Fragment newInstance(Device device) {
        Bundle args = new Bundle();
        // The device travels in fragment arguments instead of a constructor, so Android can
        // restore it when it re-creates the fragment.
        args.putSerializable("device", device);
        H200GuideStep1Fragment fragment = new H200GuideStep1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Integer> getSupportGuideTypes() {
        // A fresh list per call. 243 maps to the dhcp image and 244 to the pppoe image below; 247
        // has an image case but is not offered here.
        List<Integer> supports = new ArrayList<>();
        supports.add(243);
        supports.add(244);
        return supports;
    }

    @Override
    protected int getDefaultGuideType() {
        return 243;
    }

    @Override
    protected void handleAfterNetSet() {
        // Does nothing when no PPPoE fragment exists; otherwise the label is set to the DHCP text.
        if (mGuidePppoeFragment != null) {
            mGuidePppoeFragment.setMsg(mBroadBandId, mBroadBandPsd);
            configTv.setText("自动方式（DHCP）");
        }
    }

    @Override
    protected void handleAfterBridge(int connState) {
        // A connState of 1 leaves the current fragment in place. Any other value, such as 0, is
        // pushed into the bridge fragment, which replaces the content of R.id.frame_layout.
        if (connState != 1) {
            if (mGuideBridgeFragment != null) {
                mGuideBridgeFragment.setRepeaterStatus(connState);
                switchFragment(mGuideBridgeFragment, R.id.frame_layout);
                configTv.setText("有线中继（AP）");
            }
        }
    }

    @Override
    protected int getGuideNetTypeImage(int guideType) {
        // Stays 0 for any unlisted type. For example, 245 hits the default branch, logs an error
        // and yields 0, meaning no image.
        int image = 0;
        switch (guideType) {
            case 244:
                image = R.drawable.ic_h200_wantype_pppoe;
                break;
            case 243:
                image = R.drawable.ic_h200_wantype_dhcp;
                break;
            case 247:
                image = R.drawable.ic_h200_wantype_staticip;
                break;

            default:
                KLog.e("当前设备类型H，guideType = " + guideType + ";该配网类型不在支持的配网列表中，检查代码错误");
                break;
        }
        return image;
    }
}
