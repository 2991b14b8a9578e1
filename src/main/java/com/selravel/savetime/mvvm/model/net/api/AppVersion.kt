package com.selravel.savetime.mvvm.model.net.api

/**
 * The newest release of the app: its version code and name, what it changes, and the page to get
 * it from.
 */
data class AppVersion(val versionCode: Int, val versionName: String, val content: String, val url: String)
