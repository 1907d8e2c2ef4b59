/*
 * Lists upload file states, pairing each name string with an int code from 0 (NOT) to 4 (FAILED)
 * for storage or comparison.
 */
package com.eldetec.android.h3cmagic.entity.enums;

public enum LoadFileTypeEnum {
    NOT("NOT", 0),
    IN("IN", 1),
    SUSPEND("SUSPEND", 2),
    SUCCESS("SUCCESS", 3),
    FAILED("FAILED", 4);

    private String state;
    private int type;

    private LoadFileTypeEnum(String state, int type) {
        this.state = state;
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public int getType() {
        return type;
    }
}
