/*
 * Declares one getter for the smart mesh screen class, or null when the router does not report
 * mesh support.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface ISmartMeshService {
    Class<?> getSmartMesh();
}
