/*
 * Gives the inherited R-series system status screen the R300 status logo drawable as its product
 * icon.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r300;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.r.RSystemStatusAty;

public class R300SystemStatusAty extends RSystemStatusAty {
    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_r_300;
    }
}
