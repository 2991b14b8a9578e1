package com.selravel.savetime.mvvm.model.net.api

/**
 * Settings that the screens show and the server decides; a null one is not set and the screen
 * keeps its own default. updateContent is what the asked-for version changes.
 */
data class AppConfig(
    val updateContent: String?,
    val showQqGroup: Boolean?,
    val qqGroup: String?,
    val qqGroupKey: String?,
    val showHutui: Boolean?,
    val giftPicUrl: String?,
    val giftText: String?,
    val tomatoVideoUrl: String?
)
