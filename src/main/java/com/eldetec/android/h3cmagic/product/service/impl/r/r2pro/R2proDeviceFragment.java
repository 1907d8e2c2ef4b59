/*
 * Supplies the ic_router_logo_r_pro drawable as the default device icon that the inherited user
 * list fragment shows.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r2pro;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class R2proDeviceFragment extends AbsDeviceUserListFragment {
    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_r_pro;
    }
}
