/*
 * Declares one getter for the optimization screen class, or null when the connected router does
 * not offer it.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface IOptimizationService {
    Class<?> getOptimization();
}
