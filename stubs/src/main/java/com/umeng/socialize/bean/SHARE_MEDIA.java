/*
 * Stand-in for Umeng share's SHARE_MEDIA (the service cannot be had here): a plain replacement of
 * the members this app calls, written from its callers.
 */
package com.umeng.socialize.bean;

/**
 * Share targets, each with the package of the client app that carries the share and its label.
 */
public enum SHARE_MEDIA {

    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "微信朋友圈"),
    SINA("com.sina.weibo", "新浪微博"),
    QQ("com.tencent.mobileqq", "QQ"),
    QZONE("com.tencent.mobileqq", "QQ空间");

    private final String clientPackage;
    private final String label;

    SHARE_MEDIA(String clientPackage, String label) {
        this.clientPackage = clientPackage;
        this.label = label;
    }

    public String getClientPackage() {
        return clientPackage;
    }

    public String getLabel() {
        return label;
    }
}
