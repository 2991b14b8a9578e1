/*
 * Stores one weekly lock schedule as a Room row, with the LockConfig columns embedded beside its
 * own, and carries it between screens as a Parcelable. writeToParcel writes every column in
 * declaration order and then lets LockConfig append its part. The Parcel constructor reads the
 * same sequence back, building the LockConfig from the same parcel last, so the two must change
 * together.
 */
package com.selravel.savetime.mvvm.model.db

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A weekly lock schedule from startHour:startMinute to endHour:endMinute on the checked days,
 * active while validate is set; with useTomato it runs the tomato plan of tomatoIndexId.
 * scheduleIndexId links its white apps.
 */
@Entity
data class Schedule(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var tomatoIndexId: String = "",
    var scheduleIndexId: String = "",
    var startHour: Int = 0,
    var startMinute: Int = 0,
    var validate: Boolean = false,
    var sunday: Boolean = false,
    var monday: Boolean = false,
    var tuesday: Boolean = false,
    var wednesday: Boolean = false,
    var thursday: Boolean = false,
    var friday: Boolean = false,
    var saturday: Boolean = false,
    var useTomato: Boolean = false,
    var endHour: Int = 0,
    var endMinute: Int = 0,
    var isRecycle: Boolean = false,
    var isDenyChange: Boolean = false,
    var trend: Int = 0,
    var syncState: Int = 0,
    var syncTime: Long = 0,
    var uuid: Long = 0,
    var version: Int = 0,
    @Embedded var lockConfig: LockConfig = LockConfig()
) : Parcelable {
    /**
     * The nine Boolean reads after startMinute are validate, Sunday to Saturday and useTomato;
     * endHour and endMinute come after them, not after startMinute, matching the declared order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readInt(),
        parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
        parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
        parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt(), parcel.readInt(),
        parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt(), parcel.readInt(),
        parcel.readLong(), parcel.readLong(), parcel.readInt(), LockConfig(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(tomatoIndexId)
        parcel.writeString(scheduleIndexId)
        parcel.writeInt(startHour)
        parcel.writeInt(startMinute)
        // Nine flags written as ints 1 or 0, in the order the constructor reads them; a day or
        // flag moved here must move there too.
        for (flag in listOf(
            validate, sunday, monday, tuesday, wednesday, thursday, friday, saturday, useTomato
        )) parcel.writeInt(if (flag) 1 else 0)
        parcel.writeInt(endHour)
        parcel.writeInt(endMinute)
        parcel.writeInt(if (isRecycle) 1 else 0)
        parcel.writeInt(if (isDenyChange) 1 else 0)
        parcel.writeInt(trend)
        parcel.writeInt(syncState)
        parcel.writeLong(syncTime)
        parcel.writeLong(uuid)
        parcel.writeInt(version)
        // Written last because the constructor builds LockConfig(parcel) as its final argument.
        lockConfig.writeToParcel(parcel, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Schedule> {
        override fun createFromParcel(parcel: Parcel) = Schedule(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Schedule>(size)
    }
}
