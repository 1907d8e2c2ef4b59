/*
 * Gives the inherited system status screen the ic_state_logo_r_pro drawable as its product icon.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r2pro;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.r.RSystemStatusAty;

public class R2ProSystemStatusAty extends RSystemStatusAty {
    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_r_pro;
    }
}
