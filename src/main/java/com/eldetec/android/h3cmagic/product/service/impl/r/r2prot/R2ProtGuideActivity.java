/*
 * A setup guide activity that keeps the flow of CommonGuideActivity but swaps in its own second
 * step, and it provides a static helper that launches it.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r2prot;

import android.content.Context;
import android.content.Intent;

import com.eldetec.android.h3cmagic.controller.user.local.guide.Guide_2_M1_Fragment;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.CommonGuideActivity;

public class R2ProtGuideActivity extends CommonGuideActivity {
    @Override
    protected Guide_2_M1_Fragment getStep2Fragment() {
        // Step 2 is a Guide_2_M1_Fragment built from the inherited device with all three boolean
        // options set to false.
        return Guide_2_M1_Fragment.newInstance(device, false, false, false);
    }

    /**
     * Builds an explicit intent for this activity and starts it from the given context.
     */
    public static void actionStart(Context from, Device device, int type) {
        Intent intent = new Intent(from, R2ProtGuideActivity.class);
        // Putting device as an intent extra compiles only because Device is Serializable or
        // Parcelable, so changing that type can break this call.
        intent.putExtra("device", device);
        intent.putExtra("type", type);
        from.startActivity(intent);
    }
}
