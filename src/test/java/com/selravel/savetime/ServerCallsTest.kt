/*
 * Calls the server through the app's repositories and view models rather than its screens, against
 * StandInServer.forApp. The private login repeats LoginActivity's steps with LoginRepository: ask
 * for a code, read the code the server issued, log in, and store the token under the key the app
 * reads. Later calls in the same test then go out as that user. Repository calls are suspend and
 * run under runBlocking, while view-model results are waited for on the main looper.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.mvvm.model.net.api.LoginResponse
import com.selravel.savetime.standin.StandInServer
import com.selravel.savetime.utils.refreshConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.random.Random

/**
 * The app's server calls against the stand-in server, which the app reaches through its
 * savetime.api.url setting.
 */
@RunWith(RobolectricTestRunner::class)
class ServerCallsTest {
    private val server = StandInServer.forApp
    /**
     * One repository for the running application, shared by every call in a test.
     */
    private val loginRepository = LoginRepository.getInstance(RuntimeEnvironment.getApplication())

    /** Logs in by phone as LoginActivity does, keeping the token where the app keeps it. */
    private fun login(phone: String): LoginResponse = runBlocking {
        // A send that does not return 200 stops the test here rather than at the later code
        // lookup.
        assertEquals(200, loginRepository.sendSmsCode(1, phone).code)
        val response = loginRepository.loginByPhone(phone, server.issuedCode(phone)!!)
        // The reply's msg is the assertion message, so a refused login reports the server's
        // reason.
        assertEquals(response.msg, 200, response.code)
        // The token is stored before returning, so the next repository call carries this user's
        // token.
        SPUtils.getInstance().put("jmhkjhkvmvgbdhtfj", response.data!!.token)
        response.data!!
    }

    @Test
    fun phoneLoginReturnsTheUserTheServerCreated() = runBlocking {
        val phone = newPhone()
        val first = login(phone)
        // A fresh account is expected to report type 1, and the second login below expects 0.
        assertEquals(1, first.type)
        assertEquals(0, first.vipState)
        val state = loginRepository.refreshState()
        assertEquals(first.username, state.data!!.username)
        assertEquals(0, state.data!!.vipState)
        assertEquals(first.unlockPwd, state.data!!.unlockPwd)

        // The same phone again is the same account, no longer a new one; a wrong code is refused.
        val again = login(phone)
        assertEquals(first.userId, again.userId)
        assertEquals(0, again.type)
        // "0000" is taken to be a code the server did not issue for this phone.
        assertNotEquals(200, loginRepository.loginByPhone(phone, "0000").code)
    }

    @Test
    fun bindingCodesReadAsUserInfoActivityComparesThem() = runBlocking {
        val account = AccountRepository()
        login(newPhone())
        // Codes come back as strings. A fresh account has nothing to unbind, so 400.0 is expected.
        assertEquals("400.0", account.unbindqq().code)
        val uid = "qq" + Random.nextInt()
        // A random uid, so that no other account holds it and the bind goes through.
        assertEquals("200.0", account.bindqq("", uid).code)
        login(newPhone())
        // A second account binding the same uid is expected to get 401.0.
        assertEquals("401.0", account.bindqq("", uid).code)
    }

    @Test
    fun errorReplyReachesTheViewModelsErrorPath() {
        // No token: the server refuses the call as from a user whose login has lapsed.
        SPUtils.getInstance().remove("jmhkjhkvmvgbdhtfj")
        val viewModel = VIPViewModel(VipRepository())
        viewModel.getBuyHistory()
        // The view model posts its state once the call returns, and await waits until that state
        // is non-null.
        val state = await(viewModel.vipHistory)
        // The error path is expected to yield state 2 with an empty list.
        assertEquals(2, state.state)
        assertEquals(emptyList<Any>(), state.data)
    }

    @Test
    fun configFromTheServerIsStoredWhereTheScreensReadIt() {
        val sp = SPUtils.getInstance()
        refreshConfig(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        // refreshConfig works in the background. The presence of this key marks that the reply has
        // been stored.
        idleMainUntil(10_000) { sp.contains("dahjdhwjkhjkhjdjksd") }
        // MainActivity shows this version's notes; MeFragment shows the QQ-group row.
        assertTrue(sp.getString(AppUtils.getAppVersionCode().toString()).isNotEmpty())
        assertTrue(sp.getBoolean("dahjdhwjkhjkhjdjksd"))
        assertEquals("123456789", sp.getString("jdkljskljfkljsfkls"))
    }

    private fun <T> await(live: LiveData<T>): T {
        idleMainUntil(10_000) { live.value != null }
        return live.value!!
    }
}
