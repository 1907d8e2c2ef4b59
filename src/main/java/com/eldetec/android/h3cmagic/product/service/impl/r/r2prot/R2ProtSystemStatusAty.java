/*
 * Gives the inherited system status screen a product icon, and this variant reuses the R200 state
 * logo.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r2prot;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.r.RSystemStatusAty;

public class R2ProtSystemStatusAty extends RSystemStatusAty {
    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_r_200;
    }
}
