/*
 * Home-screen countdown widget that reads a stored target date in MM/dd/yyyy form and an event
 * name. It then shows how many whole days remain, "today", or how many days have passed. onUpdate
 * and outside callers share the companion updateWidget, which refreshes every instance of this
 * provider with one RemoteViews.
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
import java.text.SimpleDateFormat
import java.util.Calendar

class DenyUninstallAppWidget3 : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidget(context, appWidgetManager)
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    companion object  {
        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager) {

            // Without a stored date the default 07/07/2020 is used; a stored value that does not
            // parse makes parse throw ParseException, and the widget is then not updated.
            var dateText = SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj22", "07/07/2020")

            val sdf = SimpleDateFormat("MM/dd/yyyy")
            val date = sdf.parse(dateText)
            val nowDate = Calendar.getInstance()
            // target date minus the start of today
            val diff = date.time - nowDate.time.time +
                    nowDate.get(Calendar.HOUR_OF_DAY) * (1000*60*60) +
                    nowDate.get(Calendar.MINUTE) * (1000*60) +
                    nowDate.get(Calendar.SECOND) * 1000 +
                    nowDate.get(Calendar.MILLISECOND)

            // Integer division cuts the milliseconds down to whole days; with the target tomorrow
            // and now at 15:00, 9 h plus 15 h gives one day, while a target of yesterday gives -24
            // h, so -1.
            val ONE_SECOND = 1000
            var diffValue = diff / ONE_SECOND
            diffValue /= 60
            diffValue /=  60
            diffValue /= 24
            var resultDate = ""
            var daysText = ""

            // Positive counts show days left, zero shows "today" with the bare name, and negative
            // counts show days passed.
            if (diffValue > 0) {
                resultDate = "距离" + SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj21", "高考") + "还剩"
                daysText = "$diffValue"
            } else {
                if (diffValue == 0L) {
                    resultDate = SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj21", "高考")
                    daysText = "today"
                } else {
                    resultDate = SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj21", "高考") + "已过去"
                    // The negative count is flipped for display, so -3 shows as 3.
                    daysText = diffValue.times(-1).toString()
                }
            }

            val views = RemoteViews(context.packageName, R.layout.deny_uninstall_app_widget3)
            views.setTextViewText(R.id.tv_widget_destiny_name, resultDate)
            views.setTextViewText(R.id.tv_widget_destiny_time, daysText)
            val intent = Intent(Intent.ACTION_MAIN)
            intent.component = ComponentName("com.selravel.savetime", LAUNCHER_ALIAS)
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            views.setOnClickPendingIntent(R.id.rl_widget3, pendingIntent)
            // Ids are looked up again here rather than taken from onUpdate.
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, DenyUninstallAppWidget3::class.java))
            for (appWidgetId in appWidgetIds) {
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }
}
