/*
 * Redraws every widget instance the system asks about by passing each id to the shared
 * updateWidget helper; an empty id array does nothing.
 */
package com.selravel.savetime.mvvm.view.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.selravel.savetime.updateWidget

/** The icon widget: each placed instance shows the app's icon and opens the app. */
class DenyUninstallAppWidget2 : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }
}
