/*
 * Launches the common setup-guide flow with the H200 first-step fragment plugged in.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h.h200;

import android.content.Context;
import android.content.Intent;

import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.CommonGuideActivity;

public class H200GuideActivity extends CommonGuideActivity {

    /**
     * Static launcher so callers need not build the Intent themselves.
     */
    public static void actionStart(Context context, Device device, int type) {
        Intent intent = new Intent(context, H200GuideActivity.class);
        // The device goes in as an Intent extra, so Device must be Serializable or Parcelable for
        // putExtra to accept it.
        intent.putExtra("device", device);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected AbsGuideStep1Fragment getStep1Fragment() {
        // device here is the inherited field, not a parameter.
        return H200GuideStep1Fragment.newInstance(device);
    }
}
