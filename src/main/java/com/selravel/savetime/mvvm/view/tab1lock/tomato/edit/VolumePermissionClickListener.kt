/*
 * On click, opens the volume permission screen through PermissionUtil, using the edit activity as
 * context.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import com.selravel.savetime.ClickCallback
import com.selravel.savetime.utils.PermissionUtil

internal class VolumePermissionClickListener(
    private val activity: EditTomatoActivity
) : ClickCallback {
    override fun onclick() {
        PermissionUtil.openPermissionVolume(activity)
    }
}
