/*
 * Hides the lock window by delegating to lockFloatWindow's own hideLockWindow.
 */
package com.selravel.savetime.service

fun CheckService.hideLockWindow() {
    lockFloatWindow.hideLockWindow()
}
