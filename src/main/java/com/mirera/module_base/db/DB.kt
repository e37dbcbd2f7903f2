/*
 * Room database holding only the user table; Room generates this class's implementation and the
 * UserDao instance.
 */
package com.mirera.module_base.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.mirera.module_base.db.bean.UserBean

@Database(entities = [UserBean::class], version = 10, exportSchema = false)
abstract class DB : RoomDatabase() {
    abstract fun getUserDao(): UserDao

}
