/*
 * Supplies the default device icon for the inherited user list fragment, and this variant reuses
 * the R200 router drawable.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r2prog;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class R2progDeviceFragment extends AbsDeviceUserListFragment {
    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_r_200;
    }
}
