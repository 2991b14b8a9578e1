/*
 * Stand-in for SHARE_MEDIA of the Umeng share SDK (com.umeng.socialize), which is not served here:
 * the platforms the app signs in with or shares to, each with the package of the platform's app.
 * Members: the ones the app calls.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    /** The system's share sheet. */
    MORE(null);

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** The platform's app, or null for the system's share sheet. */
    public String getAppPackage() {
        return appPackage;
    }
}
