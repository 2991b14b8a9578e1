/*
 * Holds app-wide constants: asset URLs, a cache limit, the database name, millisecond timings,
 * tone display names, scale and alpha factors, and integer mode codes.
 */
package com.selravel.savetime

object AppConstants {

const val cosBackgroundUrl =
    "https://assets.example/background.jpg"

const val defaultAvatarUrl = "https://assets.example/default_avatar.png"
const val cacheLimit = 100000000L

const val typeNone = 0
const val typeOne = 1

const val dbName = "offphone-db"
const val timeoutMs = 1500L
const val delayMs = 1500L
const val defaultDelayMs = 1500


/**
 * getToneNames below returns this same array, not a copy, so a write by any caller is seen by
 * every other caller.
 */
val toneNames = arrayOf("无", "清脆", "浑厚", "咚叮", "咯咯", "轻柔", "卡农", "钢琴")

const val scaleSmall = 0.75F
const val scaleMedium = 0.8F
const val scaleLarge = 0.90F

const val alphaLow = 0.4F

const val modeOff = 0
const val modeOn = 1
const val modeAuto = 2

    /**
     * Java-style accessor that several callers use for [toneNames].
     */
    @JvmName("toneNamesArray")
    fun getToneNames(): Array<String> = toneNames
}
