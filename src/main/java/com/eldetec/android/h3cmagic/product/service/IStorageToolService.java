package com.eldetec.android.h3cmagic.product.service;

/**
 * 存储工具service类
 */

public interface IStorageToolService extends IComputerAccessService , IStorageSetService , IStorageBackupService , IPhoneBackupService{

}
