/*
 * Declares one getter for the product's AbsAdvancedSetImpl; the B product returns a new
 * BAdvancedSet on each call.
 */
package com.eldetec.android.h3cmagic.product.service;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;

public interface IAdvancedSetService {
    AbsAdvancedSetImpl getAdvancedSetInstance();
}
