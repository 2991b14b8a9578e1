/*
 * Starts lock-window white noise at the index that window already holds.
 */
package com.selravel.savetime.service

suspend fun CheckService.startLockWhiteNoise() {
    lockFloatWindow.startWhiteNoise(lockFloatWindow.whiteNoiseIndex)
}
