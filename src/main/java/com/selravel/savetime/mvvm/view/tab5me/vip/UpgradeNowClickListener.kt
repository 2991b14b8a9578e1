/*
 * Handles the prompt's upgrade button by setting pay mode 0 and reloading the prices.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

class UpgradeNowClickListener(
    private val activity: VIP2Activity
) : com.selravel.savetime.ClickCallback {

    override fun onclick() {
        activity.setPayMode(0)
        activity.vipViewModel.refreshVipMoney()
    }
}
