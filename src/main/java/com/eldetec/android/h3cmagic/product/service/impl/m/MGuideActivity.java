/*
 * Starts the common setup-guide flow with its own steps. Step one comes from MGuideStep1Fragment
 * and step two from Guide_2_M1_Fragment. The launch intent carries the device and guide type as
 * extras.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import android.content.Context;
import android.content.Intent;

import com.eldetec.android.h3cmagic.controller.user.local.guide.Guide_2_M1_Fragment;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.CommonGuideActivity;

public class MGuideActivity extends CommonGuideActivity {

    /**
     * Static launcher used by MFunctionServiceImpl.getGuideActivity, so callers need no Intent
     * handling.
     */
    public static void actionStart(Context context, Device device, int type) {
        Intent intent = new Intent(context, MGuideActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected AbsGuideStep1Fragment getStep1Fragment() {
        return MGuideStep1Fragment.newInstance(device);
    }

    @Override
    protected Guide_2_M1_Fragment getStep2Fragment() {
        // Builds the second step from the inherited device field, with the two positional flags
        // set to false and true.
        return Guide_2_M1_Fragment.newInstance(device, false, true);
    }
}
