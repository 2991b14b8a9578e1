/*
 * Opens the volume permission settings through PermissionUtil when the bound click callback fires.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule.edit

import com.selravel.savetime.ClickCallback
import com.selravel.savetime.utils.PermissionUtil

class VolumePermissionClickListener(
    private val activity: EditScheduleActivity
) : ClickCallback {
    override fun onclick() {
        PermissionUtil.openPermissionVolume(activity)
    }
}
