package com.selravel.savetime

import com.blankj.utilcode.util.RomUtils

/**
 * Vendor checks for devices whose own app market is used to open other apps by package name
 * (besides Huawei, which callers test with RomUtils directly).
 */
object RomChecks {
    /** Xiaomi (MIUI). */
    fun g(): Boolean = RomUtils.isXiaomi()

    /** Oppo (ColorOS). */
    fun h(): Boolean = RomUtils.isOppo()

    /** Vivo (Funtouch / OriginOS). */
    fun k(): Boolean = RomUtils.isVivo()
}
