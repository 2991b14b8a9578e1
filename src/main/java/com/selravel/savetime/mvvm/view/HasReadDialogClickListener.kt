/*
 * Marks the current version's update notes as read by storing true under the version code plus
 * "hasRead", which MainActivity checks.
 */
package com.selravel.savetime.mvvm.view

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.ClickCallback

class HasReadDialogClickListener : ClickCallback {
    override fun onclick() {
         SPUtils.getInstance().put(AppUtils.getAppVersionCode().toString() + "hasRead", true)
    }
}
