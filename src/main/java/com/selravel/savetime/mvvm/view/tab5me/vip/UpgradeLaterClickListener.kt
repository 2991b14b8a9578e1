/*
 * Handles the prompt's decline button by closing the VIP activity.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

class UpgradeLaterClickListener(private val activity: VIP2Activity) :
    com.selravel.savetime.CancelListener {

    override fun onclick() {
        activity.finish()
    }
}
