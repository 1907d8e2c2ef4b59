/*
 * Declares one getter for the black/white screen class; the B product returns null when the
 * feature is unsupported.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface IBlackWhiteService {
    Class<?> getBlackWhite();
}
