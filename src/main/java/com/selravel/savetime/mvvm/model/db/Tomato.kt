/*
 * Keeps one pomodoro plan as a Room row, with its LockConfig columns stored beside its own, and
 * carries it between screens as a Parcelable. The Parcel constructor reads back exactly what
 * writeToParcel writes: id, the two strings, the five lengths and counts, trend and syncState as
 * ints, syncTime and uuid as longs, version, and then the LockConfig block. Any new field must go
 * into both at the same position.
 */
package com.selravel.savetime.mvvm.model.db

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A pomodoro plan: tomatoCount work periods of tomatoWorkLength minutes with rests of
 * tomatoRestLength, and a rest of tomatoLongRestLength after every tomatoLongRestPerCount
 * periods. tomatoIndexId links its white apps and the schedules that use it. A new plan starts with
 * the lengths of TomatoLockSheet's worked example: four periods of 25 minutes, 5-minute rests and a
 * 15-minute rest after every second period; its title is left for the user to give.
 */
@Entity
data class Tomato(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var tomatoIndexId: String = "",
    var title: String = "",
    var tomatoWorkLength: Int = 25,
    var tomatoRestLength: Int = 5,
    var tomatoCount: Int = 4,
    var tomatoLongRestPerCount: Int = 2,
    var tomatoLongRestLength: Int = 15,
    var trend: Int = 0,
    var syncState: Int = 0,
    var syncTime: Long = 0,
    var uuid: Long = 0,
    var version: Int = 0,
    @Embedded var lockConfig: LockConfig = LockConfig()
) : Parcelable {
    /**
     * The five ints after title land in tomatoWorkLength, tomatoRestLength, tomatoCount,
     * tomatoLongRestPerCount and tomatoLongRestLength by position alone, so reordering the
     * properties changes what each value means after a round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readInt(),
        parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
        parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readInt(), LockConfig(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(tomatoIndexId)
        parcel.writeString(title)
        parcel.writeInt(tomatoWorkLength)
        parcel.writeInt(tomatoRestLength)
        parcel.writeInt(tomatoCount)
        parcel.writeInt(tomatoLongRestPerCount)
        parcel.writeInt(tomatoLongRestLength)
        parcel.writeInt(trend)
        parcel.writeInt(syncState)
        parcel.writeLong(syncTime)
        parcel.writeLong(uuid)
        parcel.writeInt(version)
        // Last, because the constructor reads LockConfig(parcel) as its final argument.
        lockConfig.writeToParcel(parcel, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Tomato> {
        override fun createFromParcel(parcel: Parcel) = Tomato(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Tomato>(size)
    }
}
