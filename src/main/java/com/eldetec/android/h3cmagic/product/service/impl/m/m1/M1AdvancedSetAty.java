/*
 * Advanced-settings screen for the M1 model: it points help at a bundled asset page and acts as
 * its own advanced-settings implementation.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m.m1;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.product.service.impl.m.MAdvancedSetAty;

public class M1AdvancedSetAty extends MAdvancedSetAty {

    @Override
    public String getHelpUrl() {
        return "file:///android_asset/question_M1.html";
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        return this;
    }

}
