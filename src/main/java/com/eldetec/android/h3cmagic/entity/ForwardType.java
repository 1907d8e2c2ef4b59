/*
 * Integer codes for forwarding types, held as static constants. The values are sparse hex. For
 * example, ROUTER_CONFIG is 0x15 (21), and the storage, disk, password and device codes run
 * consecutively from 0x65 to 0x6a.
 */
package com.eldetec.android.h3cmagic.entity;

public class ForwardType {

    /**
     *  设置转发类型！
     */
    public static final int ROUTER_INFO         = 0x00;
    public static final int ROUTER_CONTRL       = 0x02;
    public static final int ROUTER_PWD_CHECK    = 0x04;
    public static final int ROUTER_NAME         = 0x05;

    public static final int ROUTER_CONFIG       = 0x15;
    public static final int STORAGE_CONTROL     = 0x65;

    public static final int DISK_LOCK_CHECK     = 0x66;

    public static final int DISK_LOCK_STATE     = 0x67;

    public static final int PASSWORD_SYNCFLAG   = 0x68;

    public static final int DEVICE_INFO         = 0x69;

    public static final int CHANGEDEVICESTATUS  = 0x6a;
}
