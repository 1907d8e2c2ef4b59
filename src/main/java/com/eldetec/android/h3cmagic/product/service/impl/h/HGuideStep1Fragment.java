/*
 * First guide step for this product line. It lists guide types 243 and 244 as supported, with 243
 * as the default, and maps guide types to WAN-type drawables. After network or bridge setup it
 * updates the child fragments and the configuration label. newInstance passes the device through
 * the arguments Bundle under "device".
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import android.os.Bundle;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class HGuideStep1Fragment extends AbsGuideStep1Fragment {


    public static AbsGuideStep1Fragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        HGuideStep1Fragment fragment = new HGuideStep1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Integer> getSupportGuideTypes() {
        // Order is kept: 243 then 244, and the default returned below matches the first entry.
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
           // Does nothing when the PPPoE child fragment has not been created; otherwise it
           // receives the stored broadband id and password and the label text is set.
           if (mGuidePppoeFragment != null){
                mGuidePppoeFragment.setMsg(mBroadBandId,mBroadBandPsd);
                configTv.setText("自动方式（DHCP）");
           }
    }

    @Override
    protected void handleAfterBridge(int repeaterStatus) {
        // Status 1 leaves the current fragment in place; any other status, e.g. 2, is handed to
        // the bridge fragment, which then replaces the content of frame_layout.
        if (repeaterStatus != 1 && mGuideBridgeFragment != null) {
            mGuideBridgeFragment.setRepeaterStatus(repeaterStatus);
            switchFragment(mGuideBridgeFragment, R.id.frame_layout);
            configTv.setText("有线中继（AP）");
        }
    }

    @Override
    protected int getGuideNetTypeImage(int guideType) {
        // 247 also has a drawable although getSupportGuideTypes does not list it; any other type
        // logs an error and returns 0.
        int resId = 0;
        switch (guideType) {
            case 244:
                resId = R.drawable.ic_h_wantype_pppoe;
                break;
            case 243:
                resId = R.drawable.ic_h_wantype_dhcp;
                break;
            case 247:
                resId = R.drawable.ic_h_wantype_staticip;
                break;
            default:
                KLog.e("当前设备类型H，guideType = " + guideType + ";该配网类型不在支持的配网列表中，检查代码错误");
                break;
        }
        return resId;
    }
}
