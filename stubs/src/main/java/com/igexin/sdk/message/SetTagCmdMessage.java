/*
 * Stand-in for the Getui push SDK's SetTagCmdMessage (the service cannot be had here): a plain
 * holder of the members this app calls, written from its callers.
 */
package com.igexin.sdk.message;

/**
 * Result of setting tags, delivered with action {@link #ACTION}; code is a decimal string.
 */
public class SetTagCmdMessage extends GTCmdMessage {

    public static final int ACTION = 10009;

    private final String sn;
    private final String code;

    public SetTagCmdMessage(String sn, String code) {
        super(ACTION);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
