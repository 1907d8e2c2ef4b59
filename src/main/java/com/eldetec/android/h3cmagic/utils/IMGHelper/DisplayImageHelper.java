/*
 * Describes one image source: URLs per type, request parameter maps, a fallback resource id, a
 * signature, and a file type. It is Serializable, so every implementation's non-transient fields
 * must be serializable too.
 */
package com.eldetec.android.h3cmagic.utils.IMGHelper;

import java.io.Serializable;
import java.util.Map;

public interface DisplayImageHelper extends Serializable {
    String getImageUrl(int type);
    Map getParams();
    Map getRemoteParams();
    String getLoadUrl();
    int getResourceId();
    String getSignature();
    int getFileType();
}
