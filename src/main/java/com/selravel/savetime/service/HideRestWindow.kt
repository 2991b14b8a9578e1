/*
 * Hides the rest window by delegating to restFloatWindow.hideWindow.
 */
package com.selravel.savetime.service

fun CheckService.hideRestWindow() {
    restFloatWindow.hideWindow()
}
