/*
 * One row of the WhiteApp table, which also travels through Parcels. writeToParcel and the Parcel
 * constructor walk the eleven fields in the same order and with the same types, from id first to
 * version last. A new field must go at the same place in both, or every later field is read from
 * the wrong slot.
 */
package com.selravel.savetime.mvvm.model.db

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An app that stays usable during a lock. Both index ids empty: the global white-list; otherwise
 * it belongs to the tomato or schedule with that index id. maxLen is its daily limit.
 */
@Entity
data class WhiteApp(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var tomatoIndexId: String = "",
    var scheduleIndexId: String = "",
    var pkg: String = "",
    var mainActivity: String = "",
    var maxLen: Int = 0,
    var trend: Int = 0,
    var syncState: Int = 0,
    var syncTime: Long = 0,
    var uuid: Long = 0,
    var version: Int = 0
) : Parcelable {
    /** A new app of the white-list being edited, with no limit (-1) or a daily limit in minutes. */
    constructor(pkg: String, mainActivity: String, maxLen: Int) :
        this(pkg = pkg, mainActivity = mainActivity, maxLen = maxLen, id = 0)

    /**
     * The arguments are positional and follow the write order exactly. Each readString()!! holds
     * because every String field is non-null when it is written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt(),
        parcel.readLong(), parcel.readLong(), parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(tomatoIndexId)
        parcel.writeString(scheduleIndexId)
        parcel.writeString(pkg)
        parcel.writeString(mainActivity)
        parcel.writeInt(maxLen)
        parcel.writeInt(trend)
        parcel.writeInt(syncState)
        parcel.writeLong(syncTime)
        parcel.writeLong(uuid)
        parcel.writeInt(version)
    }

    override fun describeContents() = 0

    /**
     * This companion is the CREATOR that Parcelable lookup uses, and that TomatoWithSub passes to
     * createTypedArrayList.
     */
    companion object CREATOR : Parcelable.Creator<WhiteApp> {
        override fun createFromParcel(parcel: Parcel) = WhiteApp(parcel)
        override fun newArray(size: Int) = arrayOfNulls<WhiteApp>(size)
    }
}
