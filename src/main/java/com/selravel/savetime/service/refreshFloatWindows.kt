/*
 * Hides the lock and deny-drop windows, then shows or hides the rest window according to showRest.
 */
package com.selravel.savetime.service

suspend fun CheckService.refreshFloatWindows() {
    lockFloatWindow.hideLockWindow()
    denyDropFloatWindow.hideDenyWindow()
    if (restFloatWindow.showRest){
        restFloatWindow.showWindow()
    } else {
        restFloatWindow.hideWindow()
    }
}
