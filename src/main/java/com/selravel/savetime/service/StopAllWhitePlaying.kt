/*
 * Delegates stopAllWhitePlaying to lockFloatWindow, which does the actual work.
 */
package com.selravel.savetime.service

fun CheckService.stopAllWhitePlaying() {
    lockFloatWindow.stopAllWhitePlaying()
}
