/*
 * Contract for fetching access-user speeds for a handle string, asynchronously.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

public interface IAccessUserSpeedAnalysis {
    public void getAccessUserSpeed(String handleStr, IAccessUserSpeedCallback callback);
}
