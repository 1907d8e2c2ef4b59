package com.eldetec.android.h3cmagic.entity.enums;

/**
 * 上传类型
 */
public enum LoadTypeEnum {
    /**
     * SINGLE and ALL decide how many files one upload run takes.
     */
    SINGLE,          // 单个上传
    ALL              // 全部上传
}
