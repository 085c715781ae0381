/*
 * Room data access for SemesterBean rows, like ClassDao: a replacing insert returning the row id,
 * update, delete, a full listing, and a lookup by id that returns null when no row matches.
 */
package com.jalbedor.smclass.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalbedor.smclass.data.SemesterBean

@Dao
interface SemesterDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bean: SemesterBean):Long

    @Delete
    fun delete(bean: SemesterBean)

    @Update
    fun update(bean: SemesterBean)

    @Query("Select * from SemesterBean")
    fun select(): MutableList<SemesterBean>

    @Query("Select * from SemesterBean where id=:id")
    fun get(id:Int): SemesterBean?

}
