/*
 * Room entity for one class entry, linked to a semester through semesterId, and a hand-written
 * Parcelable so it can travel between Android components. Equality and hash code depend on id
 * alone, so two unsaved beans with id 0 compare equal whatever their content. Parcel writing and
 * reading must keep the same field order.
 */
package com.jalbedor.smclass.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * bgColor's default 0xff537EE9 is above Int.MAX_VALUE, so toInt wraps it to a negative Int. id
 * starts at 0 so that Room generates it on insert.
 */
@Entity
data class ClassBean(
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "tag") val tag: String,
    @ColumnInfo(name = "room") val room: String,
    @ColumnInfo(name = "weeks") val weeks: String,
    @ColumnInfo(name = "node") val node: Int,
    @ColumnInfo(name = "semesterId") val semesterId: Int,
    @ColumnInfo(name = "bgColor") val bgColor: Int = 0xff537EE9.toInt(),
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
) : Parcelable {
    override fun toString(): String {
        return "ClassBean(name='$name', tag='$tag', room='$room', weeks='$weeks', node=$node, semesterId=$semesterId, bgColor=$bgColor, id=$id)"
    }

    /**
     * Compares only id, replacing the data class equality that would compare every constructor
     * value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClassBean

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes four strings (name, tag, room, weeks), then node, semesterId, bgColor and id.
     * createFromParcel must read them in exactly this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(tag)
        parcel.writeString(room)
        parcel.writeString(weeks)
        parcel.writeInt(node)
        parcel.writeInt(semesterId)
        parcel.writeInt(bgColor)
        parcel.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<ClassBean> {
        override fun createFromParcel(parcel: Parcel): ClassBean {
            // Constructor arguments are read first and id last in the also block, matching the
            // write order. A null string in the parcel throws at !!.
            return ClassBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            ).also{it.id = parcel.readInt()}
        }

        override fun newArray(size: Int): Array<ClassBean?> {
            return arrayOfNulls(size)
        }
    }

}
