/*
 * Guide activity for this product line. actionStart puts the device and type into an Intent under
 * the keys "device" and "type" and starts this activity. The first guide step is an
 * HGuideStep1Fragment built from the inherited device field.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import android.content.Context;
import android.content.Intent;

import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.CommonGuideActivity;

public class HGuideActivity extends CommonGuideActivity {
    /**
     * Start guide Activity
     */
    public static void actionStart(Context from, Device device, int type) {
        Intent intent = new Intent(from, HGuideActivity.class);
        // putExtra needs Device to be Serializable or Parcelable; HGuideStep1Fragment also stores
        // it with putSerializable.
        intent.putExtra("device", device);
        intent.putExtra("type", type);
        from.startActivity(intent);
    }

    @Override
    protected AbsGuideStep1Fragment getStep1Fragment() {
        return HGuideStep1Fragment.newInstance(device);
    }
}
