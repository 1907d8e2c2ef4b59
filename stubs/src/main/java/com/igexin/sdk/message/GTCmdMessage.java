/*
 * Stand-in for the Getui push SDK's GTCmdMessage (the service cannot be had here): a plain holder of
 * the members this app calls, written from its callers.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * Result of a command, told apart by its action code (10006 feedback, 10009 set tag).
 */
public class GTCmdMessage implements Serializable {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + "}";
    }
}
