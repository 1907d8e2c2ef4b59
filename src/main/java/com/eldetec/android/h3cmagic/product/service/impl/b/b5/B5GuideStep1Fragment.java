/*
 * Supplies the first step of the B5 setup guide: which network guide types are offered, which is
 * the default, and the picture for each. The factory stores the device in the fragment arguments
 * under "device". Types 243, 244, 247 and 241 are offered, in that order, and 243 is the default.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b.b5;

import android.os.Bundle;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.CommonGuideStep1Fragment;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class B5GuideStep1Fragment extends CommonGuideStep1Fragment {

    public static AbsGuideStep1Fragment newInstance(Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        CommonGuideStep1Fragment fragment = new B5GuideStep1Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected List<Integer> getSupportGuideTypes() {
        List<Integer> supports = new ArrayList<>();
        // The list order is the order of the adds. 246 has a picture below but is not offered.
        supports.add(243);
        supports.add(244);
        supports.add(247);
        supports.add(241);
        return supports;
    }

    @Override
    protected int getDefaultGuideType() {
        // The default must be a type in the supported list; 243 is first there and maps to the
        // DHCP picture.
        return 243;
    }

    @Override
    protected int getGuideNetTypeImage(int guideType) {
        int rtn = 0;
        switch (guideType) {
            case 241:
                rtn = R.drawable.ic_b5_wantype_bridge;
                break;
            case 243:
                rtn = R.drawable.ic_b5_wantype_dhcp;
                break;
            case 244:
                rtn = R.drawable.ic_b5_wantype_pppoe;
                break;
            case 246:
                rtn = R.drawable.ic_b5_wantype_repeater;
                break;
            case 247:
                rtn = R.drawable.ic_b5_wantype_staticip;
                break;
            // Any other type, for example 245, is logged as an error and returns 0 instead of a
            // drawable id.
            default:
                KLog.e("guide", "当前设备类型为B，guideType = " + guideType + ";该配网类型不在支持的配网列表中，检查代码错误");
                break;
        }
        return rtn;
    }
}
