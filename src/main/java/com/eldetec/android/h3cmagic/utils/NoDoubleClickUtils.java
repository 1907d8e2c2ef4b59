/*
 * Rejects taps that come within 500 ms of the previous one, using one timestamp shared by the
 * whole app.
 */
package com.eldetec.android.h3cmagic.utils;

public class NoDoubleClickUtils {
    private static long lastClickTime;
    private final static int SPACE_TIME = 500;

    /**
     * Resetting the timestamp to zero makes the next call return false.
     */
    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    /**
     * Every call updates the timestamp, whether or not it counts as a double click. For example,
     * taps at 1000, 1400 and 1800 ms after a reset give false, true and true, since each gap is
     * 400 ms.
     */
    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDoubleClick;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isDoubleClick = false;
        } else {
            isDoubleClick = true;

        }
        lastClickTime = currentTime;
        return isDoubleClick;
    }

}
