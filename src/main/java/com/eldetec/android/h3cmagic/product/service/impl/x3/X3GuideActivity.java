/*
 * Hosts the X3 setup guide by reusing the common guide flow and choosing only its fragments. Step
 * 1 is the X3 fragment and step 2 is the shared step 2 fragment. Callers start it through
 * actionStart, which packs the device and the guide type into the Intent.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import android.content.Context;
import android.content.Intent;

import com.eldetec.android.h3cmagic.controller.user.local.guide.Guide_2_M1_Fragment;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.CommonGuideActivity;

public class X3GuideActivity extends CommonGuideActivity {
    /**
     * The device goes into the Intent under "device" and the guide type under "type". No new-task
     * flag is added, so context is expected to be an Activity.
     */
    public static void actionStart(Context context, Device device,int type) {
        Intent intent = new Intent(context, X3GuideActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected AbsGuideStep1Fragment getStep1Fragment() {
        // Both steps are built from the device field inherited from the common guide activity.
        return X3GuideStep1Fragment.newInstance(device);
    }

    @Override
    protected Guide_2_M1_Fragment getStep2Fragment() {
        return Guide_2_M1_Fragment.newInstance(device);
    }
}
