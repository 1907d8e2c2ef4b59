/*
 * Declares one getter for the computer-access screen class; the B product always returns null.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface IComputerAccessService {
    Class<?> getComputerAccess();
}
