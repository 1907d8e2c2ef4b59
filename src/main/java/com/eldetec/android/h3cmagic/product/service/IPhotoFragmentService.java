/*
 * Declares one getter for the product's AbsPhotoFragment; the B product returns a new
 * BPhotoFragment on each call.
 */
package com.eldetec.android.h3cmagic.product.service;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhotoFragment;

public interface IPhotoFragmentService {
    AbsPhotoFragment getPhotoFragment();
}
