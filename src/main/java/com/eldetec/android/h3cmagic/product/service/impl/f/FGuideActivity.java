/*
 * Network-setup guide for F devices. actionStart packs the device and result type into an Intent
 * and launches this activity. The inherited guide flow then asks for the cover, step 1 and step 2
 * fragments and a picture for each step. F has no third step, and no position can be skipped.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import android.content.Context;
import android.content.Intent;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.controller.user.local.guide.GuideCoverFragment;
import com.eldetec.android.h3cmagic.controller.user.local.guide.Guide_2_M1_Fragment;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;

/**
 * F设备的配网Activity
 */
public class FGuideActivity extends AbsGuideActivity {

    public static void actionStart(Context mContext, Device mDevice, int guideRresultType) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so mContext should be an Activity context for
        // startActivity to succeed.
        Intent intent = new Intent(mContext, FGuideActivity.class);
        intent.putExtra("device", mDevice);
        intent.putExtra("type", guideRresultType);
        mContext.startActivity(intent);
    }

    @Override
    protected boolean getCanSkip(int position) {
        return false;
    }

    @Override
    protected boolean hasStep3() {
        return false;
    }

    @Override
    protected GuideCoverFragment getConverFragment() {
        return GuideCoverFragment.newInstance(device);
    }

    @Override
    protected AbsGuideStep1Fragment getStep1Fragment() {
        return FGuideStep1Fragment.newInstance(device);
    }

    @Override
    protected Guide_2_M1_Fragment getStep2Fragment() {
        return Guide_2_M1_Fragment.newInstance(device);
    }

    @Override
    protected int getGuideStepImage(int position) {
        // Positions 1 to 3 each map to their own image. Any other position, such as 0 or 4, falls
        // back to the first image.
        switch (position) {
            case 1:
                return R.mipmap.ic_guide_f_1;
            case 2:
                return R.mipmap.ic_guide_f_2;
            case 3:
                return R.mipmap.ic_guide_f_3;
            default:
                return R.mipmap.ic_guide_f_1;
        }
    }
}
