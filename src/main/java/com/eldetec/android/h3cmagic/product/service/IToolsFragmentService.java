/*
 * Declares one getter for the product's AbsToolsFragment; the B product returns a new
 * BToolsFragment on each call.
 */
package com.eldetec.android.h3cmagic.product.service;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsToolsFragment;

public interface IToolsFragmentService {
    AbsToolsFragment getToolsFragment();
}
