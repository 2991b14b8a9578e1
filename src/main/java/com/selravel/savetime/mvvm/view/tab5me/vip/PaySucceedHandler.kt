/*
 * Completes a successful purchase or redemption. It saves the refreshed account fields to shared
 * preferences and posts a completion event. It then either shows an upgrade prompt, whose buttons
 * are handled by the two listener classes, or closes the activity.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

import com.blankj.utilcode.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.AlertDialogBuilder
import com.selravel.savetime.utils.MyToastUtil

// Stores the refreshed account state, then either offers the upgrade dialog or closes the activity.
internal fun handlePaySucceed(
    activity: VIP2Activity,
    refreshResponse: com.selravel.savetime.mvvm.model.net.api.ApiResponse<com.selravel.savetime.mvvm.model.net.api.RefreshStateResponse>,
    payResponse: com.selravel.savetime.mvvm.model.net.api.ApiResponse<*>
) {
    // Account fields are saved only when the refresh returns 200. On any other code, the error
    // toast uses the payment response's message, not the refresh response's.
    if (refreshResponse.code == 200) {
        SPUtils.getInstance().put("gjhggkgggkjkjhkj", refreshResponse.data!!.username)
        SPUtils.getInstance().put("jmhkjhktygjhjkhj", refreshResponse.data!!.vipState)
        SPUtils.getInstance().put("jmhhjhjhjkhjkhjkhjkhjkhj", refreshResponse.data!!.vipEndTime)
        SPUtils.getInstance().put("jsjskskdkdjeud", refreshResponse.data!!.avatar)
        SPUtils.getInstance().put("jkjkljkljkljkjk2jkl2jklj2", refreshResponse.data!!.unlockPwd)
        // Notifies subscribers of this event key; the empty string payload carries no data.
        LiveEventBus.get("payForVipFinish", String::class.java).post("")
    } else {
        MyToastUtil.showError(activity.applicationContext, payResponse.msg)
    }
    // The prompt is considered whether or not the refresh succeeded, and an upgradeType of 0
    // always skips it.
    if (activity.upgradeType != 0 && activity.isUpgradeAllowed()) {
        val builder = AlertDialogBuilder(activity)
        builder.setTitle("温馨提示")
        builder.setMessage("自购买时起，24小时之内可补差价升级到永久版，是否现在升级？")
        // The dialog cannot be cancelled, so the flow ends only through one of its two buttons.
        builder.setCancelable(false)
        builder.setPositiveButton("现在升级", UpgradeNowClickListener(activity))
        builder.setNegativeButton("我再想想", UpgradeLaterClickListener(activity))
        builder.show()
        // Returning here keeps the activity open until a button is chosen.
        return
    }
    activity.finish()
}
