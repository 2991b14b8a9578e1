/*
 * An extension on CheckService that delegates straight to its lockFloatWindow.
 */
package com.selravel.savetime.service

/**
 * Same as the other receivers: only re-shows the lock window.
 */
fun CheckService.onHomeOrRecents() {
    this.lockFloatWindow.showLockWindow()
}
