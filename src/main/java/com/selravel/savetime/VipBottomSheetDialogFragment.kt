/*
 * Shows a bottom sheet where the user picks a VIP price and pays through the Alipay or WeChat Pay
 * SDK. Prices come from vipViewModel.vipMoney, which is refreshed on every resume; each update
 * rebuilds the row of price items and re-highlights selectedIndex. A pay button asks the
 * repository for an order off the main thread, then hands it to the matching SDK. Alipay's result
 * comes back through handler, and WeChat completion can arrive as a "payForVipSucceed" event. Both
 * lead to paySucceed, which checks the payment with the server, stores the refreshed account
 * fields and may offer an upgrade before dismissing.
 */
package com.selravel.savetime

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.ViewModelFactories.ViewModelUtilsHelper
import com.selravel.savetime.mvvm.model.net.api.Money
import com.selravel.savetime.mvvm.view.WebViewActivity
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.PayResult
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipBottomSheetDialogFragment : BaseBottomSheetFragment() {
    private lateinit var customView: View
    private lateinit var mBehavior: BottomSheetBehavior<View>
    /**
     * Copied from each price response; paySucceed shows the upgrade prompt only when this is true.
     */
    private var notifyForever = false
    private lateinit var progressDialog: LoadingDialog
    private lateinit var api: IWXAPI
    private val tag = "VIPBottomSheetDialogFragment"
    /**
     * Supplies the price LiveData and the repository that creates orders and queries the payment
     * result.
     */
    private val vipViewModel: VIPViewModel by viewModels(factoryProducer = {
        ViewModelUtilsHelper.provideVipViewModelFactory(
            requireContext()
        )
    })
    /**
     * Used only for its repository's refreshState call after a confirmed payment.
     */
    private val payViewModel: LoginViewModel by viewModels(factoryProducer = {
        ViewModelUtilsHelper.provideLoginViewModelFactory(
            requireContext()
        )
    })
    /**
     * Replaced on each successful price update and indexed by selectedIndex when an order is
     * created, so both must refer to the same list.
     */
    private var moneyList: List<Money> = ArrayList()
    /**
     * -1 means nothing has been chosen yet; the pay buttons refuse to start while it is negative.
     */
    private var selectedIndex = -1
    /**
     * Marks the message that the Alipay thread posts, so the callback can ignore any other
     * message.
     */
    private val payMessageWhat = 1
    /**
     * The callback Handler constructor binds to the looper of the thread that creates the
     * fragment, so the Alipay result posted from the worker thread is handled there. Any
     * resultStatus other than "6001" is passed to paySucceed, which still asks the server to
     * confirm the payment.
     */
    private val handler: Handler = Handler {
        if (it.what == payMessageWhat) {
            @Suppress("UNCHECKED_CAST") val map = it.obj as Map<String, String>
            val p = PayResult(map)
            if (p.resultStatus == "6001") {
                ToastUtils.showShort("支付失败")
            }else{
                paySucceed()
            }

        }
        return@Handler true
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            VipBottomSheetDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The created IWXAPI is kept for wxPayClick, which sends the payment request through it.
        api = WXAPIFactory.createWXAPI(requireContext(), "YOUR_WX_APP_ID")
        progressDialog = LoadingDialog(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The layout is inflated without a parent; onStart relies on the dialog attaching it to a
        // container before it reads customView.parent.
        customView = View.inflate(requireContext(), R.layout.bottom_sheet_vip, null)
        return customView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a payment app, so prices and the
        // selection are rebuilt each time.
        vipViewModel.refreshVipMoney()
        LogUtils.d("refresh")
    }

    override fun onStart() {
        super.onStart()
        // The parent is the bottom sheet container that BottomSheetBehavior is attached to, not
        // the inflated layout itself.
        val parent = customView.parent as View
        parent.setBackgroundColor(resources.getColor(R.color.colorTranslate))
        mBehavior = BottomSheetBehavior.from(parent)
        // Forces the sheet fully open instead of its default peek height.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // Highlights the price item at the given position and resets the others
    private fun selectMoney(index: Int) {
        // Example: with three items and index 1, child 1 gets the selected shape, and children 0
        // and 2 get the unselected one.
        var selected = index
        val rgMoneys = customView.findViewById<LinearLayout>(R.id.rg_money)
        // An index above the child count is clamped to the count.
        if (selected > rgMoneys.children.count()) {
            selected = rgMoneys.children.count()
        }
        rgMoneys.children.forEachIndexed { loopIndex, each ->
            if (selected == loopIndex) {
                each.findViewById<ConstraintLayout>(R.id.cl_vip_money_item)
                    .setBackgroundResource(R.drawable.shape_vip_money_select)
            } else {
                each.findViewById<ConstraintLayout>(R.id.cl_vip_money_item)
                    .setBackgroundResource(R.drawable.shape_vip_money_not_select)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any post of this event runs the same server check that follows an Alipay result, tied to
        // the view's lifecycle.
        LiveEventBus.get("payForVipSucceed", String::class.java).observe(viewLifecycleOwner) {
            paySucceed()
        }
        val rgMoney = customView.findViewById<LinearLayout>(R.id.rg_money)
        vipViewModel.vipMoney.observe(viewLifecycleOwner) {
            LogUtils.d(it.toString())
            // State 0 rebuilds the price row; any other state closes the sheet.
            if (it.state == 0) {
                if (selectedIndex == -1) {
                    // The server's default applies only while nothing is selected, so a user's
                    // choice or the upgrade index survives later refreshes.
                    selectedIndex = it.data!!.selectIndex
                }
                notifyForever = it.data!!.notifyForever
                moneyList = it.data.moneyList
                // Clears the previous items so a repeated refresh does not append a second set.
                rgMoney.removeAllViews()
                var index = 0
                it.data.moneyList.forEach { money ->
                    val item = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_money, null)
                    item.findViewById<TextView>(R.id.tv_days).text = money.title
                    if (money.text.isEmpty()) {
                        item.findViewById<TextView>(R.id.tv_text_item).visibility =
                            View.INVISIBLE
                    } else {
                        item.findViewById<TextView>(R.id.tv_text_item).text = money.text
                    }
                    item.findViewById<TextView>(R.id.tv_money_item).text =
                        money.currentPrice.toString()
                    // Copies the current counter, because index keeps changing and the click
                    // listener must remember this item's position.
                    val i = index
                    item.setOnClickListener {
                        selectedIndex = i
                        selectMoney(i)
                    }
                    // Weight 1 on every item shares the layout's space evenly between the price
                    // items.
                    val layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        ).apply { weight = 1f }
                    // Converts 6dp to pixels so the gap between items scales with screen density.
                    layoutParams.marginStart = ConvertUtils.dp2px(6f)
                    layoutParams.marginEnd = ConvertUtils.dp2px(6f)
                    rgMoney.addView(item, layoutParams)
                    index += 1
                }
                // Applied after every item is added, because selectMoney finds items through the
                // row's children.
                selectMoney(selectedIndex)
            } else {
                dismiss()
            }
        }
        customView.findViewById<TextView>(R.id.textView59).setOnClickListener {
            toVipNotice(it)
        }

        customView.findViewById<TextView>(R.id.btn_vip_alipay).setOnClickListener {
            aliPayClick(it)
        }
        customView.findViewById<TextView>(R.id.btn_vip_wxpay).setOnClickListener {
            wxPayClick(it)
        }
    }

    private fun toVipNotice(view: View) {
        val intent = Intent(requireContext(), WebViewActivity::class.java)
        // Opens the fixed notice page in WebViewActivity through its "url" extra.
        intent.putExtra("url", "http://www.app-site.example/vipnotice")
        requireContext().startActivity(intent)
    }

    private fun aliPayClick(view: View) {
        // The same preference is written before either payment starts.
        SPUtils.getInstance().put("jhdsdsd3jkl3jkljkh4", false)
        // When the check reports the Alipay app as missing, the click stops here; the check also
        // receives a download link.
        if (!MyUtil.checkPackageInstalled(
                requireContext(),
                "com.eg.android.AlipayGphone",
                "http://pay-download.example/alipay"
            )
        ) {
            return
        }
        if (selectedIndex >= 0) {
            // Order creation runs on the IO dispatcher and the result is handled on Main, where
            // views and toasts are used.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // Sends both the current and original price of the selected item; the trailing
                    // empty strings are passed as they are.
                    val result = vipViewModel.repository.createAlipayOrder(
                        moneyList[selectedIndex].currentPrice,
                        moneyList[selectedIndex].originalPrice, "", "", ""
                    )
                    withContext(Dispatchers.Main) {
                        if (result.code == 200) {
                            val runnable = Runnable {
                                val alipay = PayTask(requireActivity())
                                // payV2 returns its outcome as a map, which is what the handler
                                // casts msg.obj to.
                                val result = alipay.payV2(result.data!!.order, true)
                                val msg = Message()
                                msg.what = payMessageWhat
                                msg.obj = result
                                handler.sendMessage(msg)
                            }
                            // 必须异步调用
                            val payThread = Thread(runnable)
                            payThread.start()
                        } else {
                            MyToastUtil.showError(
                                requireContext().applicationContext,
                                result.msg
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any failure from the order request or the result handling ends in a short
                    // toast showing the exception message.
                    ToastUtils.showShort(e.message)
                }
            }
        } else {
            // A negative index means no price data has arrived yet, so the user is asked to wait.
            MyToastUtil.showError(
                requireContext().applicationContext,
                "正在拉取VIP价格，请稍候..."
            )
        }
    }

    private fun wxPayClick(view: View) {
        SPUtils.getInstance().put("jhdsdsd3jkl3jkljkh4", false)
        // Same guard as the Alipay path, using WeChat's package name and site.
        if (!MyUtil.checkPackageInstalled(
                requireContext(),
                "com.tencent.mm",
                "https://weixin.qq.com/"
            )
        ) {
            return
        }
        if (selectedIndex >= 0) {
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // Same order request as aliPayClick, but the response carries the fields
                    // WeChat needs for a payment request.
                    val result = vipViewModel.repository.createWxPayOrder(
                        moneyList[selectedIndex].currentPrice,
                        moneyList[selectedIndex].originalPrice, "", "", ""
                    )
                    withContext(Dispatchers.Main) {
                        if (result.code == 200) {
                            // Every field of the request is copied from the server's signed order
                            // data; this method does not handle the result.
                            val wxReq = PayReq()
                            wxReq.appId = result.data!!.appId
                            wxReq.partnerId = result.data.partnerId
                            wxReq.prepayId = result.data.prepayId
                            wxReq.packageValue = result.data.packageValue
                            wxReq.nonceStr = result.data.nonceStr
                            wxReq.timeStamp = result.data.timeStamp
                            wxReq.sign = result.data.sign
                            // Hands the request to the WeChat app through the IWXAPI created in
                            // onCreate.
                            api.sendReq(wxReq)
                        } else {
                            MyToastUtil.showError(
                                requireContext().applicationContext,
                                result.msg
                            )
                        }
                    }
                } catch (e: Exception) {
                    ToastUtils.showShort(e.message)
                }
            }
        } else {
            MyToastUtil.showError(
                requireContext().applicationContext,
                "正在拉取VIP价格，请稍候..."
            )
        }
    }

    private fun paySucceed() {
        // The server query and the account refresh run on IO; each view and toast step switches
        // back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The server decides whether the payment succeeded, regardless of what the SDK
                // reported.
                val result = vipViewModel.repository.queryPayResult()
                if (result.code != 200) {
                    withContext(Dispatchers.Main) {
                        MyToastUtil.showError(
                            requireContext().applicationContext,
                            result.msg
                        )
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showShort("支付成功")
                    }
                    // Runs only after the server confirms the payment, so the stored account
                    // fields reflect the new VIP state.
                    val refresh = payViewModel.repository.refreshState()
                    withContext(Dispatchers.Main) {
                        if (refresh.code == 200) {
                            SPUtils.getInstance().put("gjhggkgggkjkjhkj", refresh.data!!.username)
                            SPUtils.getInstance().put("jmhkjhktygjhjkhj", refresh.data.vipState)
                            SPUtils.getInstance().put(
                                "jmhhjhjhjkhjkhjkhjkhjkhj",
                                refresh.data.vipEndTime
                            )
                            SPUtils.getInstance().put("jsjskskdkdjeud", refresh.data.avatar)
                            SPUtils.getInstance()
                                .put("jkjkljkljkljkjk2jkl2jklj2", refresh.data.unlockPwd)
                            // Tells other observers that payment handling finished and account
                            // data in preferences is updated.
                            LiveEventBus.get("payForVipFinish", String::class.java).post("")
                        } else {
                            MyToastUtil.showError(
                                requireContext().applicationContext,
                                refresh.msg
                            )
                        }
                        // Runs whether or not the refresh succeeded. Example: with four prices,
                        // choosing index 1 while notifyForever is true shows the prompt, because 1
                        // differs from the last index 3; choosing index 3 dismisses instead.
                        if (selectedIndex != moneyList.size - 1 && notifyForever) {
                            val builder = AlertDialogBuilder(this@VipBottomSheetDialogFragment)
                            builder.setTitle("温馨提示")
                            builder.setMessage("自购买时起，24小时之内可补差价升级到永久版，是否现在升级？")
                            builder.setCancelable(false)
                            builder.setPositiveButton("现在升级") {
                                // Because selectedIndex is no longer -1, the next price update
                                // keeps 3 and highlights that item after rebuilding the row.
                                selectedIndex = 3
                                vipViewModel.refreshVipMoney()
                            }
                            builder.setNegativeButton("我再想想") {
                                dismiss()
                            }
                            builder.show()
                        } else {
                            dismiss()
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures in the query or the refresh surface only as a short toast, and the
                // sheet stays open.
                ToastUtils.showShort(e.message)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
