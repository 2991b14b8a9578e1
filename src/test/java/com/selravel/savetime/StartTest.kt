package com.selravel.savetime

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.mvvm.view.tab1lock.ShareWordActivity
import com.selravel.savetime.mvvm.view.tab1lock.punch_card.PunchCardActivity
import com.selravel.savetime.standin.StandInServer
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
    private val opened = ArrayList<ActivityController<*>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** Closes the screens, so that their event observers go too, and forgets the settings. */
    @After
    fun closeScreens() {
        opened.forEach { it.pause().stop().destroy() }
        sp.clear()
    }

    /** Logs in by phone, keeping the token where LoginActivity keeps it. */
    private fun login() = runBlocking {
        val repository = LoginRepository.getInstance(app)
        val phone = "137" + (10_000_000 + Random.nextInt(89_999_999))
        repository.sendSmsCode(1, phone)
        sp.put("jmhkjhkvmvgbdhtfj", repository.loginByPhone(phone, server.issuedCode(phone)!!).data!!.token)
    }

    @Test
    fun quoteCardIsSharedAsAPicture() {
        sp.put("qwdfdsfdfdfdf", "千里之行，始于足下。")
        sp.put("hgffdjfjghfghf", "老子")
        val share = open(ShareWordActivity::class.java)
        assertEquals("——老子", share.findViewById<TextView>(R.id.tv_share_author).text)

        // All-files access granted, on a device with its shared storage.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        share.findViewById<View>(R.id.btn_share_share).performClick()
        val chooser = shadowOf(share).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
    }

    @Test
    fun punchCardShowsTheServersFigures() {
        login()
        runBlocking { ApiClient.getApi().syncOnline() }
        val intent = Intent(app, PunchCardActivity::class.java).putExtra("showDialog", true)
            .putExtra("length", 90 * 60_000L)
        val punch = open(PunchCardActivity::class.java, intent)
        val card = { punch.supportFragmentManager.findFragmentByTag("NormalDialog")?.view }
        idleMainUntil(10_000) { card()?.findViewById<TextView>(R.id.tv_punch_card_lock_number)?.text?.isNotEmpty() == true }
        assertEquals("第1次锁机", card()!!.findViewById<TextView>(R.id.tv_punch_card_lock_number).text)
        assertEquals("1天", card()!!.findViewById<TextView>(R.id.tv_punch_card_1_1).text)
        // Confirmed with the share box ticked, as it is at first: the punch is shared.
        card()!!.findViewById<View>(R.id.tv_dialog_normal_ok).performClick()
        assertTrue(punch.isFinishing)
        val send = shadowOf(punch).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("第1次锁机，已连续锁机1天。"))
    }
}
