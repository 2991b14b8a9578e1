/*
 * Small system helpers: closing the notification shade through reflection, making an id of 32 hex
 * characters from a UUID with its dashes removed, and a toast for a feature that is not yet
 * available.
 */
package com.selravel.savetime.utils

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import java.util.UUID

/** Name of the app's own SharedPreferences file (MyUtil.getSP). */
const val SP_NAME = "savetime"

/**
 * Closes the pulled-down notification shade (needs android.permission.EXPAND_STATUS_BAR).
 */
@SuppressLint("WrongConstant")
fun collapsingNotification(context: Context) {
    try {
        // The status bar service is fetched by its string name, and collapsePanels is looked up by
        // reflection. A missing service returns quietly, and any failure, such as a missing method
        // or permission, is only printed.
        val service = context.getSystemService("statusbar") ?: return
        service.javaClass.getMethod("collapsePanels").invoke(service)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/** A new id that links a schedule or tomato with its white-list rows. */
fun getRandomIndexId(): String = UUID.randomUUID().toString().replace("-", "")

/** Tells the user that a feature is not there yet. */
fun toastTodo() {
    // ToastUtils shows the text for the short duration, using the application context, so no
    // activity is needed.
    ToastUtils.showShort("该功能正在开发中，敬请期待")
}
