/*
 * Checked exception for punycode errors, with an optional message describing the failure.
 */
package com.eldetec.android.h3cmagic.utils.punycode;

import java.io.Serializable;

public class PunyException extends Exception implements Serializable{
	public PunyException() { }
    public PunyException(String message) { super(message); }
}
