/*
 * Declares one getter for the storage-backup screen class; the B product always returns null.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface IStorageBackupService {
    Class<?> getStorageBackup();
}
