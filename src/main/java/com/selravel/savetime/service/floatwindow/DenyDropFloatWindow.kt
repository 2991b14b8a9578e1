/*
 * Keeps one bare View and one set of layout params for the object's whole life. showDenyWindow
 * adds the view to the window manager and hideDenyWindow removes it. windowShowing stops a second
 * add, and the view's parent shows whether there is anything to remove.
 */
package com.selravel.savetime.service.floatwindow

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.selravel.savetime.utils.MyToastUtil

/**
 * 禁止下拉菜单栏的悬浮窗: a transparent strip over the status bar that takes the touches which
 * would pull the notification shade down.
 */
class DenyDropFloatWindow(val context: Context) {
    private val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layout = View(context.applicationContext)
    private val params = WindowManager.LayoutParams().apply {
        // From O on, app overlays must use TYPE_APPLICATION_OVERLAY; older releases take the
        // system error type instead.
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }
        format = PixelFormat.TRANSLUCENT
        // Not focusable, so keys and back go to the app below, while touches inside the strip
        // still land on this view.
        flags = flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        gravity = Gravity.START or Gravity.TOP
        width = WindowManager.LayoutParams.MATCH_PARENT
        // The status bar's height, as the system declares it
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Where the system dimension is missing the height is 0, so the strip covers nothing.
        height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
    private var windowShowing = false

    /** Puts the strip up; without the overlay permission the user is told once, until it is taken down. */
    fun showDenyWindow() {
        if (windowShowing) return
        windowShowing = true
        try {
            windowManager.addView(layout, params)
        } catch (e: Exception) {
            MyToastUtil.showError(context.applicationContext, "未成功获取到悬浮窗权限，请到系统设置或安全管家中重新授予")
        }
    }

    fun hideDenyWindow() {
        windowShowing = false
        // removeView runs only when the view is attached, so hiding after a failed add, or without
        // any show, does not throw.
        if (layout.parent != null) windowManager.removeView(layout)
    }
}
