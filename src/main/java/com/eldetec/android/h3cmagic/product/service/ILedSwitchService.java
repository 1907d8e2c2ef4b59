/*
 * Declares one getter for the LED switch screen class, or null when the product or router lacks
 * it.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface ILedSwitchService {
    Class<?> getLedSwitch();
}
