/*
 * Device user-list fragment for this product line that only overrides the default device icon with
 * this product's logo drawable.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class HDeviceFragment extends AbsDeviceUserListFragment {

    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_h_100;
    }
}
