/*
 * Declares one getter for the phone-backup screen class; the B product always returns null.
 */
package com.eldetec.android.h3cmagic.product.service;

public interface IPhoneBackupService {
    Class<?> getPhoneBackup();
}
