/*
 * Declares one getter for the product's AbsDeviceFragment; the B product builds and initialises a
 * new one on each call.
 */
package com.eldetec.android.h3cmagic.product.service;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;

public interface IDeviceFragmentService {
    AbsDeviceFragment getDeviceFragment();
}
