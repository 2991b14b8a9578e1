/*
 * Holds the lock options that Room stores as plain columns inside Schedule and Tomato rows, and
 * that screens pass around as a Parcelable. writeToParcel and the Parcel constructor form a pair
 * that must stay in step: fields go out and come back in the same order, each Boolean travels as
 * an int 1 or 0, and the four non-column fields go last. Schedule and Tomato write their own
 * fields first and append this block at the end.
 */
package com.selravel.savetime.mvvm.model.db

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Ignore

/**
 * The lock settings embedded (no column prefix) in Schedule and Tomato: background, notification
 * and sound handling, and for each of them whether the plan follows the global setting (as a new
 * plan does). The edit screens show each "follow" flag as the default choice and the value beside it
 * as the plan's own setting: isRemoveNotification blocks notifications, isSilent mutes, the voices
 * are tone indexes and the shakes vibration lengths in milliseconds.
 * lockLevel, unlockLevel, startTime and endTime are not columns: they carry the global settings
 * that LockViewModel.loadLockConfig reads from preferences.
 */
data class LockConfig(
    var bgUrl: String = "",
    var isRemoveNotification: Boolean = false,
    var isSilent: Boolean = false,
    var startVoiceNotify: Int = 0,
    var endVoiceNotify: Int = 0,
    var startShakeNotify: Long = 0,
    var endShakeNotify: Long = 0,
    @ColumnInfo(name = "whiteFollowGlobal") var isWhiteFollowGlobal: Boolean = true,
    @ColumnInfo(name = "bgUrlFollowGlobal") var isBgUrlFollowGlobal: Boolean = true,
    var isRemoveNotificationFollowGlobal: Boolean = true,
    var isSilentFollowGlobal: Boolean = true,
    @ColumnInfo(name = "startVoiceNotifyFollowGlobal") var isStartVoiceNotifyFollowGlobal: Boolean = true,
    @ColumnInfo(name = "endVoiceNotifyFollowGlobal") var isEndVoiceNotifyFollowGlobal: Boolean = true,
    @ColumnInfo(name = "startShakeNotifyFollowGlobal") var isStartShakeNotifyFollowGlobal: Boolean = true,
    @ColumnInfo(name = "endShakeNotifyFollowGlobal") var isEndShakeNotifyFollowGlobal: Boolean = true
) : Parcelable {
    /**
     * Room ignores these four, so every row read from the database starts them at 0, and they hold
     * values only after code sets them; they still travel in the parcel.
     */
    @Ignore
    var lockLevel: Int = 0

    @Ignore
    var unlockLevel: Int = 0

    @Ignore
    var startTime: Long = 0

    @Ignore
    var endTime: Long = 0

    /**
     * Reads in write order: bgUrl, two flags, the two voice ints, the two shake longs, then the
     * eight follow flags. bgUrl is never written as null, so the !! holds for parcels that
     * writeToParcel produced.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt(),
        parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readInt() != 0,
        parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
        parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0
    ) {
        lockLevel = parcel.readInt()
        unlockLevel = parcel.readInt()
        startTime = parcel.readLong()
        endTime = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bgUrl)
        // isRemoveNotification then isSilent, matching the constructor's second and third
        // arguments.
        for (flag in listOf(isRemoveNotification, isSilent)) parcel.writeInt(if (flag) 1 else 0)
        parcel.writeInt(startVoiceNotify)
        parcel.writeInt(endVoiceNotify)
        parcel.writeLong(startShakeNotify)
        parcel.writeLong(endShakeNotify)
        // The eight follow flags, isWhiteFollowGlobal first, go in constructor parameter order;
        // reordering this list without changing the reader silently swaps settings.
        for (flag in listOf(
            isWhiteFollowGlobal, isBgUrlFollowGlobal, isRemoveNotificationFollowGlobal,
            isSilentFollowGlobal, isStartVoiceNotifyFollowGlobal, isEndVoiceNotifyFollowGlobal,
            isStartShakeNotifyFollowGlobal, isEndShakeNotifyFollowGlobal
        )) parcel.writeInt(if (flag) 1 else 0)
        parcel.writeInt(lockLevel)
        parcel.writeInt(unlockLevel)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LockConfig> {
        override fun createFromParcel(parcel: Parcel) = LockConfig(parcel)
        override fun newArray(size: Int) = arrayOfNulls<LockConfig>(size)
    }
}
