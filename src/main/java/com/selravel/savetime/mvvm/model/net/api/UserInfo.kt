package com.selravel.savetime.mvvm.model.net.api

/**
 * The profile shown by UserInfoActivity; mobile, qq, wx and sina tell whether that login is bound.
 */
data class UserInfo(
    val avatar: String,
    val username: String,
    val gender: String?,
    val word: String,
    val mobile: Boolean,
    val mobileNumber: String,
    val qq: Boolean,
    val wx: Boolean,
    val sina: Boolean
)
