package com.selravel.savetime.mvvm.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.ConvertUtils
import com.selravel.savetime.ColorProgressBar
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity

import kotlinx.android.synthetic.main.activity_webview.*

@Suppress("DEPRECATION")
class WebViewActivity : BaseActivity() {
    // Single-Uri callback answered under singleFileRequestCode in onActivityResult and cleared
    // after that one answer.
    private var uploadMessage: ValueCallback<Uri>? = null
    // Holds the page's file-chooser callback between openFileChooser and onActivityResult; it is
    // set to null once answered so the same callback is not answered twice.
    private var uploadMessageArray: ValueCallback<Array<Uri>>? = null
    // Created in onCreate before any page load starts, so the chrome client's !! on it relies on
    // onCreate having run first.
    private var progressBar: ColorProgressBar? = null
    // Request codes that onActivityResult compares against to decide which stored callback to
    // answer.
    private val singleFileRequestCode = 1001
    private val arrayRequestCode = 1002

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        val webSettings: WebSettings = web_view.settings
        webSettings.javaScriptEnabled = true // 启用js脚本
        webSettings.domStorageEnabled = true // 启用本地存储
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.allowFileAccess = false // 不允许访问本地文件
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true // 支持自动加载图片
        webSettings.defaultTextEncodingName = "utf-8" // 设置编码格式
    }

    private inner class CustomWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            super.shouldOverrideUrlLoading(view, url)
            try {
                if (url.startsWith("weixin://")) { //加载的url是微信格式
                    // The link is handed to whichever app handles it through ACTION_VIEW, and
                    // returning true keeps the WebView from loading it itself.
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(url + "?d-wx-push=1"))
                    val context: Context = view.context
                    context.startActivity(intent)
                    return true
                }
            } catch (e: Exception) {
                // If starting the external activity throws, for example because no app handles the
                // scheme, returning false lets the WebView handle the URL itself.
                return false
            }
            // Every other URL is loaded into this same WebView, so links stay in the app rather
            // than opening a browser.
            view.loadUrl(url)
            return true
        }
    }

    private inner class CustomWebChromeClient : WebChromeClient() {
        override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
            AlertDialog.Builder(view.context)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", null)
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_launcher)
                    .show()
            // The alert is confirmed at once, without waiting for the dialog button, so the page's
            // script carries on while the dialog is still shown.
            result.confirm()
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // 100 marks a finished load and hides the bar; any lower value shows the bar and
            // mirrors the percentage.
            if (newProgress == 100) {
                progressBar!!.visibility = View.GONE
            } else {
                // Shown again for each later page.
                progressBar!!.visibility = View.VISIBLE
                progressBar!!.setProgress(newProgress)
            }
            super.onProgressChanged(view, newProgress)
        }

        /**
         * Returning true promises that the callback will be answered; fileChooserParams is ignored
         * and only images are offered.
         */
        override fun onShowFileChooser(webView: WebView?, uploadMsg: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?): Boolean {
            this@WebViewActivity.openFileChooser(uploadMsg)
            return true
        }
    }

    private fun openFileChooser(uploadMsg: ValueCallback<Array<Uri>>) {
        // Stored before the picker starts so that onActivityResult can find it when the picker
        // returns.
        uploadMessageArray = uploadMsg
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        // The GET_CONTENT intent is wrapped in a chooser titled "Image Chooser", so the user picks
        // which app supplies the image.
        val chooser = Intent(Intent.ACTION_CHOOSER)
        chooser.putExtra(Intent.EXTRA_INTENT, i)
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        startActivityForResult(chooser, arrayRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == singleFileRequestCode) {
            if (null == uploadMessage) {
                return
            }
            // A cancelled pick or a result with no intent gives null.
            val result = if (intent == null || resultCode != RESULT_OK) null else intent.data
            uploadMessage!!.onReceiveValue(result)
            uploadMessage = null
        } else if (requestCode == arrayRequestCode) {
            if (null == uploadMessageArray) {
                return
            }
            val result = if (intent == null || resultCode != RESULT_OK) null else intent.data
            // With no Uri an empty array is delivered instead, so the page's pending request is
            // still completed.
            if (result != null) {
                uploadMessageArray!!.onReceiveValue(arrayOf(result))
            } else {
                uploadMessageArray!!.onReceiveValue(arrayOf())
            }
            uploadMessageArray = null
        }
    }

    override fun onBackPressed() {
        // Back first steps through page history, and the activity closes only when no history is
        // left.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        //判断webview类型
        val intent = intent
        val title = intent.getStringExtra("title")
        // A non-null "title" extra shows the toolbar with that title and a back arrow that
        // finishes the activity.
        if (title != null) {
            webview_toolbar.visibility = View.VISIBLE
            tv_webview_title.text = title
            iv_webview_return.setOnClickListener { view -> finishOnClick(this, view) }
        }
        // The "url" extra is required, and !! throws if it is missing.
        val url = intent.getStringExtra("url")!!
        // A missing "type" means defaultType (0, GET); any other value posts the "data" extra,
        // which must then be present.
        val type = intent.getIntExtra("type", defaultType)
        progressBar = ColorProgressBar(this)
        // A strip 3dp high across the full width, added as a child of the WebView so it sits over
        // the page; it starts at 10 so something shows before the first progress callback.
        progressBar!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(3f))
        progressBar!!.setColor(resources.getColor(R.color.custom_color_app_text_1_default))
        progressBar!!.setProgress(10)
        web_view.addView(progressBar)

        /** 设置webview参数  */
        initWebSettings()

        // 订制WebChromeClient,用来监听当前网页的各种状态变化，包括对js端的响应
        web_view.webChromeClient = CustomWebChromeClient()

        // 订制WebViewClient, 使用重载shouldOverrideUrlLoading方法产生的javascript接口，
        // 会在连接被点击或url被重定向时被调用
        // 在重载的shouldOverrideUrlLoading方法中自行加载url
        web_view.webViewClient = CustomWebViewClient()

        //1:post;0:get;
        if (type == defaultType) {
            web_view.loadUrl(url)
        } else {
            val postData = intent.getStringExtra("data")
            web_view.postUrl(url, postData!!.toByteArray())
        }
    }

    override fun onDestroy() {
        // The page is replaced with empty content, history is cleared and the view is detached
        // from its parent before destroy() is called.
        web_view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        web_view.clearHistory()
        (web_view.parent as ViewGroup).removeView(web_view)
        web_view.destroy()
        super.onDestroy()
    }

    companion object {
        private fun finishOnClick(activity: WebViewActivity, view: View) {
            activity.finish()
        }

        var defaultType = 0
        var pendingType = 1
    }
}
