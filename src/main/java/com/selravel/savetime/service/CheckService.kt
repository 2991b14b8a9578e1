package com.selravel.savetime.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The lock service. So far it holds only the lock state that the plans and screens read and reset; its checking loop,
 * windows and receivers join with the service's own issue.
 */
class CheckService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** 0 while a lock works, 1 while a tomato lock rests, 2 while no lock runs. */
        var runState = 2

        /** Whether the running lock clears notifications. */
        var removeNotify = false

        /** The minute the schedules were last checked in; -1 makes the next check run them again. */
        var lastMinute = -1
    }
}
