/*
 * Stand-in for ShareBoardConfig of the Umeng share SDK (com.umeng.socialize), which is not served
 * here: the look of the share board. Members: the ones the app calls.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    /** Accepted and not used: the system's share sheet stands for the board. */
    public void setIndicatorVisibility(boolean visible) {
    }
}
