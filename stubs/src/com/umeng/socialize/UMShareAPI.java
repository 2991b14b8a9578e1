/*
 * Stand-in for UMShareAPI of the Umeng share SDK (com.umeng.socialize), which is not served here.
 * A plain sign-in service: a platform counts as installed when its app's package is on the device,
 * and its sign-in answers with the profile (uid, name, iconurl, gender, token, unionid ...) that
 * setPlatformInfo gave it, as the platform's app would; with none given (no QQ or WeChat app
 * here) the listener gets an error. Answers reach the listener on the main thread, after onStart.
 * Members: the ones the app calls, setPlatformInfo, and the field isZyb that Umeng's common library
 * looks for.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class UMShareAPI {
    /** The action the listener is told of: fetching the user's profile. */
    public static final int ACTION_GET_PROFILE = 2;

    /**
     * Umeng's common library (UMConfigure) looks for a declared field of this name to tell a share
     * SDK of 7.1.0 or later, and shows a warning toast without it; its value is not read.
     */
    private static boolean isZyb;

    private static final Map<SHARE_MEDIA, Map<String, String>> ANSWERS = new EnumMap<>(SHARE_MEDIA.class);
    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** What the platform's sign-in answers from now on; null: it answers nothing. */
    public static synchronized void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> info) {
        if (info == null) ANSWERS.remove(platform);
        else ANSWERS.put(platform, new HashMap<>(info));
    }

    /** Accepted and not used: the stand-in's sign-in asks for no authorisation. */
    public void setShareConfig(UMShareConfig config) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        if (platform.getAppPackage() == null) return true;
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Signs in on the platform and hands its profile of the user to the listener. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> answer;
        synchronized (UMShareAPI.class) {
            answer = ANSWERS.get(platform);
        }
        if (answer == null) {
            main.post(() -> listener.onError(platform, ACTION_GET_PROFILE,
                    new IllegalStateException(platform + " 未响应登录请求")));
        } else {
            Map<String, String> data = new HashMap<>(answer);
            main.post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, data));
        }
    }

    /** The platforms' apps answer straight to the listener here, so no result comes this way. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the answers still on their way to a screen that is going away. */
    public void release() {
        main.removeCallbacksAndMessages(null);
    }
}
