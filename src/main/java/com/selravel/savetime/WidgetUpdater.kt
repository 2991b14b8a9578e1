/*
 * Builds a widget view showing the launcher icon, makes a tap open the splash activity, and pushes
 * the view to one widget id.
 */
package com.selravel.savetime

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

fun updateWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int,
) {
    val views = RemoteViews(context.packageName, R.layout.deny_uninstall_app_widget2)
    views.setImageViewResource(R.id.iv_icon2, R.mipmap.ic_launcher)

    val intent = Intent(Intent.ACTION_MAIN)
    // The explicit component picks the activity by class name, so ACTION_MAIN alone does not
    // decide the target.
    intent.component = ComponentName(
        "com.selravel.savetime",
        "com.selravel.savetime.mvvm.view.IconSplashActivity",
    )

    // With request code 0 and the same intent, every widget id gets an equal PendingIntent.
    // FLAG_IMMUTABLE stops other apps from changing that intent.
    views.setOnClickPendingIntent(
        R.id.rl_widget2,
        PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE,
        ),
    )

    appWidgetManager.updateAppWidget(appWidgetId, views)
}
