/*
 * Runs the app's start and account flows as real activities under Robolectric against
 * StandInServer.forApp. The path goes from the launcher's intent through login, the main screen's
 * tabs and the profile screen to the Lock tab's quote, share and punch-card screens. Activities
 * are opened through open, which records each controller so closeScreens can dismiss dialogs, tear
 * the screens down and clear SPUtils after every test. Without that teardown, tips, observers and
 * stored accounts would carry into the next test. Server work completes on background threads, so
 * each check after a click waits with idleMainUntil, and startedFrom reads started activities from
 * Robolectric's queue.
 */
package com.selravel.savetime

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.mvvm.model.db.AppDatabase
import com.selravel.savetime.mvvm.model.db.Fast
import com.selravel.savetime.mvvm.model.net.api.WellKnowWord
import com.selravel.savetime.mvvm.view.FirstStartActivity
import com.selravel.savetime.mvvm.view.LoginActivity
import com.selravel.savetime.mvvm.view.MainActivity
import com.selravel.savetime.mvvm.view.tab1lock.ShareWordActivity
import com.selravel.savetime.mvvm.view.tab1lock.punch_card.PunchCardActivity
import com.selravel.savetime.mvvm.view.tab5me.userinfo.UserInfoActivity
import com.selravel.savetime.standin.StandInServer
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import kotlin.random.Random

/**
 * The start: first start, main shell, Lock tab, account and Me screens, run as a user runs them
 * from the launcher or the screen before, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = StandInServer.forApp
    private val app = RuntimeEnvironment.getApplication()
    private val sp = SPUtils.getInstance()
    private val api get() = ApiClient.getApi()
    /**
     * Controllers of every screen opened in the test, in opening order, for closeScreens.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * The controller is recorded before setup runs create, start and resume, so a screen that
     * fails while starting is still torn down.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** Closes the dialogs and screens, so that their tips and observers go too, and forgets the settings. */
    @After
    fun closeScreens() {
        // Dialogs are dismissed first and the looper is drained before the screens are destroyed,
        // so dismiss callbacks run while their activities still exist.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        shadowOf(Looper.getMainLooper()).idle()
        opened.forEach { it.pause().stop().destroy() }
        // Settings are cleared last, after the screens close, so nothing a screen writes while
        // closing survives into the next test.
        sp.clear()
    }

    /** The app as the launcher starts it: its icon's alias leads to the first-start screen. */
    private fun launch(): FirstStartActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher intent resolves to an alias whose target is FirstStartActivity. The
        // manifest's mapping is checked before the screen is opened with that intent.
        assertEquals(FirstStartActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.targetActivity)
        return open(FirstStartActivity::class.java, intent)
    }

    /**
     * Pops the oldest started intent's class name, or returns null if the activity started none.
     */
    private fun startedFrom(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    /** Logs in by phone, keeping the account where LoginActivity keeps it. */
    private fun login(phone: String = newPhone()) {
        // phoneLogin keeps the token. The user id is stored here as well, under the key the app
        // reads for the current account.
        sp.put("jlkjlijidsajlkjds", phoneLogin(phone).userId)
    }

    private fun MaterialDialog.type(text: String) = getInputField().setText(text)

    private fun MaterialDialog.shownMessage() =
        view.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.toString()

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The login screen with its agreement box ticked. */
    private fun loginScreen() = open(LoginActivity::class.java).also { click(it, R.id.rb_agreement) }

    @Test
    fun firstStartAgreesToTheTermsWalksTheIntroAndLogsInOrGoesToMain() {
        val first = launch()
        // On first start the privacy sheet is shown under this tag.
        val terms = first.supportFragmentManager.findFragmentByTag("PrivacyBottomSheetDialogFragment") as PrivacyBottomSheetDialog
        terms.requireView().findViewById<View>(R.id.btn_privacy_agree).performClick()
        // Agreeing is recorded as a boolean under the key the screen reads.
        assertTrue(sp.getBoolean("agree_privacy_20200324"))
        // The two page buttons and the last page's start button, clicked in order.
        listOf(R.id.fib_start_page_1, R.id.fib_start_page_2, R.id.btn_start_page_3).forEach { click(first, it) }
        assertEquals(LoginActivity::class.java.name, startedFrom(first))

        // Started again with an account stored, it goes straight on to the main screen.
        sp.put("jlkjlijidsajlkjds", 7)
        // Any stored account id, here 7, makes a new launch go to MainActivity instead of login.
        assertEquals(MainActivity::class.java.name, startedFrom(launch()))
    }

    @Test
    fun mainShellSwitchesBetweenItsSixTabs() {
        login()
        val main = open(MainActivity::class.java)
        val bar = main.findViewById<ViewGroup>(R.id.bottom_navigation_bar)
        // The bar's six children are TextViews, one per tab, in this order.
        assertEquals(listOf("锁机", "监督", "统计", "分析", "自习室", "我的"), (0 until bar.childCount).map { (bar.getChildAt(it) as TextView).text })
        // Recomputed on each call: the classes of the fragments visible at that moment.
        val shown = { main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass } }
        assertEquals(listOf(LockFragment::class.java), shown())
        bar.getChildAt(4).performClick()
        // The tab switch completes on the main looper, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(RoomFragment::class.java), shown())
        bar.getChildAt(5).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(MeFragment::class.java), shown())
    }

    @Test
    fun phoneLoginWithThePrintedCodeReachesMainAndAWrongCodeIsRefused() {
        val login = loginScreen()
        click(login, R.id.btn_login_change)
        val phone = newPhone()
        login.findViewById<TextView>(R.id.et_phone).text = phone
        click(login, R.id.btn_get_sms_verify_code)
        idleMainUntil(10_000) { server.issuedCode(phone) != null }
        val code = server.issuedCode(phone)!!

        // Picks any code other than the issued one: 1001 when the issued code is 1000, otherwise
        // 1000.
        login.findViewById<TextView>(R.id.et_verify).text = if (code == "1000") "1001" else "1000"
        click(login, R.id.btn_login)
        idleMainUntil(10_000) { latestToastText() == "验证码错误" }
        // null means nothing was started, so the screen stayed on login.
        assertEquals(null, startedFrom(login))

        login.findViewById<TextView>(R.id.et_verify).text = code
        click(login, R.id.btn_login)
        idleMainUntil(10_000) { login.isFinishing }
        assertEquals(MainActivity::class.java.name, startedFrom(login))
        // A stored account id above zero marks a completed login, while -1 is the default when
        // none is stored.
        assertTrue(sp.getInt("jlkjlijidsajlkjds", -1) > 0)
    }

    @Test
    fun qqLoginThroughTheSignInServiceReachesMain() {
        // Installing this package makes the sign-in client appear present to the app.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val uid = "qq" + Random.nextInt(1_000_000)
        // Presets the profile the sign-in returns, with a random uid so each run gets its own
        // account.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, mapOf("uid" to uid, "name" to "小明", "iconurl" to "", "gender" to "男"))
        val login = loginScreen()
        click(login, R.id.btn_login_qq)
        idleMainUntil(10_000) { login.isFinishing }
        assertEquals(MainActivity::class.java.name, startedFrom(login))
        // The profile's name is stored for the screens to show.
        assertEquals("小明", sp.getString("gjhggkgggkjkjhkj"))
    }

    @Test
    fun nicknameIsChangedAndAnOverLongOneRefused() {
        login()
        val profile = open(UserInfoActivity::class.java)
        click(profile, R.id.btn_username)
        // Nine characters is more than the dialog allows, so the positive button stays disabled.
        // The next, shorter name is accepted.
        latestDialog().type("123456789")
        assertFalse(latestDialog().getActionButton(WhichButton.POSITIVE).isEnabled)
        latestDialog().type("专注的小明")
        latestDialog().click(WhichButton.POSITIVE)
        idleMainUntil(10_000) { text(profile, R.id.tv_username) == "专注的小明" }
    }

    @Test
    fun phoneIsBoundWithTheCodeSentToIt() {
        // An account made by third-party login has no phone yet, so the screen starts by showing
        // 未绑定 for it.
        sp.put("jmhkjhkvmvgbdhtfj", runBlocking { api.loginByThirdParty(1, "qq" + Random.nextInt(1_000_000), "小红", "", "女") }.data!!.token)
        val profile = open(UserInfoActivity::class.java)
        idleMainUntil(10_000) { text(profile, R.id.tv_mobile) == "未绑定" }
        val phone = newPhone()
        click(profile, R.id.btn_phone)
        latestDialog().type(phone)
        latestDialog().click(WhichButton.POSITIVE)
        // Once the phone is sent, the latest dialog is one with an empty input: the one that takes
        // the code.
        idleMainUntil(10_000) { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.getInputField()?.text?.isEmpty() == true }
        latestDialog().type(server.issuedCode(phone)!!)
        latestDialog().click(WhichButton.POSITIVE)
        idleMainUntil(10_000) { text(profile, R.id.tv_mobile) == phone }
    }

    @Test
    fun qqIsBoundAndUnboundWithTheStrongerWarningForTheLastLoginMethod() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        // This preset gives the sign-in a token and a random unionid to bind.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, mapOf("token" to "t", "unionid" to "qq" + Random.nextInt(1_000_000)))
        login()
        val profile = open(UserInfoActivity::class.java)
        // A phone-only account starts with QQ unbound.
        idleMainUntil(10_000) { text(profile, R.id.tv_qq) == "未绑定" }
        click(profile, R.id.btn_qq)
        idleMainUntil(10_000) { text(profile, R.id.tv_qq) == "已绑定" }

        click(profile, R.id.btn_qq)
        assertEquals("是否要解绑QQ？", latestDialog().shownMessage())
        latestDialog().click(WhichButton.POSITIVE)
        idleMainUntil(10_000) { text(profile, R.id.tv_qq) == "未绑定" }

        // Without the phone, QQ is the account's last way in.
        profile.findViewById<View>(R.id.btn_phone).tag = "unbind"
        // The click handler is expected to choose its warning from these tags. An unbound phone
        // with QQ bound makes QQ the last login method.
        profile.findViewById<View>(R.id.btn_qq).tag = "bind"
        click(profile, R.id.btn_qq)
        assertEquals("当帐号未绑定任何一种登录方式时，将无法再次登录，确定解绑吗？", latestDialog().shownMessage())
    }

    @Test
    fun logoutWipesTheAccountAndTheLocalPlans() {
        login()
        val fastDao = AppDatabase.getDatabase(app).fastDao
        // A preset saved directly into the table, for logout to wipe.
        runBlocking(Dispatchers.IO) { fastDao.insert(Fast(length = 25)) }
        val profile = open(UserInfoActivity::class.java)
        click(profile, R.id.btn_logout)
        latestDialog().click(WhichButton.POSITIVE)
        idleMainUntil(10_000) { profile.isFinishing }
        assertEquals(LoginActivity::class.java.name, startedFrom(profile))
        // -1, the default, means no account id remains stored.
        assertEquals(-1, sp.getInt("jlkjlijidsajlkjds", -1))
        assertTrue(runBlocking { fastDao.getAll() }.isEmpty())
    }

    @Test
    fun deletedAccountIsGoneFromTheServer() {
        val phone = newPhone()
        login(phone)
        val token = sp.getString("jmhkjhkvmvgbdhtfj")
        // The token and id are kept for use after the account is deleted.
        val userId = sp.getInt("jlkjlijidsajlkjds")
        val profile = open(UserInfoActivity::class.java)
        click(profile, R.id.btn_delete_account)
        // The warning, the second warning and the last one
        repeat(3) { latestDialog().click(WhichButton.POSITIVE) }
        idleMainUntil(10_000) { profile.isFinishing }
        assertEquals(LoginActivity::class.java.name, startedFrom(profile))
        // The deleted account's token is put back so the server can be asked about it directly.
        sp.put("jmhkjhkvmvgbdhtfj", token)
        // For that token the server is expected to answer with code 20002 rather than 200.
        assertEquals(20002, runBlocking { api.refreshState() }.code)
        // The phone's next login makes a new account.
        login(phone)
        // A new account gets a user id different from the deleted one.
        assertTrue(sp.getInt("jlkjlijidsajlkjds") != userId)
    }

    /**
     * The quote is fetched afresh on every call, so waits on it see the server's current star and
     * share state.
     */
    private fun quote() = runBlocking { api.getWellKnowWord() }.data!!

    /** Logged in, the main screen on its Lock tab once the day's quote, also returned, shows. */
    private fun lockTab(): Pair<MainActivity, WellKnowWord> {
        login()
        val main = open(MainActivity::class.java)
        val quote = quote()
        // The Lock tab is ready once it shows the quote the server returned.
        idleMainUntil(10_000) { text(main, R.id.tv_lock_words) == quote.word }
        return main to quote
    }

    @Test
    fun lockTabShowsTheDailyQuoteAndItsStarToggles() {
        val (main, quote) = lockTab()
        assertEquals("——" + quote.author, text(main, R.id.tv_lock_words_author))

        click(main, R.id.iv_lock_like)
        // The shown count must rise by one over the star count read before the click.
        idleMainUntil(10_000) { text(main, R.id.tv_lock_like_count) == "${quote.star + 1}" }
        // After that, the server must report the quote as starred, and the second click must clear
        // it.
        idleMainUntil(10_000) { quote().isStar }
        click(main, R.id.iv_lock_like)
        idleMainUntil(10_000) { !quote().isStar }
    }

    @Test
    fun lockTabOpensWithTheFirstTip() {
        login()
        open(MainActivity::class.java)
        // The tip is the first dialog the main screen shows.
        idleMainUntil(10_000) { ShadowDialog.getLatestDialog() != null }
        val tip = ShadowDialog.getLatestDialog().window!!.decorView
        // Collects, depth-first, the texts of all TextViews in the dialog's view tree.
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        assertTrue(texts(tip).any { it.endsWith("需要先授予一些必要权限。") })
    }

    @Test
    fun quoteCardIsSharedAsAPicture() {
        val (main, quote) = lockTab()
        click(main, R.id.iv_lock_share)
        val share = open(ShareWordActivity::class.java, shadowOf(main).nextStartedActivity)
        assertEquals("——" + quote.author, text(share, R.id.tv_share_author))
        // Opening the share screen is expected to raise the quote's share count on the server by
        // one.
        idleMainUntil(10_000) { quote().share == quote.share + 1 }

        // All-files access granted, on a device with its shared storage.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        click(share, R.id.btn_share_share)
        // The started intent is a chooser, and the SEND intent itself is carried as its
        // EXTRA_INTENT.
        val send = shadowOf(share).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
    }

    @Test
    fun loggedOutAccountIsSentFromTheLockTabToLogin() {
        login()
        // The account id stays stored while the token is replaced by one the server does not
        // accept.
        sp.put("jmhkjhkvmvgbdhtfj", "expired")
        val main = open(MainActivity::class.java)
        idleMainUntil(10_000) { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, startedFrom(main))
        // The stored account id is removed on the way to login.
        assertEquals(-1, sp.getInt("jlkjlijidsajlkjds", -1))
    }

    @Test
    fun punchCardShowsTheServersFigures() {
        login()
        runBlocking { api.syncOnline() }
        // The length extra is 90 minutes in milliseconds: 90 × 60_000 = 5_400_000.
        val intent = Intent(app, PunchCardActivity::class.java).putExtra("showDialog", true)
            .putExtra("length", 90 * 60_000L)
        val punch = open(PunchCardActivity::class.java, intent)
        // The card is a dialog fragment tagged NormalDialog. It is looked up afresh each time
        // because it is added after the screen starts.
        val card = { punch.supportFragmentManager.findFragmentByTag("NormalDialog")?.view }
        // Waits until the server's figures fill the lock count.
        idleMainUntil(10_000) { card()?.findViewById<TextView>(R.id.tv_punch_card_lock_number)?.text?.isNotEmpty() == true }
        assertEquals("第1次锁机", card()!!.findViewById<TextView>(R.id.tv_punch_card_lock_number).text)
        assertEquals("1天", card()!!.findViewById<TextView>(R.id.tv_punch_card_1_1).text)
        // Confirmed with the share box ticked, as it is at first: the punch is shared.
        card()!!.findViewById<View>(R.id.tv_dialog_normal_ok).performClick()
        // Checked straight after the click, with no wait.
        assertTrue(punch.isFinishing)
        val send = shadowOf(punch).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text starts with the same figures the card showed.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("第1次锁机，已连续锁机1天。"))
    }

    @Test
    fun meTabShowsTheVipCardOfTheStoredState() {
        // A stored VIP state of 0 is expected to show the lifetime-VIP card, and 2 below the SVIP
        // one.
        sp.put("jmhkjhktygjhjkhj", 0)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).also { opened += it }.setup()
        val me = MeFragment.newInstance("", "")
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, me).commitNow()
        assertEquals("永久VIP  ", text(controller.get(), R.id.textView12))
        assertEquals("立即解锁", text(controller.get(), R.id.textView14))

        sp.put("jmhkjhktygjhjkhj", 2)
        // Pausing and resuming makes the fragment read the stored state again.
        controller.pause().resume()
        assertEquals("SVIP  ", text(controller.get(), R.id.textView12))
        assertEquals("终身有效", text(controller.get(), R.id.textView14))
    }
}
