package com.selravel.savetime.mvvm.model.net.api

/**
 * A lock-screen background; pages are asked for by the last imgId seen.
 */
data class LockBg(val imgId: Long, val imgUrl: String)
