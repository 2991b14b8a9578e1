/*
 * Shows the VIP price list and takes payment for the chosen item through Alipay or WeChat.
 * onResume asks the VIP view model to reload prices, and its vipMoney feed drives
 * onMoneyStateChanged, which rebuilds the rows. That method also keeps selectedIndex, the one
 * value that the pay button, the pay-type dialog, order creation and success reporting all use to
 * index moneyList. A pay click may go through an address dialog first; PayTypeDialog then starts
 * an IO coroutine that opens an order at the server and hands it to the payment SDK. Alipay
 * answers come back through the main-thread handler and WeChat success arrives as a LiveEventBus
 * event; both end in paySucceed, which confirms the payment at the server and reloads user info.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.AddressInputDialog
import com.selravel.savetime.IntentKeys
import com.selravel.savetime.LoadingDialog
import com.selravel.savetime.LoginViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.selravel.savetime.PayTypeDialog
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.VIPViewModel
import com.selravel.savetime.ViewModelFactories
import com.afollestad.materialdialogs.input.input
import com.alipay.sdk.app.PayTask
import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import com.selravel.savetime.mvvm.model.net.api.Money
import com.selravel.savetime.mvvm.model.net.api.NetworkState
import com.selravel.savetime.mvvm.model.net.api.VIPMoney
import com.selravel.savetime.mvvm.model.net.api.toPayReq
import com.selravel.savetime.mvvm.view.WebViewActivity
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.PayResult
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VIP2Activity : BaseActivity() {

    /**
     * Created in onCreate; its vipMoney feed fills the price list and its repository serves every
     * order and confirmation call.
     */
    lateinit var vipViewModel: VIPViewModel
    /**
     * Used only in paySucceed, to reload the user's info after the server confirms a payment.
     */
    private lateinit var loginViewModel: LoginViewModel

    private lateinit var loadingDialog: LoadingDialog
    /**
     * Copied from each successful price load; isUpgradeAllowed requires it to be true.
     */
    private var notifyForever = false
    private lateinit var wxApi: IWXAPI

    /**
     * Replaced by each successful price load and indexed by selectedIndex, so the two must stay in
     * step.
     */
    private var moneyList: List<Money> = arrayListOf()
    /**
     * -1 means no choice yet; the first successful load replaces it with the server's selectIndex,
     * and later loads keep the user's pick.
     */
    private var selectedIndex = -1

    /**
     * The what code that handle checks to recognise an Alipay result posted from payByAlipay.
     */
    private val payResultMessage = 1
    /**
     * Analytics tag from the launching intent, added to every event this screen logs; stays empty
     * when the intent has none.
     */
    private var fromWhere = ""

    /**
     * Built while the activity is constructed on the main thread, so payByAlipay can post to it
     * from an IO coroutine and handle runs on the main thread.
     */
    private val handler = Handler { handle(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_2)

        intent.getStringExtra("toast")?.let {
            MyToastUtil.showInfo(applicationContext, it)
            LogUtils.d("!!!!!!!!!!!!!!!!$it")
        }

        // Logs the screen opening together with where the user came from.
        intent.getStringExtra(IntentKeys.fromWhereKey())?.let {
            val map = HashMap<String, Any>()
            fromWhere = it
            map["fromWhere"] = it
            MobclickAgent.onEventObject(this, "startVipActivity", map)
        }


        vipViewModel = ViewModelFactories.getVipFactory(
            applicationContext
        ).create(VIPViewModel::class.java)


        loginViewModel = ViewModelFactories.getLoginFactory(
            applicationContext
        ).create(LoginViewModel::class.java)


        // Set up WeChat api
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        loadingDialog = LoadingDialog(context = this)
        findViewById<ImageView>(R.id.iv_close_vip).setOnClickListener(this::onCloseClicked)
        findViewById<TextView>(R.id.tv_vip_notice).setOnClickListener(this::openNotice)
        findViewById<TextView>(R.id.tv_use_code).setOnClickListener(this::onRedeemClicked)
        findViewById<TextView>(R.id.tv_buy_history).setOnClickListener(this::onBuyHistoryClicked)
        // Observed with the activity as owner, so delivery is tied to this screen's lifecycle;
        // this is the only route by which paySucceed(1) is reached.
        val vipPaySucceed =
            LiveEventBus.get("payForVipSucceed", String::class.java)
        vipPaySucceed.observe(this, this::onPayForVipSucceed)


        // The observer is registered here, before onResume triggers the first refresh, so the
        // first price state is not missed.
        val moneyLayout: LinearLayout = findViewById(R.id.ll_vip_item_2)
            vipViewModel.vipMoney.observe(this) { money ->
            onMoneyStateChanged(moneyLayout, money)
        }

        // Set up pay view
        findViewById<TextView>(R.id.btn_vip_2).setOnClickListener(this::onPayClicked)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so prices and the VIP level are reloaded after returning from a
        // payment app or the purchase history.
        refreshVipPanel()
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onBuyHistoryClicked(view: View) {
        startActivity(Intent(this, BuyHistoryActivity::class.java))
    }

    private fun onPayForVipSucceed(s: String) {
        paySucceed(1)
    }

    private fun refreshVipPanel() {
        vipViewModel.refreshVipMoney()
        // Stored VIP level: 0 or 1 shows the price rows and buy button, 2 hides both, and any
        // other value leaves their visibility unchanged.
        val paidVIP = SPUtils.getInstance().getInt("jmhkjhktygjhjkhj", 0)
        when (paidVIP) {
            0, 1 -> {
                findViewById<LinearLayout>(R.id.ll_vip_item_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_vip_2).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<LinearLayout>(R.id.ll_vip_item_2).visibility = View.GONE
                findViewById<TextView>(R.id.btn_vip_2).visibility = View.GONE

            }
        }
    }

    /**
     * Any state other than 0 closes the screen; state 0 carries a VIPMoney whose rows are rebuilt
     * here.
     */
    private fun onMoneyStateChanged(
        moneyLayout: LinearLayout,
        state: NetworkState<VIPMoney>
    ) {
        LogUtils.d(state.toString())
        if (state.state == 0) {
            // For example, the server default is 1 and the user taps row 2; a reload on the next
            // resume keeps 2.
            if (selectedIndex == -1) {
                selectedIndex = (state.data as VIPMoney).selectIndex
            }
            notifyForever = (state.data as VIPMoney).notifyForever
            moneyList = (state.data as VIPMoney).moneyList
            // Rows are rebuilt from scratch on each load, so repeated resumes never duplicate
            // them.
            moneyLayout.removeAllViews()
            // Build UI list
            for ((index, money) in (state.data as VIPMoney).moneyList.withIndex()) {
                val item = LayoutInflater.from(this).inflate(R.layout.item_money_2, null)
                // An empty text2 hides the second line; otherwise the line is shown and the row
                // gets 8dp top and bottom padding.
                if (money.text2.isEmpty()) {
                    item.findViewById<TextView>(R.id.tv_vip_text_2).visibility = View.GONE
                } else {
                    item.findViewById<TextView>(R.id.tv_vip_text_2).visibility = View.VISIBLE
                    item.findViewById<ConstraintLayout>(R.id.cl_money_2).setPadding(
                        0, ConvertUtils.dp2px(8f), 0, ConvertUtils.dp2px(8f)
                    )
                    item.findViewById<TextView>(R.id.tv_vip_text_2).text = money.text2
                }
                // Set money value
                item.findViewById<TextView>(R.id.tv_vip_money_2).text =
                    "\u00a5${money.currentPrice} / ${money.title2}"
                // The price line above combines currentPrice and title2, so a price of 30 with
                // title2 "month" reads "¥30 / month".
                item.findViewById<TextView>(R.id.tv_vip_text_1).text = money.text
                // Each row captures its own index, so a tap selects the matching moneyList entry.
                item.setOnClickListener {
                    onMoneySelected(index, it)
                }
                // The gift image and text appear only when giftPicUrl is non-empty; Glide loads
                // that URL into the image.
                if (money.giftPicUrl.isEmpty()) {
                    item.findViewById<ImageView>(R.id.iv_vip_item_gift_img).visibility = View.GONE
                    item.findViewById<TextView>(R.id.tv_vip_item_gift_text).visibility = View.GONE
                } else {
                    item.findViewById<ImageView>(R.id.iv_vip_item_gift_img).visibility = View.VISIBLE
                    item.findViewById<TextView>(R.id.tv_vip_item_gift_text).visibility = View.VISIBLE
                    Glide.with(this).load(money.giftPicUrl)
                        .into(item.findViewById<ImageView>(R.id.iv_vip_item_gift_img))
                    item.findViewById<TextView>(R.id.tv_vip_item_gift_text).text = money.giftText
                }
                moneyLayout.addView(item)
            }
            // New rows start unhighlighted, so the current choice is applied again after every
            // rebuild.
            highlightMoney(selectedIndex)
        } else {
            finish()
        }
    }

    private fun onMoneySelected(index: Int, it: View) {
        selectedIndex = index
        highlightMoney(selectedIndex)
    }

    /**
     * Gives the card of the row at index the colorVipEndSmall stroke and every other card a
     * colorTranslate one. An index of -1 matches no row, and an index above the row count is
     * lowered to the count, which also matches none: with 3 rows, index 5 becomes 3, so no card is
     * highlighted.
     */
    private fun highlightMoney(index: Int) {
        val moneyLayout: LinearLayout = findViewById(R.id.ll_vip_item_2)
        var correctIndex = index
        if (correctIndex > moneyLayout.children.count()) {
            correctIndex = moneyLayout.children.count()
        }
        moneyLayout.children.forEachIndexed { ex, view ->
            if (correctIndex == ex) {
                view.findViewById<MaterialCardView>(R.id.mcv_vip_item_2).strokeColor =
                    resources.getColor(R.color.colorVipEndSmall)
            } else {
                view.findViewById<MaterialCardView>(R.id.mcv_vip_item_2).strokeColor =
                    resources.getColor(R.color.colorTranslate)
            }
        }
    }

    /**
     * Logs clickPay with the selected item's price before deciding how payment proceeds.
     */
    private fun onPayClicked(view: View) {
        val map = HashMap<String, Any>()
        map["money"] = moneyList[selectedIndex].currentPrice
        map["moneyStr"] = "${moneyList[selectedIndex].currentPrice}"
        map["fromWhere"] = fromWhere
        MobclickAgent.onEventObject(this, "clickPay", map)
        // For item 0 with a non-empty stored contact string, the address dialog opens instead, and
        // this method returns without opening the pay-type dialog.
        if (selectedIndex == 0) {
            val userContactInfo = SPUtils.getInstance().getString("jhjehjkwhjkhjkehwjk", "")
            if (userContactInfo.isNotEmpty()) {
                val dialog = AddressInputDialog(this)
                dialog.setSubmitListener(VipAddressSubmitCallback(this))
                dialog.show()
                return
            }
        }
        // All other cases order with an empty name, phone and address.
        showPayTypeDialog("", "", "")
    }

    /**
     * Public, and takes the address fields that are passed unchanged into the order request for
     * either payment type.
     */
    fun showPayTypeDialog(addName: String, addPhone: String, addAddress: String) {
        val dialog = PayTypeDialog(this)
        dialog.setPayTypeListener(object : PayTypeDialog.PayTypeListener {
            override fun onPayTypeSelected(payType: Int) {
                val map = HashMap<String, Any>()
                // Type 0 goes to Alipay and 1 to WeChat; both first store false under the same
                // preference key.
                when (payType) {
                    0 -> {
                        map["payType"] = "支付宝"
                        SPUtils.getInstance().put("jhdsdsd3jkl3jkljkh4", false)
                        // Payment starts only when checkPackageInstalled returns true for the
                        // app's package name and the given URL.
                        if (MyUtil.checkPackageInstalled(
                                this@VIP2Activity,
                                "com.eg.android.AlipayGphone",
                                "https://alipay-redpacket.example/receive"
                            )
                        ) {
                            // selectedIndex is still -1 until a price load succeeds, so an error
                            // toast is shown instead of an order.
                            if (selectedIndex >= 0) {
                                // Runs on the IO dispatcher because the order request and
                                // PayTask.payV2 block.
                                lifecycleScope.launch(Dispatchers.IO) {
                                    payByAlipay(this@VIP2Activity, addName, addPhone, addAddress)
                                }
                            } else {
                                MyToastUtil.showError(applicationContext, "正在拉取VIP价格，请稍候...")
                            }
                        }
                    }
                    1 -> {
                        map["payType"] = "微信"
                        SPUtils.getInstance().put("jhdsdsd3jkl3jkljkh4", false)
                        if (MyUtil.checkPackageInstalled(
                                this@VIP2Activity,
                                "com.tencent.mm",
                                "https://weixin.qq.com/"
                            )
                        ) {
                            if (selectedIndex >= 0) {
                                lifecycleScope.launch(Dispatchers.IO) {
                                    payByWechat(this@VIP2Activity, addName, addPhone, addAddress)
                                }
                            } else {
                                MyToastUtil.showError(applicationContext, "正在拉取VIP价格，请稍候...")
                            }
                        }
                    }
                }
                // selectPayType is logged after either branch, whether or not an order was
                // started.
                map["money"] = moneyList[selectedIndex].currentPrice
                map["moneyStr"] = "${moneyList[selectedIndex].currentPrice}"
                map["fromWhere"] = fromWhere
                MobclickAgent.onEventObject(this@VIP2Activity, "selectPayType", map)
            }
        })
        dialog.show()
    }

    private fun onRedeemClicked(view: View) {
        // Levels 0 and 1 open an input dialog whose text goes to VipExchangeInputHandler; level 2
        // only shows an info toast.
        val paidVIP = SPUtils.getInstance().getInt("jmhkjhktygjhjkhj", 0)
        when (paidVIP) {
            0, 1 -> {
                MaterialDialog(this)
                    .cornerRadius(8f)
                    .title(text = "兑换码兑换")
                    .input(hint = "请输入兑换码", callback = VipExchangeInputHandler(this))
                    .positiveButton(text = "兑换")
                    .negativeButton(text = "取消")
                    .show()
            }
            2 -> {
                MyToastUtil.showInfo(applicationContext, "您已经是尊贵的永久版用户，无需重复开通")
            }
        }
    }

    private fun openNotice(it: View) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "http://www.vendor.example/vip-notice")
        startActivity(intent)
    }

    /**
     * Only payResultMessage is handled: obj is the result map from payV2, status "6001" shows a
     * failure toast, and any other status goes to paySucceed(0) for server confirmation. Returning
     * true marks every message as consumed.
     */
    private fun handle(msg: Message): Boolean {
        if (msg.what == payResultMessage) {
            val map = msg.obj as Map<String, String>
            val payResult = PayResult(map)
            if (payResult.resultStatus == "6001") {
                ToastUtils.showShort("支付失败")
            } else {
                paySucceed(0)
            }
        }
        return true
    }

    /**
     * payType only labels the analytics event: 0 comes from the Alipay handler, 1 from the WeChat
     * bus event.
     */
    private fun paySucceed(payType: Int) {
        val map = HashMap<String, Any>()
        map["fromWhere"] = fromWhere
        when (payType) {
            0 -> {
                map["payType"] = "支付宝"
            }
            1 -> {
                map["payType"] = "微信"
            }
        }
        map["money"] = moneyList[selectedIndex].currentPrice
        map["moneyStr"] = "${moneyList[selectedIndex].currentPrice}"
        MobclickAgent.onEventObject(this, "paySuccess", map)
        // The server calls run on IO, and each UI step switches to Main. A 200 confirmation shows
        // the success toast, then reloads user info and passes both results to handlePaySucceed;
        // any other code goes to showPayFailed.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val confirmRes = vipViewModel.repository.confirmPayment()
                if (confirmRes.code == 200) {
                    withContext(Dispatchers.Main) {
                        showPaySuccessToast()
                    }
                    val userInfo = loginViewModel.repository.fetchUserInfo()
                    withContext(Dispatchers.Main) {
                        handlePaySucceed(this@VIP2Activity, userInfo, confirmRes)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        showPayFailed(this@VIP2Activity, confirmRes)
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showShort(e.message)
            }
        }
    }

    /** The price item of the latest order opened here, or -1 before any. */
    private var orderedIndex = -1

    /**
     * 1 while a purchase may be followed by the offer to upgrade to the permanent item within 24
     * hours of buying; 0 once the user takes that offer.
     */
    var upgradeType = 1
        /**
         * Only setPayMode changes it.
         */
        private set

    /** Pay mode 0 is the upgrade: the reloaded price list selects the item the server offers. */
    fun setPayMode(mode: Int) {
        upgradeType = mode
        // Reset so that the next successful price load adopts the server's selectIndex instead of
        // the user's earlier pick.
        selectedIndex = -1
    }

    /** The upgrade follows an order for a time-limited item, when the server offers it. */
    fun isUpgradeAllowed() = notifyForever && orderedIndex in 0 until moneyList.lastIndex

    /** Opens an order for the selected item at the server and hands it to Alipay. */
    private suspend fun payByAlipay(activity: VIP2Activity, name: String, phone: String, address: String) {
        // The selected item index is sent with the address fields; openOrder returning null ends
        // the payment here.
        val order = openOrder {
            vipViewModel.repository.getAlipayVipOrder(selectedIndex, 0, name, phone, address)
        } ?: return
        // payV2 blocks this IO thread until Alipay returns, and the raw result map is posted to
        // the handler so it is read on the main thread.
        val answer = PayTask(activity).payV2(order.order, true)
        handler.sendMessage(handler.obtainMessage(payResultMessage, answer))
    }

    /** Opens an order for the selected item at the server and hands it to WeChat. */
    private suspend fun payByWechat(activity: VIP2Activity, name: String, phone: String, address: String) {
        val order = openOrder {
            vipViewModel.repository.getWxVipOrder(selectedIndex, 0, name, phone, address)
        } ?: return
        // No result is read here; success reaches this screen only through the payForVipSucceed
        // observer.
        activity.wxApi.sendReq(order.toPayReq())
    }

    /** The new order, or null once the user is told why the server refused it. */
    private suspend fun <T> openOrder(create: suspend () -> ApiResponse<T>): T? {
        try {
            val response = create()
            // orderedIndex is recorded only for an order the server accepted with data, so a
            // refused order leaves the previous value.
            if (response.code == 200 && response.data != null) {
                orderedIndex = selectedIndex
                return response.data
            }
            // A non-200 code or missing data is reported on the main thread, and the caller
            // receives null.
            withContext(Dispatchers.Main) { showPayFailed(this@VIP2Activity, response) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { ToastUtils.showShort(e.message) }
        }
        return null
    }
}
