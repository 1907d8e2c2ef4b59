/*
 * Supplies the shared device user list with its default device icon, the R300 router logo
 * drawable, and inherits everything else.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r300;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class R300DeviceFragment extends AbsDeviceUserListFragment {
    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_r_300;
    }
}
