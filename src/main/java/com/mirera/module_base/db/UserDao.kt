/*
 * Room access to the user table: token lookup returning null when no row matches, replacing
 * insert, and delete.
 */
package com.mirera.module_base.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mirera.module_base.db.bean.UserBean

/**
 * 用户表
 */
@Dao
interface UserDao {
    /**
     * 根据用户登录token查询该用户信息
     */
    @Query("SELECT * FROM user WHERE token = :token")
    fun findUserByToken(token: String): UserBean?

    /**
     * 插入一个用户，如果有相同ID或相同唯一性索引就语句替换已存在的这个用户
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUsers(vararg userBeans: UserBean)

    /**
     * Rows are matched by UserBean's primary key; the returned count is the number actually
     * deleted, so zero means none matched.
     */
    @Delete
    fun deleteUsers(vararg userBeans: UserBean): Int


}
