/*
 * Points the B5 advanced settings help at a bundled asset page.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b.b5;

import com.eldetec.android.h3cmagic.product.service.impl.b.BAdvancedSet;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;

public class B5AdvancedSet extends BAdvancedSet {
    @Override
    public String getHelpUrl() {
        return "file:///android_asset/question_B5.html";
    }

	@Override
	public AbsAdvancedSetImpl getAdvancedSetInstance() {
		// Returns this same object, so callers reuse it and get no new instance.
		return this;
	}
}
