/*
 * Groups a schedule with its related rows as Room returns them, and parcels the group as a
 * presence int, the tomato if present, the white-app list and then the schedule. The reader
 * follows that order, so a null tomatoWithSub comes back as null.
 */
package com.selravel.savetime.mvvm.model.db

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Relation

/**
 * A schedule with its white apps (same scheduleIndexId) and, when it runs a tomato plan, that
 * plan (same tomatoIndexId); tomatoWithSub is null when no tomato matches.
 */
data class ScheduleWithSub(
    @Relation(entity = Tomato::class, parentColumn = "tomatoIndexId", entityColumn = "tomatoIndexId")
    val tomatoWithSub: TomatoWithSub?,
    @Relation(parentColumn = "scheduleIndexId", entityColumn = "scheduleIndexId")
    val whiteApps: MutableList<WhiteApp>,
    @Embedded val schedule: Schedule
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) TomatoWithSub(parcel) else null,
        parcel.createTypedArrayList(WhiteApp.CREATOR)!!,
        Schedule(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 0 tells the reader to skip TomatoWithSub and pass null; 1 means its data follows.
        parcel.writeInt(if (tomatoWithSub != null) 1 else 0)
        tomatoWithSub?.writeToParcel(parcel, flags)
        parcel.writeTypedList(whiteApps)
        schedule.writeToParcel(parcel, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ScheduleWithSub> {
        override fun createFromParcel(parcel: Parcel) = ScheduleWithSub(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ScheduleWithSub>(size)
    }
}
