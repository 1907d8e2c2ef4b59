/*
 * Maps a device's two numeric id strings to a ProductionType constant. It falls back to
 * PDT_TYPE_NULL for a missing device, a null or non-numeric id, or an unknown pair. The
 * no-argument forms use the cached current device.
 */
package com.eldetec.android.h3cmagic.utils;

import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.entity.Device;

/**
 * 用来判断获取不同设备的类型
 */

public class ProductUtil {

    public static ProductionType getDeviceTypeById(String typePdtId, String productSubTypeId) {
        ProductionType typePdt = ProductionType.PDT_TYPE_NULL;
        try {
            // Both strings must parse as ints; e.g. "4" and "2" give PDT_TYPE_R2_R2M, while "4"
            // and "x" fall back to PDT_TYPE_NULL.
            int typeId = Integer.parseInt(typePdtId);
            int seriesId = Integer.parseInt(productSubTypeId);
            typePdt = ProductionType.getProductionType(typeId, seriesId);
        } catch (NumberFormatException e) {
        }
        return typePdt;
    }

    public static ProductionType getDeviceType(Device device) {
        ProductionType typePdt = ProductionType.PDT_TYPE_NULL;
        if (device != null) {
            // The series id is used as the type id, and the product number as the sub-type id.
            String id = device.getGwPdtSeriesId();
            String num = device.getGwPdtNumber();
            typePdt = getDeviceTypeById(id, num);
        }
        return typePdt;
    }

    public static ProductionType getDeviceType() {
        Device device = DeviceCache.getDevice();
        return getDeviceType(device);
    }

    /**
     * Gives 0 when no device is cached or its ids are unknown, since PDT_TYPE_NULL has type id 0.
     */
    public static int getProductTypeId() {
        return getDeviceType().getProductTypeId();
    }

    public static int getProductTypeId(Device device) {
        return getDeviceType(device).getProductTypeId();
    }

}
