/*
 * Moves the schema from version 1 to 2 by adding a startDay column to SemesterBean.
 */
package com.jalbedor.smclass.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_TO_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The DEFAULT clause is needed because SQLite cannot add a NOT NULL column to a table
        // without one.
        database.execSQL("ALTER TABLE SemesterBean ADD COLUMN `startDay` TEXT NOT NULL DEFAULT ''");
    }
}
