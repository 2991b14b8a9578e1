/*
 * Shows a small draggable overlay window with a text and an app icon, which snaps to the left or
 * right screen edge when released. The view and its layout params are built lazily by createView
 * on the first showWindow call and then reused. windowCreated and windowShowing together decide
 * whether addView or removeView runs, so the view is never added or removed twice. Dragging shifts
 * params.x and params.y by pointer deltas and pushes them with updateViewLayout. If adding or
 * removing the view throws, a toast asks the user to grant the overlay permission.
 */
package com.selravel.savetime.service.floatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.selravel.savetime.R
import com.selravel.savetime.utils.MyToastUtil

class MonitorFloatWindow(val context: Context) {
    private lateinit var windowManager: WindowManager
    lateinit var layout: View
    private lateinit var params: WindowManager.LayoutParams
    /**
     * Set once by createView and never cleared, so every later show reuses the same view and
     * params.
     */
    private var windowCreated:Boolean = false
    /**
     * True only between a successful addView and the next hideWindow.
     */
    private var windowShowing:Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    private fun createView() {
        params = WindowManager.LayoutParams()
        // From Android O onward, non-system apps must use TYPE_APPLICATION_OVERLAY for overlays,
        // so TYPE_PHONE is only used below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0新特性
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        windowManager =
            context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        params.format = PixelFormat.TRANSLUCENT
        // Not focusable, so key input and focus stay with the app underneath; not touch modal, so
        // touches outside this window reach the windows behind it.
        params.flags = (params.flags
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        params.gravity = Gravity.START or Gravity.TOP
        //如下是x轴和y轴初始位置
        params.x = 0
        // Starts at the left edge, a fifth of the way down; a 2000 px tall screen gives y = 400.
        params.y = ScreenUtils.getScreenHeight() / 5
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        layout = LayoutInflater.from(context).inflate(R.layout.layout_lock_view_monitor,null)

        layout?.let {
            var lastX = 0f
            var lastY = 0f
            layout.setOnTouchListener { p0, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //按下事件，获取手指触摸坐标
                        it.setBackgroundResource(R.drawable.shape_lock_view_rest)
                        // Raw coordinates are screen-absolute, so they stay valid while the window
                        // moves under the finger, unlike event.x and event.y.
                        lastX = event.rawX
                        lastY = event.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Deltas are measured from the previous event, not from the down point, so
                        // lastX/lastY move on by the whole pixels moved after every move, and a
                        // fraction left over counts in the next. For example, rawX 100 then 130
                        // moves the window 30 px right.
                        val dx = event.rawX - lastX
                        val dy = event.rawY - lastY
                        //这里修改偏移量，否则拖动的时候组件会显示不全
                        params.x += dx.toInt()
                        // Because gravity is START|TOP, params.x and params.y are absolute offsets
                        // from the screen's top-left corner.
                        params.y += dy.toInt()
                        //刷新
                        LogUtils.d("ACTION_MOVE, params.x=${params.x}, params.x=${params.x},rawX=${event.rawX},rawY=${event.rawY},lastX=${lastX},lastY=${lastY}")
                        windowManager.updateViewLayout(layout, params)
                        lastX += dx.toInt()
                        lastY += dy.toInt()
                    }
                    MotionEvent.ACTION_UP -> {
                        //靠近左半屏则吸附到左边，否则吸附到右边
                        if(it.width/2 - event.x + event.rawX < ScreenUtils.getScreenWidth()/2) {
                            params.x = 0
                            it.setBackgroundResource(R.drawable.shape_lock_view_rest_left)
                        } else {
                            params.x = ScreenUtils.getScreenWidth() - it.width
                            it.setBackgroundResource(R.drawable.shape_lock_view_rest_right)
                        }
                        windowManager.updateViewLayout(layout, params)
                    }
                }
                false
            }
        }

        windowCreated = true
    }

    /**
     * Does nothing unless the window was created and is showing. windowShowing is cleared before
     * removeView, so the window counts as hidden even if removal fails.
     */
    fun hideWindow() {
        if(windowCreated) {
            if(windowShowing) {
                windowShowing = false
                try {
                    windowManager?.removeView(layout)
                } catch(e: Exception) {
                    MyToastUtil.showError(context.applicationContext, "未成功获取到悬浮窗权限，请到系统设置或安全管家中重新授予")
                }
            }
        }
    }

    /**
     * The text and icon are refreshed on every call, even when the window is already visible.
     * addView runs only when it is not showing. If it throws, windowShowing stays false, so the
     * next call tries again.
     */
    fun showWindow(text: String, icon: Drawable?) {
        if(!windowCreated) {
            createView()
        }
        layout?.let {
            it.findViewById<TextView>(R.id.tv_lock_view_monitor).text = text
            it.findViewById<ImageView>(R.id.civ_monitor_app_icon).setImageDrawable(icon)
        }
        if(!windowShowing) {
            try {
                windowManager?.addView(layout, params)
                windowShowing = true
            } catch (e: Exception) {
                MyToastUtil.showError(context.applicationContext, "未成功获取到悬浮窗权限，请到系统设置或安全管家中重新授予")
            }
        }
    }

}
