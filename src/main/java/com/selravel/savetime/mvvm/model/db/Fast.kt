package com.selravel.savetime.mvvm.model.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A quick-lock preset: a lock length in minutes. trend orders the presets; syncState, syncTime,
 * uuid and version follow the sync rules of the other tables (syncState -1 marks a synced row as
 * deleted).
 */
@Entity
data class Fast(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var length: Int = 0,
    var trend: Int = 0,
    var syncState: Int = 0,
    var syncTime: Long = 0,
    var uuid: Long = 0,
    var version: Int = 0
)
