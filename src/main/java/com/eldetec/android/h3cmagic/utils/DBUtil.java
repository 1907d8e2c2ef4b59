/*
 * Opens the single "H3CMagic" GeekDb at schema version 8 on first use, with DbUpdateManager
 * migrating older files. Double-checked locking on the volatile field stops concurrent first calls
 * from creating two instances.
 */
package com.eldetec.android.h3cmagic.utils;

import com.eldetec.android.geek.db.GeekDb;
import com.eldetec.android.h3cmagic.controller.BaseApplication;

public class DBUtil {

    private static volatile GeekDb geekDb;

    public static GeekDb getDb() {
        if (geekDb == null) {
            synchronized (GeekDb.class) {
                if (geekDb == null) {
                    geekDb = GeekDb.create(BaseApplication.getContext(), "H3CMagic", false, 8, new DbUpdateManager());
                }
            }
        }
        return geekDb;
    }
}
