/*
 * Sends the user to the system notification access settings when the bound click callback fires.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule.edit

import com.selravel.savetime.ClickCallback
import com.selravel.savetime.utils.PermissionUtil

class NotificationAccessClickListener(
    private val activity: EditScheduleActivity
) : ClickCallback {
    override fun onclick() {
        PermissionUtil.gotoNotificationAccessSetting(activity)
    }
}
