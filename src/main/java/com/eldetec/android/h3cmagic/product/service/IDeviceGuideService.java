/*
 * Declares one call that launches the product's setup guide for a Device, given a type and an
 * activity code.
 */
package com.eldetec.android.h3cmagic.product.service;

import android.content.Context;

import com.eldetec.android.h3cmagic.entity.Device;

public interface IDeviceGuideService {
    public void getGuideActivity(Context act, Device device, int type, int activityCode);
}
