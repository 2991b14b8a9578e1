/*
 * Wraps PackageManager and AppUtils lookups for app icons, names, the build's channel metadata,
 * version code and name, and whether a package is installed. It also runs a one-time setup of the
 * Umeng and social SDKs. Lookups return fallbacks instead of throwing: an error drawable, the
 * label "已卸载", null or "nothing" for the channel, and "" for a version that cannot be read.
 */
package com.selravel.savetime.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.AppUtils
import com.oasisfeng.condom.CondomContext
import com.selravel.savetime.MyApp
import com.selravel.savetime.R
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

//获取应用图标
fun getAppIcon(pkg: String): Drawable {
    // AppUtils yields null for a package it cannot resolve. The !! assumes R.drawable.ic_err
    // always loads.
    val result = AppUtils.getAppIcon(pkg) ?: return ContextCompat.getDrawable(
        MyApp.getInstance(), R.drawable.ic_err)!!
    return result
}

//获取应用名
fun getAppName(pkg: String): String {
    val result = AppUtils.getAppName(pkg)
    // An empty name is taken to mean the package is not installed, and the fixed label is returned
    // in its place.
    if (result.isEmpty()) return "已卸载"
    return result
}

//获取本APP的渠道名称
fun getChannelName(context: Context): String? {
    var channelName: String? = null
    try {
        val packageManager = context.packageManager
        val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        if (applicationInfo.metaData != null) {
            // When the UMENG_CHANNEL key is absent, get() returns null, and Kotlin's toString on
            // null gives the text "null", which finishChannel handles.
            channelName = applicationInfo.metaData.get("UMENG_CHANNEL").toString()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return finishChannel(channelName)
}

/**
 * Maps only the text "null" to "nothing". For example, a missing meta-data key gives "null" and
 * becomes "nothing", while a real null (no meta-data bundle, or an exception) is returned as null.
 */
private fun finishChannel(value: String?): String? {
    var channelName = value
    if (channelName == "null") {
        channelName = "nothing"
    }
    return channelName
}

fun  getVersionCode(context: Context): String? {
    // 获取packagemanager的实例
    var versionCode = ""
    val packageManager = context.packageManager
    val packInfo: PackageInfo?
    try {
        packInfo = packageManager.getPackageInfo(context.packageName, 0)
        // This uses the int versionCode field; if the package lookup fails, the function returns
        // "".
        versionCode = packInfo.versionCode.toString() + ""
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionCode
}

//获取版本号名称
fun getVersionName(context: Context): String? {
    val packageManager = context.packageManager
    val packInfo: PackageInfo?
    var  versionName: String? = ""
    try {
        packInfo = packageManager.getPackageInfo(context.packageName, 0)
        // PackageInfo.versionName can itself be null, so callers may get null as well as "" (the
        // failure case).
        versionName = packInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionName
}

fun initInitialDeprecated() {
    // Returns at once whenever MyApp.isInitialized() reports true, so the SDK setup below runs
    // only when it reports false.
    if (MyApp.isInitialized()) return
    val channelName = getChannelName(MyApp.getInstance())
    // The application context is wrapped by CondomContext before being passed to UMConfigure. The
    // channel passed in may be null or "nothing", as getChannelName returns.
    UMConfigure.init(CondomContext.wrap(MyApp.getInstance(), "UMSDK"), "YOUR_UMENG_APP_KEY",
        channelName, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET")
    //页面采集使用自动模式
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

    //微信平台配置
    PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")

    //QQ平台配置
    PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
    // The FileProvider authority is built as the package name plus ".fileprovider", which must
    // match a provider authority declared for the app.
    PlatformConfig.setQQFileProvider(AppUtils.getAppPackageName() + ".fileprovider")
    PlatformConfig.setWXFileProvider(AppUtils.getAppPackageName() + ".fileprovider")
}

//判断是否安装目标应用
@SuppressLint("WrongConstant")
fun isPackageExist(context: Context, targetPackage: String?): Boolean {
    val pm = context.packageManager
    val intent = Intent()
    intent.setPackage(targetPackage)
    val infos = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS)
    // The package counts as present only when the query returns at least one activity; an empty
    // list gives false.
    return if (infos.size < 1) false else true
}
