/*
 * Saves a drawable's bitmap as a full-quality PNG in the app's private files directory and renders
 * a view into a bitmap. Each save uses a new timestamped file name. saveBgImage hands the file's
 * absolute path back to its caller, while saveWallpaperImage stores that path in SharedPreferences
 * through SPUtils. Both cast the drawable straight to BitmapDrawable, and a failed cast is not an
 * IOException, so it is not caught here.
 */
package com.selravel.savetime.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

import com.blankj.utilcode.util.SPUtils

import java.io.FileOutputStream
import java.io.IOException

//保存时间段锁屏背景
fun saveBgImage(context: Activity, drawable: Drawable): String {
    try {
        val fileName = "lockBg${System.currentTimeMillis()}.png"
        val fos = context.applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE)
        (drawable as BitmapDrawable).bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.close()
        return context.applicationContext.filesDir.absolutePath + "/" + fileName
    }catch (e: IOException) {
        e.printStackTrace()
    }
    // Reached only after an IOException, so callers must treat an empty result as "nothing saved".
    return ""
}

//保存应用主界面背景
fun saveWallpaperImage(context: Activity, drawable: Drawable) {
    try {
        val fileName = "wallpaper${System.currentTimeMillis()}.png"
        val fos = context.applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE)
        (drawable as BitmapDrawable).bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.close()
        // Only the path is persisted, so anything reading this key sees whichever file was saved
        // most recently.
        SPUtils.getInstance().put("ghjhjk3hjkh3jkh3jkh3hjklj22", context.applicationContext.filesDir.absolutePath + "/" + fileName)
    }catch (e: IOException) {
        e.printStackTrace()
    }
}

object ImageUtil {
    /** What [view] shows now, drawn into a bitmap of its size (e.g. a card to share). */
    fun loadBitmapFromView(view: View): Bitmap {
        // A view that has not been laid out reports 0×0, and createBitmap rejects a zero size, so
        // such a view yields a blank 1×1 bitmap.
        val bitmap = Bitmap.createBitmap(
            view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
