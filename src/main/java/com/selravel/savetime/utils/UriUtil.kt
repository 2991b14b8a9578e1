/*
 * Builds android.resource URIs from the application's package name and turns picked URIs into
 * files through UriUtils.
 */
package com.selravel.savetime.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.blankj.utilcode.util.UriUtils
import com.selravel.savetime.MyApp
import java.io.File

object UriUtil {
    /** The android.resource:// address of a raw or drawable resource of this app. */
    fun res2Uri(resId: Int): Uri = Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(MyApp.getInstance().packageName)
        .appendPath(resId.toString())
        .build()

    /** The file behind a picked content or file [uri]; null when it cannot be had. */
    fun getFileByUri(context: Context, uri: Uri): File? = UriUtils.uri2File(uri)
}
