/*
 * Stand-in for PlatformConfig of the Umeng share SDK (com.umeng.socialize), which is not served
 * here. The app registers its app ids and file-provider authorities per platform; the stand-in's
 * sign-in and share need none of them, so it accepts them and keeps none. Members: the ones the
 * app calls.
 */
package com.umeng.socialize;

public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
