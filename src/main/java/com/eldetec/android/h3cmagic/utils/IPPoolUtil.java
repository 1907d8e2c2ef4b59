package com.eldetec.android.h3cmagic.utils;

/**
 * Subnet arithmetic for the static address checks.
 */
public class IPPoolUtil {

    /**
     * The network address (start) and broadcast address (end) of the subnet of ip under mask,
     * e.g. 192.168.1.1 / 255.255.255.0 gives 192.168.1.0 and 192.168.1.255. Bad input gives two
     * empty strings, which equal no address.
     */
    public static Nets getEndIP(String ip, String mask) {
        long a = toLong(ip);
        long m = toLong(mask);
        if (a < 0 || m < 0) {
            return new Nets("", "");
        }
        long start = a & m;
        long end = start | (~m & 0xFFFFFFFFL);
        return new Nets(toText(start), toText(end));
    }

    /**
     * Read as the callers do: true when a and b are NOT in the same subnet under mask (or when an
     * address cannot be read), false when they are in the same one.
     */
    public static boolean checkSameSegment(String a, String b, String mask) {
        long x = toLong(a);
        long y = toLong(b);
        long m = toLong(mask);
        if (x < 0 || y < 0 || m < 0) {
            return true;
        }
        return (x & m) != (y & m);
    }

    private static long toLong(String ip) {
        int[] p = Validate.parse(ip);
        if (p == null) {
            return -1;
        }
        return ((long) p[0] << 24) | ((long) p[1] << 16) | ((long) p[2] << 8) | p[3];
    }

    private static String toText(long v) {
        return ((v >> 24) & 0xFF) + "." + ((v >> 16) & 0xFF) + "." + ((v >> 8) & 0xFF) + "." + (v & 0xFF);
    }
}
