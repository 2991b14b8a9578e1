/*
 * On click, sends the user to the system notification access settings through PermissionUtil,
 * passing the edit activity as context.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import com.selravel.savetime.ClickCallback
import com.selravel.savetime.utils.PermissionUtil

internal class NotificationAccessClickListener(
    private val activity: EditTomatoActivity
) : ClickCallback {
    override fun onclick() {
        PermissionUtil.gotoNotificationAccessSetting(activity)
    }
}
