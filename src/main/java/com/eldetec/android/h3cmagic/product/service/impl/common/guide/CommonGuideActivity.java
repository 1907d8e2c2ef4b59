/*
 * Launches the common wizard and tells the shared base activity which screens to use: a cover,
 * CommonGuideStep1Fragment for the network mode, Guide_2_M1_Fragment as step 2, and a third step.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.guide;

import android.content.Context;
import android.content.Intent;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.controller.user.local.guide.GuideCoverFragment;
import com.eldetec.android.h3cmagic.controller.user.local.guide.Guide_2_M1_Fragment;
import com.eldetec.android.h3cmagic.entity.Device;

public class CommonGuideActivity extends AbsGuideActivity {

    /**
     * Puts the device and type into the intent under the keys "device" and "type".
     */
    public static void actionStart(Context context, Device device, int type) {
        Intent intent = new Intent(context, CommonGuideActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected GuideCoverFragment getConverFragment() {
        return GuideCoverFragment.newInstance(device);
    }

    @Override
    protected AbsGuideStep1Fragment getStep1Fragment() {
        return CommonGuideStep1Fragment.newInstance(device);
    }

    @Override
    protected Guide_2_M1_Fragment getStep2Fragment() {
        return Guide_2_M1_Fragment.newInstance(device);
    }

    @Override
    protected boolean hasStep3() {
        return true;
    }

    @Override
    protected int getGuideStepImage(int step) {
        int imgRes = R.mipmap.ic_guide_1;
        switch (step) {
            case 2:
                imgRes = R.mipmap.ic_guide_2;
                break;
            case 3:
                imgRes = R.mipmap.ic_guide_3;
                break;
        }
        return imgRes;
    }

    @Override
    protected boolean getCanSkip(int step) {
        return step == 2;
    }
}
