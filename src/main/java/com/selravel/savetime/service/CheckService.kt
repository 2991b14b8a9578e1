package com.selravel.savetime.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The lock service. So far it holds only the state that the plan editors reset; its checking loop,
 * windows and receivers join with the service's own issue.
 */
class CheckService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** The minute the schedules were last checked in; -1 makes the next check run them again. */
        var lastMinute = -1
    }
}
