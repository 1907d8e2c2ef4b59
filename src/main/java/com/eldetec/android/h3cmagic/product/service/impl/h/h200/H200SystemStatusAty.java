/*
 * Gives HSystemStatusAty the h_200 state logo as its product icon and inherits all other status
 * behaviour.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h.h200;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.h.HSystemStatusAty;

public class H200SystemStatusAty extends HSystemStatusAty {

    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_h_200;
    }
}
