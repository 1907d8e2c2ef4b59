/*
 * Gives the shared device user list the X3 router logo drawable as its default device icon.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class X3DeviceFragment extends AbsDeviceUserListFragment {
    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_x3;
    }

}
