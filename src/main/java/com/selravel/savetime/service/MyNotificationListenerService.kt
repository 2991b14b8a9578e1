/*
 * Cancels all clearable notifications each time one is posted, but only while isLockRunning(),
 * isWorkState() and isRemoveNotify() all return true.
 */
package com.selravel.savetime.service

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.selravel.savetime.utils.isLockRunning
import com.selravel.savetime.utils.isRemoveNotify
import com.selravel.savetime.utils.isWorkState

class MyNotificationListenerService : NotificationListenerService() {

    override fun onListenerConnected() {
        super.onListenerConnected()
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        // The three checks run per posting, so notifications posted outside that state stay in
        // place.
        if (isLockRunning() && isWorkState() && isRemoveNotify()) {
            cancelAllNotifications()
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {

    }
}
