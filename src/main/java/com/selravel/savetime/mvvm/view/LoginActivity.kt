/*
 * Runs the login screen, which offers two ways in: a phone number with a verification code, or a
 * third-party account through the Umeng share SDK. Button clicks pass a shared agreement check and
 * then call LoginViewModel. LiveData observers react to the results, and a successful login goes
 * through saveLoginInfo, which stores the session and opens MainActivity. Two ticker channels
 * drive coroutines in lifecycleScope: a 30 ms one scrolls the background while the resumed flag is
 * set, and a 1 s one runs the code-resend countdown. onDestroy cancels both tickers.
 */
package com.selravel.savetime.mvvm.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils

import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.selravel.savetime.AgreementStore
import kotlinx.coroutines.Dispatchers
import com.selravel.savetime.LoadingDialog
import com.selravel.savetime.LoginRepository
import com.selravel.savetime.LoginViewModel
import com.selravel.savetime.R
import kotlinx.coroutines.channels.ReceiveChannel
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.ViewModelFactories
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.withContext
import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import com.selravel.savetime.mvvm.model.net.api.LoginResponse
import com.selravel.savetime.utils.getColorFromTheme
import com.selravel.savetime.utils.hideAlpha
import com.selravel.savetime.utils.refreshConfig
import com.selravel.savetime.utils.showAlpha
import com.selravel.savetime.utils.MyToastUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    // Set in onCreate before any listener can fire; the listeners and observers use these lateinit
    // fields, so they must not be touched earlier.
    private lateinit var repository: LoginRepository
    private lateinit var viewModel: LoginViewModel
    private lateinit var dialog: LoadingDialog

    // Whether the user has ticked the agreement box; toggled by the user
    private var agreed: Boolean = false

    // Sends one tick every 30 ms with no initial delay, and each tick moves the background scroll
    // by one pixel.
    private val scrollTicker: ReceiveChannel<Unit> = ticker(30, 0)
    // Set by onResume and cleared by onPause, so the background loop skips its scroll steps while
    // the screen is not in front.
    private var resumed = false
    // Only startCodeCountdown reads it, one receive per second of countdown.
    private val countdownTicker: ReceiveChannel<Unit> = ticker(1000, 0)
    // True means the third-party buttons are showing and the phone form is hidden, which is the
    // starting state.
    private var loginPanelVisible = true

    // Makes the share SDK ask for authorization before it returns user info; the agreement
    // checkbox calls this when the user ticks it.
    private fun configureShare() {
        val shareConfig = UMShareConfig()
// 获取用户资料需要额外的授权
        shareConfig.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(shareConfig)
    }

    // Gets the result of getPlatformInfo for the QQ and WEIXIN buttons; every path except a
    // successful known platform dismisses the loading dialog here.
    private var authListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            dialog.showLoading()
        }

        // Maps the platform to the login type the view model expects (QQ 1, WEIXIN 2, SINA 3) and
        // sends the uid, name, iconurl and gender entries. The dialog stays open until
        // thirdPartyLoginResult arrives.
        override fun onComplete(
            platform: SHARE_MEDIA,
            action: Int,
            data: Map<String, String>
        ) {
            when (platform) {
                SHARE_MEDIA.QQ -> thirdPartyLogin(
                    1,
                    data["uid"]!!,
                    data["name"]!!,
                    data["iconurl"]!!,
                    data["gender"]!!
                )
                SHARE_MEDIA.WEIXIN -> thirdPartyLogin(
                    2,
                    data["uid"]!!,
                    data["name"]!!,
                    data["iconurl"]!!,
                    data["gender"]!!
                )
                SHARE_MEDIA.SINA -> thirdPartyLogin(
                    3,
                    data["uid"]!!,
                    data["name"]!!,
                    data["iconurl"]!!,
                    data["gender"]!!
                )
                else -> {
                    dialog.dismissLoading()
                    MyToastUtil.showError(applicationContext, "未知平台")
                }
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            dialog.dismissLoading()
            MyToastUtil.showError(UMSLEnvelopeBuild.mContext, "失败：" + t.message)

        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            dialog.dismissLoading()
            MyToastUtil.showError(UMSLEnvelopeBuild.mContext, "取消了")
        }
    }

    // Shared by the phone and third-party observers for a code 200 response; it requires res.data
    // to be non-null.
    private fun saveLoginInfo(res: ApiResponse<LoginResponse>) {
        // Each session field goes into default SPUtils storage under a fixed key; other screens
        // must read the same keys.
        SPUtils.getInstance().put("jlkjlijidsajlkjds", res.data!!.userId)
        SPUtils.getInstance().put("gjhggkgggkjkjhkj", res.data!!.username)
        SPUtils.getInstance().put("jmhkjhkvmvgbdhtfj", res.data!!.token)
        SPUtils.getInstance().put("jmhkjhktygjhjkhj", res.data!!.vipState)
        SPUtils.getInstance().put("jmhhjhjhjkhjkhjkhjkhjkhj", res.data!!.vipEndTime)
        SPUtils.getInstance().put("jsjskskdkdjeud", res.data!!.avatar)
        SPUtils.getInstance().put("jkjkljkljkljkjk2jkl2jklj2", res.data!!.unlockPwd)
        val intent = Intent(this, MainActivity::class.java)
        // Passes the response type to MainActivity under the "loginRegister" extra.
        intent.putExtra("loginRegister", res.data!!.type)
        // When this stored boolean is true, MainActivity starts in a new task and is kept out of
        // the recents list.
        if (SPUtils.getInstance().getBoolean("lkjefpoijggfhjs", false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }
        startActivity(intent)
        dialog.dismissLoading()
        // Reads the user-id key written above as an Int, with -1 when it is absent, and reports it
        // as the analytics profile id.
        MobclickAgent.onProfileSignIn("" + SPUtils.getInstance().getInt("jlkjlijidsajlkjds", -1));
        // Closing this screen means Back from MainActivity does not return to login.
        finish()
    }

    // Gate at the start of every login and code-request click: if the box is unticked it shakes
    // the privacy row, shows a hint, and returns false so the click stops.
    private fun isAgreementChecked(): Boolean {
        if (!agreed) {
            val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
            cl_login_bottom_privacy.startAnimation(shake)
            MyToastUtil.showInfo(this, "需要先阅读并勾选本页底部同意《用户协议》和《隐私政策》才能登录")
            return false
        }
        return true
    }

    // Makes the agreement title clickable; a click opens WebViewActivity with its page passed in
    // the "url" extra.
    class AgreementSpan(val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", "http://www.vendor.example/produce/savetime/agreement")
            context.startActivity(intent)
        }

        /**
         * Draws the link in the theme's link colour without an underline; PrivacySpan does the
         * same.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = context.getColorFromTheme(R.attr.custom_attr_app_text_link)
            ds.isUnderlineText = false
        }
    }

    // Same as AgreementSpan, but opens the privacy page.
    class PrivacySpan(val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", "http://www.vendor.example/produce/savetime/privacy")
            context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = context.getColorFromTheme(R.attr.custom_attr_app_text_link)
            ds.isUnderlineText = false
        }
    }

    // The share SDK needs the activity results from its authorization screens to call
    // authListener.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the window flags and setContentView.
        refreshConfig(this)
        // Draw behind transparent system bars
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        // Lays content out under the status and navigation bars; together with the transparent bar
        // colours below, the background shows edge to edge.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // The synthetic view properties used below only resolve after the layout is set.
        setContentView(R.layout.activity_login)
        // Shows the checkbox image that matches agreed.
        if (agreed){
            rb_agreement.setImageDrawable(resources.getDrawable(R.drawable.ic_check_box))
        }else{
            rb_agreement.setImageDrawable(resources.getDrawable(R.drawable.ic_unchecked_box))
        }
        // Ticking saves the agreement flag, notifies AgreementStore and sets up the share config.
        // Unticking only changes the field and the image, and the saved flag stays as it is.
        rb_agreement.setOnClickListener {
            agreed = !agreed
            if (agreed) {
                SPUtils.getInstance().put("agree_privacy_20200324", true)
                AgreementStore.onAgreed()
                configureShare()
                rb_agreement.setImageDrawable(resources.getDrawable(R.drawable.ic_check_box))
            } else {
                rb_agreement.setImageDrawable(resources.getDrawable(R.drawable.ic_unchecked_box))
            }
        }
        repository = LoginRepository.getInstance(applicationContext)
        // The factory is called directly, so the view model is not kept in a ViewModelStore and a
        // new one is made on each onCreate.
        viewModel = ViewModelFactories.provideLoginViewModelFactory(applicationContext)
            .create(LoginViewModel::class.java)
        dialog = LoadingDialog(activity = this)
        // The scroll view moves on its own; manual scrolling is blocked
        hsv_login.setOnTouchListener { _, _ -> true }
        // The loop waits on a ticker receive on IO and does the scroll on Main. lifecycleScope
        // ends it when the activity is destroyed, well before 100000000 ticks.
        lifecycleScope.launch(Dispatchers.IO) {
            var speed = 1
            var tempX = 1
            repeat(100000000) {
                scrollTicker.receive()
                if (this@LoginActivity.resumed) {
                    withContext(Dispatchers.Main) {
                        hsv_login.smoothScrollTo(tempX, 0)
                        // tempX bounces between 0 and just past the screen width. For example, on
                        // a 1080-pixel screen it climbs one pixel per tick to 1081, then falls
                        // back to 0. That is about 32 seconds each way at 30 ms per tick.
                        if (tempX > ScreenUtils.getScreenWidth()) speed = -1
                        if (tempX < 1) speed = 1
                        tempX += speed
                    }
                }
            }
        }
        // Toggle between the phone form and the third-party buttons
        btn_login_change.setOnClickListener {
            // The views fade with showAlpha and hideAlpha; the flag flips so the next click does
            // the opposite.
            if (loginPanelVisible) {
                cardView2.showAlpha(0.8f)
                btn_login.showAlpha(0.8f)
                btn_get_voice_verify_code.showAlpha(0.8f)
                btn_login_wx.hideAlpha(0.8f)
                btn_login_qq.hideAlpha(0.8f)
                textView76.hideAlpha(1.0f)
                loginPanelVisible = false
            } else {
                cardView2.hideAlpha(0.8f)
                btn_login.hideAlpha(0.8f)
                btn_get_voice_verify_code.hideAlpha(0.8f)
                btn_login_wx.showAlpha(0.8f)
                btn_login_qq.showAlpha(0.8f)
                textView76.showAlpha(1.0f)
                loginPanelVisible = true
            }
        };

        tv_login_privacy.apply {
            val text = SpannableStringBuilder("我已阅读并同意《用户协议》和《隐私政策》")
            // Character indices in the 20-character text: 7 to 13 covers 《用户协议》 (indices 7 to 12)
            // and 14 to 20 covers 《隐私政策》 (indices 14 to 19). Changing the text means recounting
            // these.
            text.setSpan(AgreementSpan(this@LoginActivity), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(PrivacySpan(this@LoginActivity), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(text)
            // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans.
            movementMethod = android.text.method.LinkMovementMethod.getInstance()
        }

        // init umeng->share/oauth
        val shareConfig = UMShareConfig()
        shareConfig.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(shareConfig)

        // The flow is: agreement check, an install check, then getPlatformInfo. authListener then
        // calls thirdPartyLogin, and the result arrives in thirdPartyLoginResult.
        btn_login_qq.setOnClickListener {
            if (!isAgreementChecked()) return@setOnClickListener
            if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener)
            } else {
                MyToastUtil.showWarning(applicationContext, "您的设备没有安装QQ")
            }
        }
        btn_login_wx.setOnClickListener {
            if (!isAgreementChecked()) return@setOnClickListener
            if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
            } else {
                MyToastUtil.showWarning(applicationContext, "您的设备没有安装微信")
            }
        }
        // Type 1 asks for an SMS code. The only check on the phone number is that it is not empty.
        btn_get_sms_verify_code.setOnClickListener {
            if (!isAgreementChecked()) return@setOnClickListener
            if (et_phone.text.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            dialog.showLoading()
            requestCode(1, et_phone.text.toString())
        }
        // Type 2 asks for a voice code, with the same empty check.
        btn_get_voice_verify_code.setOnClickListener {
            if (!isAgreementChecked()) return@setOnClickListener
            if (et_phone.text.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            dialog.showLoading()
            requestCode(2, et_phone.text.toString())
        }
        // Both fields must be non-empty; the result arrives through phoneLoginResult.
        btn_login.setOnClickListener {
            if (!isAgreementChecked()) return@setOnClickListener
            if (StringUtils.isEmpty(et_phone.text.toString())) {
                MyToastUtil.showWarning(applicationContext, "手机号不能为空")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(et_verify.text.toString())) {
                MyToastUtil.showWarning(applicationContext, "验证码不能为空")
                return@setOnClickListener
            }
            dialog.showLoading()
            viewModel.loginByPhone(et_phone.text.toString(), et_verify.text.toString())
        }
        // The dialog is dismissed for every response. Only code 200 disables both code buttons and
        // starts the 60-second countdown, so on failure the user can ask again at once.
        viewModel.verifyCodeResult().observe(this) {
            dialog.dismissLoading()
            if (it.code == 200) {
                ToastUtils.showShort("验证码发送成功")
                btn_get_sms_verify_code.isEnabled = false
                btn_get_voice_verify_code.isEnabled = false
                startCodeCountdown()
            }
        }
        // On success saveLoginInfo dismisses the dialog itself after starting MainActivity.
        viewModel.phoneLoginResult().observe(this) {
            if (it.code == 200) {
                saveLoginInfo(it) // main
            } else {
                dialog.dismissLoading()
            }
        }
        viewModel.thirdPartyLoginResult().observe(this) {
            if (it.code == 200) {
                saveLoginInfo(it)
            } else {
                dialog.dismissLoading()
            }
        }
    }

    // The type is 1 for SMS or 2 for voice, as passed by the two code buttons.
    private fun requestCode(type: Int, number: String) {
        viewModel.getVerifyCode(type, number)
    }

    // The type is 1, 2 or 3 for QQ, WEIXIN or SINA, as set in authListener.onComplete.
    fun thirdPartyLogin(type: Int, uid: String, username: String, avatar: String, gender: String) {
        viewModel.loginByThirdParty(type, uid, username, avatar, gender)
    }

    // Releases the share SDK and cancels both tickers before the base class tears down.
    override fun onDestroy() {
        UMShareAPI.get(this).release()
        scrollTicker.cancel()
        countdownTicker.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause();
        resumed = false;
    }

    override fun onResume() {
        super.onResume();
        resumed = true;
    }

    // The coroutine runs 61 ticks. Ticks 1 to 60 show "60s" down to "1s" on both buttons while
    // countdown drops to 0, and tick 61 re-enables them and restores their labels.
    fun startCodeCountdown() {
        lifecycleScope.launch(Dispatchers.IO) {
            var countdown = 60
            repeat(61) {
                countdownTicker.receive()
                withContext(Dispatchers.Main) {
                    // This is only reached on the last of the 61 ticks, because countdown starts
                    // at 60 and drops by one per tick.
                    if (countdown <= 0) {
                        btn_get_sms_verify_code.apply {
                            isEnabled = true
                            text = "获取验证码"
                        }
                        btn_get_voice_verify_code.apply {
                            isEnabled = true
                            text = "发送语音验证码"
                        }
                    } else {
                        btn_get_sms_verify_code.text = "${countdown}s"
                        btn_get_voice_verify_code.text = "${countdown}s"
                        countdown--
                    }
                }
            }
        }
    }
}
