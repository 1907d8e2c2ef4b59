/*
 * Declares one getter for the product's AbsStorageFragment; the B product always returns null.
 */
package com.eldetec.android.h3cmagic.product.service;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsStorageFragment;

public interface IStorageFragmentService {
    AbsStorageFragment getStorageFragment();
}
