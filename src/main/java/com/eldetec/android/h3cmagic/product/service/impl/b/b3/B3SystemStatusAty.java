/*
 * Makes the B-series system status screen show the B3 state logo as its product icon.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b.b3;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.b.BSystemStatusAty;

public class B3SystemStatusAty extends BSystemStatusAty {
    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_b3;
    }
}
