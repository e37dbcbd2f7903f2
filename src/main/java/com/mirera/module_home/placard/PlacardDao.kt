/*
 * Reads and writes placard rows by id, and inserting a bean with an id already stored replaces
 * that row instead of failing.
 */
package com.mirera.module_home.placard

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PlacardDao {
    @Query("SELECT * FROM placard_not_notice WHERE id = :id")
    fun findById(id: Long): PlacardBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg beans: PlacardBean)
}
