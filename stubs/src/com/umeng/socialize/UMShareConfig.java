/*
 * Stand-in for UMShareConfig of the Umeng share SDK (com.umeng.socialize), which is not served
 * here: the settings of a sign-in. Members: the ones the app calls.
 */
package com.umeng.socialize;

public class UMShareConfig {
    /** Whether asking for the user's profile first asks the user to authorise the app. */
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
