/*
 * Shows a small draggable overlay with rest-time text that snaps to the left or right screen edge
 * when released. showWindow builds the params, view and touch handling once on first use, then
 * adds the view. hideWindow removes it, and refreshText writes into its text view only while it is
 * shown. The created and showing flags shared by these methods stop an add or a remove from
 * repeating. Dragging changes params.x and params.y and pushes them through updateViewLayout on
 * the same window manager.
 */
package com.selravel.savetime.service.floatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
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

/**
 * 休息时间的悬浮窗
 */
class RestFloatWindow(val context: Context) {

    private lateinit var windowManager: WindowManager
    private lateinit var params: WindowManager.LayoutParams
    private lateinit var layout: View
    var windowCreated = false//用来标记是否已经创建好了，防止多次创建
    private var windowShowing = false//用来标记是否已经在显示中，防止重复添加而异常
    /**
     * Only the close button writes this, setting it to false. This class never reads it, so
     * clearing it does not hide the window.
     */
    var showRest = true//是否显示休息时间悬浮窗

    @SuppressLint("ClickableViewAccessibility")
    private fun createView() {
        params = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            // Before O, the system alert type is used instead.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        params.format = PixelFormat.TRANSLUCENT//支持透明
        //WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE不能获取按键
        //WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口
        //WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED硬件加速
        params.flags = (params.flags
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        params.gravity = Gravity.START or Gravity.TOP // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        params.x = 0
        params.y = 0
        // 设置悬浮窗口长宽数据
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        // 创建悬浮窗视图
        layout = LayoutInflater.from(context)
            .inflate(R.layout.layout_lock_view_rest, null)
        val ivViewClose = layout.findViewById<ImageView>(R.id.iv_rest_view_close)
        // This only clears the flag; the window itself stays on screen.
        ivViewClose.setOnClickListener {
            showRest = false
        }
        // These are captured by the listener and keep the raw touch point the window has followed
        // so far in one drag.
        var lastX = 0f
        var lastY = 0f
        //拖动悬浮窗，抬起时贴边
        val layoutOnTouchUpdateParams = View.OnTouchListener { _: View?, ev ->
            when (ev.action) {
                //按下
                MotionEvent.ACTION_DOWN -> {
                    // Each touch starts with the plain background, which is replaced by a left or
                    // right edge shape on release.
                    layout.setBackgroundResource(R.drawable.shape_lock_view_rest)
                    lastX = ev.rawX
                    lastY = ev.rawY
                }
                //移动
                MotionEvent.ACTION_MOVE -> {
                    // The window moves by the finger's change since the last event, cut to whole
                    // pixels. For example, rawX going from 500.0 to 520.6 adds 20, and the 0.6
                    // left over counts in the next move.
                    params.x += (ev.rawX - lastX).toInt()
                    params.y += (ev.rawY - lastY).toInt()
                    LogUtils.d("ACTION_MOVE, params.x=" + params.x + ", params.x=" + params.x + ",rawX=" + ev.rawX + ",rawY=" + ev.rawY + ",lastX=" + lastX + ",lastY=" + lastY)
                    windowManager.updateViewLayout(layout, params) //刷新view
                    lastX += (ev.rawX - lastX).toInt()
                    lastY += (ev.rawY - lastY).toInt()
                }
                //抬起
                MotionEvent.ACTION_UP -> {
                    // rawX - ev.x is the view's left edge on screen, and adding half the width
                    // gives its centre. For example, with width 200, ev.x 50 and rawX 300, the
                    // centre is at 350; on a 1080-wide screen that is under 540, so the window
                    // snaps left.
                    if (layout.width/2 - ev.x + ev.rawX < ScreenUtils.getScreenWidth()/2){
                        params.x = 0 //黏贴边界
                        layout.setBackgroundResource(R.drawable.shape_lock_view_rest_left)
                    }else{
                        // The right edge places the window's left side at screen width minus view
                        // width, for example 1080 - 200 = 880.
                        params.x = ScreenUtils.getScreenWidth() - layout.width //黏贴边界
                        layout.setBackgroundResource(R.drawable.shape_lock_view_rest_right)
                    }
                    windowManager.updateViewLayout(layout, params) //刷新view

                }
            }
            false //返回false的话里面的onclick事件可以执行
        }
        layout.setOnTouchListener (layoutOnTouchUpdateParams)
        windowCreated = true
    }

    /**
     * 刷新倒计时文本
     */
    fun refreshText(text: String) {
        // Text passed before the window is shown, or after it is hidden, is dropped and not kept
        // for the next show.
        if (windowCreated && windowShowing) {
            layout.findViewById<TextView>(R.id.tv_lock_view_rest).text = text
        }
    }

    /**
     * 显示窗口
     */
    fun showWindow() {
        if (!windowCreated) {
            createView()
        }
        if (!windowShowing) {
            try {
                // On failure the flag stays false, so the next call retries. The same permission
                // message is shown whatever the exception was.
                windowManager.addView(layout, params)
                windowShowing = true
            } catch (e: Exception) {
                MyToastUtil.showError(context.applicationContext, "未成功获取到悬浮窗权限，请到系统设置或安全管家中重新授予")
            }
        }
    }

    /**
     * 隐藏窗口
     */
    fun hideWindow() {
        if (windowCreated && windowShowing) {
            // The flag is cleared before removal, so a removeView that throws still leaves the
            // window counted as hidden.
            windowShowing = false
            try {
                windowManager.removeView(layout)
            } catch (e: Exception) {
                MyToastUtil.showError(context.applicationContext, "未成功获取到悬浮窗权限，请到系统设置或安全管家中重新授予")
            }
        }
    }


}
