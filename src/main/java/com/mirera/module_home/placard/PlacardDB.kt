/*
 * Room database at schema version 1 whose only table is the placard table.
 */
package com.mirera.module_home.placard

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [PlacardBean::class], version = 1, exportSchema = false)
abstract class PlacardDB : RoomDatabase() {
    abstract fun placardDao(): PlacardDao
}
