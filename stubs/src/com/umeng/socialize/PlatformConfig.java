/*
 * Stand-in for PlatformConfig of the Umeng share SDK (com.umeng.socialize), which is not served
 * here. It keeps the app ids and file-provider authorities that the app registers per platform,
 * as the real class does for the share and login SDKs. Members: the ones the app calls.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public final class PlatformConfig {
    private static final Map<String, String[]> KEYS = new HashMap<>();
    private static final Map<String, String> FILE_PROVIDERS = new HashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("QQ", new String[]{appId, appKey});
    }

    public static void setQQFileProvider(String authority) {
        FILE_PROVIDERS.put("QQ", authority);
    }

    public static void setWXFileProvider(String authority) {
        FILE_PROVIDERS.put("WEIXIN", authority);
    }
}
