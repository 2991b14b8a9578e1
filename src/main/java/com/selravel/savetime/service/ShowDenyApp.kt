/*
 * Fills the lock window's deny card with the given app icon and app name, plus the package and
 * activity names from info, and makes that card visible.
 */
package com.selravel.savetime.service

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.selravel.savetime.R

/**
 * 显示禁止使用的应用信息
 * */
fun CheckService.showDenyApp(appIcon: Drawable,appName: String,info: WhitePkgInfo) {
    lockFloatWindow.containerLayout.apply {
        // Views are looked up inside the deny card itself, and the notify card's visibility is
        // left unchanged here, unlike in showCountdown.
        findViewById<CardView>(R.id.mcv_app_deny).apply {
            visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_lock_app_icon).setImageDrawable(appIcon)
            findViewById<TextView>(R.id.tv_lock_app_lock_app_name).text = appName
            findViewById<TextView>(R.id.tv_lock_app_lock_pkg).text = "包名：${info.pkgName}"
            findViewById<TextView>(R.id.tv_lock_app_lock_main_activity).text =
                "界面名：${info.activityName}"
        }

    }
}
