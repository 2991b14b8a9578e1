/*
 * Sets syncOnlineMax to 1 during a 60-second countdown, one tick per second, then restores 60.
 */
package com.selravel.savetime.service

import kotlinx.coroutines.delay

/**
 * 初始化及运行60s倒计时
 */
suspend fun CheckService.runSecondCountdown() {
    this.syncOnlineMax = 1
    this.second60Index = 60
    while (this.second60Index > 0) {
        delay(1000)
        this.second60Index--
    }
    this.syncOnlineMax = 60
}
