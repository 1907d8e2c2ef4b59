package com.eldetec.android.h3cmagic.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Device identity and MAC address text.
 */
public class AppUtil {

    private static final Pattern MAC = Pattern.compile("^([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$");

    /**
     * A uuid stable for this device: derived from ANDROID_ID, random when there is none.
     */
    public static String getDeviceUuid(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(androidId)) {
            return UUID.randomUUID().toString();
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
    }

    /**
     * True when the text is a MAC address: 12 hex digits, in pairs optionally split by ':' or '-'.
     */
    public static boolean checkMAC(String mac) {
        return !TextUtils.isEmpty(mac) && MAC.matcher(mac.trim()).matches();
    }

    /**
     * A MAC address in the form the router takes: "AA:BB:CC:DD:EE:FF".
     */
    public static String formatStringMac(String mac) {
        if (mac == null) {
            return null;
        }
        String hex = mac.trim().replace(":", "").replace("-", "").toUpperCase();
        if (hex.length() != 12) {
            return mac.trim();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) sb.append(':');
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
