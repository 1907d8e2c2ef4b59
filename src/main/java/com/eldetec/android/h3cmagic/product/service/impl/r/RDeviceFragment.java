/*
 * Device user list fragment for this router family; it differs from its base class only in the
 * default device icon it shows.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class RDeviceFragment extends AbsDeviceUserListFragment {
    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_r2_plus;
    }
}
