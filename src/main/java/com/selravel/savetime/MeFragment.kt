/*
 * Drives the "me" tab. onCreateView inflates fragment_me into rootView, and bindViews fills in the
 * avatar and ID and wires each row's click to a private handler. onResume restyles the VIP card
 * from a stored int every time the page comes back, and reports page start and end to
 * MobclickAgent. User data shown here comes from SPUtils reads that carry literal fallbacks. Most
 * handlers start an activity or an external intent and catch the exception thrown when no app can
 * handle it. onResume and bindViews read rootView, so onCreateView must have run first.
 */
package com.selravel.savetime

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.selravel.savetime.mvvm.view.tab5me.AboutActivity
import com.selravel.savetime.mvvm.view.tab5me.HutuiActivity
import com.selravel.savetime.mvvm.view.tab5me.theme.ThemeActivity
import com.selravel.savetime.mvvm.view.tab5me.userinfo.UserInfoActivity
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.isLockRunning
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.fragment_me.view.*

// “我的”页面
class MeFragment : BaseFragment() {

    // Filled in onCreate from the bundle built by newInstance. Both stay null when the fragment is
    // created without arguments.
    private var firstArg: String? = null
    private var secondArg: String? = null
    // Assigned only in onCreateView. onResume and bindViews read it, and reading it before that
    // throws UninitializedPropertyAccessException.
    private lateinit var rootView: View
    // Page name passed to both MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so
    // the two calls are paired by this string.
    private val TAG = "MeFragment"

    private val shareListener = ShareListener()
    private class ShareListener : UMShareListener {
        override fun onResult(media: SHARE_MEDIA?) {

        }

        override fun onCancel(media: SHARE_MEDIA?) {

        }

        override fun onStart(media: SHARE_MEDIA?) {

        }

        override fun onError(media: SHARE_MEDIA?, e: Throwable?) {

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            firstArg = it.getString(ARG_PARAM1)
            secondArg = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_me, container, false)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(TAG)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(TAG)
        // The stored int picks one of three card styles. Any value other than 0, 1 or 2 matches no
        // branch and leaves the card's background and texts as they already are. Because this runs
        // in onResume, the card is refreshed on every return to the page.
        when (SPUtils.getInstance().getInt("jmhkjhktygjhjkhj")) {
            0 -> {
                // normal
                rootView.cl_vip.setBackgroundResource(R.drawable.shape_me_card_vip)
                rootView.textView14.setTextColor(resources.getColor(R.color.colorVipEnd))
                rootView.textView14.text = "立即解锁"
                rootView.textView12.text = "永久VIP  "
                rootView.textView13.text = "限时3折，即将下架"
            }
            1 -> {
                // vip1
                rootView.cl_vip.setBackgroundResource(R.drawable.shape_me_card_vip_1)
                rootView.textView14.setTextColor(resources.getColor(R.color.colorVipGreyEnd))
                // Seconds left until the stored time string, parsed by TimeUtils.string2Millis,
                // with the literal default used when the key is absent. For example, a stored time
                // 36 hours ahead gives 129600 s.
                val s =
                    (TimeUtils.string2Millis(
                        SPUtils.getInstance().getString(
                            "jmhhjhjhjkhjkhjkhjkhjkhj",
                            "2020-01-01 00:00:00"
                        )
                    ) - System.currentTimeMillis()) / 1000
                // Whole days by Long division, truncated toward zero: 129600 / 60 / 60 / 24 = 1,
                // shown as 剩余1天. Once the stored time has passed, the result is 0 or negative.
                val i = s / 60 / 60 / 24
                rootView.textView14.text = "剩余${i}" + "天"
                rootView.textView12.text = "VIP  "
                rootView.textView13.text = "永久版会员即将下架"
            }
            2 -> {
                // vip2
                rootView.cl_vip.setBackgroundResource(R.drawable.shape_me_card_vip_2)
                rootView.textView14.setTextColor(resources.getColor(R.color.colorVipBlackEnd))
                rootView.textView14.text = "终身有效"
                rootView.textView12.text = "SVIP  "
                rootView.textView13.text = "永久享有全部服务"
            }
        }
    }

    private fun onVipClick(v:View?){
        // Passes the source label MeFragmentCard under the key from IntentKeys.extraKey().
        val intent = Intent(requireActivity(), VIP2Activity::class.java)
        intent.putExtra(
            IntentKeys.extraKey(),
            "MeFragmentCard"
        )
        startActivity(intent)
    }

    /**
     * 加入QQ
     *
     * @param v v
     */
    private fun onQqGroupClick(v: View?) {
        val intent = Intent()
        // The toast is shown before the launch is tried, so it still appears when the catch below
        // then reports failure. The group number comes from storage with a literal fallback.
        MyToastUtil.showInfo(
            requireContext().applicationContext,
            "正在跳转QQ群：" + SPUtils.getInstance().getString("jdkljskljfkljsfkls", "100000000")
        )
        // The intent has data but no action or component, so the target app is resolved from the
        // stored URI string alone.
        intent.data = Uri.parse(SPUtils.getInstance().getString("kdjsalkjfkjhsjkhfkjsh", "klCEhalSR1c-RvPCNEQcyeT7KXWyxbke").toString())
        // startActivity throws ActivityNotFoundException when no installed app handles the URI.
        // The catch turns that into an error toast instead of a crash.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            MyToastUtil.showError(
                requireContext().applicationContext,
                "请确认手机已安装QQ"
            )
        }
    }

    private  fun onUserInfoClick(v:View?){
        // Account editing is refused while isLockRunning() reports true. In that case only the
        // error toast is shown.
        if (isLockRunning()){
            MyToastUtil.showError(requireContext(),"锁机运行中，禁止修改账号信息")
        }else{
            val intent = Intent(requireActivity(), UserInfoActivity::class.java)
            startActivity(intent)
        }

    }

    // 联系开发者
    private fun onFeedbackClick(v:View?){
        try {
            // This success toast comes before the intent is built, so it shows even when the catch
            // then reports that no mail app exists.
            MyToastUtil.showSuccess("发送邮件到support@mail.example")
            // ACTION_SENDTO with a mailto URI limits the candidate apps to email clients.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:support@mail.example")
            // The subject packs in the app name, the stored ID, the device brand and model, the
            // Android release, the app version and the same int that onResume uses for the card.
            // Absent ints appear as -1.
            intent.putExtra(Intent.EXTRA_SUBJECT, "『" + AppUtils.getAppName() + "』 ID:" + SPUtils.getInstance().getInt("jlkjlijidsajlkjds",-1) + " " + Build.BRAND + " " + Build.MODEL + " Android" + Build.VERSION.RELEASE + " AppVersion" + AppUtils.getAppVersionName()+" state"+ SPUtils.getInstance().getInt("jmhkjhktygjhjkhj",-1))
            intent.putExtra(Intent.EXTRA_TEXT, "1.您是从哪里了解到『" + AppUtils.getAppName() + "』并下载的？\n\n\n\n2.您的问题或建议（最好有截图或录屏，以便我们定位问题）？\n")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            MyToastUtil.showError("请先安装邮箱程序")
        }
    }

    // 我们能够成长是因为有您同行
    private fun onRateClick(v:View?){
        MyToastUtil.showInfo(requireActivity(),"我们能够成长是因为有您同行")
        try {
            // The market scheme is handled by whatever app store is installed. With none
            // installed, startActivity throws and the catch shows the error toast.
            val uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            MyToastUtil.showError(requireActivity(),"您的手机上没有安装Android应用市场")
            e.printStackTrace()
        }
    }

    private fun onShareClick(v:View?){
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type="text/*"
        // The link embeds AppUtils.getAppPackageName(), so it follows the package id of the
        // running build.
        intent.putExtra(Intent.EXTRA_TEXT, "我在用【" + AppUtils.getAppName() + "】管控手机使用时间，从此告别手机控。http://a.app.qq.com/o/simple.jsp?pkgname=" + AppUtils.getAppPackageName())
        // Wrapped in createChooser titled 分享到, so the user picks the target app each time.
        startActivity(Intent.createChooser(intent, "分享到"))
    }

    private fun onAboutClick(v:View?){
        startActivity(Intent(requireActivity(), AboutActivity::class.java))
    }

    private fun onHutuiClick(v:View?){
        startActivity(Intent(requireActivity(), HutuiActivity::class.java))
    }

    private fun onThemeClick(v:View?) {
        startActivity(Intent(requireActivity(), ThemeActivity::class.java))
    }

    // Call only after onCreateView, since every step reads rootView. Click listeners are set once
    // here, while the VIP card's look is refreshed separately in onResume.
    override fun bindViews() {
        // 显示头像
        Glide.with(requireContext())
            .load(
                SPUtils.getInstance().getString(
                    "jsjskskdkdjeud",
                    "https://static.example/default_avatar.png"
                )
            )
            .into(rootView.profile_image)

        // 显示用户名
        rootView.tv_me_username.text = "ID：" + SPUtils.getInstance().getInt("jlkjlijidsajlkjds",-1)

        // vip
        rootView.cl_vip.setOnClickListener{
            onVipClick(it)
        }

        // 主题
        rootView.cl_me_item_1.setOnClickListener{
            onThemeClick(it)
        }

        // qq群
        if (SPUtils.getInstance().getBoolean("dahjdhwjkhjkhjdjksd", false)){
            // The QQ row is shown and given a listener only when the stored flag is true.
            // Otherwise it is hidden and gets no listener.
            rootView.mcv_qq.visibility = View.VISIBLE
            rootView.cl_me_item_2.setOnClickListener{
                onQqGroupClick(it)
            }
        }else{
            rootView.mcv_qq.visibility = View.GONE
        }

        // 个人信息
        rootView.cl_me_item_3.setOnClickListener{
            onUserInfoClick(it)
        }

        // 问题反馈
        rootView.cl_me_item_4.setOnClickListener{
            onFeedbackClick(it)
        }

        // 给个好评
        rootView.cl_me_item_5.setOnClickListener{
            onRateClick(it)
        }

        // 分享应用
        rootView.cl_me_item_6.setOnClickListener{
            onShareClick(it)
        }

        // 关于应用
        rootView.cl_me_item_7.setOnClickListener{
            onAboutClick(it)
        }

        // i am fine
        if (SPUtils.getInstance().getBoolean("slkfjdksljfklsjdklfj", false)){
            // Same pattern as the QQ row: visible and clickable only when its stored flag is true.
            rootView.mcv_i_am_fine.visibility = View.VISIBLE
            rootView.cl_me_item_8.setOnClickListener{
                onHutuiClick(it)
            }
        }else{
            rootView.mcv_i_am_fine.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 依次尝试 QQ、微信、邮件联系开发者
    fun contactDeveloper() {
        // Three fallbacks in order: QQ chat URI, then the WeChat launcher intent, then email. Each
        // step runs only if the previous one threw.
        try {
            val uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            // The toast follows startActivity, so it appears only when the QQ launch did not
            // throw.
            MyToastUtil.showSuccess(
                requireContext(),
                "正在在打开QQ，欢迎将您不满意的地方告知开发者，我们将尽全力改善。"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            try {
                // Asks the package manager for the WeChat package's launcher intent. Any exception
                // in this step moves on to the email step.
                val intent1 =
                    requireContext().packageManager.getLaunchIntentForPackage("com.tencent.mm")
                startActivity(intent1)
                val wechatNum = "dev_wechat_id"
                // The clipboard copy happens only after WeChat started without an exception. The
                // toast reads the ID back from the clipboard.
                val clip = requireContext().applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clip.text = wechatNum
                MyToastUtil.showSuccess(
                    requireContext(),
                    "开发者的微信：" + clip.text + "已被复制到剪切板，欢迎添加好友，告知您不满意的地方。"
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                try {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:dev@mail.example")
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "《惜时时间管理》 " + Build.BRAND + " " + Build.MODEL + " Android" + Build.VERSION.RELEASE + " AppVersion" + AppUtils.getAppVersionName()
                    )
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "1.您是从哪里了解到《惜时时间管理》并下载的？\n\n\n\n2.您的问题或建议（最好有截图或录屏，以便我们定位问题）？\n"
                    )
                    startActivity(intent)
                    MyToastUtil.showSuccess(
                        requireContext(),
                        "欢迎将您不满意的地方通过邮件告知开发者，我们将尽全力改善。"
                    )
                } catch (e: java.lang.Exception) {
                    // The last fallback only logs, so if email also fails the user sees no
                    // message.
                    e.printStackTrace()
                }
            }
        }
    }

    // 请求评分
    fun requestRating() {
        // Same market intent as onRateClick, but with its own toast and requireContext() for the
        // toasts. This toast is shown before the launch is tried.
        MyToastUtil.showSuccess(
            requireContext(),
            "亲爱的用户，您的五星评价将会给我们带来很大帮助，若您希望我们能够发展的更好，请在应用市场为我们给个好评，谢谢^_^。"
        )
        try {
            val uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            MyToastUtil.showError(
                requireContext(),
                "您的手机上没有安装Android应用市场"
            )
            e.printStackTrace()
        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MeFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MeFragment().apply {
                // Stores both parameters under ARG_PARAM1 and ARG_PARAM2, which onCreate reads
                // back into firstArg and secondArg.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

}
