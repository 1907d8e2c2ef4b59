/*
 * Gives the B5 device user list fragment the B5 router logo as its default device icon, its only
 * addition to the base list fragment.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b.b5;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class B5DeviceFragment extends AbsDeviceUserListFragment {

    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_b5;
    }
}
