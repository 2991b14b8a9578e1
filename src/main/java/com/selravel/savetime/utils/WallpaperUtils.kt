/*
 * Detects, requests and seeds the app's live wallpaper. The service is named by a fixed class-name
 * string, so the check in wallpaperIsUsed and the component in setLiveWallpaper both depend on it
 * matching the service class. If the class moves and the string does not, the check is always
 * false and the request names a missing component.
 */
package com.selravel.savetime.utils

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

/** The app's live wallpaper service (MyWallpaperService). */
private const val WALLPAPER_SERVICE = "com.selravel.savetime.service.MyWallpaperService"

/** Whether the app's live wallpaper is the current wallpaper. */
fun wallpaperIsUsed(context: Context): Boolean {
    // wallpaperInfo is null while a static image wallpaper is set, so that case counts as not
    // used.
    val info = WallpaperManager.getInstance(context).wallpaperInfo ?: return false
    return info.packageName == context.packageName && info.serviceName == WALLPAPER_SERVICE
}

/**
 * Opens the system page that sets the app's live wallpaper; the answer comes back to
 * [activity]'s onActivityResult under [requestCode].
 */
fun setLiveWallpaper(context: Context, activity: Activity, requestCode: Int) {
    // ACTION_CHANGE_LIVE_WALLPAPER with the component extra opens the system preview for this one
    // service rather than a chooser.
    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
    intent.putExtra(
        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
        ComponentName(context.packageName, WALLPAPER_SERVICE)
    )
    // The component uses context's package, but the result goes to activity, so the two should
    // belong to the same app.
    activity.startActivityForResult(intent, requestCode)
}

/** The picture the live wallpaper shows while the user has chosen none: the system's default. */
fun getDefaultWallpaper(context: Context): Bitmap? {
    // A null builtInDrawable and any exception both give null, so callers must handle having no
    // picture.
    return try {
        WallpaperManager.getInstance(context).builtInDrawable?.let { drawableToBitmap(it) }
    } catch (e: Exception) {
        null
    }
}
