/*
 * Shows and edits the signed-in user's profile: avatar, name, gender, signature, phone, the QQ,
 * WeChat and Weibo bindings, logout and account deletion. onCreate builds both view models, wires
 * the buttons and then calls loadUserInfo. Each result that arrives through userInfo repaints the
 * screen and writes "bind" or "unbind" into the tags of the binding buttons, and the click
 * listeners later read those tags to choose between binding and unbinding and to word the warning.
 * An avatar change runs through a chain of activity results: gallery pick, UCrop crop, upload to
 * COS, then a save of the file's URL through the repository. Binding goes through the UMeng share
 * API, whose results also come back through onActivityResult and end in authListener; network
 * calls run on Dispatchers.IO in lifecycleScope and switch to Main before touching views.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputType
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selravel.savetime.AlertDialogBuilder
import com.selravel.savetime.LoginViewModel
import com.selravel.savetime.PermissionCallback
import com.selravel.savetime.PermissionRequest
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.UserInfoViewModel
import com.selravel.savetime.ViewModelFactories
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.UriUtil
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.qcloud.core.auth.SessionCredentialProvider
import com.tencent.qcloud.core.http.HttpRequest
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yalantis.ucrop.UCrop
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.net.MalformedURLException
import java.net.URL

class UserInfoActivity : BaseActivity() {

    /**
     * Both view models are lateinit and assigned in onCreate, so reading either one before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var loginViewModel: LoginViewModel
    lateinit var viewModel: UserInfoViewModel
    /**
     * Created in onCreate and shared by the avatar upload, which shows it at the start and hides
     * it in onFail or at the end of onSuccess's work.
     */
    private lateinit var progressDialog: ProgressDialog

    /** The progress dialog under the name the handlers of this package read. */
    val dialog: ProgressDialog get() = progressDialog

    /**
     * Public wrappers let code outside the class start the private unbind calls. Each returns as
     * soon as the coroutine is launched, not when the server answers.
     */
    fun callDeleteQq() = deleteQQ()

    fun callDeleteWx() = deleteWX()

    /**
     * Static-style access for code that holds the activity: its view model, and the Weibo unbind,
     * which has no instance wrapper of its own.
     */
    companion object {
        fun getViewModel(activity: UserInfoActivity) = activity.viewModel

        fun callDeleteSina(activity: UserInfoActivity) = activity.deleteSINA()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        progressDialog = ProgressDialog(this)
        // The view models are made by calling create on the factories directly, not through a
        // ViewModelProvider, each with the application context.
        viewModel = ViewModelFactories.userInfoFactory(applicationContext).create(UserInfoViewModel::class.java)
        loginViewModel = ViewModelFactories.loginFactory(applicationContext).create(LoginViewModel::class.java)

        // Only a state of 0 with non-null data repaints the screen. Any other result leaves the
        // views and the button tags as they were.
        viewModel.userInfo.observe(this) {
            if (it.state == 0 && it.data != null) {

                // Glide shows the placeholder while loading, the fallback when the avatar value is
                // null and the error image when the load fails.
                val imgOptions = RequestOptions()
                    .placeholder(R.drawable.ic_default_head)//占位图
                    .fallback(R.drawable.ic_empty)
                    .error(R.drawable.ic_err)

                Glide.with(this)
                    .load(it.data!!.avatar)
                    .apply(imgOptions)
                    .into(findViewById<CircleImageView>(R.id.profile_image))

                findViewById<TextView>(R.id.tv_username).text = it.data!!.username

                // The gender text must equal one of the two strings exactly. Anything else,
                // including an empty value, shows the neutral icon.
                when (it.data!!.gender) {
                    "男" -> {
                        findViewById<ImageView>(R.id.iv_gender).setImageResource(R.drawable.ic_male)
                    }
                    "女" -> {
                        findViewById<ImageView>(R.id.iv_gender).setImageResource(R.drawable.ic_female)
                    }
                    else -> {
                        findViewById<ImageView>(R.id.iv_gender).setImageResource(R.drawable.ic_gender)
                    }
                }
                findViewById<TextView>(R.id.tv_word).text = it.data!!.word
                // mobile is a flag; the number itself is shown only when it is set. The tag
                // written here is one of those the QQ, WeChat and Weibo listeners check when
                // counting the login methods that would remain after an unbind.
                if (it.data!!.mobile) {
                    findViewById<TextView>(R.id.tv_mobile).text = it.data!!.mobileNumber
                    findViewById<TextView>(R.id.tv_mobile).background = resources.getDrawable(R.drawable.shape_green_card_4dp)
                    findViewById<ConstraintLayout>(R.id.btn_phone).tag = "bind"
                } else {
                    findViewById<TextView>(R.id.tv_mobile).text = "未绑定"
                    findViewById<TextView>(R.id.tv_mobile).background = resources.getDrawable(R.drawable.shape_red_card_4dp)
                    findViewById<ConstraintLayout>(R.id.btn_phone).tag = "unbind"
                }
                // QQ, WeChat and Weibo follow the same pattern: a green "bound" card with tag
                // "bind", or a red "unbound" card with tag "unbind".
                if (it.data!!.qq) {
                    findViewById<TextView>(R.id.tv_qq).text = "已绑定"
                    findViewById<TextView>(R.id.tv_qq).background = resources.getDrawable(R.drawable.shape_green_card_4dp)
                    findViewById<ConstraintLayout>(R.id.btn_qq).tag = "bind"
                } else {
                    findViewById<TextView>(R.id.tv_qq).text = "未绑定"
                    findViewById<TextView>(R.id.tv_qq).background = resources.getDrawable(R.drawable.shape_red_card_4dp)
                    findViewById<ConstraintLayout>(R.id.btn_qq).tag = "unbind"
                }
                if (it.data!!.wx) {
                    findViewById<TextView>(R.id.tv_wx).text = "已绑定"
                    findViewById<TextView>(R.id.tv_wx).background = resources.getDrawable(R.drawable.shape_green_card_4dp)
                    findViewById<ConstraintLayout>(R.id.btn_wechat).tag = "bind"
                } else {
                    findViewById<TextView>(R.id.tv_wx).text = "未绑定"
                    findViewById<TextView>(R.id.tv_wx).background = resources.getDrawable(R.drawable.shape_red_card_4dp)
                    findViewById<ConstraintLayout>(R.id.btn_wechat).tag = "unbind"
                }
                if (it.data!!.sina) {
                    findViewById<TextView>(R.id.tv_sina).text = "已绑定"
                    findViewById<TextView>(R.id.tv_sina).background = resources.getDrawable(R.drawable.shape_green_card_4dp)
                    findViewById<ConstraintLayout>(R.id.btn_sina).tag = "bind"
                } else {
                    findViewById<TextView>(R.id.tv_sina).text = "未绑定"
                    findViewById<TextView>(R.id.tv_sina).background = resources.getDrawable(R.drawable.shape_red_card_4dp)
                    findViewById<ConstraintLayout>(R.id.btn_sina).tag = "unbind"
                }
            }
        }
        // The back arrow only closes this screen.
        findViewById<ImageView>(R.id.iv_return_user).setOnClickListener {
            finish()
        }
        /**
         * 修改头像
         */
        findViewById<ConstraintLayout>(R.id.btn_avatar).setOnClickListener {
            // First step of the avatar chain: permission, then gallery pick, crop and upload, all
            // continued in onActivityResult.
            requestStoragePermission()
        }
        findViewById<ConstraintLayout>(R.id.btn_username).setOnClickListener {
            // allowEmpty = false keeps the confirm button off while the field is empty, and at
            // most 8 characters can be typed. The handler receives this activity.
            MaterialDialog(this)
                .cornerRadius(literalDp = 8f)
                .title(text = "修改用户名")
                .input(hint = "用户名", maxLength = 8, allowEmpty = false, callback = NicknameInputHandler(this))
                .positiveButton(text = "确定")
                .negativeButton(text = "取消")
                .show()
        }
        /**
         * 重新选择性别
         */
        findViewById<ConstraintLayout>(R.id.btn_gender).setOnClickListener {
            // The two choices are the same strings the observer matches when it picks the gender
            // icon.
            val gender = listOf("男", "女")
            MaterialDialog(this)
                .cornerRadius(literalDp = 8f)
                .listItemsSingleChoice(items = gender, selection = SingleChoiceHandler(this))
                .show()
        }
        /**
         * 重新选择签名
         */
        findViewById<ConstraintLayout>(R.id.btn_word).setOnClickListener {
            // The signature allows up to 50 characters and cannot be empty.
            MaterialDialog(this)
                .cornerRadius(literalDp = 8f)
                .title(text = "修改个性签名")
                .input(hint = "个性签名", maxLength = 50, allowEmpty = false, callback = SignatureInputHandler(this))
                .positiveButton(text = "确定")
                .negativeButton(text = "取消")
                .show()
        }
        findViewById<ConstraintLayout>(R.id.btn_phone).setOnClickListener {
            // Phone keypad, at most 11 characters. The phone tag is not checked, so this dialog
            // opens whether a number is bound or not.
            MaterialDialog(this)
                .cornerRadius(literalDp = 8f)
                .title(text = "绑定手机号")
                .input(hint = "手机号", inputType = InputType.TYPE_CLASS_PHONE, maxLength = 11, allowEmpty = false, callback = PhoneInputAction(this))
                .positiveButton(text = "确定")
                .negativeButton(text = "取消")
                .show()
        }
        // Set before any getPlatformInfo call, so each bind asks the user to authorize instead of
        // reusing an earlier grant.
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        findViewById<ConstraintLayout>(R.id.btn_qq).setOnClickListener {
            // Only the exact tag "bind" leads to unbinding. Any other value, including null before
            // the first load, starts a bind.
            if(findViewById<ConstraintLayout>(R.id.btn_qq).tag=="bind"){//点击是解绑操作
                // The stronger warning appears when none of the other four buttons is tagged
                // "bind". Example: only QQ is bound, so phone, WeChat, Weibo and lianyun all fail
                // the check and the user is told that they could not log in again. This class
                // never sets btn_lianyun's tag, so it counts as bound only if something else sets
                // it to "bind".
                val describe =
                    if(findViewById<ConstraintLayout>(R.id.btn_phone).tag!="bind"&&findViewById<ConstraintLayout>(R.id.btn_wechat).tag!="bind" &&findViewById<ConstraintLayout>(R.id.btn_sina).tag!="bind" &&findViewById<ConstraintLayout>(R.id.btn_lianyun).tag!="bind" ) {
                        "当帐号未绑定任何一种登录方式时，将无法再次登录，确定解绑吗？"
                    } else {
                        "是否要解绑QQ？"
                    }
                MaterialDialog(this)
                    .cornerRadius(literalDp = 8f)
                    .title(text = "解绑")
                    .message(text = describe)
                    .positiveButton(text = "是") {
                        // Runs only after the user confirms; the screen refreshes when the server
                        // answers.
                        deleteQQ()
                    }
                    .negativeButton(text = "否")
                    .show()
            }else{
                // The app must be installed before authorization is tried. The SDK's answer comes
                // back through onActivityResult, which forwards it to the share API, and then
                // arrives in authListener.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ,authListener)//获取平台信息，拿到token
                } else {
                    MyToastUtil.showWarning(applicationContext, "您的设备没有安装QQ")
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.btn_wechat).setOnClickListener {
            // Same flow as QQ, for WeChat: a bound button unbinds after confirmation, an unbound
            // one starts authorization.
            if(findViewById<ConstraintLayout>(R.id.btn_wechat).tag=="bind"){//点击是解绑操作
                val describe = if(findViewById<ConstraintLayout>(R.id.btn_phone).tag!="bind"&&findViewById<ConstraintLayout>(R.id.btn_qq).tag!="bind"&&findViewById<ConstraintLayout>(R.id.btn_sina).tag!="bind"&&findViewById<ConstraintLayout>(R.id.btn_lianyun).tag!="bind"){
                    "当帐号未绑定任何一种登录方式时，将无法再次登录，确定解绑吗？"
                }else{
                    "是否要解绑微信？"
                }
                MaterialDialog(this)
                    .cornerRadius(literalDp = 8f)
                    .title(text = "解绑")
                    .message(text = describe)
                    .positiveButton(text = "是") {
                        deleteWX()
                    }
                    .negativeButton(text = "否")
                    .show()
            }else {
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN,authListener)//获取平台信息，拿到token
                } else {
                    MyToastUtil.showWarning(applicationContext, "您的设备没有安装微信")
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.btn_sina).setOnClickListener {
            // Same flow again for Weibo, using SHARE_MEDIA.SINA.
            if(findViewById<ConstraintLayout>(R.id.btn_sina).tag=="bind"){//点击是解绑操作
                val describe = if(findViewById<ConstraintLayout>(R.id.btn_phone).tag!="bind"&&findViewById<ConstraintLayout>(R.id.btn_qq).tag!="bind"&&findViewById<ConstraintLayout>(R.id.btn_wechat).tag!="bind"&&findViewById<ConstraintLayout>(R.id.btn_lianyun).tag!="bind"){
                    "当帐号未绑定任何一种登录方式时，将无法再次登录，确定解绑吗？"
                }else{
                    "是否要解绑微博？"
                }
                MaterialDialog(this)
                    .cornerRadius(literalDp = 8f)
                    .title(text = "解绑")
                    .message(text = describe)
                    .positiveButton(text = "是") {
                        deleteSINA()
                    }
                    .negativeButton(text = "否")
                    .show()
            }else{
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)) {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA,authListener)//获取平台信息，拿到token
                } else {
                    MyToastUtil.showWarning(applicationContext, "您的设备没有安装微博")
                }
            }
        }
        findViewById<TextView>(R.id.btn_logout).setOnClickListener {
            // A confirmation dialog from the app's own builder. The builder is handed to
            // LogoutClick so that the click can work with it.
            val builder = AlertDialogBuilder(this)
            builder.setTitle("温馨提示")
            builder.setMessage("确定要退出登录吗？")
            builder.setPositiveButton{
                // The server's logout first; LogoutClick then opens the login screen, closes the
                // main screen and wipes the local account before this screen finishes.
                viewModel.repository.logout()
                LogoutClick(this, builder).onclick()
                builder.dismiss()
            }
            builder.setNegativeButton{}
            builder.show()
        }
        findViewById<TextView>(R.id.btn_delete_account).setOnClickListener {
            // The first of the warnings shown before the account is deleted. Cancelling closes the
            // dialog and does nothing else.
            val builder = AlertDialogBuilder(this)
            builder.setTitle("严重警告")
            builder.setMessage("必读！！！注销账号操作会清空该账号下所有数据，请确认您已了解后果。")
            // LogoutWarningClick gives the second and the last warning, then deletes the account at
            // the server and, as a logout does, leaves for the login screen.
            builder.setPositiveButton("确定注销", LogoutWarningClick(this))
            builder.setNegativeButton("我再想想"){}
            builder.show()
        }

        // Called after the observer is registered, so the first result is painted and the button
        // tags get their first values.
        viewModel.loadUserInfo()
    }

    /**
     * Unbinds Weibo on the IO dispatcher, then reads the reply on Main. Codes arrive as text such
     * as "200.0", so they are compared as strings, and a code other than the three listed shows
     * nothing.
     */
    private fun deleteSINA() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val user = viewModel.repository.unbindsina()
                withContext(Dispatchers.Main) {
                    when {
                        user.code == "200.0" -> {
                            // Reloading sends a new userInfo result, which repaints the card and
                            // flips btn_sina's tag to "unbind".
                            viewModel.loadUserInfo()
                            ToastUtils.showShort("解绑成功")
                        }
                        user.code == "400.0" -> {
                            ToastUtils.showShort("未绑定")
                        }
                        user.code == "500.0" -> {
                            ToastUtils.showShort("解绑失败")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the call, such as a network error, ends in a toast of its
                // message.
                ToastUtils.showShort(e.message)
            }
        }
    }

    /**
     * Same flow as deleteSINA, against unbindwx.
     */
    private fun deleteWX() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val user = viewModel.repository.unbindwx()
                withContext(Dispatchers.Main) {
                    when {
                        user.code == "200.0" -> {
                            viewModel.loadUserInfo()
                            ToastUtils.showShort("解绑成功")
                        }
                        user.code == "400.0" -> {
                            ToastUtils.showShort("未绑定")
                        }
                        user.code == "500.0" -> {
                            ToastUtils.showShort("解绑失败")
                        }
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showShort(e.message)
            }
        }
    }

    /**
     * Same flow as deleteSINA, against unbindqq.
     */
    private fun deleteQQ() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val user = viewModel.repository.unbindqq()
                withContext(Dispatchers.Main) {
                    when {
                        user.code == "200.0" -> {
                            viewModel.loadUserInfo()
                            ToastUtils.showShort("解绑成功")
                        }
                        user.code == "400.0" -> {
                            ToastUtils.showShort("未绑定")
                        }
                        user.code == "500.0" -> {
                            ToastUtils.showShort("解绑失败")
                        }
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showShort(e.message)
            }
        }
    }

    /**
     * start 权限请求
     */
    private val requestCodePick = 10001

    /**
     * 跳转外部存储，请求写权限
     */
    private fun requestStoragePermission() {
        // Only after the permission is granted does the gallery picker open. On denial a hint is
        // shown and the chain stops.
        PermissionRequest.with(this)
            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            .request(object : PermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    // requestCodePick keeps this result apart from UCrop.REQUEST_CROP and from the
                    // codes forwarded to the share API.
                    startActivityForResult(intent, requestCodePick)
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    MyToastUtil.showInfo("该功能需要读写存储权限")
                }
            })
    }
    /**
     * A fixed name, so each crop overwrites the same file in the cache directory.
     */
    private val avatarFileName = "avatarImage.png"
    /**
     * Opens UCrop on the picked image with a square, circle-masked frame and low compression
     * quality, writing the result to the cache file.
     */
    private fun startCrop(uri: Uri) {
        val fileName = avatarFileName
        val options = UCrop.Options()
        // 隐藏底部控制栏
        options.setHideBottomControls(true)
        // 设置顶部View的背景图片, color资源
        options.setToolbarColor(resources.getColor(R.color.colorPrimary))
        //状态栏背景色
        options.setStatusBarColor(resources.getColor(R.color.colorPrimary))
        //压缩后图片质量【0-100】
        options.setCompressionQuality(10)
        //设置裁剪窗口的屏幕比例
        options.withAspectRatio(1F,1F)
        //设置标题字体颜色
        options.setToolbarWidgetColor(resources.getColor(R.color.colorWhiteBackground))
        //开启圆形裁剪
        options.setCircleDimmedLayer(true)
        //设置toolbar关闭按钮样式
        options.setToolbarCancelDrawable(R.drawable.ic_return)
        //是否展示出九宫格的裁剪框
        options.setShowCropGrid(false)
        //是否展示出裁剪框
        options.setShowCropFrame(false)
        // start(this) returns the crop to onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(File(cacheDir, fileName)))
            .withOptions(options)
            .start(this)
    }
    /**
     * end 权限请求
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded first, for every result, so that QQ, WeChat and Weibo authorizations reach
        // authListener. The avatar handling below still runs afterwards.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // The result code is checked before the request code. RESULT_CANCELED matches neither
        // branch, so backing out of the picker or the crop is silent.
        when (resultCode) {
            //当用户剪切成功后，点击确定，就会返回RESULT_OK
            Activity.RESULT_OK -> {
                when (requestCode) {
                    requestCodePick -> {
                        // A pick that returns no Uri shows a hint instead of opening the crop.
                        data!!.data?.let { startCrop(it) } ?: Toast.makeText(this, "未获取到图片，请确认已授予读写存储权限", Toast.LENGTH_LONG).show()
                    }

                    UCrop.REQUEST_CROP -> {
                        // Only a crop that produced an output Uri goes on to the upload.
                        UCrop.getOutput(data!!)?.let { uploadAvatar(it) } ?: Toast.makeText(this, "无法获取裁剪后图片", Toast.LENGTH_LONG).show()
                    }
                }

            }
            //若用户在剪切过程点击了返回按钮，此时是没有图片返回的，不需要提示用户。但是若出错，需提示
            UCrop.RESULT_ERROR -> {
                // UCrop puts its error in the returned Intent; if there is none, a generic message
                // is shown.
                val cropOutPutError = UCrop.getError(data!!)
                if (cropOutPutError != null) {
                    Toast.makeText(this, cropOutPutError.message, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Uploads the cropped image to COS with temporary credentials fetched from the app's own
     * endpoint, then saves the returned URL as the avatar through the repository.
     */
    fun uploadAvatar(imageUri: Uri) {
        LogUtils.d("imageUri=$imageUri")
        // The Uri from UCrop is resolved to a File, because the upload reads it through a
        // FileInputStream.
        val imageFile = UriUtil.getFileByUri(this, imageUri)
        // The dialog stays up until onFail, or until onSuccess's save finishes or fails.
        MyUtil.showDialog(progressDialog, "正在上传，请勿操作...")
        // The bucket's region, with requests sent over HTTPS.
        val serviceConfig = CosXmlServiceConfig.Builder()
            .setRegion("ap-beijing")
            .isHttps(true)
            .builder()
        var url: URL? = null
        try {
            // A system property of that name replaces the base address when it is set; the path is
            // appended in either case.
            url = URL(System.getProperty("savetime.upload.url", "https://upload.example:33333") + "/other/tempCos/v1")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        val httpRequest = HttpRequest.Builder<String>()
            .url(url)
            .method("GET")
            .build()
        // The credential provider uses this GET request to obtain temporary upload credentials. If
        // the URL could not be built, url is still null here.
        val sessionCredentialProvider = SessionCredentialProvider(httpRequest)
        // A new service is built for each upload and released in both onFail and onSuccess.
        val cosXmlService = CosXmlService(this, serviceConfig, sessionCredentialProvider)
        val bucket = "YOUR_BUCKET-YOUR_APPID"
        // The object key is the int stored under that preferences key, then a slash and the
        // current time in milliseconds. Example: stored 42 and a clock of 1234 ms give "42/1234";
        // with nothing stored it starts with "-1/".
        val cosPath = SPUtils.getInstance().getInt("jlkjlijidsajlkjds", -1).toString() + "/" + System.currentTimeMillis()
        val putObjectRequest = PutObjectRequest(bucket, cosPath, FileInputStream(imageFile))
        // Progress is only written to the log; the dialog text does not change.
        putObjectRequest.setProgressListener { progress: Long, max: Long ->
            LogUtils.d("$progress/$max")//CosXmlProgressListener
        }
        LogUtils.d("cosXmlService start")
        // 发起上传请求
        cosXmlService.putObjectAsync(putObjectRequest, object : CosXmlResultListener {
            // On failure the service is released and the dialog hidden here, because onSuccess
            // never runs.
            // The SDK gives a client exception for a failure on this side and a service exception
            // for the storage's refusal, so either may be null.
            override fun onFail(cosXmlRequest: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                // The client exception's message is taken first. If both exceptions are null,
                // toString turns the null into the text "null".
                MyToastUtil.showError(applicationContext, (clientException?.message ?: serviceException?.message).toString())
                cosXmlService.release()
                MyUtil.hideDialog(progressDialog)
            }

            @SuppressLint("CheckResult")
            override fun onSuccess(cosXmlRequest: CosXmlRequest, cosXmlResult: CosXmlResult) {
                LogUtils.d("cosXmlService onSuccess")
                // Saving the URL is a repository call, so it runs on IO, and only the view updates
                // switch to Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val user = viewModel.repository.saveavatar(cosXmlResult.accessUrl)
                        withContext(Dispatchers.Main) {
                            when {
                                user.code == "200.0" -> {
                                    // On success the new image is loaded straight from the
                                    // uploaded URL; user info is not reloaded.
                                    Glide.with(this@UserInfoActivity)
                                        .load(cosXmlResult.accessUrl)
                                        .into(findViewById<CircleImageView>(R.id.profile_image))
                                    ToastUtils.showShort("修改成功")
                                }
                                user.code == "500.0" -> {
                                    ToastUtils.showShort("修改失败")
                                }
                            }
                            // Reached for every reply code, not only the two listed, so the dialog
                            // never stays open after an answer.
                            MyUtil.hideDialog(progressDialog)
                        }
                    } catch (e: Exception) {
                        ToastUtils.showShort(e.message)
                        MyUtil.hideDialog(progressDialog)
                    }
                    // Runs after both the success path and the caught failure, freeing the service
                    // built for this upload.
                    cosXmlService.release()
                }
            }
        })

    }
    /**
     * start 第三方登录
     */
    private var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        // Gets the map that the SDK returns after authorization and sends its token and unionid to
        // the server call that matches the platform.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            //登录成功后的回调，拿到一个map，里面就是各种用户信息数据，包括昵称，头像，unionid等等
            lifecycleScope.launch(Dispatchers.IO) {
                try{
                    // A missing key becomes an empty string and is sent as it is.
                    val token: String = data["token"] ?: ""
                    val id: String = data["unionid"] ?: ""
                    val user = when (platform) {
                        SHARE_MEDIA.QQ -> {
                            viewModel.repository.bindqq(token, id)
                        }
                        SHARE_MEDIA.WEIXIN -> {
                            viewModel.repository.bindwx(token, id)
                        }
                        SHARE_MEDIA.SINA -> {
                            viewModel.repository.bindsina(token, id)
                        }
                        else -> {
                            // Any other platform returns without a server call or a toast.
                            return@launch
                        }
                    }

                    withContext(Dispatchers.Main) {
                        // 401 means the third-party account is already bound to another user; any
                        // other code that is not 200 gets the generic failure message.
                        if (user.code != "200.0") {
                            if (user.code == "401.0"){
                                ToastUtils.showShort("已经绑定其他帐号")
                            }else{
                                ToastUtils.showShort("绑定失败")
                            }
                        } else {
                            // Besides reloading, the matching card is marked bound at once, so the
                            // tag is already "bind" before the reload arrives. platform.name gives
                            // the enum constant's name, which is why "WEIXIN" is matched.
                            viewModel.loadUserInfo()
                            when (platform.name) {
                                "WEIXIN"->{
                                    findViewById<TextView>(R.id.tv_wx).text = "已绑定"
                                    findViewById<TextView>(R.id.tv_wx).background = resources.getDrawable(R.drawable.shape_green_card_4dp)
                                    findViewById<ConstraintLayout>(R.id.btn_wechat).tag = "bind"
                                }
                                "QQ"->{
                                    findViewById<TextView>(R.id.tv_qq).text = "已绑定"
                                    findViewById<TextView>(R.id.tv_qq).background = resources.getDrawable(R.drawable.shape_green_card_4dp)
                                    findViewById<ConstraintLayout>(R.id.btn_qq).tag = "bind"
                                }
                                "SINA"->{
                                    findViewById<TextView>(R.id.tv_sina).text = "已绑定"
                                    findViewById<TextView>(R.id.tv_sina).background = resources.getDrawable(R.drawable.shape_green_card_4dp)
                                    findViewById<ConstraintLayout>(R.id.btn_sina).tag = "bind"
                                }
                            }
                        }
                    }
                }catch (e: Exception){
                    // The error toast is shown on Main, because the exception is caught on the IO
                    // dispatcher.
                    withContext(Dispatchers.Main) {
                        MyToastUtil.showError(applicationContext, "授权错误\n${e.message}")
                    }
                }
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            // Errors and cancellations are shown using the context held by UMSLEnvelopeBuild, not
            // this activity.
            MyToastUtil.showError(UMSLEnvelopeBuild.mContext, "失败：" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            MyToastUtil.showError(UMSLEnvelopeBuild.mContext, "取消了")
        }
    }
    /**
     * end 第三方登录
     */

    override fun onResume() {
        // Only calls super; nothing is refreshed on resume.
        super.onResume()
    }

}
