/*
 * Uploads a denied package's app name, package name and activity name to the API.
 */
package com.selravel.savetime.service

import com.blankj.utilcode.util.ToastUtils
import com.selravel.savetime.ApiClient
import com.selravel.savetime.utils.getAppName

suspend fun reportDenyPkg(info: WhitePkgInfo) {
    try {
        ApiClient.api.uploadDenyPkgInfo(
            info.pkgName.getAppName(),
            info.pkgName,
            info.activityName)
    } catch (e: Exception) {
        // Any exception is only shown as a short toast, so the caller neither gets an error nor
        // learns whether the upload succeeded.
        ToastUtils.showShort(e.message)
    }
}
