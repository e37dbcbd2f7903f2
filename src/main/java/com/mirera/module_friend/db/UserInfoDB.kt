/*
 * Room database holding the friend_user_info table, reached through its single DAO.
 */
package com.mirera.module_friend.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [UserInfoEntity::class], version = 5, exportSchema = false)
abstract class UserInfoDB : RoomDatabase() {
    abstract fun userInfoDao(): UserInfoDao

}
