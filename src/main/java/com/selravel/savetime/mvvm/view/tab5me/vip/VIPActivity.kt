/*
 * Shows the user's VIP status and offers purchase, gift-code redemption and a help path for a
 * missing VIP. An integer VIP state cached in SPUtils is the shared state: every click handler
 * reads it to decide what to do, and refreshVipButton turns it into the main button's label.
 * onCreate wires the click listeners and subscribes to payment-finished events, and onResume
 * relabels the button each time the screen returns. Redemption calls the server, then refetches
 * the account and rewrites the cached profile values that the rest of the screen reads.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.AlertDialogBuilder
import com.selravel.savetime.ApiClient
import com.selravel.savetime.CancelListener
import com.selravel.savetime.ClickCallback
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.VipBottomSheetDialogFragment
import com.selravel.savetime.mvvm.view.LoginActivity
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.isLockRunning
import com.selravel.savetime.utils.logoutAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VIPActivity : BaseActivity() {
    /**
     * Matches the View.OnClickListener shape so onCreate can pass it as a method reference. It
     * builds an alert whose positive button logs out toward LoginActivity and whose negative
     * button opens a second dialog.
     */
    private fun showTipDialog(view: View) {
        val builder = AlertDialogBuilder(this)
        builder.title("温馨提示")
        builder.message(
            "VIP与账号绑定，几乎不会丢失，丢失的原因99%都是用户登录错账号，请您尝试使用其他登录方式，查看VIP是否存在，" +
                    "若四种登录方式都已尝试，仍无VIP，请回忆一下是否这期间更换过手机号或QQ、微信号，" +
                    "若依然没有，请到“问题反馈中”按照里面的联系方式联系官方处理。"
        )
        builder.gravity(Gravity.START)
        builder.positiveButton("重新登录", object : ClickCallback {
            override fun onclick() {
                // While isLockRunning() reports true, logout is refused with a toast and the user
                // stays on this screen.
                if (isLockRunning()) {
                    MyToastUtil.showInfo(this@VIPActivity.applicationContext, "锁机结束后才可退出登录")
                } else {
                    // logoutAll runs on IO so the main thread is not blocked. Navigation resumes
                    // on Main only after it returns, so LoginActivity starts once logout has
                    // finished.
                    lifecycleScope.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            logoutAll()
                        }
                        this@VIPActivity.startActivity(
                            Intent(
                                this@VIPActivity,
                                LoginActivity::class.java
                            )
                        )
                        // Notifies any observer of closeMainActivity. The empty payload carries
                        // nothing; only the event itself matters.
                        LiveEventBus.get("closeMainActivity", String::class.java).post("")
                        this@VIPActivity.finish()
                    }
                }
            }
        })
        builder.negativeButton("联系官方", object : CancelListener {
            override fun onclick() {
                // The contact dialog's confirm callback has no action.
                val builder = AlertDialogBuilder(this@VIPActivity)
                builder.title("联系方式")
                builder.message(
                    "邮箱：contact@mail.example\n" +
                            "QQ：12345678\n" +
                            "微信：example_wechat"
                )
                builder.confirmButton(object : ClickCallback {
                    override fun onclick() {

                    }
                })
                builder.show()
            }
        })
        builder.show()
    }

    private fun onVipOpenClick(view: View) {
        // A stored state of 2 blocks the purchase sheet with a toast. Any other value, including
        // the default 0 when nothing is stored, opens VipBottomSheetDialogFragment.
        val vipState = SPUtils.getInstance().getInt("jmhkjhktygjhjkhj", 0)
        if (vipState == 2) {
            MyToastUtil.showInfo(this.applicationContext, "您已经是尊贵的永久版用户，无需重复开通")
        } else {
            VipBottomSheetDialogFragment.newInstance()
                .show(supportFragmentManager, "VIPBottomSheetDialogFragment")
        }
    }

    private fun onRedeemClick(view: View) {
        val vipState = SPUtils.getInstance().getInt("jmhkjhktygjhjkhj", 0)
        // Only states 0 and 1 get the code-input dialog. State 2 gets a toast, and any other value
        // does nothing.
        if (vipState == 0 || vipState == 1) {
            MaterialDialog(this)
                .cornerRadius(8f)
                .title(text = "礼品码兑换")
                .input(hint = "请输入兑换码",) { dialog, input ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            val duihuanma =
                                ApiClient.getApi().duihuanma(input.toString())
                            // A non-200 response shows the server's msg and returns, so
                            // refreshState is never called for a rejected code.
                            if (duihuanma.code != 200) {
                                withContext(Dispatchers.Main) {
                                    ToastUtils.showShort(duihuanma.msg)
                                }
                                return@launch
                            } else {
                                withContext(Dispatchers.Main) {
                                    ToastUtils.showShort("兑换成功")
                                }
                            }

                            // After a successful redemption the account is fetched again, so the
                            // cached VIP state reflects the redeemed code.
                            val refreshState = ApiClient.getApi().refreshState()

                            withContext(Dispatchers.Main) {
                                // On a 200 response, five profile fields overwrite their cached
                                // SPUtils values. The VIP state key written here is the same one
                                // read by refreshVipButton and by both click handlers.
                                if (refreshState.code == 200) {
                                    val data = refreshState.data!!
                                    SPUtils.getInstance()
                                        .put("gjhggkgggkjkjhkj", data.username)
                                    SPUtils.getInstance()
                                        .put("jmhkjhktygjhjkhj", data.vipState)
                                    SPUtils.getInstance()
                                        .put("jmhhjhjhjkhjkhjkhjkhjkhj", data.vipEndTime)
                                    SPUtils.getInstance()
                                        .put("jsjskskdkdjeud", data.avatar)
                                    SPUtils.getInstance().put(
                                        "jkjkljkljkljkjk2jkl2jklj2",
                                        data.unlockPwd
                                    )
                                } else {
                                    MyToastUtil.showError(
                                        applicationContext,
                                        duihuanma.msg
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception from either API call ends in a short toast of
                            // e.message, which Kotlin types as nullable.
                            withContext(Dispatchers.Main) {
                                ToastUtils.showShort(e.message)
                            }
                        }
                    }
                }
                .positiveButton(text = "兑换")
                .negativeButton(text = "取消")
                .show()
        } else if (vipState == 2) {
            MyToastUtil.showInfo(this.applicationContext, "您已经是尊贵的永久版用户，无需重复开通")
        }
    }


    /**
     * Maps state 0, 1 or 2 to one of three labels. Any other value leaves the current label
     * unchanged.
     */
    private fun refreshVipButton() {
        val vipState = SPUtils.getInstance().getInt("jmhkjhktygjhjkhj", 0)
        when (vipState) {
            0 -> {
                findViewById<TextView>(R.id.btn_vip_open).setText("立即开通")
            }

            1 -> {
                findViewById<TextView>(R.id.btn_vip_open).setText("立即续费")
            }

            2 -> {
                findViewById<TextView>(R.id.btn_vip_open).setText("已开通")
            }
        }
    }

    /**
     * Each listener is bound by method reference to a handler taking a View. The payForVipFinish
     * observer is tied to this activity's lifecycle.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)

        findViewById<TextView>(R.id.tv_miss_vip).setOnClickListener(
            this::showTipDialog
        )
        findViewById<TextView>(R.id.btn_vip_open).setOnClickListener(
            this::onVipOpenClick
        )
        findViewById<ImageView>(R.id.iv_return_vip).setOnClickListener(
            this::onBackClick
        )
        findViewById<TextView>(R.id.tv_duihuanma).setOnClickListener(
            this::onRedeemClick
        )

        LiveEventBus.get("payForVipFinish", String::class.java).observe(this, this::onPayFinished)
    }

    override fun onResume() {
        super.onResume()
        // Relabels on every return to the foreground, so changes made elsewhere, such as in the
        // purchase sheet or after login, show up without a restart.
        refreshVipButton()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The event payload is ignored. Any post simply recomputes the button label from the cached
     * state.
     */
    private fun onPayFinished(data: String) {
        refreshVipButton()
    }

}
