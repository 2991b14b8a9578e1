/*
 * Shows a short toast confirming that the payment went through.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

import com.blankj.utilcode.util.ToastUtils

internal fun showPaySuccessToast() {
    ToastUtils.showShort("支付成功")
}
