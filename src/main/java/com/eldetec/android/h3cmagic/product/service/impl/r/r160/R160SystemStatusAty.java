/*
 * Gives the inherited system status screen the R160 state logo as its product icon.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r160;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.r.RSystemStatusAty;

public class R160SystemStatusAty extends RSystemStatusAty {
    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_r_160;
    }
}
