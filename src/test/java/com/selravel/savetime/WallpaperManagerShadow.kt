/*
 * Registered as a Robolectric shadow, it replaces WallpaperManager.getWallpaperInfo so that every
 * call in a test returns null instead of running framework code.
 */
package com.selravel.savetime

import android.app.WallpaperInfo
import android.app.WallpaperManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names a class of API 36 and cannot load on SDK 35;
 * this one stands in for it: no live wallpaper is set.
 */
@Implements(WallpaperManager::class)
class WallpaperManagerShadow {
    @Implementation
    fun getWallpaperInfo(): WallpaperInfo? = null
}
