/*
 * An extension on CheckService that delegates straight to its lockFloatWindow.
 */
package com.selravel.savetime.service

/**
 * Each receiver variant only re-shows the lock window and changes no service state.
 */
fun CheckService.onScreenOn() {
    this.lockFloatWindow.showLockWindow()
}
