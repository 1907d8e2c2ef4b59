/*
 * Declares one getter for the timing settings screen class, or null when no timing capability
 * applies.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface ITimingSetService {
    Class<?> getTimingSet();
}
