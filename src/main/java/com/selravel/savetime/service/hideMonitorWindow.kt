/*
 * Hides the monitor float window as a suspending extension on CheckService.
 */
package com.selravel.savetime.service

suspend fun CheckService.hideMonitorWindow(){
    monitorFloatWindow.hideWindow()
}
