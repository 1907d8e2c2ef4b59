/*
 * Gives the inherited system status screen the default state logo; everything else is taken from
 * the parent screen.
 */
package com.eldetec.android.h3cmagic.product.service.impl.def;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.b.BSystemStatusAty;

/**
 * 系统界面
 */
public class DefSystemStatusAty extends BSystemStatusAty {


    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_default;
    }

}
