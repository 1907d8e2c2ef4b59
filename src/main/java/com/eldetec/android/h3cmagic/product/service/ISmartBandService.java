/*
 * Declares one getter for the smart bandwidth screen class, or null when the router does not
 * report support for it.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface ISmartBandService {
    Class<?> getSmartBand();
}
