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
    private lateinit var windowManager: WindowManager
    private lateinit var params: WindowManager.LayoutParams
    private lateinit var layout: View
    private var windowCreated = false
    private var windowShowing = false

    private fun createWindow() {
        params = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }
        windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        params.format = PixelFormat.TRANSLUCENT
        params.flags = (params.flags
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        params.gravity = Gravity.START or Gravity.TOP
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // The status bar's height, as the system declares it
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        params.height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        layout = View(context.applicationContext)
        windowCreated = true
    }

    fun showDenyWindow() {
        if (!windowCreated) {
            createWindow()
        }
        if (!windowShowing) {
            windowShowing = true
            try {
                windowManager.addView(layout, params)
            } catch (e: Exception) {
                MyToastUtil.showError(context.applicationContext, "未成功获取到悬浮窗权限，请到系统设置或安全管家中重新授予")
            }
        }
    }

    fun hideDenyWindow() {
        if (windowCreated && windowShowing) {
            windowShowing = false
            try {
                windowManager.removeView(layout)
            } catch (e: Exception) {
                MyToastUtil.showError(context.applicationContext, "未成功获取到悬浮窗权限，请到系统设置或安全管家中重新授予")
            }
        }
    }
}
