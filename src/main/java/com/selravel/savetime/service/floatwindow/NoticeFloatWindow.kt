/*
 * Shows a full-screen notice overlay with a text and hides it again after a given delay.
 * createWindow runs once, lazily from showDenyWindow. When the accessibility service is enabled
 * and has a live instance, it uses that service's window manager with TYPE_ACCESSIBILITY_OVERLAY;
 * otherwise it falls back to the application's window manager. windowCreated and windowShowing
 * gate addView and removeView. hideJob holds the coroutine that later calls hideDenyWindow on the
 * main thread.
 */
package com.selravel.savetime.service.floatwindow

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.selravel.savetime.R
import com.selravel.savetime.service.MyAccessibility
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.PermissionUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 通知悬浮窗
 */
class NoticeFloatWindow(val context: Context) {
    private var windowCreated:Boolean = false
    private lateinit var windowManager: WindowManager
    private lateinit var layout: View
    private lateinit var params: WindowManager.LayoutParams
    private var windowShowing:Boolean = false
    /**
     * The pending delayed hide. It is cancelled and replaced each time the window is newly added.
     */
    private var hideJob: Job? = null

    private fun createWindow() {
        params = WindowManager.LayoutParams()
        var accessibilityService: AccessibilityService? = null
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The service is used only on API 22+, when it is enabled in settings and
            // MyAccessibility.instance is non-null; otherwise the fallback branch below runs.
            if(PermissionUtil.isAccessibilitySettingsOn("com.selravel.savetime.service.MyAccessibility", context.applicationContext)) {
                accessibilityService = MyAccessibility.instance
            }
        }
        if(accessibilityService != null) {
            params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
            // An accessibility overlay must be added through the accessibility service's own
            // window manager, not the application's.
            windowManager = accessibilityService.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        } else  {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0新增加
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            } else {
                // Before Android O, without the service, the notice uses TYPE_SYSTEM_ERROR.
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
        }
        params.format = PixelFormat.TRANSLUCENT
        // Together these flags let the window cover the whole display, including system bar areas.
        params.flags = (params.flags
                or WindowManager.LayoutParams.FLAG_FULLSCREEN or // 悬浮窗占满屏幕
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        params.gravity = Gravity.START or Gravity.TOP
        //如下是x轴和y轴初始位置
        params.x = 0
        params.y = 0
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // 动态获取当前应用的宽高
        params.width = if(ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) ScreenUtils.getScreenHeight() else ScreenUtils.getScreenWidth()
        params.height = if(ScreenUtils.getScreenWidth() < ScreenUtils.getScreenHeight()) ScreenUtils.getScreenHeight() else ScreenUtils.getScreenWidth()

        layout = LayoutInflater.from(context).inflate(R.layout.layout_deny_notice,null)
        // The window type and window manager chosen here are kept for good, even if the
        // accessibility service starts or stops later.
        windowCreated = true
    }

    /**
     * Clears windowShowing before removeView, so a failed removal still counts the window as
     * hidden.
     */
    fun hideDenyWindow() {
        if(windowCreated) {
            if(windowShowing) {
                windowShowing = false
                try {
                    windowManager?.removeView(layout)
                } catch(e: Exception) {
                    MyToastUtil.showError(context.applicationContext, e.message!!)
                }
            }
        }
    }
    /**
     * delay is in milliseconds and is passed straight to the coroutine's delay.
     */
    fun showDenyWindow(text: String, delay: Long) {
        LogUtils.d("showDenyWindow")
        if(!windowCreated) {
            createWindow()
        }
        // Text is replaced on every call. If the window is already showing, no new hide timer is
        // started; a new one cancels the timer of an earlier show.
        layout?.let {
            it.findViewById<TextView>(R.id.tv_notice_text).text = text
        }
        if(!windowShowing) {
            try {
                windowManager?.addView(layout, params)
                windowShowing = true
                // 延时隐藏
                hideJob?.cancel()
                // The coroutine waits on IO, then switches to Main so the view is removed on the
                // main thread. If the window was already hidden by then, hideDenyWindow sees
                // windowShowing false and returns.
                hideJob = GlobalScope.launch(Dispatchers.IO) {
                    delay(delay)
                    withContext(Dispatchers.Main) {
                        // 隐藏界面
                        hideDenyWindow()
                    }
                }
            } catch (e: Exception) {
                MyToastUtil.showError(context.applicationContext, e.message!!)
            }
        }
    }
}
