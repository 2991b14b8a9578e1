/*
 * Shows the deny-drop float window; refreshFloatWindows is what hides it again.
 */
package com.selravel.savetime.service

suspend fun CheckService.showDenyDropWindow(){
    denyDropFloatWindow.showDenyWindow()
}
