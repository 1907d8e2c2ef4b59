/*
 * Declares one getter for the WAN settings screen class, or null when no connection-mode
 * capability applies.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface IWansetService {
    Class<?> getWanSet();
}
