/*
 * Shows the penalty amount, lets the user choose Alipay or WeChat Pay in PayTypeDialog, and asks
 * VIPViewModel for an order of that amount. The view model posts the order as a NetworkState into
 * alipayOrder or wxOrder. State 0 starts the payment; any other state shows an error toast. The
 * Alipay result is checked here and posts userForceUnlock on success. The WeChat result arrives
 * elsewhere, which is why a preference flag is set before that order. Any post to
 * forceUnlockPageFinish closes the page.
 */
package com.selravel.savetime.mvvm.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.PayTypeDialog
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.VIPViewModel
import com.selravel.savetime.ViewModelFactories
import com.selravel.savetime.mvvm.model.net.api.toPayReq
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.PayResult
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 罚金解锁: pays the penalty set in the lock settings through an order at the server, with Alipay
 * or WeChat Pay. A paid order ends the running lock (userForceUnlock; for WeChat Pay through
 * WXPayEntryActivity), which closes this page.
 */
class PayForceUnlockActivity : BaseActivity() {
    private val viewModel: VIPViewModel by viewModels { ViewModelFactories.getVipFactory(this) }
    private lateinit var wxApi: IWXAPI
    /**
     * Read from preferences on every use, with 5 when the key was never set. The label and both
     * orders therefore always use the stored value.
     */
    private val amount get() = SPUtils.getInstance().getInt("jhjkhjkh4jkh4jkh4jkh4", 5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_force_unlock)
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        findViewById<TextView>(R.id.tv_pay_force_unlock_amount).text = "罚金：${amount}元"
        findViewById<View>(R.id.btn_pay_force_unlock).setOnClickListener { showPayTypeDialog() }
        // The subscription is bound to this activity's lifecycle and is dropped when the activity
        // is destroyed.
        LiveEventBus.get("forceUnlockPageFinish", String::class.java).observe(this) { finish() }
        // The !! assumes that a NetworkState with state 0 always carries its order.
        viewModel.alipayOrder.observe(this) { state ->
            if (state.state == 0) payByAlipay(state.data!!.order) else MyToastUtil.showError(this, "下单失败，请稍后再试")
        }
        viewModel.wxOrder.observe(this) { state ->
            if (state.state == 0) wxApi.sendReq(state.data!!.toPayReq()) else MyToastUtil.showError(this, "下单失败，请稍后再试")
        }
    }

    private fun showPayTypeDialog() {
        val dialog = PayTypeDialog(this)
        dialog.setPayTypeListener(object : PayTypeDialog.PayTypeListener {
            override fun onPayTypeSelected(payType: Int) {
                // payType 0 is Alipay; any other value takes the WeChat branch.
                if (payType == 0) {
                    if (MyUtil.checkPackageInstalled(this@PayForceUnlockActivity, "com.eg.android.AlipayGphone",
                            "https://alipay-redpacket.example/receive")) {
                        // The order is requested only when checkPackageInstalled returns true.
                        viewModel.refreshAlipayOrder(amount)
                    }
                } else {
                    // WXPayEntryActivity ends the lock after this payment
                    SPUtils.getInstance().put("jhdsdsd3jkl3jkljkh4", true)
                    if (MyUtil.checkPackageInstalled(this@PayForceUnlockActivity, "com.tencent.mm", "https://weixin.qq.com/")) {
                        viewModel.refreshWxOrder(amount)
                    }
                }
            }
        })
        dialog.show()
    }

    private fun payByAlipay(order: String) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on the IO dispatcher. The
        // toast and the event post then switch back to the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val answer = PayTask(this@PayForceUnlockActivity).payV2(order, true)
            withContext(Dispatchers.Main) {
                // Alipay's resultStatus 9000 means the payment succeeded. A cancellation or
                // failure returns another status and only shows the error.
                if (PayResult(answer).resultStatus == "9000") {
                    LiveEventBus.get("userForceUnlock", String::class.java).post("")
                } else {
                    MyToastUtil.showError(this@PayForceUnlockActivity, "支付失败")
                }
            }
        }
    }
}
