/*
 * Supplies the M device's settings for the first step of the setup guide: which guide types it
 * offers, its default type, the image for each type, and how the shared step reacts after network
 * or bridge setup. The base class calls these hooks. newInstance stores the Device in the fragment
 * arguments under "device" so the base class can read it back.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import android.os.Bundle;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class MGuideStep1Fragment extends AbsGuideStep1Fragment {

    /**
     * Use this instead of the constructor so the Device travels in the arguments Bundle, which
     * Android restores when it recreates the fragment.
     */
    public static AbsGuideStep1Fragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        MGuideStep1Fragment fragment = new MGuideStep1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 242: bridge guide, 245: PPPoE guide
    @Override
    protected List<Integer> getSupportGuideTypes() {
        List<Integer> supports = new ArrayList<>();
        supports.add(242);
        supports.add(245);
        return supports;
    }

    @Override
    protected int getDefaultGuideType() {
        return 242;
    }

    @Override
    protected void handleAfterNetSet() {
        // Acts only when the PPPoE sub-fragment exists; otherwise the label is left unchanged too.
        if(mGuidePppoeFragmentM!=null){
            mGuidePppoeFragmentM.setMsg(mBroadBandId,mBroadBandPsd);
            configTv.setText("连接上级路由器（推荐）");
        }
    }

    @Override
    protected void handleAfterBridge(int repeaterStatus) {
        // Status 1 only resets the label. Any other status is passed to the bridge sub-fragment
        // before that fragment is switched into frame_layout.
        if(repeaterStatus==1){
            configTv.setText("连接上级路由器（推荐）");
        }else{
            mGuideBridgeFragmentM.setRepeaterStatus(repeaterStatus);
            configTv.setText("连接上级路由器（推荐）");
            switchFragment(mGuideBridgeFragmentM, R.id.frame_layout);
        }
    }

    @Override
    protected int getGuideNetTypeImage(int guideType) {
        // An unsupported type falls to default, is logged and returns 0, so callers get no
        // drawable; keep this switch in step with getSupportGuideTypes.
        int resId=0;
        switch (guideType){
            case 242:
                resId= R.drawable.ic_m_wantype_guide_bridge;
                break;

            case 245:
                resId= R.drawable.ic_m_wantype_guide_pppoe;
                break;

            default:
                KLog.e("当前设备类型M，guideType = "+guideType+";该配网类型不在支持的配网列表中，检查代码错误");
                break;
        }
        return resId;
    }
}
