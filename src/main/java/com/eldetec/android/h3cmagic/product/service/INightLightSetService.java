/*
 * Declares one getter for the night-light screen class; the B product always returns null.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface INightLightSetService {
    Class<?> getNightLightAty();
}
