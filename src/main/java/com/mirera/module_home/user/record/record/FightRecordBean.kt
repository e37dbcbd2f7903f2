/*
 * Holds one fight-history entry; @Keep stops code shrinking from removing or renaming the class
 * and its fields, and only room_game_id may be null.
 */
package com.mirera.module_home.user.record.record

import androidx.annotation.Keep

@Keep
data class FightRecordBean(
    val date :String,
    val dup_id:Int,
    val dup_name:String,
    val icon:String,
    val job:Int,
    val mvp:Int,
    val nickname:String,
    val res :Int,
    val room_game_id: Long?,
    val score:Double,
    val seat:Int,
    val sex:Int,
    val skinId:Int,
    val svp:Int,
    val user_id:Long)
