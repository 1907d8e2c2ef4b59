/*
 * Gives the shared user-list fragment the h_200 router logo as its default device icon; all list
 * behaviour is inherited.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h.h200;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class H200DeviceFragment extends AbsDeviceUserListFragment {
    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_h_200;
    }
}
