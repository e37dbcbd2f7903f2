/*
 * Room data-access interface for friend_user_info rows keyed by rong_cloud_user_id, adding lookup
 * and deletion by user_id.
 */
package com.mirera.module_friend.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UserInfoDao {
    /**
     * A row whose rong_cloud_user_id already exists is replaced wholesale.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg entities: UserInfoEntity)

    /**
     * Returns how many rows matched by primary key were changed; zero means none existed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg entities: UserInfoEntity): Int

    @Query("SELECT * FROM friend_user_info WHERE rong_cloud_user_id = :rongCloudUserId")
    fun findByRongCloudUserId(rongCloudUserId: String): UserInfoEntity?

    @Query("SELECT * FROM friend_user_info WHERE user_id = :userId")
    fun findByUserId(userId: String): UserInfoEntity?

    @Query("DELETE FROM friend_user_info WHERE user_id = :userId")
    fun deleteByUserId(userId: String)
}
