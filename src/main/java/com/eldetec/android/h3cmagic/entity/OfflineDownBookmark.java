/*
 * Holds one bookmarked website and hands it to the image loader through the DisplayImageHelper
 * interface. The icon address comes from iconUrl when it is set, and otherwise StringUtil derives
 * one from websiteUrl. Two bookmarks count as the same when their websiteId matches, so hash-based
 * collections keep at most one entry per id.
 */
package com.eldetec.android.h3cmagic.entity;

import android.text.TextUtils;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayImageHelper;
import com.eldetec.android.h3cmagic.utils.StringUtil;

import java.util.Map;

public class OfflineDownBookmark implements DisplayImageHelper {
    private int websiteId ;
    private String websiteName ;
    private String websiteUrl ;
    private String iconUrl ;

    public int getWebsiteId() {
        return websiteId;
    }

    public void setWebsiteId(int websiteId) {
        this.websiteId = websiteId;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public OfflineDownBookmark(int websiteId, String websiteName) {
        this.websiteId = websiteId;
        this.websiteName = websiteName;
    }

    public OfflineDownBookmark() {
    }

    public OfflineDownBookmark(int websiteId) {
        this.websiteId = websiteId;
    }

    @Override
    public String getLoadUrl() {
        // TextUtils.isEmpty treats null and "" alike, so an unset icon falls back to the icon that
        // StringUtil derives from the site address.
        return TextUtils.isEmpty(iconUrl) ? StringUtil.getWebsiteIcon(websiteUrl) : iconUrl ;
    }

    @Override
    public String getImageUrl(int thumbnail) {
        return TextUtils.isEmpty(iconUrl) ? StringUtil.getWebsiteIcon(websiteUrl) : iconUrl ;
    }

    @Override
    public int getResourceId() {
        return R.drawable.ic_other;
    }

    @Override
    public int getFileType() {
        // Fixed type code for every bookmark, unlike the task classes, which store theirs.
        return 3;
    }

    @Override
    public String getSignature() {
        // Reuses the display URL as the cache signature, so a changed iconUrl or websiteUrl gives
        // a new signature.
        return getImageUrl(0);
    }

    @Override
    public Map getRemoteParams() {
        return null;
    }

    @Override
    public Map getParams() {
        return null;
    }

    public boolean hasIconUrl() {
        return !TextUtils.isEmpty(iconUrl);
    }

    /**
     * Only websiteId is compared. Name, URL and icon play no part, so a renamed bookmark still
     * equals its old copy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OfflineDownBookmark that = (OfflineDownBookmark) o;

        return websiteId == that.websiteId;

    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same single field.
        return websiteId;
    }
}
