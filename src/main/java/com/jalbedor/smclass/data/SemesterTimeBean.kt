/*
 * Start and end time strings plus ind, kept as a plain data class with no Room annotations and
 * made Parcelable by hand. Fields go into the parcel as startTime, endTime, ind and come back in
 * that same order.
 */
package com.jalbedor.smclass.data

import android.os.Parcel
import android.os.Parcelable

/**
 * All three properties are var, so a bean can be edited in place. Equality and hash code come from
 * the data class over all three, so editing a bean changes its hash.
 */
data class SemesterTimeBean(
    var startTime: String,
    var endTime: String,
    var ind: Int,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeInt(ind)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "SemesterTimeBean(startTime='$startTime', endTime='$endTime', ind=$ind)"
    }

    companion object CREATOR : Parcelable.Creator<SemesterTimeBean> {
        /**
         * Either time string written as null throws at !!.
         */
        override fun createFromParcel(parcel: Parcel): SemesterTimeBean {
            return SemesterTimeBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<SemesterTimeBean?> {
            return arrayOfNulls(size)
        }
    }
}
