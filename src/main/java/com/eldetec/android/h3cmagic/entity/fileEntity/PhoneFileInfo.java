/*
 * Empty abstract serializable base type with no members or behaviour.
 */
package com.eldetec.android.h3cmagic.entity.fileEntity;

import java.io.Serializable;

public abstract class PhoneFileInfo implements Serializable {
}
