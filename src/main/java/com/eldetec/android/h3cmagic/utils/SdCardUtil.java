package com.eldetec.android.h3cmagic.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app may write to the phone's shared storage.
 */
public class SdCardUtil {

    /**
     * True when the storage is mounted and the write permission is granted.
     */
    public static boolean checkSdCardWritePermission(Context context) {
        if (context == null) {
            return false;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
