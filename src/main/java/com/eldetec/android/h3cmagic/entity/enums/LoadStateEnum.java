package com.eldetec.android.h3cmagic.entity.enums;

/**
 * 后台上传\下载 状态
 */
public enum LoadStateEnum {
    /**
     * Manual and automatic pause or start are kept as separate states.
     */
    START,           // 开始上传\下载
    STOP,            // 暂停上传\下载 (手动暂停)
    CLOSE,           // 关闭上传\下载
    STOP_AUTO,       // 暂停上传\下载 (自动暂停)
    START_AUTO       // 开始上传\下载 (自动开始)
}
