/*
 * Robolectric tests that drive the theme picker, the about page's update check, a VIP purchase
 * sheet and the avatar upload through real views. Throughout, the app's ApiClient talks to
 * StandInServer.forApp. Every screen is opened through open, which records its controller so
 * closeScreens can tear it down and clear SPUtils, keeping one test's state out of the next.
 * Asynchronous work is awaited with idleMainUntil and a timeout. Toasts are read back through
 * ShadowToast and the id of the text view inside the toast's own layout.
 */
package com.selravel.savetime

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.mvvm.view.tab5me.AboutActivity
import com.selravel.savetime.mvvm.view.tab5me.HutuiActivity
import com.selravel.savetime.mvvm.view.tab5me.theme.ThemeActivity
import com.selravel.savetime.mvvm.view.tab5me.userinfo.UserInfoActivity
import com.selravel.savetime.standin.StandInServer
import com.yalantis.ucrop.UCropActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The account and Me-tab screens, run as a user runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * setup runs the activity through create, start, post-create, resume and visible, so its views
     * exist when it is returned.
     */
    private fun <T : Activity> open(type: Class<T>): T =
        Robolectric.buildActivity(type).also { opened += it }.setup().get()

    /** Closes the screens, so that their event observers go too, and forgets the settings. */
    @After
    fun closeScreens() {
        // pause, stop and destroy, in the order a real finish takes, so each screen's observers
        // are removed before the next test.
        opened.forEach { it.pause().stop().destroy() }
        SPUtils.getInstance().clear()
    }

    /**
     * With resolveRefs true, a colour reference arrives here as its value in data, which the tests
     * compare with colour resources.
     */
    private fun Activity.themeColor(): Int {
        val value = TypedValue()
        theme.resolveAttribute(R.attr.custom_attr_app_fg, value, true)
        return value.data
    }

    /**
     * Returns null while no toast has shown, or when the latest toast's view lacks that id, so
     * error and info toasts are told apart by the id of their text view.
     */
    private fun toast(id: Int): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun chosenThemeIsStoredAndEveryOpenScreenTakesIt() {
        val below = open(HutuiActivity::class.java)
        val themes = open(ThemeActivity::class.java)
        // Before any choice, the screen underneath shows custom_color_app_fg_2.
        assertEquals(app.getColor(R.color.custom_color_app_fg_2), below.themeColor())

        // The second row is 知乎蓝.
        themes.findViewById<LinearLayout>(R.id.ll_theme).getChildAt(1).performClick()
        val resumed = { ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED) }
        // The choice must recreate both screens. The wait ends once neither old instance is still
        // resumed, and the new ones are then found by type among the RESUMED activities.
        idleMainUntil(5_000) { resumed().none { it === themes || it === below } }

        // The choice is stored as the row index, 1, under "theme".
        assertEquals(1, SPUtils.getInstance().getInt("theme"))
        val blue = app.getColor(R.color.custom_color_app_fg_1)
        assertEquals(blue, resumed().single { it is ThemeActivity }.themeColor())
        assertEquals(blue, resumed().single { it is HutuiActivity }.themeColor())
    }

    @Test
    fun updateCheckSaysThisIsTheNewestRelease() {
        // Referencing forApp first ensures the server exists before the screen makes its first
        // request.
        StandInServer.forApp
        val about = open(AboutActivity::class.java)
        about.findViewById<TextView>(R.id.btn_check_update).performClick()
        // Waits up to 10 s for the info toast, since the check runs off the click.
        idleMainUntil(10_000) { toast(R.id.tv_toast_info) != null }
        assertEquals("已是最新版本", toast(R.id.tv_toast_info))
    }

    @Test
    fun unpaidSheetPurchaseLeavesTheAccountWithoutVip() {
        phoneLogin("13800138000")
        // Seeded to 0 so the end of the test can show that the purchase left it unchanged.
        SPUtils.getInstance().put("jmhkjhktygjhjkhj", 0)
        // Installs a package under the payment app's name, so the sheet finds the payment app
        // present.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        val host = open(AppCompatActivity::class.java)
        val sheet = VipBottomSheetDialogFragment.newInstance()
        sheet.show(host.supportFragmentManager, "vip")
        // Three children in rg_money mean the sheet has finished building its price options.
        idleMainUntil(10_000) { sheet.view?.findViewById<LinearLayout>(R.id.rg_money)?.childCount == 3 }

        // The order goes to Alipay's PayTask; whatever it answers, the server is asked, and it
        // has no payment for the order.
        sheet.requireView().findViewById<TextView>(R.id.btn_vip_alipay).performClick()
        idleMainUntil(20_000) { toast(R.id.tv_toast_error) != null }
        assertEquals("订单未支付", toast(R.id.tv_toast_error))
        // Exactly one purchase record exists afterwards: the order reached the server even though
        // it was never paid.
        assertEquals(1, runBlocking { VipRepository().getBuyHistory() }.data!!.size)
        assertEquals(0, SPUtils.getInstance().getInt("jmhkjhktygjhjkhj"))
    }

    @Test
    fun pickedPictureIsCroppedAndUploadedAsTheAvatar() {
        phoneLogin()
        // All-files access granted, on a device with its shared storage.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val screen = open(UserInfoActivity::class.java)
        screen.findViewById<View>(R.id.btn_avatar).performClick()
        // nextStartedActivityForResult also removes the intent from Robolectric's queue, so the
        // later read returns the crop intent.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        // The picker answers with a 300×120 picture as a file URI.
        val picture = File(app.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // receiveResult calls the screen's onActivityResult with the picker's request code, as if
        // the system had returned the picture.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val cropIntent = shadowOf(screen).nextStartedActivityForResult.intent
        // The crop screen is built from the screen's own intent and finishes by itself; its result
        // code and intent are passed back to the screen unchanged.
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropIntent).also { opened += it }.setup().get()
        idleMainUntil(10_000) { crop.isFinishing }
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // The upload's progress dialog shows until the server has the new address.
        assertTrue(screen.dialog.isShowing)
        idleMainUntil(20_000) { !screen.dialog.isShowing }

        // The server's profile then holds the uploaded picture, served back by the upload host.
        val avatar = runBlocking { ApiClient.getApi().getUserInfo() }.data!!.avatar
        assertTrue(avatar, avatar.startsWith(StandInServer.forApp.url + "/cos/"))
    }
}
