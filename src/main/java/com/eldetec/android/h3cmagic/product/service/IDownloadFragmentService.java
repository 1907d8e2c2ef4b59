/*
 * Declares one getter for the product's AbsDownloadFragment; callers can receive null, which the B
 * product always returns.
 */
package com.eldetec.android.h3cmagic.product.service;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDownloadFragment;

public interface IDownloadFragmentService {
    AbsDownloadFragment getDownloadFragment();
}
