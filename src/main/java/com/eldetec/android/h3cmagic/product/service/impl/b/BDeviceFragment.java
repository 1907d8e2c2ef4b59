/*
 * Reuses the shared device user list screen for B products, supplying only the B router logo as
 * the default device icon.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class BDeviceFragment extends AbsDeviceUserListFragment {
    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_b1;
    }
}
