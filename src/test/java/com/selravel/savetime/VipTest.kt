/*
 * Runs the VIP, lock-settings, buy-history and web screens and the home widgets in Robolectric
 * against StandInServer.forApp, then checks what lands in SPUtils and on screen. Screens opened
 * through open are kept so that @After can destroy them, and SPUtils is emptied before and after
 * each test. A purchase goes through vipPage, which waits for the server's three prices, then
 * payByWechat, which creates the order, then answerFromWechat, which hands a PayResp to
 * WXPayEntryActivity; the account's state is then read back from the preferences. Widgets are
 * rendered through the shadow AppWidgetManager and read as plain views.
 */
package com.selravel.savetime

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.list.getRecyclerView
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.mvvm.view.WebViewActivity
import com.selravel.savetime.mvvm.view.tab1lock.setting.LockSettingActivity
import com.selravel.savetime.mvvm.view.tab5me.vip.BuyHistoryActivity
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.mvvm.view.widget.DenyUninstallAppWidget
import com.selravel.savetime.mvvm.view.widget.DenyUninstallAppWidget2
import com.selravel.savetime.mvvm.view.widget.DenyUninstallAppWidget3
import com.selravel.savetime.standin.StandInServer
import com.selravel.savetime.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/**
 * The VIP page, the lock settings with their background sheet, the widgets and the web page, run as
 * the user runs them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class VipTest {
    private val server = StandInServer.forApp
    private val app = RuntimeEnvironment.getApplication()
    private val sp = SPUtils.getInstance()

    /**
     * Controllers of every screen a test opens, so closeScreens can take each one down.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /** SPUtils keeps its store across the tests of one run: each test starts and leaves it empty. */
    @Before
    fun forgetSettings() {
        sp.clear()
    }

    /** Closes the screens, so that their event observers go too. */
    @After
    fun closeScreens() {
        // Each controller goes through pause, stop and destroy, the lifecycle's own order.
        opened.forEach { it.pause().stop().destroy() }
        sp.clear()
    }

    /**
     * A null intent starts the activity with its default intent.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** Taps the list item at [index], as laid out on screen. */
    private fun MaterialDialog.pick(index: Int) {
        // Idling first lets the dialog lay out its list; without it, no holder exists for the
        // index.
        shadowOf(Looper.getMainLooper()).idle()
        getRecyclerView().findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    private fun vipPage(): VIP2Activity {
        val activity = open(VIP2Activity::class.java)
        val items = activity.findViewById<LinearLayout>(R.id.ll_vip_item_2)
        // The three price items come from the server, so the page is used only once all three
        // show.
        idleMainUntil(10_000) { items.childCount == 3 }
        return activity
    }

    /**
     * Index 1 is the yearly item and index 2 the permanent one in the tests below.
     */
    private fun price(activity: Activity, index: Int) = activity.findViewById<LinearLayout>(R.id.ll_vip_item_2)
        .getChildAt(index).findViewById<TextView>(R.id.tv_vip_money_2).text.toString()

    /** Pays the selected price by WeChat: the server opens the order and it goes to the WeChat SDK. */
    private fun payByWechat(activity: VIP2Activity) {
        // Registers WeChat's package so it is found as installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        activity.findViewById<View>(R.id.btn_vip_2).performClick()
        // Item 1 of the payment dialog's list is the choice this helper pays with.
        latestDialog().pick(1)
        // The order exists once the server lists it in the buy history; only then can the payment
        // be answered.
        idleMainUntil(10_000) { runBlocking { VipRepository().getBuyHistory().data!!.isNotEmpty() } }
    }

    /** WeChat's answer to the payment, as its SDK hands it to the app. */
    private fun answerFromWechat(errCode: Int): WXPayEntryActivity {
        val entry = open(WXPayEntryActivity::class.java)
        // onResp is called directly with only errCode set.
        entry.onResp(PayResp().apply { this.errCode = errCode })
        // Idling runs whatever the response posted, such as the order check and its toast.
        shadowOf(Looper.getMainLooper()).idle()
        return entry
    }

    /** The page tells why, and the account stays unpaid. */
    private fun assertRefused(reason: String) {
        idleMainUntil(10_000) { ShadowToast.getLatestToast() != null }
        assertEquals(reason, latestToastText())
        // An absent key also gives the default 0, so this holds whether the key was never written
        // or written as 0.
        assertEquals(0, sp.getInt("jmhkjhktygjhjkhj", 0))
    }

    @Test
    fun pricesComeFromTheServerAndAnUnpaidOrderLeavesTheAccountUnpaid() {
        phoneLogin()
        val activity = vipPage()
        // The yearly price, as the server gives it.
        assertEquals("¥68 / 年", price(activity, 1))
        payByWechat(activity)
        // WeChat says it paid, but the server has no payment for the order.
        answerFromWechat(BaseResp.ErrCode.ERR_OK)
        assertRefused("订单未支付")
    }

    @Test
    fun paidOrderMakesTheAccountVipAndOffersTheUpgrade() {
        phoneLogin()
        val activity = vipPage()
        payByWechat(activity)
        // The only order is the one payByWechat just made; marking it paid is what the app's check
        // then finds.
        val order = runBlocking { VipRepository().getBuyHistory().data!!.first() }
        server.markPaid(order.orderId.toString())

        answerFromWechat(BaseResp.ErrCode.ERR_OK)
        // The preference becomes 1 once the server confirms the payment.
        idleMainUntil(10_000) { sp.getInt("jmhkjhktygjhjkhj", 0) == 1 }
        // Within a day the permanent item costs the difference: 128 less the 68 paid.
        latestDialog().click(WhichButton.POSITIVE)
        idleMainUntil(10_000) { price(activity, 2) == "¥60 / 永久" }
    }

    @Test
    fun wechatPayFailureIsToldAndTheEntryCloses() {
        // A cancelled payment is answered straight away, with no order made first.
        val entry = answerFromWechat(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("支付失败", latestToastText())
        // The entry screen finishes itself after the toast.
        assertTrue(entry.isFinishing)
    }

    @Test
    fun redeemCodeIsRefusedByTheServer() {
        phoneLogin()
        val activity = vipPage()
        activity.findViewById<View>(R.id.tv_use_code).performClick()
        val dialog = latestDialog()
        dialog.getInputField().setText("GIFT2024")
        dialog.click(WhichButton.POSITIVE)
        // The server rejects the code, so the toast gives the reason and the account stays unpaid.
        assertRefused("兑换码无效")
    }

    @Test
    fun buyHistoryListsTheServersOrders() {
        phoneLogin()
        // Creates an order at the server through the repository, without the page; code 200 means
        // it was accepted.
        val order = runBlocking { VipRepository().getWxVipOrder(0, 0, "", "", "") }
        assertEquals(200, order.code)
        val activity = vipPage()
        activity.findViewById<View>(R.id.tv_buy_history).performClick()
        val history = open(BuyHistoryActivity::class.java, shadowOf(activity).nextStartedActivity)
        val list = history.findViewById<RecyclerView>(R.id.rv_buy_history)
        // One row for the one order.
        idleMainUntil(10_000) { list.childCount == 1 }
        val text = list.getChildAt(0).findViewById<TextView>(R.id.tv_address).text.toString()
        // The row's text holds the order number, amount and payment method, and is the failure
        // message if the check fails.
        assertTrue(text, text.startsWith("订单号：") && "金额：¥12.0" in text && "支付方式：微信" in text)
    }

    @Test
    fun vipNoticeOpensInTheWebPage() {
        val activity = open(VIP2Activity::class.java)
        activity.findViewById<View>(R.id.tv_vip_notice).performClick()
        val page = open(WebViewActivity::class.java, shadowOf(activity).nextStartedActivity)
        // The shadow WebView records the last URL loaded into it.
        assertEquals("http://www.vendor.example/vip-notice", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun chosenServerBackgroundIsStoredWhereTheLockReadsIt() {
        phoneLogin()
        val activity = open(LockSettingActivity::class.java)
        activity.findViewById<View>(R.id.btn_background).performClick()
        // Idling lets the bottom sheet attach before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("BgBottomSheetDialogFragment") as LockBgSheetFragment
        val grid = sheet.requireView().findViewById<RecyclerView>(R.id.rv_lock_bg)
        // Waits for at least 20 backgrounds from the server and for tiles to be laid out, so one
        // can be clicked.
        idleMainUntil(10_000) { grid.adapter!!.itemCount >= 20 && grid.childCount > 0 }
        grid.getChildAt(0).performClick()
        // Confirming the choice stores it.
        latestDialog().click(WhichButton.POSITIVE)
        val url = server.url + "/img/bg45.png"
        assertEquals(url, sp.getString("ghjkddkd73jdhjkhkjhjklj2"))
        // A fresh LockViewModel from the app's factory reads the stored URL back as bgUrl.
        val vm = ViewModelFactories.getLockViewModelFactory(app).create(LockViewModel::class.java)
        assertEquals(url, runBlocking { vm.loadLockConfig().bgUrl })
    }

    private fun widget(provider: Class<out android.appwidget.AppWidgetProvider>, layout: Int): View {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // The shadow creates the provider's widget with the layout and renders it as a view, which
        // later widget updates change in place.
        return manager.getViewFor(manager.createWidget(provider, layout))
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun sloganAndCountdownNameReachTheirWidgets() {
        // Both widgets exist before the settings change, so the texts asserted below come from
        // updates pushed to them.
        val slogan = widget(DenyUninstallAppWidget::class.java, R.layout.deny_uninstall_app_widget)
        val countdown = widget(DenyUninstallAppWidget3::class.java, R.layout.deny_uninstall_app_widget3)
        val activity = open(LockSettingActivity::class.java)
        activity.findViewById<View>(R.id.btn_my_word).performClick()
        latestDialog().apply { getInputField().setText("专注当下") }.click(WhichButton.POSITIVE)
        // The countdown switch is turned on before the countdown is named.
        activity.findViewById<View>(R.id.switch_daoshuri).performClick()
        activity.findViewById<View>(R.id.btn_daoshuri_name).performClick()
        latestDialog().apply { getInputField().setText("考研") }.click(WhichButton.POSITIVE)

        assertEquals("专注当下", sp.getString("jkjklhjhjkhjhjkhkjhjklj2"))
        assertEquals("专注当下", slogan.text(R.id.tv_text))
        assertTrue(sp.getBoolean("ghjkgjjhjy667687hkjhjklj2"))
        // The countdown widget shows the typed name with a fixed suffix.
        assertEquals("考研已过去", countdown.text(R.id.tv_widget_destiny_name))
    }

    @Test
    fun penaltyAndServerMadeUnlockPasswordAreStored() {
        phoneLogin()
        val activity = open(LockSettingActivity::class.java)
        activity.findViewById<View>(R.id.btn_financial_punish).performClick()
        val money = latestDialog()
        // The 10 yuan option is chosen and then confirmed.
        money.findViewById<View>(R.id.tv_10yuan).performClick()
        money.findViewById<View>(R.id.tv_yuan_dialog_ok).performClick()
        assertEquals(10, sp.getInt("jhjkhjkh4jkh4jkh4jkh4"))
        assertEquals("10元", activity.findViewById<TextView>(R.id.tv_financial_punish).text)

        activity.findViewById<View>(R.id.switch_allow_pwd).performClick()
        activity.findViewById<View>(R.id.btn_force_unlock_pwd).performClick()
        latestDialog().click(WhichButton.NEGATIVE)
        // The second dialog follows the first; idling lets it appear before its NEGATIVE button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle()
        latestDialog().click(WhichButton.NEGATIVE)
        val pwd = activity.findViewById<TextView>(R.id.tv_force_unlock_pwd)
        // The password comes from the server, so its text is awaited.
        idleMainUntil(10_000) { pwd.text.isNotEmpty() }
        assertTrue(sp.getBoolean("hjkhjhjh4jhhjhjhdhjkshdjks3jk4hjk3h"))
        // The shown password equals the one the server reports in the user's state.
        assertEquals(runBlocking { LoginRepository.getInstance(app).refreshState().data!!.unlockPwd }, pwd.text)
        assertEquals(pwd.text.toString(), sp.getString("jkjkljkljkljkjk2jkl2jklj2"))
    }

    @Test
    fun vibrationLengthIsStoredWhereTheLockConfigReadsIt() {
        val activity = open(LockSettingActivity::class.java)
        activity.findViewById<View>(R.id.btn_start_shake).performClick()
        // Item 3 of the list is a 3-second vibration, stored as 3000 ms.
        latestDialog().pick(3)
        assertEquals("3秒", activity.findViewById<TextView>(R.id.tv_start_shake).text)
        val vm = ViewModelFactories.getLockViewModelFactory(app).create(LockViewModel::class.java)
        assertEquals(3000L, runBlocking { vm.loadLockConfig().startTime })
    }

    @Test
    fun quoteWidgetFallsBackToTheCachedQuote() {
        // A quote and its author are cached under two keys; the widget joins them with a newline
        // and a dash.
        sp.put("qwdfdsfdfdfdf", "千里之行，始于足下。")
        sp.put("hgffdjfjghfghf", "老子")
        val view = widget(DenyUninstallAppWidget::class.java, R.layout.deny_uninstall_app_widget)
        assertEquals("千里之行，始于足下。\n——老子", view.text(R.id.tv_text))
    }

    @Test
    fun countdownWidgetCountsTheDaysLeft() {
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        // The date is written month/day/year with two-digit month and day; Calendar.MONTH counts
        // from 0, hence the + 1, and adding days rolls over month and year ends.
        sp.put("ghjkgjjhjy667687hkjhjklj22", "%02d/%02d/%d".format(day[Calendar.MONTH] + 1, day[Calendar.DAY_OF_MONTH], day[Calendar.YEAR]))
        val view = widget(DenyUninstallAppWidget3::class.java, R.layout.deny_uninstall_app_widget3)
        // With no name set, the widget shows its default name.
        assertEquals("距离高考还剩", view.text(R.id.tv_widget_destiny_name))
        // A date three days ahead leaves 3 days.
        assertEquals("3", view.text(R.id.tv_widget_destiny_time))
    }

    @Test
    fun iconWidgetOpensTheApp() {
        val view = widget(DenyUninstallAppWidget2::class.java, R.layout.deny_uninstall_app_widget2)
        view.findViewById<View>(R.id.rl_widget2).performClick()
        // The start is recorded on the application's shadow, as no activity is open.
        assertEquals("com.selravel.savetime.mvvm.view.IconSplashActivity",
            shadowOf(app).nextStartedActivity.component!!.className)
    }
}
