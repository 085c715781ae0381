/*
 * Declares the Room database for ClassBean and SemesterBean at schema version 2, with one DAO per
 * table, built on the "class.db" file.
 */
package com.jalbedor.smclass.data.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.blankj.utilcode.util.Utils
import com.jalbedor.module.base.optimization.WeakLazy
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterBean

/**
 * Raising this version needs a matching Migration registered at build time, or Room fails to open
 * an existing file.
 */
@Database(entities = [ClassBean::class, SemesterBean::class], version = 2)
abstract class ClassDB : RoomDatabase() {
    abstract fun classDao(): ClassDao
    abstract fun semesterDao(): SemesterDao

    companion object {

        val db = WeakLazy<ClassDB> {
            Room.databaseBuilder(Utils.getApp(), ClassDB::class.java, "class.db")
                .addMigrations(MIGRATION_1_TO_2).build()
        }
    }

}
