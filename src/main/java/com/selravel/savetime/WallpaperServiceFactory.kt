/*
 * Two fixed, distinct request codes let one screen tell which of two wallpaper pickers has
 * returned.
 */
package com.selravel.savetime

/**
 * Request codes under which the live-wallpaper picker (MyWallpaperService) and the system
 * wallpaper picker report back to the screen that opened them.
 */
object WallpaperServiceFactory {
    fun getLiveWallpaperRequestCode() = 0x5701

    fun getSystemWallpaperRequestCode() = 0x5702
}
