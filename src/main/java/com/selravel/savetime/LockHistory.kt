package com.selravel.savetime

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One lock run as the lock sheets record it: type 1 a quick lock of length minutes, type 2 a
 * tomato plan (tomatoIndexId, length -1); the times and lengths are in milliseconds. The four
 * flags keep per-run display choices of the lock window.
 */
@Entity
data class LockHistory(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var title: String = "",
    var startTime: Long = 0,
    var endTime: Long = 0,
    var planLength: Long = 0,
    var leftLength: Long = 0,
    var type: Int = 0,
    var length: Int = 0,
    var tomatoIndexId: String = "",
    var scheduleIndexId: String = "",
    var isPatternStatusBarNotFinish: Boolean = false,
    var isAllowShowPop: Boolean = false,
    var isPatternPiP_CardShowPhone: Boolean = false,
    var isPatternPiP_CardShowPop: Boolean = false
)
