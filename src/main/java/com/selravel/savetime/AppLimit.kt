package com.selravel.savetime

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A daily limit on one app: limitSeconds of use, counted all day or between startSeconds and
 * endSeconds (seconds of the day). trend and the sync fields follow the other tables.
 */
@Entity
data class AppLimit(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var packageName: String = "",
    var isAllDay: Boolean = false,
    var startSeconds: Long = 0,
    var endSeconds: Long = 0,
    var limitSeconds: Long = 0,
    var trend: Int = 0,
    var syncState: Int = 0,
    var syncTime: Long = 0,
    var uuid: Long = 0,
    var version: Int = 0
)
