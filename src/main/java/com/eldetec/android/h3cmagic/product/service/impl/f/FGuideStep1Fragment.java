/*
 * First guide step for F devices. newInstance stores the device in the fragment arguments. The
 * overrides limit setup types to the single value 246, which is also the default and the only type
 * with a picture. The step shows the F-specific config layout instead of the general one and does
 * nothing after network setup or bridging.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import android.os.Bundle;
import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class FGuideStep1Fragment extends AbsGuideStep1Fragment {

    public static AbsGuideStep1Fragment newInstance(Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        FGuideStep1Fragment fragment = new FGuideStep1Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected List<Integer> getSupportGuideTypes() {
        // A new list is built on each call, so callers can change it without affecting later
        // calls.
        List<Integer> guideTypes = new ArrayList<>();
        guideTypes.add(246);
        return guideTypes;
    }


    @Override
    protected void initData() {
        // Both visibilities are set so that the F layout is the only config layout shown.
        layoutConfigF.setVisibility(View.VISIBLE);
        layoutConfig.setVisibility(View.GONE);
    }

    @Override
    protected int getDefaultGuideType() {
        return 246;
    }

    @Override
    protected void handleAfterNetSet() {
    }

    @Override
    protected void handleAfterBridge(int selectBridgedType) {
    }

    @Override
    protected int getGuideNetTypeImage(int netTypeValue) {
        // Any type other than 246 logs an error and returns 0, which is not a valid drawable id.
        switch (netTypeValue) {
            case 246:
                return R.drawable.ic_f_wantype_repeater;
            default:
                KLog.e("guide", "当前设备类型F，guideType = " + netTypeValue + ";该配网类型不在支持的配网列表中，检查代码错误");
                break;
        }
        return 0;
    }

}
