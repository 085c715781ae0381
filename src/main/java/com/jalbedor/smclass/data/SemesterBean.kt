/*
 * Room entity for a semester with its name, maxWeek and size, made Parcelable by hand. Equality is
 * the data class default over all four constructor values, id included. CalendarReminderUtils uses
 * name and size to choose the calendar start date.
 */
package com.jalbedor.smclass.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SemesterBean(
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "maxWeek") val maxWeek: Int,
    @ColumnInfo(name = "size") @Deprecated("未使用，之前是做大一二三的标识，现在不用了") val size: Int,
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
):Parcelable {
    /**
     * Anything that renders the bean as text shows only its name.
     */
    override fun toString(): String = name

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(maxWeek)
        parcel.writeInt(size)
        parcel.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<SemesterBean> {
        /**
         * Reads name, maxWeek and size in writeToParcel's order, then assigns id after
         * construction.
         */
        override fun createFromParcel(parcel: Parcel): SemesterBean {
            return SemesterBean(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
            ).also { it.id = parcel.readInt() }
        }

        override fun newArray(size: Int): Array<SemesterBean?> {
            return arrayOfNulls(size)
        }
    }

}
