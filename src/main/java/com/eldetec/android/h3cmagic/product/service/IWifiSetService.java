/*
 * Declares one getter for the top-level Wi-Fi settings screen class, or null when the router lacks
 * every Wi-Fi capability.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface IWifiSetService {

    /**
     * 获取该产品的WiFi设置顶级页面Class
     */
    Class<?> getWifiSet();

}
