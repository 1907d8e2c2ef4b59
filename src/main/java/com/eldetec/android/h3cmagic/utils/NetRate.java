/*
 * Turns a rate in bytes per second into a display number and unit, returned as a two-element
 * String array. One instance is created lazily with double-checked locking on a volatile field.
 * The working value and unit sit in static fields that every getMB call overwrites.
 */
package com.eldetec.android.h3cmagic.utils;

import java.math.BigDecimal;

public class NetRate {
    private static volatile NetRate netRate = null;
    private String[] result;
    private static double rate;
    private static String rateUnit;

    private NetRate() {
    }

    public static NetRate getNetRate() {
        if (netRate == null) {
            synchronized (NetRate.class) {
                if (netRate == null) {
                    netRate = new NetRate();
                }
            }
        }
        return netRate;
    }

    /**
     * Up to 999 the unit stays B/s. Above that the rate is divided by 1024 into KB/s, and from
     * 1000 KB/s it is divided again into MB/s. Values above 10 and below 100 keep one decimal,
     * values of 100 and above are truncated to an integer, and smaller KB or MB values keep two
     * decimals.
     */
    public String[] getMB(double rate_B) {
        BigDecimal bg1;
        BigDecimal bg;
        int rateInteger = 0;
        rate = rate_B;
        rateUnit = "B/s";
        if (rate > 999) {
            rate = rate / 1024.0;
            rateUnit = "KB/s";
            bg = new BigDecimal(rate);
            rate = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (rate > 10 && rate < 100) {
                // Rounds bg, the unrounded value, rather than the two-decimal result.
                rate = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else if (rate >= 100 && rate < 1000) {
                rateInteger = (int) rate;
            } else if (rate >= 1000) {
                rate = rate / 1024.0;
                rateUnit = "MB/s";
                bg1 = new BigDecimal(rate);
                rate = bg1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                if (rate > 10 && rate < 100) {
                    rate = bg1.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                } else if (rate >= 100) {
                    rateInteger = (int) rate;
                }
            }
        } else if (rate > 100) {
            rateInteger = (int) rate;
        } else {
            rate = new BigDecimal(rate / 1.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        // Examples: 50.25 gives "50.3","B/s"; 150000 gives 146.48 KB/s and so "146","KB/s";
        // 1048576 gives 1024 KB and then "1.0","MB/s".
        if (rate > 100) {
            result = new String[]{rateInteger + "", rateUnit};
        } else {
            result = new String[]{rate + "", rateUnit};
        }
        return result;
    }
}
