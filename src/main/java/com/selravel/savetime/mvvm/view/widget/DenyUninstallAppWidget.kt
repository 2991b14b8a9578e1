/*
 * Home-screen widget that shows a stored lock message and opens the app's launcher alias when
 * tapped. The system's onUpdate and any outside caller both go through the companion updateWidget.
 * That method builds one RemoteViews and applies it to every instance of this provider.
 */
package com.selravel.savetime.mvvm.view.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.view.LAUNCHER_ALIAS

class DenyUninstallAppWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidget(context, appWidgetManager)
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    companion object {
        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager) {

            // A non-empty stored text wins; otherwise the text is built from two other stored
            // values, with the second on its own line after a dash.
            var textState = SPUtils.getInstance().getString("jkjklhjhjkhjhjkhkjhjklj2", "")

            if(textState.isEmpty()){
                val add = "——" + (SPUtils.getInstance().getString("hgffdjfjghfghf", ""))
                textState = (SPUtils.getInstance().getString("qwdfdsfdfdfdf", "")) + "\n" + add
            }

            // Built from two empty values, the text is only the line break and the dash.
            if(textState.trim('\n', '—').isEmpty()) textState = "我是防卸载小部件（设置个性锁机语后，将同步到此处）"

            val views = RemoteViews(context.packageName, R.layout.deny_uninstall_app_widget)
            views.setTextViewText(R.id.tv_text, textState)
            val intent = Intent(Intent.ACTION_MAIN)
            intent.component = ComponentName("com.selravel.savetime", LAUNCHER_ALIAS)
            // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions; the tap
            // only starts the alias, so nothing needs to change the intent.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            views.setOnClickPendingIntent(R.id.rl_widget, pendingIntent)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, DenyUninstallAppWidget::class.java))
            for (appWidgetId in appWidgetIds) {
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }
}
