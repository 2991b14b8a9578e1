/*
 * Refreshes the word and destiny content in the lock window, then pushes an update to the
 * DenyUninstallAppWidget3 home-screen widget.
 */
package com.selravel.savetime.service

import android.appwidget.AppWidgetManager

import com.selravel.savetime.mvvm.view.widget.DenyUninstallAppWidget3

fun CheckService.refreshWordAndDestiny() {
    lockFloatWindow.refreshWordAndDestiny()
    //更新桌面组件
    DenyUninstallAppWidget3.updateWidget(this, AppWidgetManager.getInstance(this))
}
