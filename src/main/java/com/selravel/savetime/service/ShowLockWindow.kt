/*
 * Shows the lock window by delegating to lockFloatWindow.showLockWindow.
 */
package com.selravel.savetime.service

fun CheckService.showLockWindow() {
    lockFloatWindow.showLockWindow()
}
