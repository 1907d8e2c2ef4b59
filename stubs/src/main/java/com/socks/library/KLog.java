/*
 * Stand-in for KLog (com.socks.library.KLog): a small working replacement of the members this app
 * calls, written from its callers. Logs through android.util.Log.
 */
package com.socks.library;

import android.util.Log;

public class KLog {

    /** android.util.Log drops what goes past about 4000 characters, so longer text is split. */
    private static final int MAX_LENGTH = 4000;

    private static volatile boolean isShowLog = true;

    /**
     * Turns logging on or off (on until told otherwise).
     */
    public static void init(boolean showLog) {
        isShowLog = showLog;
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    /**
     * Logs under the simple name of the calling class.
     */
    public static void e(String msg) {
        print(Log.ERROR, callerTag(), msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (!isShowLog) return;
        String text = msg == null ? "null" : msg;
        for (int start = 0; start < text.length() || start == 0; start += MAX_LENGTH) {
            Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
            if (text.length() == 0) break;
        }
    }

    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] callerTag, [1] the KLog method, [2] its caller.
        if (stack.length > 2) {
            String className = stack[2].getClassName();
            String simple = className.substring(className.lastIndexOf('.') + 1);
            int inner = simple.indexOf('$');
            return inner > 0 ? simple.substring(0, inner) : simple;
        }
        return "KLog";
    }
}
