/*
 * Declares one getter for the storage settings screen class; the B product always returns null.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface IStorageSetService {
    Class<?> getStorageSet();
}
