/*
 * Returns the phone's Wi-Fi MAC as text. It reads the wlan0 network interface first, then falls
 * back to the Wi-Fi service's connection info, and gives "" if both fail.
 */
package com.eldetec.android.h3cmagic.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * This phone's Wi-Fi MAC address, to mark the phone in the router's device list.
 */
public class WifiUtil {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile WifiUtil instance;

    private WifiUtil() {
    }

    public static WifiUtil getInstance() {
        if (instance == null) {
            synchronized (WifiUtil.class) {
                // Checked again under the lock so two threads that both passed the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new WifiUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The MAC of wlan0 in upper case "AA:BB:CC:DD:EE:FF", or "" when it cannot be read.
     */
    public String getMac(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    // Break rather than continue: a wlan0 with no address ends the search and
                    // moves to the fallback.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) sb.append(':');
                    // Colons go between bytes, and each byte becomes two upper-case hex digits,
                    // e.g. {0x0A, 0xFF} gives "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        try {
            // Any exception here, such as from a null context, is swallowed and the method returns
            // "".
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress().toUpperCase();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
