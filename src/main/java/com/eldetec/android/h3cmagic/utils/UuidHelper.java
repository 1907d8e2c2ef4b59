/*
 * Caches a device UUID read from a file on one background thread; getDevUuid returns the cached
 * value, or else schedules a check and returns AppUtil's UUID directly.
 */
package com.eldetec.android.h3cmagic.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UuidHelper {
    private static ExecutorService service = Executors.newSingleThreadExecutor();
    private static volatile String devUuid = "";

    public static void checkDevUuid(final Context context) {
        service.submit(new Runnable() {
            @Override
            public void run() {
                String readUuid = FileUtil.readUuid();
                // When no UUID is stored, the generated one is saved but not cached, so the next
                // getDevUuid call triggers another read.
                if (TextUtils.isEmpty(readUuid)) {
                    FileUtil.saveUuid(AppUtil.getDeviceUuid(context));
                } else {
                    devUuid = readUuid;
                }
            }
        });
    }

    public static String getDevUuid(Context context) {
        if (TextUtils.isEmpty(devUuid)) {
            checkDevUuid(context);
            return AppUtil.getDeviceUuid(context);
        } else {
            return devUuid;
        }
    }
}
