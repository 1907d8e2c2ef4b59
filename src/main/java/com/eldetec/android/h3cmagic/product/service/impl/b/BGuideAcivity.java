/*
 * Specialises the common guide activity for B products. A static launcher packs the Device and the
 * type into intent extras under "device" and "type", and the first step is a BGuideStep1Fragment
 * built from the inherited device field.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b;

import android.content.Context;
import android.content.Intent;

import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.CommonGuideActivity;

public class BGuideAcivity extends CommonGuideActivity {

    public static void actionStart(Context from, Device device, int deviceType) {
        Intent intent = new Intent(from, BGuideAcivity.class);
        intent.putExtra("device", device);
        intent.putExtra("type", deviceType);
        from.startActivity(intent);
    }

    @Override
    protected AbsGuideStep1Fragment getStep1Fragment() {
        return BGuideStep1Fragment.newInstance(device);
    }
}
