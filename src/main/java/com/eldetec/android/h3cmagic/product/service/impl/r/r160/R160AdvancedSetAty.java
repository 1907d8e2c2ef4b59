/*
 * Points the R160 advanced settings screen at a help page that is bundled in the app's assets.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r160;

import com.eldetec.android.h3cmagic.product.service.impl.r.RAdvancedSetAty;

public class R160AdvancedSetAty extends RAdvancedSetAty {
    @Override
    public String getHelpUrl() {
        return "file:///android_asset/question_R160.html";
    }
}
