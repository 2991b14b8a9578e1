/*
 * Shows a full-screen, portrait-locked overlay built from layout_start_protect and removes it
 * again. showProtectWindow builds the layout params, window manager and view on its first call and
 * keeps them, then adds the view, while hideProtectWindow removes it. Two flags shared by both
 * methods stop addView or removeView from running twice in a row, and hiding does nothing before
 * the first show. Window manager errors are shown as an error toast instead of being thrown.
 */
package com.selravel.savetime.service.floatwindow

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.selravel.savetime.R
import com.selravel.savetime.service.MyAccessibility
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.PermissionUtil

/**
 * 启动保护的全屏悬浮窗
 */
class ProtectStartFloatWindow(val context: Context) {
    private lateinit var protectParams: WindowManager.LayoutParams
    private lateinit var protectWindowManager: WindowManager//定义window管理器
    private var protectWindowCreated = false//用来标记是否已经创建好了，防止多次创建
    private var protectWindowShowing = false//用来标记是否已经在显示中，防止重复添加而异常
    private var protectLayout: View? = null//用来引用视图，主要用于remove

    private fun createStartProtectWindow() {
        protectParams = WindowManager.LayoutParams()
        // The accessibility overlay type is used only when the accessibility service is both
        // enabled in settings and has a live instance; such a window must be added through that
        // service's own WindowManager, so the manager comes from the service instead of the
        // application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
            && PermissionUtil.isAccessibilitySettingsOn(
                "com.selravel.savetime.service.MyAccessibility",
                context.applicationContext
            ) && MyAccessibility.instance != null
        ) {
            protectParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
            protectWindowManager =
                MyAccessibility.instance!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later without the service, an application overlay is used, which needs the
            // draw-over-other-apps permission.
            protectParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            protectWindowManager =
                context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        } else {
            protectParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            protectWindowManager =
                context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        protectParams.format = PixelFormat.TRANSLUCENT//支持透明
        //WindowManager.LayoutParams.FLAG_FULLSCREEN全屏，隐藏状态栏
        //WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN全屏定位
        //WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS全屏幕内不限制
        //WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED硬件加速
        protectParams.flags = (protectParams.flags
                or WindowManager.LayoutParams.FLAG_FULLSCREEN
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        protectParams.gravity = Gravity.START or Gravity.TOP // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        protectParams.x = 0
        protectParams.y = 0
        protectParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // 设置悬浮窗口长宽数据，竖屏：高取屏幕长边，宽取屏幕短边
        val screenHeight = ScreenUtils.getScreenHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        // The long side always becomes the height and the short side the width, so a landscape
        // reading of 2340x1080 still gives width 1080 and height 2340, matching the forced
        // portrait orientation.
        protectParams.height = screenWidth.coerceAtLeast(screenHeight)
        protectParams.width = screenWidth.coerceAtMost(screenHeight)

        // 创建悬浮窗视图
        protectLayout = LayoutInflater.from(context)
            .inflate(R.layout.layout_start_protect, null)
        // This is set only after every field is filled. Because the params, manager and view are
        // kept from then on, the overlay type chosen above stays fixed for the life of this
        // object.
        protectWindowCreated = true
    }

    /**
     * 显示窗口
     */
    fun showProtectWindow() {
        if (!protectWindowCreated) {
            createStartProtectWindow()
        }
        if (!protectWindowShowing) {//显示防禁止应用过渡窗
            try {
                // If addView throws, the showing flag stays false, so the next call tries again.
                protectWindowManager.addView(protectLayout, protectParams)
                protectWindowShowing = true
            } catch (e: Exception) {
                val msg = e.message!!
                MyToastUtil.showError(context, msg)
                LogUtils.d(msg)
            }
        }
    }

    /**
     * 隐藏窗口
     */
    fun hideProtectWindow() {
        if (protectWindowCreated && protectWindowShowing) {
            // The flag is cleared before removal, so a failed removeView still counts the window
            // as hidden, and the next show adds the view again.
            protectWindowShowing = false
            try {
                protectWindowManager.removeView(protectLayout)
            } catch (e: Exception) {
                MyToastUtil.showError(context, e.message!!)
            }
        }
    }


}
