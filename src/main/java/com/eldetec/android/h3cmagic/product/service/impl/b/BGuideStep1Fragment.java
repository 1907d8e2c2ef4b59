/*
 * Supplies the first guide page for B products. A factory stores the Device as a serialized
 * fragment argument, and an override maps each guide type code to the image for its B connection
 * type.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b;

import android.os.Bundle;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.CommonGuideStep1Fragment;
import com.socks.library.KLog;

/**
 * 配网引导第一页
 */
public class BGuideStep1Fragment extends CommonGuideStep1Fragment{

    /**
     * Putting the Device into the arguments Bundle, rather than passing it to a constructor, lets
     * Android restore it when the fragment is recreated.
     */
    public static AbsGuideStep1Fragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        CommonGuideStep1Fragment fragment = new BGuideStep1Fragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only five codes map to images; for example, 244 returns R.drawable.ic_b_wantype_pppoe. Any
     * other code is logged as an error and yields 0, which is not a valid resource id.
     */
    @Override
    protected int getGuideNetTypeImage(int guideType) {
        int imageId = 0;
        switch (guideType) {
            case 247:
                imageId = R.drawable.ic_b_wantype_staticip;
                break;
            case 244:
                imageId = R.drawable.ic_b_wantype_pppoe;
                break;
            case 243:
                imageId = R.drawable.ic_b_wantype_dhcp;
                break;
            case 246:
                imageId = R.drawable.ic_b_wantype_repeater;
                break;
            case 241:
                imageId = R.drawable.ic_b_wantype_bridge;
                break;
            default:
                KLog.e("guide", "当前设备类型为B，guideType = " + guideType + ";该配网类型不在支持的配网列表中，检查代码错误");
                imageId = 0;
                break;
        }
        return imageId;
    }
}
