/*
 * Starts a service only when ServiceUtils does not report it running, so repeated calls from
 * several places do not deliver repeated start commands to it.
 */
package com.selravel.savetime.utils

import android.app.Service
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ServiceUtils

object ServiceUtil {
    /** Starts the service [service] unless it already runs. */
    fun checkAndStartService(context: Context, service: Class<out Service>) {
        if (!ServiceUtils.isServiceRunning(service)) {
            context.startService(Intent(context, service))
        }
    }
}
