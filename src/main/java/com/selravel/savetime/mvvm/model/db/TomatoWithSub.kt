/*
 * Room loads a Tomato row together with every WhiteApp row whose tomatoIndexId matches it, and the
 * pair travels between screens as one Parcelable. The parcel holds the Tomato's fields first and
 * then the typed list of white apps. writeToParcel and the Parcel constructor must keep that
 * order.
 */
package com.selravel.savetime.mvvm.model.db

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Relation

/**
 * A tomato plan with the white apps that share its tomatoIndexId.
 */
data class TomatoWithSub(
    @Embedded val tomato: Tomato,
    @Relation(parentColumn = "tomatoIndexId", entityColumn = "tomatoIndexId")
    val whiteApps: MutableList<WhiteApp>
) : Parcelable {
    /**
     * Reads back what writeToParcel wrote. createTypedArrayList gives null only for a list written
     * as null, which the non-null whiteApps never is, so the !! holds.
     */
    constructor(parcel: Parcel) : this(
        Tomato(parcel), parcel.createTypedArrayList(WhiteApp.CREATOR)!!
    )

    /**
     * A new, unsaved plan with the same settings and white apps: the copies keep no row ids, index
     * ids or sync state of their own, so saving the copy adds rows beside the original's.
     */
    fun deepCopy() = TomatoWithSub(
        tomato.copy(id = 0, tomatoIndexId = "", syncState = 0, syncTime = 0, uuid = 0, version = 0,
            lockConfig = tomato.lockConfig.copy()),
        whiteApps.mapTo(mutableListOf()) {
            it.copy(id = 0, tomatoIndexId = "", syncState = 0, syncTime = 0, uuid = 0, version = 0)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        tomato.writeToParcel(parcel, flags)
        parcel.writeTypedList(whiteApps)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TomatoWithSub> {
        override fun createFromParcel(parcel: Parcel) = TomatoWithSub(parcel)
        override fun newArray(size: Int) = arrayOfNulls<TomatoWithSub>(size)
    }
}
