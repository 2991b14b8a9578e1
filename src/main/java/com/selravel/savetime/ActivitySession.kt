package com.selravel.savetime

/**
 * An activity that is in the foreground since [startTime]; [endTime] is 0 while it is still open.
 * [type] 1 marks a session opened by a resume event.
 */
data class ActivitySession(
    var startTime: Long,
    var endTime: Long,
    var packageName: String,
    var type: Int
)
