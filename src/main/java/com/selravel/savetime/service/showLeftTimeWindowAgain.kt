/*
 * The body is identical to showLeftTimeWindow, so a change to the text or icon likely belongs in
 * both.
 */
package com.selravel.savetime.service

import android.graphics.drawable.Drawable
import com.selravel.savetime.utils.formatHHMMSS

suspend fun CheckService.showLeftTimeWindowAgain(leftTime: Long, icon: Drawable?){
    monitorFloatWindow.showWindow("剩余 ${leftTime.formatHHMMSS()}", icon)
}
