/*
 * Room data access for ClassBean rows: a replacing insert that returns the row id, update, delete,
 * and queries for all rows, one semester's rows, or one row by id.
 */
package com.jalbedor.smclass.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalbedor.smclass.data.ClassBean

@Dao
interface ClassDao {

    /**
     * On a key conflict REPLACE deletes the existing row and inserts this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bean: ClassBean):Long

    @Delete
    fun delete(bean: ClassBean)

    @Update
    fun update(bean: ClassBean)

    @Query("Select * from ClassBean")
    fun select(): MutableList<ClassBean>

    @Query("Select * from ClassBean WHERE semesterId=:id")
    fun getFromSemester(id:Int): MutableList<ClassBean>

    @Query("Select * from ClassBean WHERE id=:id")
    fun get(id:Int): ClassBean

}
