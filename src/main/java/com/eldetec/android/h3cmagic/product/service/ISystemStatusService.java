/*
 * Declares one getter for the product's system status screen class; the B product always returns
 * BSystemStatusAty.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface ISystemStatusService {
    Class<?> getSystemStatus();
}
