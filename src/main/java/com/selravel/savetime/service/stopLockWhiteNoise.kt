/*
 * Stops lock-window white noise through stopAllWhitePlaying.
 */
package com.selravel.savetime.service

suspend fun CheckService.stopLockWhiteNoise() {
    lockFloatWindow.stopAllWhitePlaying()
}
