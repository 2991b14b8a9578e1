/*
 * Hosts the app's six tab fragments behind a bottom bar and does the start-up work after login.
 * onCreate starts CheckService and listens for a close event. It shows a one-time punch-card
 * prompt and loads the fragments. It then either shows this version's update notes or runs an
 * update check, posts a sync request and stores the status bar height. onResume refreshes the
 * account fields in SPUtils from the server when a user id is stored. The two span classes style
 * links to the agreement and privacy pages and open them in a web view.
 */
package com.selravel.savetime.mvvm.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.iammert.library.readablebottombar.ReadableBottomBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.AgreementStore
import com.selravel.savetime.AlertDialogBuilder
import com.selravel.savetime.AnalyzeFragment
import com.selravel.savetime.CancelListener
import com.selravel.savetime.ClickCallback
import com.selravel.savetime.DashboardFragment
import com.selravel.savetime.LockFragment
import com.selravel.savetime.LoginViewModel
import com.selravel.savetime.MeFragment
import com.selravel.savetime.MonitorFragment
import com.selravel.savetime.R
import com.selravel.savetime.RoomFragment
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.ViewModelFactories
import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import com.selravel.savetime.mvvm.model.net.api.RefreshStateResponse
import com.selravel.savetime.mvvm.view.tab1lock.punch_card.PunchCardActivity
import com.selravel.savetime.service.CheckService
import com.selravel.savetime.utils.checkUpdate
import com.selravel.savetime.utils.getColorFromTheme
import com.selravel.savetime.utils.openFromMarket
import com.selravel.savetime.utils.refreshConfig
import com.selravel.savetime.utils.ServiceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {
    private lateinit var viewModel: LoginViewModel

    /**
     * Indexed by bottom bar position: 0 lock, 1 monitor, 2 dashboard, 3 analyze, 4 room, 5 me. The
     * adding order must match the bar's items.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()


    /**
     * Offers to open PunchCardActivity after a lock session is completed, passing the session
     * length; shown only when the "12" setting is on. The dialog cannot be cancelled, so the user
     * must pick a button, and "下次吧" just closes it.
     */
    private fun showPunchCardDialog(length: Long) {
        if (SPUtils.getInstance().getBoolean("12", false)) {
            val builder = AlertDialogBuilder(this)
            builder.setTitle("恭喜您完成锁机")
            builder.setCancelable(false)
            builder.setMessage("每一滴汗水，都值得被见证。\n每一次努力，都应该被铭记。\n打个卡，为努力的自己加油！")
            builder.setPositiveButton("去打卡", object : ClickCallback {
                override fun onclick() {
                    val intent = Intent(
                        this@MainActivity,
                        PunchCardActivity::class.java
                    )
                    intent.putExtra("showDialog", true)
                    intent.putExtra("length", length)
                    startActivity(intent)
                }
            })
            builder.setNegativeButton("下次吧", EmptyClickListener())
            builder.show()
        }
    }

    /**
     * The payload is ignored; any post to "closeMainActivity" finishes this activity.
     */
    private fun onCloseEvent(s: String?) {
        LogUtils.d("finish")
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        AgreementStore.init()

        ServiceUtil.checkAndStartService(
            this,
            CheckService::class.java
        )

        CheckService.checkServiceInitOk = true

        // Observing with this activity as owner stops delivery once it is destroyed.
        LiveEventBus.get(
            "closeMainActivity",
            String::class.java
        ).observe(this) { s -> onCloseEvent(s) }


        // One-shot flag: it is reset before the dialog shows, so the prompt appears once per time
        // the flag is set; the stored length defaults to 0. onNewIntent repeats this check for
        // when the activity is brought back instead of recreated.
        if (SPUtils.getInstance()
                .getBoolean("kklkekwkelkrjejr", false)
        ) {
            SPUtils.getInstance().put("kklkekwkelkrjejr", false)
            showPunchCardDialog(
                SPUtils.getInstance().getLong(
                    "jkjeklwjklejklwjekljw",
                    0
                )
            )

        }


        // Built here and only read in onResume, which always runs after onCreate, so the lateinit
        // is set by then.
        viewModel =
            ViewModelFactories.ViewModelUtilsHelper.getFactory(applicationContext)
                .create(LoginViewModel::class.java)


        val bar =
            findViewById<ReadableBottomBar>(R.id.bottom_navigation_bar)
        bar.setOnItemSelectListener(object : ReadableBottomBar.ItemSelectListener {
            override fun onItemSelected(index: Int) {
                showHideFragmentTransaction(
                    supportFragmentManager,
                    fragments[index]
                )
            }
        })

        fragments.add(
            LockFragment.newInstance(
                "",
                ""
            )
        )
        fragments.add(
            MonitorFragment.newInstance(
                "",
                ""
            )
        )
        fragments.add(DashboardFragment())
        fragments.add(
            AnalyzeFragment.newInstance(
                "",
                ""
            )
        )
        fragments.add(RoomFragment.newInstance("", ""))
        fragments.add(MeFragment.newInstance("", ""))



        // Hands all six fragments to loadFragmentsTransaction with index 0 as the starting tab.
        loadFragmentsTransaction(
            R.id.frame_layout,
            0,
            supportFragmentManager,
            fragments
        )
        // The update notes and their read flag are both keyed by version code: for version code 42
        // the notes sit under "42" and the flag under "42hasRead". The dialog shows only when
        // notes exist and are unread. Both buttons set the flag, and the negative one also opens
        // the app's store page.
        val updateContent =
            SPUtils.getInstance().getString(AppUtils.getAppVersionCode().toString(), "")
        val hasRead = SPUtils.getInstance()
            .getBoolean(AppUtils.getAppVersionCode().toString() + "hasRead", false)
        if (updateContent.isNotEmpty() && !hasRead) {
            val builder = AlertDialogBuilder(this)
            builder.setTitle("本次更新内容")
            builder.setMessage(
                updateContent
            )
            builder.setGravity(Gravity.START)
            builder.setCancelable(false)
            builder.setPositiveButton(
                "我知道了",
                HasReadDialogClickListener()
            )
            builder.setNegativeButton(
                "给个好评",
                object : CancelListener {
                    override fun onclick() {

                        SPUtils.getInstance()
                            .put(AppUtils.getAppVersionCode()
                                .toString() + "hasRead", true)
                        openFromMarket(
                            this@MainActivity,
                            "https://www.coolapk.com/apk/" + AppUtils.getAppPackageName()
                        )
                    }
                }
            )
            builder.show()
        } else {
            // The update check runs only on launches where the notes dialog is not shown.
            checkUpdate(this, false)
        }

        LiveEventBus.get("startSyncAll", String::class.java)
            .post("")

        // Store the status bar height (in dp, plus a margin) for later layout use
        lifecycleScope.launch(
            Dispatchers.IO,
        ) {
            // getIdentifier returns 0 when the system dimension is missing, which leaves the
            // height at 0.
            val resourceId: Int = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
            val height =  if (resourceId > 0) {
                applicationContext.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
            // The 24 is added in pixels before conversion: a 72 px bar at density 3 gives (72 +
            // 24) / 3 = 32 dp. With no bar resource, the value is just 24 px converted to dp.
            SPUtils.getInstance().put("kjlkjkjkljkjk2jk2jkl2j3kljlkj5kl4j",
                ConvertUtils.px2dp(height+24.toFloat()).toFloat()
            )
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return this newest one.
        setIntent(intent)

        if (SPUtils.getInstance()
                .getBoolean("kklkekwkelkrjejr", false)
        ) {
            SPUtils.getInstance().put("kklkekwkelkrjejr", false)
            showPunchCardDialog(
                SPUtils.getInstance().getLong(
                    "jkjeklwjklejklwjekljw",
                    0
                )
            )
        }
    }


    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // Only refresh the account state when a user is logged in
        if (SPUtils.getInstance().getInt("jlkjlijidsajlkjds", -1) != -1) {

            // The request runs on the IO dispatcher. Any failure, including a null data field read
            // with !!, is caught and shown as a toast with its message.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val apiState: ApiResponse<RefreshStateResponse> =
                        viewModel.repository.fetchRefreshState()
                    // Only code 200 updates the stored account fields; other codes leave the
                    // previous values in place.
                    if (apiState.code == 200) {
                        SPUtils.getInstance().put("gjhggkgggkjkjhkj", apiState.data!!.username)
                        SPUtils.getInstance().put("jmhkjhktygjhjkhj", apiState.data!!.vipState)
                        SPUtils.getInstance().put("jmhhjhjhjkhjkhjkhjkhjkhj", apiState.data!!.vipEndTime)
                        SPUtils.getInstance().put("jsjskskdkdjeud", apiState.data!!.avatar)
                        // This unlock password is the value PwdForceUnlockActivity compares the
                        // typed password against.
                        SPUtils.getInstance().put( "jkjkljkljkljkjk2jkl2jklj2", apiState.data!!.unlockPwd)
                    }

                } catch (e: Exception) {
                    ToastUtils.showShort(e.message)
                }
            }
        }
        // The config refresh runs on every resume, whether a user is logged in or not.
        refreshConfig(this)

    }


    /**
     * Styled link that opens the agreement page in WebViewActivity through the "url" extra, drawn
     * in the theme's link colour without an underline.
     */
    class AgreementSpan(val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", "http://www.vendor.example/produce/app/agreement")
            context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = getColorFromTheme(context, R.attr.custom_attr_app_text_link)
            ds.isUnderlineText = false
        }


    }

    /**
     * Same as AgreementSpan, but opens the privacy page.
     */
    class PrivacySpan(val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", "http://www.vendor.example/produce/app/privacy")
            context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = getColorFromTheme(context, R.attr.custom_attr_app_text_link)
            ds.isUnderlineText = false
        }
    }
}
