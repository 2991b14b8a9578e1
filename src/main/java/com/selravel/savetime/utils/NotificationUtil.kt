/*
 * Checks whether this app may post notifications, and opens the system page where the user can
 * change that, adding NEW_TASK so a non-activity Context works.
 */
package com.selravel.savetime.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

object NotificationUtil {
    fun ifNotificationEnable(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** The system page of this app's notifications. */
    fun goToNotificationSetting(context: Context) {
        // From O on there is a per-app notification page keyed by EXTRA_APP_PACKAGE; earlier
        // releases get the app's details page instead.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
